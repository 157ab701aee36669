/*
 * Carries a credit amount and a time value. Here time is a long, while Transaction reads the same
 * key as an int.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Bonus {
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private int credit;
    @SerializedName("dba145d42b745a10-1080105804")
    private long time;

    public int getCredit() {
        return credit;
    }

    public long getTime() {
        return time;
    }
}
