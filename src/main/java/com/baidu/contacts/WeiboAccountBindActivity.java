/*
 * Shows the account-sync screen. Its back button closes the screen, and both its login row and
 * login button open PassportActivity by explicit component name; statistics are flushed on pause
 * and sent on resume.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.sim.util.StatisticsAgent;

public class WeiboAccountBindActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "WeiboAccountBindActivity";
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.top_bar_btn_back:
            this.finish();
            break;
        case R.id.layout_login_kx:
        // Both login views share this branch. If no activity matches the component, startActivity
        // throws ActivityNotFoundException.
        case R.id.btn_login:
            Intent i = new Intent();
            i.setComponent(new ComponentName("com.baidu.kx",
                    "com.baidu.kx.PassportActivity"));
            startActivity(i);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.sns_account_sync);
        // All three clickable views use this activity as their listener, and onClick tells them
        // apart by view id.
        this.findViewById(R.id.layout_login_kx).setOnClickListener(this);
        this.findViewById(R.id.btn_login).setOnClickListener(this);
        this.findViewById(R.id.top_bar_btn_back).setOnClickListener(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatisticsAgent.flushStats(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.sendStats(this);
    }
}
