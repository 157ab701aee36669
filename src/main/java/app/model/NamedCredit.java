package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A named item with its price in coins.
 */
public class NamedCredit {
    @SerializedName("6feca292d24924cd-1080105804")
    private String name;
    @SerializedName("b90b04ab667c6fa8-1080105804")
    private int credit;

    public String getName() {
        return name;
    }

    public int getCredit() {
        return credit;
    }
}
