/*
 * A request body that carries a score, a description and a level. Only level has a getter, and the
 * int fields are sent as 0 when never set.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class Score {
    public void setDescription(String description) {
        this.description = description;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @SerializedName("340d1cba3e690267-1080105804")
    private int score;
    @SerializedName("949987d1cc8e8b76-1080105804")
    private String description;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @SerializedName("25629c748265c1a4e6ed53066258041a-1080105804")
    private int level;
}
