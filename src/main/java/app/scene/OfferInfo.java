/*
 * Filled only by Gson, since there are no setters: each field holds its JSON key's value, and a
 * missing key leaves objects null and ints 0. The two image sources are separate nested objects,
 * Image under the same key as OfferResponse.Header.url and Creative under imageUrl, so each needs
 * its own null check.
 */
package app.scene;

import com.google.gson.annotations.SerializedName;

/**
 * One offer of an OfferResponse: texts, reward, click address and two images.
 */
public class OfferInfo {
    @SerializedName("1b472a13c5cb4dba-1080105804")
    private String title;
    @SerializedName("949987d1cc8e8b76-1080105804")
    private String description;
    private int coins;
    private int value;
    private String clickUrl;
    /**
     * Null when the JSON has no image object.
     */
    private Image image;
    private Creative creative;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCoins() {
        return coins;
    }

    public int getValue() {
        return value;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public Image getImage() {
        return image;
    }

    public Creative getCreative() {
        return creative;
    }

    public static class Image {
        @SerializedName("b671dd7d996282d5-1080105804")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Creative {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
