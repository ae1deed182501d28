/*
 * Shows the parts of one MMS, identified by the mms_id intent extra and loaded through
 * MmsPartProvider in onCreate. populateViews runs only when loading returned a ChatInfo. It binds
 * the items to a MmsDetailAdapter and shows the path as the title, and shows a toast and finishes
 * when there are no items.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.adapter.MmsDetailAdapter;
import com.baidu.kx.chat.ChatInfo;
import com.baidu.kx.provider.MmsPartProvider;
import com.baidu.sim.util.StatisticsAgent;

public class ShowMmsDetailActivity extends Activity {
    private String mmsId = "";
    private TextView subjectView;
    private ListView messageList;
    private MmsDetailAdapter partAdapter;
    private ChatInfo mms = null;

    private void populateViews() {
        messageList = (ListView) findViewById(R.id.player_list);
        subjectView = (TextView) findViewById(R.id.player_title);

        if (mms == null || mms.items == null || mms.items.size() == 0) {
            Toast.makeText(this, R.string.mms_detail_none, Toast.LENGTH_SHORT).show();
            finish();
        }

        // The adapter is created once and reused if populateViews runs again.
        if (partAdapter == null) {
            partAdapter = new MmsDetailAdapter(mms.items, this);
        }
        messageList.setAdapter(partAdapter);
        subjectView.setText(mms.path);
    }

    private void loadMms() {
        Intent intent = getIntent();
        if (intent != null) {
            mmsId = intent.getStringExtra("mms_id");
        }
        // A null or empty id skips the load, leaving mms null so onCreate does not populate the
        // views.
        if (mmsId != null && !mmsId.equals("")) {
            MmsPartProvider provider = MmsPartProvider
                    .getInstance(getApplicationContext());
            mms = provider.loadParts(mmsId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mms_detail_list);
        loadMms();

        if (mms != null) {
            populateViews();
        }
    }

    protected void onPause() {
        super.onPause();
        StatisticsAgent.flushStats(this);
    }

    protected void onResume() {
        super.onResume();
        StatisticsAgent.sendStats(this);
    }
}
