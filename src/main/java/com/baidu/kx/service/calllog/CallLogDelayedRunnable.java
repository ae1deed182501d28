/*
 * Runnable that, when run, passes the phone number and long value fixed at construction to the
 * service's updateCallDuration.
 */
package com.baidu.kx.service.calllog;

class CallLogDelayedRunnable implements Runnable {
    final CallLogService.KxPhoneStateListener listener;
    final String phoneNumber;
    final long time;

    CallLogDelayedRunnable(CallLogService.KxPhoneStateListener stateListener, String s, long l) {
        listener = stateListener;
        phoneNumber = s;
        time = l;
    }

    @Override
    public void run() {
        listener.service.updateCallDuration(phoneNumber, time);
    }
}
