/*
 * Holds a message string under the key that other classes bind to an int credit.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Notice {
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private String message;

    public String getMessage() {
        return message;
    }
}
