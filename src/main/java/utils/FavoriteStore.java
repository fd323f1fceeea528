/*
 * Every operation reloads the whole list from the stored JSON string, and add and remove write all
 * of it back, so each call works on the latest saved state and nothing is cached. The maps
 * returned by find and getFavorites are freshly parsed, so changing them saves nothing unless they
 * are passed to add.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Favourite songs, each a map of string keys, kept as one JSON array in SharedPreferences so that
 * they survive a restart of the app.
 */
public class FavoriteStore {

    private static final String KEY = "favorites";
    private final SharedPreferences preferences;

    public FavoriteStore(Context context) {
        preferences = context.getSharedPreferences("favorite_store", Context.MODE_PRIVATE);
    }

    /**
     * There is no duplicate check, so adding the same id twice stores two entries.
     */
    public void add(HashMap<String, String> song) {
        List<HashMap<String, String>> favorites = getFavorites();
        favorites.add(song);
        save(favorites);
    }

    public void remove(String id) {
        List<HashMap<String, String>> favorites = getFavorites();
        Iterator<HashMap<String, String>> iterator = favorites.iterator();
        // The iterator removes every entry with the id in one pass, duplicates included.
        while (iterator.hasNext()) {
            if (iterator.next().get("id").equals(id)) {
                iterator.remove();
            }
        }
        save(favorites);
    }

    /** Returns the favourite with this id, or null when there is none. */
    public HashMap<String, String> find(String id) {
        for (HashMap<String, String> song : getFavorites()) {
            if (song.get("id").equals(id)) {
                return song;
            }
        }
        return null;
    }

    public List<HashMap<String, String>> getFavorites() {
        List<HashMap<String, String>> favorites = new ArrayList<>();
        try {
            // With nothing saved, the default "[]" yields an empty list.
            JSONArray array = new JSONArray(preferences.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, String> song = new HashMap<>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // isNull is checked because getString on a JSON null would return the text
                    // "null".
                    song.put(key, object.isNull(key) ? null : object.getString(key));
                }
                favorites.add(song);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favorites;
    }

    private void save(List<HashMap<String, String>> favorites) {
        JSONArray array = new JSONArray();
        for (HashMap<String, String> song : favorites) {
            array.put(new JSONObject(song));
        }
        preferences.edit().putString(KEY, array.toString()).apply();
    }
}
