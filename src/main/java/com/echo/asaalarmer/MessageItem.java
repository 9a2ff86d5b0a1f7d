package com.echo.asaalarmer;

/**
 * One incoming SMS as SMSHandler receives it: its row id and the sender's phone number.
 */
public class MessageItem {
	private long id;
	private String phone;

	public MessageItem(long id, String phone) {
		this.id = id;
		this.phone = phone;
	}

	public long getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}
}
