package util;

import android.content.SharedPreferences;

/**
 * Reads the per-entry value stored under the key's start plus the entry index, e.g. "passwd2".
 */
public class SettingStore {
	public static String getString(StringBuilder key, int index, SharedPreferences prefs, String defValue) {
		return prefs.getString(key.append(index).toString(), defValue);
	}
}
