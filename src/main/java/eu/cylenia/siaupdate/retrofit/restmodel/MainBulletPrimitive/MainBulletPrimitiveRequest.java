/*
 * Builds the signed request for the main bullet primitive. The constructor takes the header from
 * ApplicationCache, stamps it with the primitive name and a suffixed ID, and sets the body type.
 * The caller then fills in the body's language and message ID list. After that, toSign joins the
 * header fields and those two body values with "|", and sign hands that string and a private key
 * to SecurityHandler. The value sign returns is not stored by this class, so putting it into the
 * signature field is left to the caller.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import eu.cylenia.siaupdate.retrofit.restmodel.Core.HeaderECIS;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.InternalInformation;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.Signature;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.SecurityHandler;

public class MainBulletPrimitiveRequest {

    @SerializedName("headerECIS")
    @Expose
    private HeaderECIS headerECIS;
    /**
     * Nothing in this class assigns it, so it stays null until setInternalInformation is called;
     * Gson by default leaves null fields out of the JSON.
     */
    @SerializedName("internalInformation")
    @Expose
    private InternalInformation internalInformation;
    @SerializedName("primitiveBody")
    @Expose
    private PrimitiveBody primitiveBody = new PrimitiveBody();
    @SerializedName("signature")
    @Expose
    private Signature signature = new Signature();

    public MainBulletPrimitiveRequest() {

        // Both setters below change the header object that ApplicationCache returns. The ID gains
        // a suffix, so an ID of abc becomes abc-<MainBulletPrimitive>.
        headerECIS = ApplicationCache.getHeaderEcis();
        headerECIS.setPrimitiveName("MainBulletPrimitive");
        headerECIS.setUUIDPrimitiveID(getHeaderECIS().getUUIDPrimitiveID() + "-<MainBulletPrimitive>");

        primitiveBody.setType("MainBulletPrimitive");
    }

    /**
     * The field order and the "|" separator define the exact signed string, so any change here
     * changes every signature. The list part is the list's toString form, e.g. [m1, m2] for a
     * standard java.util list. Null values print as the text null. The body type, internal
     * information and signature are not part of the string.
     */
    public String toSign(){
        return getHeaderECIS().getUUIDPrimitiveID()+"|"+
                getHeaderECIS().getPrimitiveName()+"|"+
                getHeaderECIS().getProtocolVersion()+"|"+
                getHeaderECIS().getCustomerID()+"|"+
                getHeaderECIS().getRemoteTimestamp()+"|"+
                getHeaderECIS().getAction()+"|"+
                getPrimitiveBody().getLanguage()+"|"+
                getPrimitiveBody().getMessageidList();
    }

    /**
     * Returns the signature computed over toSign at the time of the call, so the header and body
     * must already be complete.
     */
    public String sign(String privateKey){
        return SecurityHandler.sign(toSign(),privateKey);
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

    public Signature getSignature() {
        return signature;
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
    }

}
