/*
 * Holds two string-to-string maps under the same keys that Banner uses for its title and content
 * strings. Each map is null if its key is missing.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class StringMaps {
    @SerializedName("1b472a13c5cb4dba-1080105804")
    private Map<String, String> labels;
    @SerializedName("a23ed143efaf0de4-1080105804")
    private Map<String, String> descriptions;

    public Map<String, String> getLabels() {
        return labels;
    }

    public Map<String, String> getDescriptions() {
        return descriptions;
    }
}
