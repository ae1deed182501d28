package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kx.adapter.CallRecordAdapter;
import com.baidu.kx.calllog.CallLogChangedListener;
import com.baidu.kx.calllog.CallLogManager;
import com.baidu.kx.people.Contact;
import com.baidu.sim.util.Util;

import java.util.List;

/**
 * The calls with one number: who it is, how many calls, each call's time, type and duration, and
 * call / message / save actions. Started from the call log with the extras raw_contact_id (long),
 * phoneno and name. CallLogHandler fills it: 2002 the contact, 2008 the records, 3001 the kx
 * state icon.
 */
public class CallLogDetailView extends Activity implements View.OnClickListener, CallLogChangedListener {

    String phoneNumber;

    Handler handler = new CallLogHandler(this);

    long contactId = -1L;

    Contact contact = null;

    String contactName;

    // Set for numbers of no contact; it shows the save-number actions
    boolean starred = false;

    TextView nameView;

    TextView countView;

    // New contact / add to a contact
    View firstActionView;

    View secondActionView;

    ImageView starIcon;

    List callRecords = null;

    int recordCount = 0;

    CallRecordAdapter recordAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.call_log_detail);

        Intent intent = getIntent();
        contactId = intent.getLongExtra("raw_contact_id", -1L);
        phoneNumber = intent.getStringExtra("phoneno");
        contactName = intent.getStringExtra("name");

        nameView = (TextView) findViewById(R.id.name_detail);
        countView = (TextView) findViewById(R.id.detail_times);
        firstActionView = findViewById(R.id.newlinkman);
        secondActionView = findViewById(R.id.editlinkman);
        starIcon = (ImageView) findViewById(R.id.calllogonline);
        ((TextView) findViewById(R.id.number_detail)).setText(phoneNumber);

        findViewById(R.id.button_dial_detail_back).setOnClickListener(this);
        findViewById(R.id.button_dial_detail_clear).setOnClickListener(this);
        findViewById(R.id.dial_to_contact_bottom).setOnClickListener(this);
        findViewById(R.id.chatwith_contact_bottom).setOnClickListener(this);
        firstActionView.setOnClickListener(this);
        secondActionView.setOnClickListener(this);

        recordAdapter = new CallRecordAdapter(this);
        ((ListView) findViewById(android.R.id.list)).setAdapter(recordAdapter);

        CallLogManager.getInstance().addListener(this);
        handler.sendEmptyMessage(2008);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The number may have been saved to a contact meanwhile
        handler.sendEmptyMessage(2002);
        handler.sendEmptyMessage(3001);
    }

    @Override
    protected void onDestroy() {
        CallLogManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onCallLogChanged() {
        handler.sendEmptyMessage(2008);
    }

    /**
     * Deletes every call with the number; the progress dialog shows only if that takes over a second.
     */
    void startMultiSelectDeleteRejectCalllogTask(Dialog confirmDialog) {
        Dialog progressDialog = Util.createProgressDialog(this, R.string.msg_removing_calllog);
        Runnable showProgress = new ShowDialogTask(this, progressDialog);
        handler.postDelayed(showProgress, 1000);
        new CallLogDetailDeleteTask(this, showProgress, progressDialog, confirmDialog).execute();
    }

    private void showDeleteConfirm() {
        Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.alert_dialog);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.lm_delete_call_log);
        ((TextView) dialog.findViewById(R.id.message)).setText(R.string.call_log_delete_confirm);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new CallLogDeleteListener(this, dialog));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new CallLogDeleteCancelClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_dial_detail_back:
            finish();
            break;
        case R.id.button_dial_detail_clear:
            showDeleteConfirm();
            break;
        case R.id.dial_to_contact_bottom:
            Util.call(this, phoneNumber);
            break;
        case R.id.chatwith_contact_bottom:
            Util.sendSms(this, phoneNumber);
            break;
        case R.id.newlinkman:
            Util.addContact(this, -1L, phoneNumber);
            break;
        case R.id.editlinkman: {
            // The phone's picker of the contact to add the number to
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
            startActivity(intent);
            break;
        }
        default:
            break;
        }
    }
}
