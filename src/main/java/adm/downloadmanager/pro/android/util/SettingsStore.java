/*
 * Lazily creates one shared wrapper around the private "settings" preferences file, so every
 * caller reads and writes the same string values.
 */
package adm.downloadmanager.pro.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    private static SettingsStore instance = null;
    private SharedPreferences preferences;

    /**
     * Only the first caller's context opens the preferences; contexts passed later are ignored.
     */
    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    private SettingsStore(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public SettingsStore putString(String key, String value) {
        // commit() writes synchronously on the calling thread, and returning this lets calls be
        // chained.
        preferences.edit().putString(key, value).commit();
        return this;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

}
