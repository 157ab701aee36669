/*
 * Wraps one remaining count, which HomeData.getQuota returns and which is 0 when absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Quota {
    @SerializedName("ccd56a5f076af5efd9e7f6bfe5653e12-1080105804")
    private int remaining;

    public int getRemaining() {
        return remaining;
    }
}
