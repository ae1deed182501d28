package android.support.v4.view.a;

import android.view.accessibility.AccessibilityEvent;

/**
 * Version-specific access to the records of an AccessibilityEvent, used by a.
 */
interface d {
	int a(AccessibilityEvent event);

	Object a(AccessibilityEvent event, int index);

	void a(AccessibilityEvent event, Object record);
}
