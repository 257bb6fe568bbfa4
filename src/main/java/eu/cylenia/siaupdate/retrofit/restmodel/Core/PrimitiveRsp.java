package eu.cylenia.siaupdate.retrofit.restmodel.Core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Outcome of a primitive: 0 is ok, any other value comes with a reason in "italian;other" form.
 */
public class PrimitiveRsp {

    @SerializedName("outcome")
    @Expose
    private Integer outcome;
    @SerializedName("reason")
    @Expose
    private String reason;

    /**
     * Pipe-joined outcome and reason used for signing, e.g. 0 and null give "0|null".
     */
    public String toSign() {
        return getOutcome() + "|" + getReason();
    }

    public Integer getOutcome() {
        return outcome;
    }

    public String getReason() {
        return reason;
    }

}
