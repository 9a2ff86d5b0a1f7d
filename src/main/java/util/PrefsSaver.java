/*
 * Saves one string preference and commits it before returning.
 */
package util;

import android.content.SharedPreferences;

public class PrefsSaver {
	public static void save(SharedPreferences prefs, String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
