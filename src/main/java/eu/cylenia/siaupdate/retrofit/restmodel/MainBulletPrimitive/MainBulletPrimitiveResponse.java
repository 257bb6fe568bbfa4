/*
 * Holds the reply to the main bullet primitive call, which Gson fills from the annotated keys. It
 * carries a response status part, the echoed primitive ID, a body with the message list, and an
 * action part. Only accessors are defined here; no signing or checking happens in this class.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import eu.cylenia.siaupdate.retrofit.restmodel.Core.PrimitiveAct;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.PrimitiveRsp;

public class MainBulletPrimitiveResponse {

    @SerializedName("primitiveRsp")
    @Expose
    private PrimitiveRsp primitiveRsp;

    /**
     * Filled from the JSON key uUIDPrimitiveID. Two accessor pairs read and write this one field.
     */
    @SerializedName("uUIDPrimitiveID")
    @Expose
    private String uUIDPrimitiveID;

    @SerializedName("primitiveBody")
    @Expose
    private PrimitiveBodyRsp primitiveBody;

    @SerializedName("primitiveAct")
    @Expose
    private PrimitiveAct primitiveAct;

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

    public PrimitiveBodyRsp getPrimitiveBody() {
        return primitiveBody;
    }

    public void setPrimitiveBody(PrimitiveBodyRsp primitiveBody) {
        this.primitiveBody = primitiveBody;
    }

    /**
     * Same field as getUUIDPrimitiveID; both spellings read and write the one value.
     */
    public String getuUIDPrimitiveID() {
        return uUIDPrimitiveID;
    }

    public void setuUIDPrimitiveID(String uUIDPrimitiveID) {
        this.uUIDPrimitiveID = uUIDPrimitiveID;
    }

    public PrimitiveAct getPrimitiveAct() {
        return primitiveAct;
    }

    public void setPrimitiveAct(PrimitiveAct primitiveAct) {
        this.primitiveAct = primitiveAct;
    }

}
