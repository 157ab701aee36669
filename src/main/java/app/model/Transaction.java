/*
 * Records one transaction's time, source, fee and amount. Every number here is an int, including
 * time, which Bonus reads as a long under the same key, so a value beyond int range fails here but
 * not there.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Transaction {
    @SerializedName("dba145d42b745a10-1080105804")
    private int time;

    public int getTime() {
        return time;
    }

    public String getFrom() {
        return from;
    }

    public int getFee() {
        return fee;
    }

    public int getAmount() {
        return amount;
    }

    @SerializedName("555ad1e44e6f48a0-1080105804")
    private String from;
    @SerializedName("72114a582bfc96f2-1080105804")
    private int fee;
    @SerializedName("7bc4b10337ef6fd2-1080105804")
    private int amount;
}
