/*
 * Holds the "internalInformation" block of instance ID, cluster ID and remote timestamp strings,
 * which the request classes declare but leave null unless a caller sets it.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.Core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InternalInformation {

    @SerializedName("instanceID")
    @Expose
    private String instanceID;
    /**
     * The blank line below does not detach these annotations; both still apply to clusterID.
     */
    @SerializedName("clusterID")
    @Expose

    private String clusterID;
    @SerializedName("remoteTimestamp")
    @Expose
    private String remoteTimestamp;

    public String getRemoteTimestamp() {
        return remoteTimestamp;
    }

    public void setRemoteTimestamp(String remoteTimestamp) {
        this.remoteTimestamp = remoteTimestamp;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(String instanceID) {
        this.instanceID = instanceID;
    }

    public String getClusterID() {
        return clusterID;
    }

    public void setClusterID(String clusterID) {
        this.clusterID = clusterID;
    }

}
