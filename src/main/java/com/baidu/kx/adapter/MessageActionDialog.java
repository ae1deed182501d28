/*
 * Builds one dialog from messages_action_dialog with a title, nine action rows and a cancel
 * button, all sharing this object as their click listener. A tap on any of them hands the tapped
 * view and this dialog to the adapter's bindHolderMenu, and then the dialog is dismissed.
 * itemPosition and target carry the item the caller opened the dialog for.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.contacts.R;

class MessageActionDialog implements View.OnClickListener {

    /**
     * The title and action views are kept as fields so that code outside the constructor can fill
     * them in; onClick only passes the tapped view on.
     */
    TextView titleView, firstActionView, secondActionView, thirdActionView, fourthActionView, fifthActionView, sixthActionView;
    TextView seventhActionView, eighthActionView, ninthActionView;
    Dialog dialog;
    /**
     * Not read anywhere in this class; bindHolderMenu receives this object and can read it from
     * there.
     */
    int itemPosition;
    /**
     * Set through setTarget; the dialog itself never reads it.
     */
    Object target;

    final MessageBaseAdapter adapter;

    public MessageActionDialog(MessageBaseAdapter adapter) {
        this.adapter = adapter;
        dialog = null;

        // Reads adapter.context and adapter.inflater, so both must be set on the adapter before
        // this object is constructed.
        dialog = new Dialog(adapter.context, R.style.ContactDetailDialog);
        View view = adapter.inflater.inflate(R.layout.messages_action_dialog, null);
        dialog.setContentView(view);

        titleView = (TextView) view.findViewById(R.id.message_dialog_title);

        firstActionView = (TextView) view.findViewById(R.id.message_dialog_action_1st_item);
        firstActionView.setOnClickListener(this);

        secondActionView = (TextView) view.findViewById(R.id.message_dialog_action_2nd_item);
        secondActionView.setOnClickListener(this);

        thirdActionView = (TextView) view.findViewById(R.id.message_dialog_action_3rd_item);
        thirdActionView.setOnClickListener(this);

        fourthActionView = (TextView) view.findViewById(R.id.message_dialog_action_4th_item);
        fourthActionView.setOnClickListener(this);

        fifthActionView = (TextView) view.findViewById(R.id.message_dialog_action_5th_item);
        fifthActionView.setOnClickListener(this);

        sixthActionView = (TextView) view.findViewById(R.id.message_dialog_action_6th_item);
        sixthActionView.setOnClickListener(this);

        seventhActionView = (TextView) view.findViewById(R.id.message_dialog_action_7th_item);
        seventhActionView.setOnClickListener(this);

        eighthActionView = (TextView) view.findViewById(R.id.message_dialog_action_8th_item);
        eighthActionView.setOnClickListener(this);

        ninthActionView = (TextView) view.findViewById(R.id.message_dialog_action_9th_item);
        ninthActionView.setOnClickListener(this);

        // Cancel goes through the same onClick, so bindHolderMenu also receives cancel taps before
        // the dialog is dismissed.
        dialog.findViewById(R.id.message_dialog_cancel).setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Delegates the action to the adapter before dismissing, so the adapter sees the tapped
        // view while the dialog is still showing.
        adapter.bindHolderMenu(view, this);
        dialog.dismiss();
    }
}
