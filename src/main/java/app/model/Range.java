/*
 * Holds a maximum, a start time and a left count for one HomeData bracket. Only startTime is a
 * long, so only it accepts values beyond int range.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Range {
    @SerializedName("64ec69c5c6502c499292dea0d8a67255-1080105804")
    private int maxValue;
    @SerializedName("243c60a35aa8436ce6ed53066258041a-1080105804")
    private long startTime;
    @SerializedName("491db14f2e1cf55c-1080105804")
    private int left;

    public long getStartTime() {
        return startTime;
    }

    public int getLeft() {
        return left;
    }


    public int getMaxValue() {
        return maxValue;
    }
}
