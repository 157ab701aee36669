/*
 * Wraps one token string set in the constructor. With no accessor, it exists only to be
 * serialized.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class Token {
    @SerializedName("ad59810d70026890e6ed53066258041a-1080105804")
    private String token;

    public Token(String token) {
        this.token = token;
    }
}
