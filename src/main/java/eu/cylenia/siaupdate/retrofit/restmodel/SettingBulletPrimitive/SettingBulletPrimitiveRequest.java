/*
 * Builds the signed request for the setting bullet primitive. The constructor takes the header
 * from ApplicationCache, stamps it with the primitive name and a suffixed ID, and sets the body
 * type. The caller must then attach a setting entry, because toSign reads its service name and
 * three flags after the header fields. sign passes that joined string and a private key to
 * SecurityHandler and returns the result without storing it.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import eu.cylenia.siaupdate.retrofit.restmodel.Core.HeaderECIS;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.InternalInformation;
import eu.cylenia.siaupdate.retrofit.restmodel.Core.Signature;
import eu.cylenia.siaupdate.utils.ApplicationCache;
import eu.cylenia.siaupdate.utils.SecurityHandler;

public class SettingBulletPrimitiveRequest {

    @SerializedName("headerECIS")
    @Expose
    private HeaderECIS headerECIS;
    /**
     * Nothing in this class assigns it, so it stays null until setInternalInformation is called.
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

    public SettingBulletPrimitiveRequest() {
        // Both setters below change the header object that ApplicationCache returns. The ID gains
        // a suffix, so abc becomes abc-<SettingBulletPrimitive>.
        headerECIS = ApplicationCache.getHeaderEcis();
        headerECIS.setPrimitiveName("SettingBulletPrimitive");
        headerECIS.setUUIDPrimitiveID(getHeaderECIS().getUUIDPrimitiveID() + "-<SettingBulletPrimitive>");

        primitiveBody.setType("SettingBulletPrimitive");
    }

    /**
     * Throws NullPointerException if the body's setting is null. The order is serviceName,
     * showInApp, alert, info, with no trailing pipe. The logoff flag, body type, internal
     * information and signature are not part of the string. Null values print as null.
     */
    public String toSign() {
        return getHeaderECIS().getUUIDPrimitiveID() + "|" +
                getHeaderECIS().getPrimitiveName() + "|" +
                getHeaderECIS().getProtocolVersion() + "|" +
                getHeaderECIS().getCustomerID() + "|" +
                getHeaderECIS().getRemoteTimestamp() + "|" +
                getHeaderECIS().getAction() + "|" +
                getPrimitiveBody().getSetting().getServiceName() + "|" +
                getPrimitiveBody().getSetting().getShowInApp() + "|" +
                getPrimitiveBody().getSetting().getAlert() + "|" +
                getPrimitiveBody().getSetting().getInfo();
    }

    /**
     * Signs toSign at call time, so the setting entry has to be in place first.
     */
    public String sign(String privateKey) {
        return SecurityHandler.sign(toSign(), privateKey);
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
