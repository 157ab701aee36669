package app.scene;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every socket message: the message type and its payload. Sent as built by the
 * constructor; received through Gson with a TypeToken of ApiResponse of the payload class.
 */
public class ApiResponse<T> {
    @SerializedName("ee4b55ca8d1e270f-1080105804")
    private String type;
    private T data;

    public ApiResponse(String type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Null when the message carries no payload.
     */
    public T getData() {
        return data;
    }
}
