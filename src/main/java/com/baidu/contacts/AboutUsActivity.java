/*
 * Shows the about screen. It puts the full version string on two lines, shows a shortened version
 * name in a second text view, closes on the back button and hands product-name taps to
 * AboutUsSecretClick. Statistics are flushed on pause and sent on resume, and lifecycle steps are
 * logged.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;

public class AboutUsActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AboutUsActivity";
    private ImageButton backButton;

    public AboutUsActivity() {
    }

    @Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_btn: {
                finish();
                break;
            }
        }
    }

    @Override
	protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        KxLog.logDebug("AboutUsActivity", "oncreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.about_us_activity);

        String versionStr = Util.getVersionInfo(getApplicationContext());

        String verStrFormat = versionStr.substring(0, versionStr.length() / 2)
                + "\r\n"
                + versionStr.substring(versionStr.length() / 2,
                        versionStr.length());

        ((TextView) this.findViewById(R.id.mobile_cloud_version))
                .setText(verStrFormat);
        this.backButton = (ImageButton) this
                .findViewById(R.id.back_image_btn);
        this.backButton.setOnClickListener(this);
        // The click handler gets this activity; what a tap does is decided inside
        // AboutUsSecretClick.
        this.findViewById(R.id.about_us_product_name_text).setOnClickListener(new AboutUsSecretClick(this));

        String verStr = Util.getVersionName(getApplicationContext());
        if(verStr != null && verStr.length() > 0) {
	        // The search starts at index 2, so a '.' at index 0 or 1 is skipped. For example,
	        // "3.1.5" skips the dot at 1, finds the one at 3 and shows "3.1". If no '.' is found,
	        // the text view keeps its layout text.
	        int loc = verStr.indexOf('.', 2);
	        if(loc != -1)
	        {
	        	// Show the version name only up to the first '.' found from index 2 on
	        	try 
	        	{
	        		verStr = verStr.substring(0, loc);
	        		if(verStr != null && verStr.length() > 0)
	        		{
	        			TextView cloudVer = (TextView)findViewById(R.id.mobile_cloud_version_text);
	        			cloudVer.setText(verStr);
	        		}
	        	} catch (IndexOutOfBoundsException e) {
	        		e.printStackTrace();
	            	KxLog.logVerbose(TAG, e.getMessage());
	        	}
	        }
        }
    }

    @Override
	protected void onDestroy() {
        super.onDestroy();
        KxLog.logVerbose("AboutUsActivity", "onDestroy");
    }

    @Override
	protected void onPause() {
        super.onPause();
        // Pairs with sendStats in onResume, so collected statistics are flushed every time the
        // screen leaves the foreground.
        StatisticsAgent.flushStats(this);
    }

    @Override
	protected void onResume() {
        KxLog.logVerbose("AboutUsActivity", "onResume()");
        super.onResume();
        StatisticsAgent.sendStats(this);
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        KxLog.logVerbose("AboutUsActivity", "onSaveInstanceState");
    }
}
