/*
 * Pairs a credit amount with a streak-day count that getDays returns. Both read 0 when their keys
 * are absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Streak {
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private int credit;
    @SerializedName("cc976fca6c5ab725-1080105804")
    private int streakDays;

    public int getCredit() {
        return credit;
    }

    public int getDays() {
        return streakDays;
    }
}
