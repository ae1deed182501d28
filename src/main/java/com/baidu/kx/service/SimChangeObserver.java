/*
 * Content observer that, on any change, posts message 1000 to the service's handler, so the
 * reaction runs on that handler's thread rather than in the callback.
 */
package com.baidu.kx.service;

import android.database.ContentObserver;
import android.os.Handler;

class SimChangeObserver extends ContentObserver
{
    final KxService service;

    public SimChangeObserver(KxService paramKxService, Handler paramHandler)
    {
        super(paramHandler);
        this.service = paramKxService;
    }

    @Override
    public void onChange(boolean paramBoolean)
    {
        this.service.handler.obtainMessage(1000).sendToTarget();
    }
}
