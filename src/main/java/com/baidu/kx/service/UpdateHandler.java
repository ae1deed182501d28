/*
 * Turns download codes sent to UpdateService into changes of the static UpdateService.state, which
 * all instances share, then reports the state and code through updateStatus. Negative codes: -1
 * and -2 move state 1 to 2 or 4 to 6, and -3 sets 10. Non-negative codes: 0 sets 0, 1 moves 6 back
 * to 4, and 100 completes the step under way in state 1 or 4.
 */
package com.baidu.kx.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.sim.util.KxLog;

class UpdateHandler extends Handler
{
    final UpdateService service;

    UpdateHandler(UpdateService service)
    {
        this.service = service;
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
        KxLog.logVerbose("UpdateService", "handleMessage\ufffd\ufffd " + paramMessage.what);
        if (paramMessage.what < 0)
        {
            switch (paramMessage.what)
            {
                case -2:
                case -1:
                    switch (UpdateService.state)
                    {
                        case 1:
                            UpdateService.state = 2;
                            break;
                        case 4:
                            UpdateService.state = 6;
                            Toast.makeText(service, R.string.msg_apkdownload_fail, Toast.LENGTH_SHORT).show();
                            //未绑定KxService时注册网络变化监听
                            if (service.boundToKxService == false){
                                service.registerNetWorkChangedListener();
                            }
                            KxLog.logVerbose("UpdateService", "apk download fail:"+service.progress);
                            break;
                    }
                    break;
                case -3:
                    UpdateService.state = 10;
                    break;
            }
        } else
        {
            //当前的下载状态
            switch (paramMessage.what)
            {
                case 1:
                    if(UpdateService.state==6)
                    {
                        UpdateService.state = 4;
                        KxLog.logVerbose("UpdateService", "mdowndNetOK: "+service.progress);
                        // Reports with the saved progress instead of the message code, then
                        // returns so the final updateStatus call is skipped.
                        service.updateStatus(UpdateService.state, service.progress);
                        return;
                    }
                    break;
                case 0:
                    UpdateService.state = 0;
                    break;
                case 100:
                    switch (UpdateService.state)
                    {
                        case 1:
                            KxLog.logVerbose("UpdateService", "version xml download success");
                            // State stays 1 here; refreshUpdateState decides what follows.
                            service.refreshUpdateState();
                            break;

                        case 4:
                            UpdateService.state = 5;
                            KxLog.logVerbose("UpdateService", "apk download success");
                            // 如果绑定了KxService，则解绑定
                            if(service.boundToKxService){
                                KxLog.logVerbose("UpdateService", "apk download success, so unbind kxservice");
                                // Cleared here because an explicit unbind does not trigger
                                // onServiceDisconnected, so UpdateServiceConnection would not
                                // clear the flag.
                                service.boundToKxService = false;
                                service.unbindService(service.serviceConnection);
                            }
                            break;

                    }
                    break;
            }
        }
        // Reached for every code except 1 arriving in state 6; for example, code 100 in state 4
        // reports (5, 100).
        service.updateStatus(UpdateService.state, paramMessage.what);
    }
}
