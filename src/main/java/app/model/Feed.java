/*
 * Holds a ranking feed: a headline plus a nested Entries object whose only content is a list of
 * strings. DashboardData exposes it through getRanking.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Feed {
    @SerializedName("a503dd251dacf67b39c3d449bb08bb2c-1080105804")
    private Entries section;
    @SerializedName("37ef5477d70c46c3491b0892a7515f1ee6ed53066258041a-1080105804")
    private String headline;

    public Entries getSection() {
        return section;
    }

    public String getHeadline() {
        return headline;
    }

    public static class Entries {

        public List<String> getValues() {
            return values;
        }

        @SerializedName("a28dd3db063acc92-1080105804")
        private List<String> values;
    }
}
