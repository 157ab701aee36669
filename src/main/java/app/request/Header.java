/*
 * Wraps a session key given to the constructor. It has neither setter nor getter, so it only
 * serves serialization.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class Header {

    public Header(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @SerializedName("9ad3d775bef8b2ec-1080105804")
    private String sessionKey;
}
