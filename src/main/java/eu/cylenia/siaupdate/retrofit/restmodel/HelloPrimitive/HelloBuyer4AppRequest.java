/*
 * Builds the body of a hello call. The constructor takes the header from ApplicationCache, names
 * the primitive "HelloPrimitive" and tags its UUID, while internalInformation, primitiveBody and
 * signature stay null until set. Body and signature are typed Object, so Gson writes whatever
 * runtime value is stored there.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.HelloPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import eu.cylenia.siaupdate.retrofit.restmodel.Core.HeaderECIS;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.InternalInformation;
import eu.cylenia.siaupdate.utils.ApplicationCache;

public class HelloBuyer4AppRequest {

    @SerializedName("headerECIS")
    @Expose
    private HeaderECIS headerECIS;
    @SerializedName("internalInformation")
    @Expose
    private InternalInformation internalInformation;

    @SerializedName("primitiveBody")
    @Expose
    private Object primitiveBody;
    @SerializedName("signature")
    @Expose
    private Object signature;

    public HelloBuyer4AppRequest() {
        // The header is used as returned, with no copy made here, and it is dereferenced on the
        // next line, so the cache must not return null.
        this.headerECIS = ApplicationCache.getHeaderEcis();
        headerECIS.setPrimitiveName("HelloPrimitive");
        // The suffix is appended to whatever UUID the header already holds, so "abc" becomes
        // "abc-<HelloPrimitive>" and a null UUID becomes "null-<HelloPrimitive>".
        headerECIS.setUUIDPrimitiveID(getHeaderECIS().getUUIDPrimitiveID() + "-<HelloPrimitive>");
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


    public Object getPrimitiveBody() {
        return primitiveBody;
    }

    public void setPrimitiveBody(Object primitiveBody) {
        this.primitiveBody = primitiveBody;
    }

    public Object getSignature() {
        return signature;
    }

    public void setSignature(Object signature) {
        this.signature = signature;
    }

}
