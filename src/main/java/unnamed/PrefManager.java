/*
 * Reads and writes strings in the private "water_reflection" preferences file. getInstance builds
 * a new wrapper on each call, but every wrapper uses the same file. A missing key reads as an
 * empty string, and apply() writes to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private final SharedPreferences preferences;

    private PrefManager(Context context) {
        preferences = context.getSharedPreferences("water_reflection", Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance(Context context) {
        return new PrefManager(context.getApplicationContext());
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
