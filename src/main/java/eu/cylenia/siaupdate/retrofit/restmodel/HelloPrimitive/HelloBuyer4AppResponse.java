/*
 * Maps the reply to a hello call: the primitiveRsp block, a UUID, the action block and a free-form
 * body. Gson fills each one from its JSON key and leaves it null when the key is absent.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.HelloPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import eu.cylenia.siaupdate.retrofit.restmodel.Core.PrimitiveAct;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.PrimitiveRsp;

public class HelloBuyer4AppResponse {

    @SerializedName("primitiveRsp")
    @Expose
    private PrimitiveRsp primitiveRsp;
    /**
     * Read from the top-level "uUIDPrimitiveID" key, not from a nested header.
     */
    @SerializedName("uUIDPrimitiveID")
    @Expose
    private String uUIDPrimitiveID;
    @SerializedName("primitiveAct")
    @Expose
    private PrimitiveAct primitiveAct;
    /**
     * Typed Object, so Gson fills it with its default JSON shapes (maps, lists, strings, doubles
     * and booleans) rather than a model class. Callers must cast or convert it.
     */
    @SerializedName("primitiveBody")
    @Expose
    private Object primitiveBody;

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

    public Object getPrimitiveBody() {
        return primitiveBody;
    }

    public void setPrimitiveBody(Object primitiveBody) {
        this.primitiveBody = primitiveBody;
    }

}
