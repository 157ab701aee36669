/*
 * A request body that holds one code string, set in the constructor and never read back.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class AuthCode {
    @SerializedName("443e3b4b0512508b-1080105804")
    private String code;

    public AuthCode(String code) {
        this.code = code;
    }
}
