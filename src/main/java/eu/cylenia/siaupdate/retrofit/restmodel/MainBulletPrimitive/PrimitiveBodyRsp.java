/*
 * Body of the main bullet reply, holding the type and the list of message entries, which toSign
 * folds into one string through each entry's own toSign.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrimitiveBodyRsp {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("messageBiaList")
    @Expose
    private List<MessageBia> messageBiaList = null;

    /**
     * Returns null for a null or empty list. Otherwise it concatenates each MessageBia.toSign
     * result in list order and drops the last two characters of the joined text.
     */
    public String toSign() {
        if (getMessageBiaList() != null  && getMessageBiaList().size() > 0) {
            String returnToSign = "";
            for (MessageBia message : getMessageBiaList())
                returnToSign += message.toSign();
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

    public List<MessageBia> getMessageBiaList() {
        return messageBiaList;
    }

    public void setMessageBiaList(List<MessageBia> messageBiaList) {
        this.messageBiaList = messageBiaList;
    }

}
