/*
 * A request body that carries one name, fixed at construction, under the same key as Label and
 * NamedItem.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class Alias {
    @SerializedName("6feca292d24924cd-1080105804")
    private String name;

    public Alias(String name) {
        this.name = name;
    }
}
