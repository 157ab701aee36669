/*
 * A request body built in one step from an id, a session token and a phone. It has no setters or
 * getters, so the values are fixed once the object is constructed.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class Session {
    @SerializedName("3159e7bce683aa23-1080105804")
    private int id;
    @SerializedName("fb07f78631997c23ca4112b4ef14d4b7-1080105804")
    private String sessionToken;
    @SerializedName("7e21d03a885e1743-1080105804")
    private String phone;

    public Session(int id, String sessionToken, String phone) {
        this.id = id;
        this.sessionToken = sessionToken;
        this.phone = phone;
    }
}
