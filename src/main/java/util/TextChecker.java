/*
 * Tells whether a text field's current content exactly equals the given string.
 */
package util;

import android.widget.EditText;

public class TextChecker {
	public static boolean textEquals(EditText edit, String text) {
		return edit.getText().toString().equals(text);
	}
}
