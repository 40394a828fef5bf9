/*
 * Persists small app settings in one private SharedPreferences file, "cfg", opened from the stored
 * Context on every call. Strings go through save and load under caller-chosen keys, while the
 * rating, ads and bookmarks flags use fixed boolean keys and the last two also consult isPaid.
 */
package vc.rux.englishpoems;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

    public static final String PREFS_NAME = "cfg";
    Context context;

    public Config(Context context) {
        this.context = context;
    }

    /**
     * Every accessor goes through here, so all of them read and write the same file.
     */
    public final SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        SharedPreferences sharedPref = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // commit writes synchronously, and its success result is discarded.
        editor.commit();
    }

    /**
     * Keys used here must not reuse "rated", "ads" or "bookmarks", since getString on a stored
     * boolean throws ClassCastException.
     */
    public String load(String key, String defValue) {
        SharedPreferences sharedPref = getSharedPreferences();
        return sharedPref.getString(key, defValue);
    }

    public void setRatedApp(boolean isRated) {
        SharedPreferences sharedPref = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("rated", isRated);
        editor.commit();
    }

    public boolean isRatedApp() {
        SharedPreferences sharedPref = getSharedPreferences();
        return sharedPref.getBoolean("rated", false);
    }

    public void setAdsEnabled(boolean enabled) {
        getSharedPreferences().edit().putBoolean("ads", enabled).commit();
    }

    public boolean isAdsEnabled() {
        // With isPaid returning false, this is just the stored "ads" flag, true until set.
        return !isPaid() && getSharedPreferences().getBoolean("ads", true);
    }

    public void setBookmarksEnabled(boolean enabled) {
        getSharedPreferences().edit().putBoolean("bookmarks", enabled).commit();
    }

    public boolean isBookmarksEnabled() {
        // With isPaid returning false, this is just the stored "bookmarks" flag, false until set.
        return isPaid() || getSharedPreferences().getBoolean("bookmarks", false);
    }

    public final boolean isPaid() {
        return false;
    }
}
