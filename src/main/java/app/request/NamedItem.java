/*
 * A request body that carries one name, fixed at construction, under the same key as Alias and
 * Label.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

public class NamedItem {
    @SerializedName("6feca292d24924cd-1080105804")
    private String name;

    public NamedItem(String name) {
        this.name = name;
    }
}
