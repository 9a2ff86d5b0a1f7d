package com.echo.asaalarmer;

import android.net.Uri;

/**
 * The SMS content provider's address, to which a message's id is appended.
 */
public class SMS {
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
