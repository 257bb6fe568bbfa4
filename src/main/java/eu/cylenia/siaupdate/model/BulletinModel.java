/*
 * Unchanging record of one bulletin, built from a MessageBia in HomeFragment.showBulletins and
 * read back field by field into the extras sent to DetailActivity.
 */
package eu.cylenia.siaupdate.model;

/**
 * A bulletin of the home list, with what DetailActivity needs to show it. Saved with the cache as
 * JSON for offline use.
 */
public class BulletinModel {

    private String id;
    private String subject;
    private String datetime;
    private String body;
    /**
     * Copied from MessageBia's dataIn and dataOut, which hold epoch milliseconds.
     */
    private long datain;
    private long dataout;
    /**
     * Primitive fields, so every model has a definite true or false for the calendar flag and the
     * read state.
     */
    private boolean flagcalendar;
    private boolean read;

    public BulletinModel(String id, String subject, String datetime, String body, long datain, long dataout,
                         boolean flagcalendar, boolean read) {
        this.id = id;
        this.subject = subject;
        this.datetime = datetime;
        this.body = body;
        this.datain = datain;
        this.dataout = dataout;
        this.flagcalendar = flagcalendar;
        this.read = read;
    }

    public String getId() {
        return id;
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

    public long getDatain() {
        return datain;
    }

    public long getDataout() {
        return dataout;
    }

    public boolean isFlagcalendar() {
        return flagcalendar;
    }

    public boolean isRead() {
        return read;
    }
}
