/*
 * Body of the setting bullet reply, holding the type and the list of setting entries, which toSign
 * folds into one string through each entry's own toSign.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.SettingBulletPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrimitiveBodyRsp {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("settingBiaList")
    @Expose
    private List<SettingBiaList> settingBiaList = null;

    /**
     * Returns null for a null or empty list. Otherwise it joins each entry's toSign in list order
     * and cuts the last two characters. Each entry yields at least 16 characters (four pipes plus
     * three Boolean texts of four or five letters), so the cut index never drops below zero.
     */
    public String toSign() {
        if (getSettingBiaList() != null && getSettingBiaList().size() > 0) {
            String returnToSign = "";
            for (SettingBiaList setting : getSettingBiaList())
                returnToSign += setting.toSign();
            return returnToSign.substring(0, returnToSign.length() - 2);
        } else
            return null;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<SettingBiaList> getSettingBiaList() {
        return settingBiaList;
    }

    public void setSettingBiaList(List<SettingBiaList> settingBiaList) {
        this.settingBiaList = settingBiaList;
    }

}
