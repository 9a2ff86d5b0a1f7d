/*
 * Base class for the Robolectric tests. Before each test it installs the SMS service, forgets any
 * multipart text recorded earlier and binds the "cookie" preferences that the screens read and
 * write. Helpers then open activities by intent or entry index, read the intents they start, the
 * toasts and the texts sent, and drive views through taps and the click handlers declared in
 * layouts. Most helpers go through Robolectric shadows, so they only work under
 * RobolectricTestRunner.
 */
package com.echo.asaalarmer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the phone's SMS service, the "cookie" preferences and the screens' views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected SharedPreferences sp;

	@Before
	public void phone() {
		SmsService.install();
		// Clearing the recorded send makes sms() return null until the code under test sends a
		// text in this test.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		// Mode 0 is Context.MODE_PRIVATE.
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("cookie", 0);
	}

	/** Stores an entry at slot i the way SettingActivity2 does, and raises count past it. */
	protected void entry(int i, String name, String number, String passwd) {
		// count becomes i + 1 rather than growing by one, so entries must be added in rising
		// order: adding slot 2 and then slot 0 leaves count at 1.
		sp.edit().putString("name" + i, name).putString("number" + i, number).putString("passwd" + i, passwd)
				.putString("uuid" + i, "uuid" + i).putString("credit" + i, "credit" + i).putInt("count", i + 1).commit();
	}

	/** The stored values of the keys, joined by spaces. */
	protected String stored(String... keys) {
		// A missing key reads as "", so two unset keys give a single space.
		return Arrays.stream(keys).map(key -> sp.getString(key, "")).collect(Collectors.joining(" "));
	}

	/** Slot i's name, number, passwd, uuid and credit. */
	protected String entryAt(int i) {
		return stored("name" + i, "number" + i, "passwd" + i, "uuid" + i, "credit" + i);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and adapters
		// exist before the test touches them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type, int index) {
		// The "index" extra picks the stored entry slot that the screen works on.
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("index", index));
	}

	protected static Intent next(Activity activity) {
		// Robolectric removes the intent it returns from its queue, so a second call returns the
		// next started intent or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String nextClass(Activity activity) {
		Intent intent = next(activity);
		// The short name is relative to the package, e.g. ".HomeActivity".
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	/** The last text handed to the phone, as "number text", or null. */
	protected static String sms() {
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		// Parts are joined without a separator, so a text split into several parts still compares
		// as one string, e.g. "5550100 *4321*31".
		return sent == null ? null : sent.getDestinationAddress() + " " + String.join("", sent.getParts());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The name that a list row shows, laid out as on screen. */
	protected static String row(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.listview);
		// A ListView creates its child rows only during layout, so it is measured and laid out at
		// 480 by 800 first; the position must fall among the rows that fit on screen.
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		return text(list.getChildAt(position), R.id.item_name);
	}

	/** Taps keypad or grid cells by position. */
	protected static void tap(Activity activity, int... positions) {
		GridView grid = activity.findViewById(R.id.gridview);
		for (int position : positions) {
			// A null view is passed and the position also serves as the item id.
			grid.performItemClick(null, position, position);
		}
	}

	protected static void idle() {
		// Runs the tasks posted to the main looper, so toasts, dialogs and posted work are done
		// before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view that the layout binds to the handler through android:onClick. */
	protected static void click(Activity activity, String handler) {
		View view = find(activity.getWindow().getDecorView(), handler);
		assertNotNull(handler, view);
		view.performClick();
		idle();
	}

	private static View find(View view, String handler) {
		// android:onClick in a layout installs a DeclaredOnClickListener that keeps the handler's
		// method name; it is read from View internals by reflection because no public API exposes
		// it.
		Object info = ReflectionHelpers.getField(view, "mListenerInfo");
		Object listener = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
		if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")
				&& handler.equals(ReflectionHelpers.getField(listener, "mMethodName"))) {
			return view;
		}
		// The search is depth first and returns the first view found, so a handler bound to
		// several views yields the earliest one in tree order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), handler);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
