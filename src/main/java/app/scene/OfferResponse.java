package app.scene;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Offer-wall body fetched over HTTP: a result code, a header with an address and the offers.
 */
public class OfferResponse {
    @SerializedName("443e3b4b0512508b-1080105804")
    private String code;
    private Header header;
    private List<OfferInfo> offers;

    public String getCode() {
        return code;
    }

    public Header getHeader() {
        return header;
    }

    /**
     * Null when the body has no offers.
     */
    public List<OfferInfo> getOffers() {
        return offers;
    }

    public static class Header {
        @SerializedName("b671dd7d996282d5-1080105804")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
