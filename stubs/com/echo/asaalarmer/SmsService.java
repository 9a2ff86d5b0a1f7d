// Stand-in for the phone's SMS service ("isms"), which Robolectric does not provide: its calls
// return their defaults, so that SmsManager can divide a text; Robolectric's ShadowSmsManager then
// records each send.
package com.echo.asaalarmer;

import android.os.Binder;
import com.android.internal.telephony.ISms;
import java.lang.reflect.Proxy;
import org.robolectric.shadows.ShadowServiceManager;

public class SmsService {
	public static void install() {
		ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] {ISms.class},
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (method.getName().equals("asBinder")) return new Binder();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					if (type == long.class) return 0L;
					return null;
				});
		ShadowServiceManager.addBinderService("isms", ISms.class, service);
	}
}
