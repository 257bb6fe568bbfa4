/*
 * Body sent with an access request. Its fields are only set through the setters and read by Gson
 * when the request is serialised. Unset fields stay null and, with Gson's default settings, are
 * left out of the JSON.
 */
package eu.cylenia.siaupdate.retrofit.restmodel.AccessPrimitive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of AccessPrimitive4AppRequest: REGISTER sends name, surname and email, RESET only email.
 */
public class PrimitiveBody {

    /**
     * Set to "AccessPrimitive" by the request's constructor, the same name the header carries.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("email")
    @Expose
    private String email;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
