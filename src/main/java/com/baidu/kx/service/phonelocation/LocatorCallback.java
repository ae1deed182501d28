/*
 * Runs on the Handler's thread when LoaderThread posts its message and tells any registered
 * listener that loading finished; returning false lets the Handler go on with its own handling.
 */
package com.baidu.kx.service.phonelocation;

import android.os.Handler;
import android.os.Message;

class LocatorCallback implements Handler.Callback {

    final PhoneLocator locator;

    LocatorCallback(PhoneLocator locator) {
        this.locator = locator;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (locator.initListener != null)
            locator.initListener.onInitComplete(null);
        return false;
    }
}
