/*
 * Parses a JSON array of poems, each with title, firstLine and text, into a list. Poems whose
 * title and first line are both empty after trimming are skipped. A JSONException, such as one
 * from a missing field, stops parsing, and the poems read so far are kept.
 */
package vc.rux.englishpoems.data;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vc.rux.englishpoems.Constants;
import vc.rux.englishpoems.entity.Poem;

public class PoemData extends ArrayList<Poem> {

    private static final long serialVersionUID = 7853490068094368128L;

    public PoemData() {
    }

    public PoemData(String json) {
        try {
            JSONArray poems = new JSONArray(json);
            for (int i = 0; i < poems.length(); i++) {
                JSONObject poem = poems.getJSONObject(i);
                try {
                    Poem poemItem = new Poem(
                            poem.getString("title").trim(),
                            poem.getString("firstLine").trim(),
                            poem.getString("text"));

                    // The exception thrown here is caught just below, so it only drops this poem
                    // and the loop goes on to the next one.
                    if (poemItem.getFirstLine().length() == 0 && poemItem.getTitle().length() == 0) {
                        throw new NullPointerException("Ignore this poem ;)");
                    }
                    add(poemItem);
                } catch (NullPointerException npe) {
                    Log.d(Constants.TAG, "poemdata npe", npe);
                }
            }
        } catch (JSONException e) {
            Log.d(Constants.TAG, "poemdata", e);
        }
    }

}
