/*
 * Handler that reloads the SIM name through DeviceUtil when it receives message 1000, the code
 * SimChangeObserver posts; it ignores every other code.
 */
package com.baidu.kx.service;

import android.os.Handler;
import android.os.Message;

import com.baidu.sim.util.DeviceUtil;

class SimNameHandler extends Handler
{
    final KxService service;

    SimNameHandler(KxService paramKxService)
    {
        this.service = paramKxService;
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
        if (paramMessage.what == 1000)
            DeviceUtil.creator().loadSimName(this.service);
    }
}
