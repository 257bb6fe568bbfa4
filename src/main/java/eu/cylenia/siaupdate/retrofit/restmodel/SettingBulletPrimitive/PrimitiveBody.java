/*
 * Body of the setting bullet request: the type, the single setting entry that
 * SettingBulletPrimitiveRequest.toSign reads, and a logoff flag that is sent but is not part of
 * that signed string.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrimitiveBody {

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Starts null, so it must be set before the request's toSign runs, because that method
     * dereferences it.
     */
    @SerializedName("setting")
    @Expose
    private SettingBiaList setting;

    @SerializedName("logoff")
    @Expose
    private Boolean logoff;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public SettingBiaList getSetting() {
        return setting;
    }

    public void setSetting(SettingBiaList setting) {
        this.setting = setting;
    }

    public Boolean getLogoff() {
        return logoff;
    }

    public void setLogoff(Boolean logoff) {
        this.logoff = logoff;
    }

}
