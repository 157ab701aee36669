/*
 * Wraps a list of tag strings. The constructor stores the caller's list reference, and the field
 * is public.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tags {

    public Tags(List<String> list) {
        this.tags = list;
    }

    @SerializedName("c5f4e93ea62d8d5b-1080105804")
    public List<String> tags;
}
