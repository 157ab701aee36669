/*
 * Holds one banner entry that Gson reads from JSON. Gson fills each field from the key in its
 * SerializedName annotation, not from the Java field name. Renaming a field therefore changes
 * nothing on the wire, but editing an annotation string breaks the mapping.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Banner {
    @SerializedName("6feca292d24924cd-1080105804")
    private String name;
    @SerializedName("cd0aeff01284c609-1080105804")
    private String icon;
    @SerializedName("1b472a13c5cb4dba-1080105804")
    private String title;
    @SerializedName("a23ed143efaf0de4-1080105804")
    private String content;
    @SerializedName("28cccc62df0574bd-1080105804")
    private int sortOrder;
    @SerializedName("4e0150aaa560b398-1080105804")
    private String linkType;
    @SerializedName("b671dd7d996282d5-1080105804")
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This is the only setter in the class, so title is the one field that can end up different
     * from the parsed value.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getUrl() {
        return url;
    }
}
