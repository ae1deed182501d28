/*
 * Static helpers on AccessibilityEvent that forward every call to a single delegate, chosen once
 * when the class loads according to the platform API level. The private constructor keeps the
 * class from being instantiated.
 */
package android.support.v4.view.a;

import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

public class a {
	public static final int a = 128;
	public static final int b = 256;
	public static final int c = 512;
	public static final int d = 1024;
	public static final int e = 2048;
	public static final int f = 4096;
	public static final int g = 8192;
	private static d h;

	static {

		// API level 14 and later get b and older levels get c; the choice holds for the rest of
		// the process.
		if (Build.VERSION.SDK_INT >= 14) {
			h = new b();
		} else {
			h = new c();
		}
	}

	private a() {
	}

	public static int a(AccessibilityEvent sendAccessibilityEvent) {
		return h.a(sendAccessibilityEvent);
	}

	/**
	 * The delegate's result is wrapped in a new t on each call.
	 */
	public static t a(AccessibilityEvent sendAccessibilityEvent, int paramInt) {
		return new t(h.a(sendAccessibilityEvent, paramInt));
	}

	public static void a(AccessibilityEvent newEvent, t log) {
		h.a(newEvent, log.a());
	}
}
