/*
 * Long-pressing the clear key empties the dialer's number field and runs an empty search so the
 * results match the blank field.
 */
package com.baidu.kx.controls;

import android.view.View;

class DialerClearLongClickListener implements View.OnLongClickListener {
    
    final DialerPadView owner;
    
    DialerClearLongClickListener(DialerPadView dialerPadView) {
        owner = dialerPadView;
    }
    @Override
    public boolean onLongClick(View v) {
        owner.numberField.setText("");
        owner.searcher.search("");
        // Returning false leaves the press unconsumed, so the view's normal click can still run on
        // release.
        return false;
    }
}
