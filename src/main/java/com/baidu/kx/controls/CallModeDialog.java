/*
 * Dialog for choosing between two call modes: 0 for the direct button and 1 for the expand button.
 * The two buttons toggle which one is selected. The OK button writes the choice and an
 * "isFirstCall" flag to UtilConfig and saves them. It then passes the mode to the settings
 * listener and closes the dialog. Views are bound in onCreate, after the layout is set.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.contacts.R;
import com.baidu.kx.calllog.CalllogSettingChangedListener;
import com.baidu.sim.util.UtilConfig;

public class CallModeDialog extends Dialog implements View.OnClickListener {
    
    private Button directButton;
    private Button expandButton;
    private Button okButton;
    
    /**
     * Set only by the two-argument constructor.
     */
    private Context context;

    /**
     * Starts at 0 to match the direct button, which initViews marks as selected.
     */
    private int selectedMode = 0;

    private CalllogSettingChangedListener listener;

    public CallModeDialog(Context context) {
        super(context);
    }

    public CallModeDialog(Context context, int resID) {
        super(context, resID);
        this.context = context;
    }

    /**
     * findViewById only finds these buttons after setContentView, so this must run after the
     * layout is set in onCreate.
     */
    private void initViews() {
        directButton = (Button) findViewById(R.id.mode_direct);
        directButton.setOnClickListener(this);
        directButton.setSelected(true);
        expandButton = (Button) findViewById(R.id.mode_expand);
        expandButton.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.mode_ok);
        okButton.setOnClickListener(this);
    }
    
    /**
     * The OK handler calls this listener, so it must be set before the dialog is confirmed.
     */
    public void setSettingChangedListener(CalllogSettingChangedListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mode_direct:
            selectedMode = 0;
            // The two buttons stay mutually exclusive because every press sets the selected state
            // of both.
            directButton.setSelected(true);
            expandButton.setSelected(false);
            break;
        case R.id.mode_expand:
            selectedMode = 1;
            directButton.setSelected(false);
            expandButton.setSelected(true);
            break;
        case R.id.mode_ok:
            UtilConfig.putInteger("call_directly_or_expand", Integer.valueOf(selectedMode));
            UtilConfig.putBoolean("isFirstCall", true);
            UtilConfig.putInteger("call_directly_or_expand", Integer.valueOf(selectedMode));
            // save persists the values written above; the listener call and dismiss come only
            // after that.
            UtilConfig.save();
            listener.onSettingChanged(selectedMode);
            dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog_setting_dialog);
        initViews();
    }

}
