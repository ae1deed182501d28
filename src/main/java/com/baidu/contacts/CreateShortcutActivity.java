/*
 * Handles a launcher create-shortcut request without showing a screen. It reads which component
 * name the intent targets and fills a ContactField with that shortcut's icon, label and type. It
 * then installs the shortcut through UtilShortcut and finishes. A missing intent or any exception
 * also ends in finish, so every path through onCreate closes the activity.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sim.util.ContactField;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.ShortcutType;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.UtilShortcut;

public class CreateShortcutActivity extends Activity {
    
	/**
	 * These four component names select the shortcut kind, and each maps to one ShortcutType in
	 * onCreate.
	 */
	private static final String CREATE_SHORTCUT_CLASS = "com.baidu.kx.CreateShortcutActivity";
    private static final String DIAL_SHORTCUT_CLASS = "com.baidu.kx.DialShortcutActivity";
    private static final String MESSAGE_SHORTCUT_CLASS = "com.baidu.kx.MessageShortcutActivity";
    private static final String VSEARCH_SHORTCUT_CLASS = "com.baidu.kx.VSearchShortcutActivity";
	
	private static final String TAG = "CreateShortcutActivity";

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		try {
            Intent intent = this.getIntent();
            if (intent == null) {
                KxLog.logVerbose(TAG, "create shortcut with no intent");
                finish();
            } else {
                String action = intent.getAction();
                // getComponent() returns null when the intent names no component; the resulting
                // exception lands in the catch below, which finishes.
                String className = intent.getComponent().getClassName();
                
                // At most one branch below fills cf, chosen by an exact class-name match plus the
                // CREATE_SHORTCUT action.
                ContactField cf = new ContactField();
                
                if (className != null) {
                    if (className.equals(CREATE_SHORTCUT_CLASS)) {
                        if (action != null && action.equals("android.intent.action.CREATE_SHORTCUT")) {
                            cf.id = R.drawable.shortcut_add;
                            cf.value = getString(R.string.activity_title_shortcut);
                            cf.type = ShortcutType.ADD;
                        }
                    } else if (className.equals(MESSAGE_SHORTCUT_CLASS)) {
                    	if (action != null && action.equals("android.intent.action.CREATE_SHORTCUT")) {
                            cf.id = R.drawable.shortcut_message;
                            cf.value = getString(R.string.connection_sendmessage);
                            cf.type = ShortcutType.MESSAGE;
                        }
                    } else if (className.equals(DIAL_SHORTCUT_CLASS)) {
                        if (action != null && action.equals("android.intent.action.CREATE_SHORTCUT")) {
                            cf.id = R.drawable.shortcut_call;
                            cf.value = getString(R.string.shortcut_dial);
                            cf.type = ShortcutType.DIAL;
                        }
                    } else if (className.equals(VSEARCH_SHORTCUT_CLASS)) {
                        if (action != null && action.equals("android.intent.action.CREATE_SHORTCUT")) {
                            cf.id = R.drawable.shortcut_vsearch;
                            cf.value = getString(R.string.shortcut_vsearch);
                            cf.type = ShortcutType.VSEARCH;
                        }
                    }
                    // Runs once for any non-null class name after the branch chain. For example, a
                    // DialShortcutActivity request installs the call icon with the shortcut_dial
                    // label.
                    UtilShortcut.installShortcut(this, cf, false);
                }
                
                // Finishing right away means the activity never stays on screen after handling the
                // request.
                finish();
            }
        } catch (Exception e) {
            // Failures are only logged at verbose level before the activity closes.
            KxLog.logVerbose(TAG, e.toString());
            finish();
        }
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Statistics are flushed on pause and sent on resume, the same pairing used by the other
        // settings and feedback screens here.
        StatisticsAgent.flushStats(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.sendStats(this);
    }
}
