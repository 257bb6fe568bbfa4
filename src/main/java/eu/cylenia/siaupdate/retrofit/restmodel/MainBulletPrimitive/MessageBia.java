package eu.cylenia.siaupdate.retrofit.restmodel.MainBulletPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One bulletin of a MainBulletPrimitive reply. dataIn and dataOut are the calendar start and end in
 * epoch milliseconds; domainList is filled only for GET-BULLET.
 */
public class MessageBia {

    @SerializedName("messageId")
    @Expose
    private String messageId;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("datetime")
    @Expose
    private String datetime;
    @SerializedName("body")
    @Expose
    private String body;
    @SerializedName("dataIn")
    @Expose
    private Long dataIn;
    @SerializedName("dataOut")
    @Expose
    private Long dataOut;
    @SerializedName("flagCalendar")
    @Expose
    private Boolean flagCalendar;
    @SerializedName("read")
    @Expose
    private Boolean read;
    @SerializedName("domainList")
    @Expose
    private List<String> domainList;

    /**
     * The fields joined by "|" in declaration order, each entry closed by "||", which
     * PrimitiveBodyRsp.toSign cuts from the last one: "7|Subject|...|[a, b]||". Null values print
     * as "null".
     */
    public String toSign() {
        return getMessageId() + "|" +
                getSubject() + "|" +
                getDatetime() + "|" +
                getBody() + "|" +
                getDataIn() + "|" +
                getDataOut() + "|" +
                getFlagCalendar() + "|" +
                getRead() + "|" +
                getDomainList() + "||";
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getBody() {
        return body;
    }

    public Long getDataIn() {
        return dataIn;
    }

    public Long getDataOut() {
        return dataOut;
    }

    public Boolean getFlagCalendar() {
        return flagCalendar;
    }

    public Boolean getRead() {
        return read;
    }

    public List<String> getDomainList() {
        return domainList;
    }

}
