/*
 * Inflates setting_pad into itself and gives two of its rows to a SettingKxSwitchView. It keeps
 * that object so the service can be passed on later and its registration released. The host calls
 * setService once it has the service, and release when the view goes away.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.contacts.R;
import com.baidu.kx.service.KxService;

/**
 * The settings tab (layout setting_pad): the service switch row and the lists of setting items,
 * which SettingTextItemView builds from its id.
 */
public class MoreSettingView extends LinearLayout {

    private SettingKxSwitchView switchView;

    public MoreSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.setting_pad, this);
        // The two rows are found by id in the layout just inflated, so that layout must contain
        // both ids.
        switchView = new SettingKxSwitchView(context, findViewById(R.id.linear_activekx_view),
                findViewById(R.id.linear_kxswitcher_view));
    }

    /**
     * The switch row needs the bound service to open it.
     */
    public void setService(KxService service) {
        // Only forwards the service; this view keeps no reference to it.
        switchView.setKxService(service);
    }

    /**
     * Unregisters the switch row from the user manager.
     */
    public void release() {
        switchView.release();
    }
}
