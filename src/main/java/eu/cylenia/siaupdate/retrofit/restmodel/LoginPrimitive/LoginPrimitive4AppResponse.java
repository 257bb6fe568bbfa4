/*
 * Maps the reply to a login call. It is shaped like the hello reply, except that its body is typed
 * PrimitiveBodyRsp, so Gson fills type, serverSigned and publicKey directly instead of producing a
 * generic map.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.LoginPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import eu.cylenia.siaupdate.retrofit.restmodel.Core.PrimitiveAct;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.PrimitiveRsp;

public class LoginPrimitive4AppResponse {

    @SerializedName("primitiveRsp")
    @Expose
    private PrimitiveRsp primitiveRsp;
    /**
     * Read from the top-level "uUIDPrimitiveID" key. The accessor names use a capital U while the
     * key keeps the lowercase u.
     */
    @SerializedName("uUIDPrimitiveID")
    @Expose
    private String uUIDPrimitiveID;
    @SerializedName("primitiveAct")
    @Expose
    private PrimitiveAct primitiveAct;
    /**
     * Null when the reply has no "primitiveBody" key.
     */
    @SerializedName("primitiveBody")
    @Expose
    private PrimitiveBodyRsp primitiveBody;

    public PrimitiveRsp getPrimitiveRsp() {
        return primitiveRsp;
    }

    public void setPrimitiveRsp(PrimitiveRsp primitiveRsp) {
        this.primitiveRsp = primitiveRsp;
    }

    public String getUUIDPrimitiveID() {
        return uUIDPrimitiveID;
    }

    public void setUUIDPrimitiveID(String uUIDPrimitiveID) {
        this.uUIDPrimitiveID = uUIDPrimitiveID;
    }

    public PrimitiveAct getPrimitiveAct() {
        return primitiveAct;
    }

    public void setPrimitiveAct(PrimitiveAct primitiveAct) {
        this.primitiveAct = primitiveAct;
    }

    public PrimitiveBodyRsp getPrimitiveBody() {
        return primitiveBody;
    }

    public void setPrimitiveBody(PrimitiveBodyRsp primitiveBody) {
        this.primitiveBody = primitiveBody;
    }

}
