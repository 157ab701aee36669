package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Update prompt: text, target package, optional address and whether the update is forced.
 */
public class Link {
    private String hint;
    private String label;
    @SerializedName("b671dd7d996282d5-1080105804")
    private String url;
    /**
     * Same key as HomeData.enabled. Reads false when absent.
     */
    @SerializedName("51a6c33bb31222b59004a4ecc9175f7f-1080105804")
    private boolean enabled;

    public String getHint() {
        return hint;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
