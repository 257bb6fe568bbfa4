package eu.cylenia.siaupdate.retrofit.restmodel.Core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Signature block of a signed request: the Base64 signature of the request's toSign text.
 */
public class Signature {

    @SerializedName("sign")
    @Expose
    private String sign;

    public void setSign(String sign) {
        this.sign = sign;
    }

}
