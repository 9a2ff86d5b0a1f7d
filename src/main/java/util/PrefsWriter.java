package util;

import android.content.SharedPreferences;
import android.widget.EditText;

/**
 * Commits a field's text under the key and returns a builder holding start, for the message that
 * follows.
 */
public class PrefsWriter {
	public static StringBuilder saveTextAndStart(EditText edit, SharedPreferences.Editor editor, String key, String start) {
		editor.putString(key, edit.getText().toString()).commit();
		return new StringBuilder(start);
	}
}
