/*
 * onClick reads the trimmed text and, if it is non-empty, stores it on the PersonalCard singleton.
 * It then calls load on the card, asks the Refreshable to redraw and closes the dialog. All four
 * collaborators are fixed at construction.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.controls.Refreshable;
import com.baidu.kx.people.PersonalCard;

/**
 * Saves the entered location on the PersonalCard, refreshes the screen and closes the dialog; an
 * empty entry shows a toast and leaves the dialog open.
 */
final class LocationConfirmClickListener implements View.OnClickListener {
    final Context context;
    final Refreshable refreshable;
    final EditText input;
    final Dialog dialog;

    LocationConfirmClickListener(Context context, Refreshable refreshable, EditText input, Dialog dialog) {
        this.context = context;
        this.refreshable = refreshable;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimming means input made only of whitespace counts as empty.
        String location = input.getText().toString().trim();
        if (location.length() == 0) {
            Toast.makeText(context, R.string.forced_input_location_notice, Toast.LENGTH_SHORT).show();
            return;
        }
        PersonalCard.getInstance().setLocation(location);
        // setLocation runs before load, and both run before refresh, so the redraw happens after
        // the card has taken the new location.
        PersonalCard.getInstance().load(context.getApplicationContext());
        refreshable.refresh();
        // The isShowing check skips dismiss when the dialog is already gone.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
