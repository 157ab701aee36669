package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * State of one offer, matched to a Banner by name.
 */
public class AppStatus {
    @SerializedName("6feca292d24924cd-1080105804")
    private String name;
    private int state;

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    /**
     * The only setter, so a pushed state can update a cached record.
     */
    public void setState(int state) {
        this.state = state;
    }
}
