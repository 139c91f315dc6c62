package ce.com.cenewbluesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings (the bound device's address), one text per key.
 */
public class SettingStore {
    private final SharedPreferences preferences;

    private SettingStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("cenewbluesdk", Context.MODE_PRIVATE);
    }

    public static SettingStore getInstance(Context context) {
        return new SettingStore(context);
    }

    /** The saved text, or "" when none is saved. */
    public String load(String key) {
        return preferences.getString(key, "");
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
