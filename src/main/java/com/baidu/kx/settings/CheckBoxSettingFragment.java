/*
 * Renders one SettingGroup as a vertical column of check box rows bound to UtilConfig booleans.
 * onCreateView adds an optional title and one SettingCheckBox per item, each tagged with its
 * SettingItem and kept in items. onCheckedChanged finds the row that owns the toggled check box,
 * writes and saves its boolean under the item's key, then forwards the change to the listener set
 * by setCheckedChangeListener, if any. Without a group, the fragment shows an empty column.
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
import com.baidu.kx.controls.SettingCheckBox;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxSettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    SettingGroup group;
    /**
     * Rows in group order, which onCheckedChanged uses to map a toggled check box back to its
     * SettingItem.
     */
    List items = new ArrayList();
    CompoundButton.OnCheckedChangeListener checkedListener;

    public CheckBoxSettingFragment() {
    }

    public CheckBoxSettingFragment(SettingGroup group) {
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
            SettingCheckBox item = new SettingCheckBox(this.getActivity());
            item.setOnCheckedChangeListener(this);
            SettingItem set = (SettingItem) settings.get(i);

            item.setText(set.title);
            item.setSummary(set.summary);
            // The item's value is the default. If it is null or not a Boolean, the cast fails, the
            // trace is printed and false is used instead.
            boolean value = false;
            try {
                value = (Boolean) set.value;
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.setChecked(UtilConfig.getBoolean(set.key, value));
            item.setTag(set);
            items.add(item);

            // The background depends on the row's place in the group: a lone row gets the single
            // background; otherwise the first row gets top, the last gets bottom and those between
            // get common. For example, three items get top, common, bottom.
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

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        for (int i = 0; i < items.size(); i++) {
            if (v == ((SettingCheckBox) items.get(i)).checkBox) {
                SettingItem set = (SettingItem) ((SettingCheckBox) items.get(i)).getTag();
                UtilConfig.putBoolean(set.key, isChecked);
                UtilConfig.save();
                break;
            }
        }
        if (this.checkedListener != null) {
            this.checkedListener.onCheckedChanged(v, isChecked);
        }
    }
}
