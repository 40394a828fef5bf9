/*
 * Builds the list of authors from a JSON array, either given as text or read from an asset file
 * through the Context constructor, and finds authors by id. Each array element must carry id,
 * name, born and died. A parse failure is logged, and the list keeps the authors read before it.
 */
package vc.rux.englishpoems.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vc.rux.englishpoems.Constants;
import vc.rux.englishpoems.Utils;
import vc.rux.englishpoems.entity.Author;

public class AuthorData extends ArrayList<Author> {

    public AuthorData(Context context) {
        this(Utils.readAssetsFile(context.getAssets(), Constants.AUTHORS_ASSET_FILE));
    }

    public AuthorData(String json) {
        try {
            JSONArray authors = new JSONArray(json);
            for (int i = 0; i < authors.length(); i++) {
                JSONObject author = authors.getJSONObject(i);
                add(new Author(
                        author.getString("id"),
                        author.getString("name"),
                        author.getInt("born"),
                        author.getInt("died")));
            }
        } catch (JSONException e) {
            Log.d(Constants.TAG, "err", e);
        }
    }

    public AuthorData() {
    }

    /**
     * Scans the list in order and compares ids with equals. Returns null when no author matches.
     */
    public Author getById(String searchingId) {
        for (Author item : this) {
            if (item.getId().equals(searchingId)) {
                return item;
            }
        }
        return null;
    }

}
