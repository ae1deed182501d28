package android.support.v4.view.a;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityRecord;

/**
 * Record access on SDK 14 and later, handed on to the platform's AccessibilityEvent.
 */
class b implements d {
	@Override
	public int a(AccessibilityEvent event) {
		return event.getRecordCount();
	}

	@Override
	public Object a(AccessibilityEvent event, int index) {
		return event.getRecord(index);
	}

	@Override
	public void a(AccessibilityEvent event, Object record) {
		event.appendRecord((AccessibilityRecord) record);
	}
}
