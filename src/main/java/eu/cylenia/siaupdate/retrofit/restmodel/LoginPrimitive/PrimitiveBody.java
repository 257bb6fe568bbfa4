package eu.cylenia.siaupdate.retrofit.restmodel.LoginPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of LoginPrimitive4AppRequest: the password, the push token, the language of the server's
 * messages and the public key that the server keeps for the user's later requests.
 */
public class PrimitiveBody {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("tokenReg")
    @Expose
    private String tokenReg;
    @SerializedName("languagemessage")
    @Expose
    private String languagemessage;
    @SerializedName("publicKey")
    @Expose
    private String publicKey;

    public void setType(String type) {
        this.type = type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTokenReg(String tokenReg) {
        this.tokenReg = tokenReg;
    }

    public void setLanguagemessage(String languagemessage) {
        this.languagemessage = languagemessage;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

}
