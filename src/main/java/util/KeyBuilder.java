package util;

/**
 * Starts a preference key or a URI from its fixed part, e.g. "number" or "smsto:".
 */
public class KeyBuilder {
	public static StringBuilder begin(String text) {
		return new StringBuilder(text);
	}
}
