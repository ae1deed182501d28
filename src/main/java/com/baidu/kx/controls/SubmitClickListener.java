/*
 * Handles the name form shown during activation. A non-empty name closes the dialog and is stored
 * on the PersonalCard, which is then loaded and saved. An empty name brings a prompt toast and
 * leaves the dialog open.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.people.PersonalCard;

class SubmitClickListener implements View.OnClickListener {
    
    final ActivationTask owner;
    final EditText input;
    final Dialog dialog;
    
    SubmitClickListener(ActivationTask task, EditText input, Dialog dialog) {
        owner = task;
        this.input = input;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        String name = input.getText().toString();
        if (name != null && !name.equals("")) {
            // Checked first so dismiss is called only on a dialog that is showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            PersonalCard.getInstance().setName(name);
            PersonalCard.getInstance().load(owner.context);
            PersonalCard.getInstance().save(owner.context);
        } else {
            Toast toast = Toast.makeText(owner.context, R.string.pls_add_your_name, 
                    Toast.LENGTH_SHORT);
            toast.cancel();
            toast.show();
        }
        // The callback refresh runs whether or not a name was entered.
        if (owner.callback != null) {
            owner.callback.refresh();
        }
    }
}
