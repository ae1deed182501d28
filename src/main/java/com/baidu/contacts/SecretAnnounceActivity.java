/*
 * Static screen with one back button whose click goes to SecretAnnounceCloseListener. onResume and
 * onPause send and flush usage statistics like the other screens.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;

import com.baidu.sim.util.StatisticsAgent;

public class SecretAnnounceActivity extends Activity {

    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the web-activity layout; only the back button is looked up.
        setContentView(R.layout.kxwebactivity_layout);
        backButton = (ImageButton) findViewById(R.id.back_announce);
        backButton.setOnClickListener(new SecretAnnounceCloseListener(this));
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
