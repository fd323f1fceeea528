/*
 * A thin wrapper over the app_prefs file, in which every value is a string.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the remote config, kept in one private SharedPreferences file.
 */
public class PrefsStore {

    private final SharedPreferences preferences;

    public PrefsStore(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk later but updates memory at once, so a getString right after
        // already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
