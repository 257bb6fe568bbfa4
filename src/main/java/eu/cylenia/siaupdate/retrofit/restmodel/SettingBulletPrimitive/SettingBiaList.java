/*
 * One service's alert, info and showInApp flags as carried in the setting request body and the
 * reply list. toSign renders them as a pipe-separated line that ends with a pipe.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingBiaList {

    @SerializedName("serviceName")
    @Expose
    private String serviceName;
    @SerializedName("alert")
    @Expose
    private Boolean alert;
    @SerializedName("info")
    @Expose
    private Boolean info;
    @SerializedName("showInApp")
    @Expose
    private Boolean showInApp;

    /**
     * Yields serviceName|alert|info|showInApp| with a trailing pipe, and null fields print as
     * null. For example, name mail with all flags true gives mail|true|true|true|. This field
     * order differs from the order SettingBulletPrimitiveRequest.toSign uses.
     */
    public String toSign(){
        return getServiceName()+"|"+
                getAlert()+"|"+
                getInfo()+"|"+
                getShowInApp()+"|";
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Boolean getAlert() {
        return alert;
    }

    public void setAlert(Boolean alert) {
        this.alert = alert;
    }

    public Boolean getInfo() {
        return info;
    }

    public void setInfo(Boolean info) {
        this.info = info;
    }

    public Boolean getShowInApp() {
        return showInApp;
    }

    public void setShowInApp(Boolean showInApp) {
        this.showInApp = showInApp;
    }

}
