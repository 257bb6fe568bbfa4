/*
 * Body of the main bullet request. The request constructor sets its type, and the request's toSign
 * signs its language and messageidList, so both belong in the signed string.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrimitiveBody {

    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Starts null; if it is never set, it is signed as the text null.
     */
    @SerializedName("messageidList")
    @Expose
    private List<String> messageidList;
    @SerializedName("language")
    @Expose
    private String language;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getMessageidList() {
        return messageidList;
    }

    public void setMessageidList(List<String> messageidList) {
        this.messageidList = messageidList;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}
