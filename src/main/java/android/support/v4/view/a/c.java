package android.support.v4.view.a;

import android.view.accessibility.AccessibilityEvent;

/**
 * Record access below SDK 14, where events carry no records: the count is 0, there is no record
 * to get, and appended records are dropped.
 */
class c implements d {
	@Override
	public int a(AccessibilityEvent event) {
		return 0;
	}

	@Override
	public Object a(AccessibilityEvent event, int index) {
		return null;
	}

	@Override
	public void a(AccessibilityEvent event, Object record) {
	}
}
