/*
 * Renders one SettingGroup as a single-choice list of radio rows whose chosen index is kept in
 * UtilConfig as an integer. onCreateView adds an optional title and one SettingRadioButton per
 * item, checking the row whose position equals the saved integer. onCheckedChanged then makes the
 * touched row the only checked one, stores its position under that row's key and saves. Finally it
 * forwards the change to any listener set by setCheckedChangeListener. Without a group, the
 * fragment shows an empty column.
 */
package com.baidu.kx.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.controls.SettingRadioButton;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.List;

public class RadioSettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    SettingGroup group;
    /**
     * Rows in group order; a row's index in this list is the value saved when that row is chosen.
     */
    List items = new ArrayList();
    CompoundButton.OnCheckedChangeListener checkedListener;

    public RadioSettingFragment() {
    }

    public RadioSettingFragment(SettingGroup group) {
        this.group = group;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout content = new LinearLayout(this.getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLp.bottomMargin = 12;
        contentLp.topMargin = 24;
        content.setLayoutParams(contentLp);
        // A fragment created with the no-argument constructor has no group and shows only the
        // empty container.
        if (this.group == null) {
            return content;
        }

        // 如果分组名不为空，显示此标题
        if (!TextUtils.isEmpty(this.group.title)) {
            TextView text = new TextView(this.getActivity());
            text.setTextSize(16);
            text.setTextColor(Color.parseColor("#333333"));
            text.setText(group.title);
            content.addView(text);
        }

        List settings = group.items;
        for (int i = 0; i < settings.size(); i++) {
            SettingRadioButton item = new SettingRadioButton(this.getActivity());
            item.setOnCheckedChangeListener(this);
            SettingItem set = (SettingItem) settings.get(i);

            item.setText(set.title);
            item.setSummary(set.summary);
            item.setTag(set);
            items.add(item);
            // The default is -1, which matches no row, when the item's value is null or not an
            // Integer.
            int value = -1;
            try {
                value = (Integer)set.value;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Each row reads its own item's key and is checked only when the stored index equals
            // its own position; for example, a saved 2 checks the third row.
            int saved = UtilConfig.getInteger(set.key, value);
            if (i == saved) {
                item.setChecked(true);
            }

            // The background depends on the row's place: a lone row gets the single background;
            // otherwise the rows run top, common, and bottom for the last.
            if (settings.size() == 1) {
                item.setBackgroundResource(R.drawable.kx_settings_item_bg);
            } else {
                if (i == 0) {
                    item.setBackgroundResource(R.drawable.kx_settings_item_top_bg);
                } else if (i == settings.size() - 1) {
                    item.setBackgroundResource(R.drawable.kx_settings_item_bottom_bg);
                } else {
                    item.setBackgroundResource(R.drawable.kx_settings_item_common_bg);
                }
            }
            content.addView(item);
        }
        return content;
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    /**
     * Each row's listener is removed before its state changes, so the setChecked calls below do
     * not re-enter this method; it is restored before moving to the next row.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        for (int i = 0; i < items.size(); i++) {
            SettingRadioButton currentItem = ((SettingRadioButton) items.get(i));
            currentItem.setOnCheckedChangeListener(null);
            // The touched row is set checked even when the event was an uncheck, so tapping the
            // chosen row again keeps one row selected. Its position i is saved; touching the
            // second row, for example, stores 1.
            if (v == currentItem.radioButton) {
                currentItem.setChecked(true);
                SettingItem set = (SettingItem) currentItem.getTag();
                UtilConfig.putInteger(set.key, Integer.valueOf(i));
                UtilConfig.save();
            } else {
                // Every other row is cleared through its inner radioButton.
                currentItem.radioButton.setChecked(false);
            }
            currentItem.setOnCheckedChangeListener(this);
        }
        if (this.checkedListener != null) {
            this.checkedListener.onCheckedChanged(v, isChecked);
        }
    }
}
