/*
 * Click handler bound to one ActivationTask; it reads and writes that task's progressDialog field
 * directly.
 */
package com.baidu.kx.controls;

import android.view.View;

/**
 * Closes the owner's progress dialog, if one is present, and clears the reference.
 */
class ProgressDismissClickListener implements View.OnClickListener {
    
    final ActivationTask owner;
    
    ProgressDismissClickListener(ActivationTask task) {
        owner = task;
    }

    @Override
    public void onClick(View v) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            // With the field null, a second click finds no dialog and does nothing.
            owner.progressDialog = null;
        }
    }
}
