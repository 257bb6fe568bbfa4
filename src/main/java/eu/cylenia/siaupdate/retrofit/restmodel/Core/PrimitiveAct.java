/*
 * Carries the action state, action text and sign that replies return under "primitiveAct", and
 * builds a pipe-joined string of the state and text that leaves out sign itself.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.Core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrimitiveAct {

    @SerializedName("actionState")
    @Expose
    private Integer actionState;
    @SerializedName("actionText")
    @Expose
    private String actionText;
    @SerializedName("sign")
    @Expose
    private String sign;

    /**
     * Joins state and text with "|", so state 0 and text "OK" give "0|OK". A null field is written
     * as the text "null" rather than causing an error.
     */
    public String toSign() {
        return getActionState() + "|" + getActionText();
    }

    public Integer getActionState() {
        return actionState;
    }

    public void setActionState(Integer actionState) {
        this.actionState = actionState;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
