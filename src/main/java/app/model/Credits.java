/*
 * Wraps a single credit count, which stays 0 when the key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Credits {
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private int credit;

    public int getCredit() {
        return credit;
    }
}
