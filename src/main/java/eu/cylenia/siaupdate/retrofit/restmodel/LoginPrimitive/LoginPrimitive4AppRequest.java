/*
 * Builds the body of a login call and the text to sign for it. The constructor takes the header
 * from ApplicationCache, names the primitive "LoginPrimitive", tags its UUID and sets the body
 * type. toSign reads header and body as they stand at call time, so it gives the final text only
 * after the password and public key are set.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.LoginPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import eu.cylenia.siaupdate.retrofit.restmodel.Core.HeaderECIS;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.InternalInformation;
import eu.cylenia.siaupdate.utils.ApplicationCache;

public class LoginPrimitive4AppRequest {

    @SerializedName("headerECIS")
    @Expose
    private HeaderECIS headerECIS;
    @SerializedName("internalInformation")
    @Expose
    private InternalInformation internalInformation;

    @SerializedName("primitiveBody")
    @Expose
    private PrimitiveBody primitiveBody = new PrimitiveBody();

    @SerializedName("signature")
    @Expose
    private Object signature;

    public LoginPrimitive4AppRequest() {
        this.headerECIS = ApplicationCache.getHeaderEcis();
        headerECIS.setPrimitiveName("LoginPrimitive");
        headerECIS.setUUIDPrimitiveID(getHeaderECIS().getUUIDPrimitiveID() + "-<LoginPrimitive>");

        primitiveBody.setType("LoginPrimitive");

    }

    public String toSign() {

        // Joins seven values with "|" in a fixed order: UUID, primitive name, protocol version,
        // customer ID, remote timestamp, password and public key. A null value shows as "null",
        // and the signature field is not included.
        return getHeaderECIS().getUUIDPrimitiveID() + "|" +
                getHeaderECIS().getPrimitiveName() + "|" +
                getHeaderECIS().getProtocolVersion() + "|" +
                getHeaderECIS().getCustomerID() + "|" +
                getHeaderECIS().getRemoteTimestamp() + "|" +
                getPrimitiveBody().getPassword() + "|" +
                getPrimitiveBody().getPublicKey();
    }

    public HeaderECIS getHeaderECIS() {
        return headerECIS;
    }

    public void setHeaderECIS(HeaderECIS headerECIS) {
        this.headerECIS = headerECIS;
    }

    public InternalInformation getInternalInformation() {
        return internalInformation;
    }

    public void setInternalInformation(InternalInformation internalInformation) {
        this.internalInformation = internalInformation;
    }


    public PrimitiveBody getPrimitiveBody() {
        return primitiveBody;
    }

    public void setPrimitiveBody(PrimitiveBody primitiveBody) {
        this.primitiveBody = primitiveBody;
    }

    public Object getSignature() {
        return signature;
    }

    public void setSignature(Object signature) {
        this.signature = signature;
    }

}
