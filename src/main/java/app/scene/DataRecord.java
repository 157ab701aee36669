package app.scene;

import com.google.gson.annotations.SerializedName;

/**
 * One offer-wall task: its level, target and reward, the progress and whether it is done or
 * claimed. done is only set by the app.
 */
public class DataRecord {
    @SerializedName("25629c748265c1a4e6ed53066258041a-1080105804")
    private int level;
    private int targetCount;
    private int currentCount;
    private int rewardValue;
    private boolean claimed;
    private boolean done;

    public int getLevel() {
        return level;
    }

    /** Sets the progress: the offers done so far (the wallet's balance), shown against targetCount. */
    public void updateLevel(int count) {
        this.currentCount = count;
    }

    public int targetCount() {
        return targetCount;
    }

    public int currentCount() {
        return currentCount;
    }

    public int rewardValue() {
        return rewardValue;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
