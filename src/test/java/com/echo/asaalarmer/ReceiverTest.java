/*
 * Sends a GSM SMS-DELIVER broadcast built from raw PDU bytes and checks that a text whose sender
 * matches a stored number makes a looping sound start playing. A text from any other number must
 * create no media player.
 */
package com.echo.asaalarmer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ReceiverTest extends AppTest {
	private MediaPlayer player;

	@Before
	public void sound() {
		// Media sources report a length, so the shadow players can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Keeps the last player created; it stays null if none is ever made.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		// Only slot 1's number matches the first test's sender.
		entry(0, "A", "5550111", "1111");
		entry(1, "B", "5550100", "4321");
	}

	/** Delivers a GSM SMS-DELIVER PDU saying "hi" from the address, given as its semi-octets. */
	private static void receive(String address) {
		String pdu = "0004" + address + "0000" + "62216121000000" + "02E834";
		// Each pair of hex characters becomes one byte, e.g. "E8" gives (byte) 0xE8, which is -24.
		byte[] bytes = new byte[pdu.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
		}
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {bytes});
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling runs the receiver that the broadcast reaches.
		idle();
	}

	@Test
	public void textFromStoredNumberSoundsTheAlarm() {
		receive("089151551000"); // +15550100 holds the stored 5550100
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
	}

	@Test
	public void textFromAnotherNumberDoesNothing() {
		receive("0781550591F9"); // 5550199
		assertNull(player);
	}
}
