/*
 * Holds the login reply body as three strings that Gson sets from the "type", "serverSigned" and
 * "publicKey" keys, each left null when its key is missing. Nothing here verifies or decodes them.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.LoginPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrimitiveBodyRsp {

    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Kept as the raw string taken from the reply.
     */
    @SerializedName("serverSigned")
    @Expose
    private String serverSigned;
    @SerializedName("publicKey")
    @Expose
    private String publicKey;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getServerSigned() {
        return serverSigned;
    }

    public void setServerSigned(String serverSigned) {
        this.serverSigned = serverSigned;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

}
