/*
 * On click, asks the recipient view's callback to hide the keyboard for the clicked view, then
 * moves focus to its input field.
 */
package com.baidu.kx.controls;

import android.view.View;

class RecipientClickListener implements View.OnClickListener {
    final MessageRecipientView recipientView;

    RecipientClickListener(MessageRecipientView recipientView) {
        this.recipientView = recipientView;
    }

    @Override
    public void onClick(View view) {
        recipientView.callback.hideKeyboardFor(view);
        recipientView.inputField.requestFocus();
    }
}
