package util;

import android.content.SharedPreferences;

/**
 * Commits the value under the key and returns a builder holding start, for the message that
 * follows.
 */
public class PrefsTextBuilder {
	public static StringBuilder saveAndStart(SharedPreferences prefs, String key, String value, String start) {
		PrefsSaver.save(prefs, key, value);
		return new StringBuilder(start);
	}
}
