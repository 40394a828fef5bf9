/*
 * Poem value with a title, a first line and the full text, compared by all three fields so that
 * bookmark lists can find and remove equal copies. It converts to and from the JSON object form
 * used by the bookmark file.
 */
package vc.rux.englishpoems.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Poem implements Serializable {

    private String title;
    private String firstLine;
    private String poem;

    public Poem(String title, String firstLine, String poem) {
        this.title = title;
        this.firstLine = firstLine;
        this.poem = poem;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public String getPoem() {
        return poem;
    }

    public String getFormattedPoem() {
        return getPoem();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Poem poem1 = (Poem) o;

        // Each field counts as equal when both sides are null or both are equal strings. A null on
        // one side only makes the poems differ.
        if (firstLine != null ? !firstLine.equals(poem1.firstLine) : poem1.firstLine != null)
            return false;
        if (poem != null ? !poem.equals(poem1.poem) : poem1.poem != null) return false;
        if (title != null ? !title.equals(poem1.title) : poem1.title != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal poems always hash alike.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (firstLine != null ? firstLine.hashCode() : 0);
        result = 31 * result + (poem != null ? poem.hashCode() : 0);
        return result;
    }

    public JSONObject toJSON() throws JSONException {
        // An anonymous JSONObject subclass whose initializer fills the three keys. The text goes
        // under "poem", not under "text" as in the poem assets.
        return new JSONObject() {{
                put("title", getTitle());
                put("firstLine", getFirstLine());
                put("poem", getPoem());
            }};
    }

    /**
     * Trims the title and first line as PoemData does, so a bookmark read back stays equal to the
     * poem loaded from assets. Throws JSONException when any key is missing.
     */
    public static Poem fromJSON(JSONObject obj) throws JSONException {
        return new Poem(obj.getString("title").trim(), obj.getString("firstLine").trim(), obj.getString("poem"));
    }
}
