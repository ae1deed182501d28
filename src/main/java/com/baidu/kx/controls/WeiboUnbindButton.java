/*
 * Button whose pressed state can be frozen: while pressable is false, setPressed calls are ignored
 * and the visual state stays as it was.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class WeiboUnbindButton extends Button {
	private boolean pressable = true;

	public WeiboUnbindButton(Context context, AttributeSet set) {
		super(context, set);
	}

	public boolean isPressable() {
		return pressable;
	}

	/**
	 * The setting affects only later setPressed calls; a button that is already pressed stays
	 * pressed.
	 */
	public void setPressAble(boolean pressable) {
		this.pressable = pressable;
	}

	@Override
	public void setPressed(boolean pressed) { // 仅在可按下时才更新按下状态
		if (pressable) {
			super.setPressed(pressed);
		}
	}
}
