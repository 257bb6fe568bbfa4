package eu.cylenia.siaupdate.retrofit.restmodel.AccessPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import eu.cylenia.siaupdate.retrofit.restmodel.Core.HeaderECIS;
import eu.cylenia.siaupdate.utils.ApplicationCache;

/**
 * Request of the REGISTER and RESET actions. Like the hello request it carries no signature.
 */
public class AccessPrimitive4AppRequest {

    @SerializedName("headerECIS")
    @Expose
    private HeaderECIS headerECIS;

    @SerializedName("primitiveBody")
    @Expose
    private PrimitiveBody primitiveBody = new PrimitiveBody();

    /**
     * Needs a non-null header from ApplicationCache. ID "abc" becomes "abc-<AccessPrimitive>".
     */
    public AccessPrimitive4AppRequest() {
        this.headerECIS = ApplicationCache.getHeaderEcis();
        headerECIS.setPrimitiveName("AccessPrimitive");
        headerECIS.setUUIDPrimitiveID(getHeaderECIS().getUUIDPrimitiveID() + "-<AccessPrimitive>");

        primitiveBody.setType("AccessPrimitive");
    }

    public HeaderECIS getHeaderECIS() {
        return headerECIS;
    }

    public PrimitiveBody getPrimitiveBody() {
        return primitiveBody;
    }

}
