/*
 * A write-only request body that describes an app by type, id, name, key and secret, each set
 * through its own setter, with no getters. Any field left unset stays a null string, which Gson
 * leaves out of the output by default.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SerializedName("ee4b55ca8d1e270f-1080105804")
    private String type;
    @SerializedName("3159e7bce683aa23-1080105804")
    private String id;
    @SerializedName("6feca292d24924cd-1080105804")
    private String name;

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    @SerializedName("366f4ae725451f23-1080105804")
    private String appSecret;
    @SerializedName("67a692694584fa5a-1080105804")
    private String appKey;

}
