/*
 * Click listener that dismisses whatever dialog the LinkmanView holds in its dialog field when the
 * click happens.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.view.View.OnClickListener;

class DialogCancelClickListener implements OnClickListener {
    final LinkmanView view;
    
    DialogCancelClickListener(final LinkmanView viewIn) {
        super();
        view = viewIn;
    }

    @Override
    public void onClick(View v) {
        view.dialog.dismiss();
    }
}
