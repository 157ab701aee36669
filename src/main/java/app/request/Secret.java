package app.request;

import com.google.gson.annotations.SerializedName;

public class Secret {

    // kind 0 sets the secret key, any other kind sets the secret value
    public Secret(String value, int kind) {
        // Only one of the two fields is ever set, so the serialized body carries just one key.
        if (kind == 0) {
            this.secretKey = value;
        } else {
            this.secretValue = value;
        }
    }


    @SerializedName("bca2f3304cbb3274e27996233c536672-1080105804")
    private String secretKey;
    @SerializedName("9eaebde29290c3791f03f1bf63287fe9-1080105804")
    private String secretValue;
}
