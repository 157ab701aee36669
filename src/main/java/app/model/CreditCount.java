package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Invite reward: the invite count and the coins credited.
 */
public class CreditCount {
    private int count;
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private int credit;

    public int getCount() {
        return count;
    }

    public int getCredit() {
        return credit;
    }
}
