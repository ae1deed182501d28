package android.support.v4.view.a;

/**
 * Wraps one platform AccessibilityRecord (or null) for a.
 */
public class t {
	private final Object record;

	public t(Object record) {
		this.record = record;
	}

	public Object a() {
		return record;
	}
}
