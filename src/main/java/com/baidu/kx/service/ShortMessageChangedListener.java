/*
 * Callback that is handed a BoxChangeCallback.
 */
package com.baidu.kx.service;

import com.baidu.kx.chat.BoxChangeCallback;

public interface ShortMessageChangedListener {

	public void onShortMessageChanged(BoxChangeCallback cb);

}
