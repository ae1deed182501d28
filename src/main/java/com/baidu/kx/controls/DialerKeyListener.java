/*
 * Lets the Enter key on the dialer place a call with the number in the field.
 */
package com.baidu.kx.controls;

import android.view.KeyEvent;
import android.view.View;

import com.baidu.sim.util.Util;

class DialerKeyListener implements View.OnKeyListener {
    
    final DialerPadView owner;
    
    DialerKeyListener(DialerPadView dialerPadView) {
        owner = dialerPadView;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean switchStatus = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Dials only on the down action, so one press places one call and releasing the key
            // does not dial again.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Util.call(owner.context,
                        owner.numberField.getText().toString());
            }

            // Both the down and the up of Enter are consumed; every other key returns false and
            // keeps its default handling.
            switchStatus = true;
        }
        return switchStatus;
    }
}
