/*
 * Keeps the user's bookmarked poems grouped by author id in a sorted map, loaded from a JSON file
 * in app-private storage and written back by flush. The file holds one JSON object whose keys are
 * author ids and whose values are arrays of poems in the Poem.toJSON form. Changes made through
 * add, delete and toggle stay in memory until flush is called. The map is a TreeMap, so author ids
 * are kept in order, and the position-based lookups index into that order.
 */
package vc.rux.englishpoems.data;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vc.rux.englishpoems.entity.Poem;

public class BookmarkData {
    public static final String BOOKMARKS = "bookmarks.json";
    /**
     * Sorted by author id, so position 0 is always the smallest id.
     */
    private Map<String, List<Poem>> bookmarks;
    private Context context;

    public BookmarkData(Context context) {
        this.context = context;
        reloadBookmarks();
    }

    public void reload() {
        reloadBookmarks();
    }

    /**
     * Replaces the map with a fresh one before reading, so a missing or broken file yields no
     * bookmarks. If parsing fails midway, the authors already put stay in the map.
     */
    private void reloadBookmarks() {
        bookmarks = new TreeMap<>();
        try {
            StringBuilder text = new StringBuilder();
            File file = context.getFileStreamPath(BOOKMARKS);
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            try {
                // Lines are joined without separators. JSONObject.toString writes a single line
                // with escaped newlines, so a file written by flush loses nothing.
                while ((line = br.readLine()) != null)
                    text.append(line);
            } finally {
                br.close();
            }
            JSONObject bm = new JSONObject(text.toString());
            for (final Iterator<String> keys = bm.keys(); keys.hasNext(); ) {
                String key = keys.next();
                List<Poem> poemsByAuthor = new ArrayList<>();
                JSONArray ary = bm.getJSONArray(key);
                for (int i = 0; i < ary.length(); i++) {
                    poemsByAuthor.add(Poem.fromJSON(ary.getJSONObject(i)));
                }
                bookmarks.put(key, poemsByAuthor);
            }
        } catch (Exception e) {
            // a missing or unreadable file is ignored
        }
    }

    /**
     * Relies on getByAuthor creating the list, so the first bookmark for an author also adds that
     * author's key. Duplicates are not checked here.
     */
    public void add(String authorId, Poem item) {
        getByAuthor(authorId).add(item);
    }

    /**
     * Only the first equal poem is removed. An author whose list ends up empty is dropped from the
     * map, which also undoes the empty entry getByAuthor creates for an unknown id.
     */
    public void delete(String authorId, Poem item) {
        List<Poem> poems = getByAuthor(authorId);
        for (int i = 0; i < poems.size(); i++) {
            if (poems.get(i).equals(item)) {
                poems.remove(i);
                break;
            }
        }
        if (poems.size() == 0) {
            bookmarks.remove(authorId);
        }
    }

    /**
     * Returns the new state: true when the poem is now bookmarked, false when it was just removed.
     */
    public boolean toggle(String authorId, Poem item) {
        if (isBookmarked(authorId, item)) {
            delete(authorId, item);
            return false;
        } else {
            add(authorId, item);
            return true;
        }
    }

    /**
     * Reads the map directly, so asking about an unknown author id adds no entry for it.
     */
    public boolean isBookmarked(String authorId, Poem item) {
        List<Poem> poems = bookmarks.get(authorId);
        return poems != null && poems.contains(item);
    }

    public void flush() {
        try {
            flushInternal();
        } catch (Exception e) {
            Log.e("Bookmarks", "Can't save!", e);
        }
    }

    /**
     * Serialises the whole map and overwrites the file. An author with an empty list is written as
     * an empty array.
     */
    private void flushInternal() throws JSONException, IOException {
        JSONObject bm = new JSONObject();
        for (Map.Entry<String, List<Poem>> entry : bookmarks.entrySet()) {
            JSONArray ary = new JSONArray();
            for (Poem item : entry.getValue()) {
                ary.put(item.toJSON());
            }
            bm.put(entry.getKey(), ary);
        }
        OutputStreamWriter fw = new OutputStreamWriter(new FileOutputStream(getDataFile()));
        fw.append(bm.toString());
        fw.close();
    }

    public File getDataFile() {
        return context.getFileStreamPath(BOOKMARKS);
    }

    public Map<String, List<Poem>> getBookmarks() {
        return bookmarks;
    }

    /**
     * For an unknown id, creates and stores an empty list, so this call can change the map and
     * shift author positions.
     */
    public List<Poem> getByAuthor(String authorId) {
        if (!bookmarks.containsKey(authorId)) {
            bookmarks.put(authorId, new ArrayList<Poem>(1));
        }
        return bookmarks.get(authorId);
    }

    /**
     * Copies the sorted key set to an array on each call, and a position outside 0..size-1 throws.
     * For example, keys {"a","c"} give "c" for position 1.
     */
    public String getAuthorIdByPosition(int position) {
        return (String) bookmarks.keySet().toArray()[position];
    }

    public List<Poem> getByAuthor(int position) {
        final String authorId = getAuthorIdByPosition(position);
        return getByAuthor(authorId);
    }
}
