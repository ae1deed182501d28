package com.baidu.sim.util;

import java.util.List;

/**
 * Receives the result of the shortcut chooser dialog.
 */
public interface UtilShortcut$ShortcutChooseListener {

	/**
	 * called on confirm choose
	 * @param items : chosen items
	 */
    public void onConfirm(List items);

    /**
     * called on cancel choose
     */
    public void onCancel();

}
