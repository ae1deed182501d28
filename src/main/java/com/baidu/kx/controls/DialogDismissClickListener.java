/*
 * Click listener that closes the dialog held in the LinkmanView's shared dialog field, read at the
 * moment of the click.
 */
package com.baidu.kx.controls;

import android.view.View;
import android.view.View.OnClickListener;

class DialogDismissClickListener implements OnClickListener {
    final LinkmanView view;
    
    DialogDismissClickListener(final LinkmanView viewIn) {
        super();
        view = viewIn;
    }

    @Override
    public void onClick(View v) {
        view.dialog.dismiss();
    }
}
