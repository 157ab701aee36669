/*
 * Holds one name string, and HomeData keeps a list of these in entries.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class NamedEntry {
    @SerializedName("6feca292d24924cd-1080105804")
    private String name;

    public String getName() {
        return name;
    }
}
