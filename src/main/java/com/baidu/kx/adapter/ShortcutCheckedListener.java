/*
 * Writes each checkbox change into the ContactField held as the box's tag, keeping the hasValue
 * flags of ChooseShortcutAdapter's items in step.
 */
package com.baidu.kx.adapter;

import android.widget.CompoundButton;

import com.baidu.sim.util.ContactField;

class ShortcutCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ChooseShortcutAdapter adapter;

	ShortcutCheckedListener(ChooseShortcutAdapter adapter) {
		this.adapter = adapter;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ContactField field = (ContactField) buttonView.getTag();
		field.hasValue = isChecked;
	}
}
