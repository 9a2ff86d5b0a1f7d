package util;

import android.net.Uri;

/**
 * Parses the scheme held by the builder with the text after it, e.g. "smsto:" and a number.
 */
public class UriBuilder {
	public static Uri parse(StringBuilder start, String text) {
		return Uri.parse(start.append(text).toString());
	}
}
