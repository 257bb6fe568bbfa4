/*
 * Holds the common header that the request classes send as their "headerECIS" JSON member, with
 * Gson mapping each field through its @SerializedName key. The request constructors read one from
 * ApplicationCache, overwrite primitiveName and append a suffix to uUIDPrimitiveID.
 * LoginPrimitive4AppRequest.toSign then reads five of its fields in a fixed order. Every field is
 * a nullable String with a plain getter and setter, and no check or default is applied.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.Core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HeaderECIS {

    @SerializedName("businessService")
    @Expose
    private String businessService;
    @SerializedName("primitiveName")
    @Expose
    private String primitiveName;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("uUIDPrimitiveID")
    @Expose
    private String uUIDPrimitiveID;
    @SerializedName("protocolVersion")
    @Expose
    private String protocolVersion;
    @SerializedName("customerID")
    @Expose
    private String customerID;
    @SerializedName("remoteID")
    @Expose
    private String remoteID;
    @SerializedName("remoteType")
    @Expose
    private String remoteType;
    /**
     * Stored as plain text and never parsed here, so any format rule is up to whoever sets or
     * reads it.
     */
    @SerializedName("remoteTimestamp")
    @Expose
    private String remoteTimestamp;

    public String getBusinessService() {
        return businessService;
    }

    public void setBusinessService(String businessService) {
        this.businessService = businessService;
    }

    public String getPrimitiveName() {
        return primitiveName;
    }

    public void setPrimitiveName(String primitiveName) {
        this.primitiveName = primitiveName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUUIDPrimitiveID() {
        return uUIDPrimitiveID;
    }

    public void setUUIDPrimitiveID(String uUIDPrimitiveID) {
        this.uUIDPrimitiveID = uUIDPrimitiveID;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(String remoteID) {
        this.remoteID = remoteID;
    }

    public String getRemoteType() {
        return remoteType;
    }

    public void setRemoteType(String remoteType) {
        this.remoteType = remoteType;
    }

    public String getRemoteTimestamp() {
        return remoteTimestamp;
    }

    public void setRemoteTimestamp(String remoteTimestamp) {
        this.remoteTimestamp = remoteTimestamp;
    }

}
