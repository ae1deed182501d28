/*
 * Lists contact groups as checkbox rows for choosing several at once. getView draws each checkbox
 * from the group's marked state. It tags both the checkbox and the row with the group, so the
 * click listeners it attaches can toggle that state.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.baidu.contacts.R;
import com.baidu.kx.people.ContactGroup;
import com.baidu.sim.util.KxLog;

import java.util.List;

public class MultiChooseGroupAdapter extends BaseAdapter {

    private final String TAG = "MutiChooseGroupAdapter";

    Context context = null;

    /**
     * Stays null when the constructor gets null, which getCount reports as no rows.
     */
    List groups = null;

    LayoutInflater inflater;

    public MultiChooseGroupAdapter(Context context, List groups) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (groups != null) {
            this.groups = groups;
        }
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.manage_group_row, null);
        }
        ContactGroup scg = (ContactGroup) groups.get(position);
        KxLog.logVerbose(TAG, scg.getGroupName() + ":" + scg.isMarked() + ":" + position);
        CheckBox ckb = (CheckBox) convertView.findViewById(R.id.group_check_box);
        // Not focusable, so a tap on the row body reaches the row's click listener rather than
        // being taken by the checkbox.
        ckb.setFocusable(false);
        ckb.setText(scg.getGroupName());
        if (scg.isMarked()) {
            ckb.setChecked(true);
        } else {
            ckb.setChecked(false);
        }
        ckb.setTag(scg);

        // New listeners are attached on every bind, so a recycled row always points at the group
        // it now shows.
        ckb.setOnClickListener(new GroupMarkClickListener(this));

        convertView.setTag(scg);
        convertView.setOnClickListener(new GroupRowClickListener(this));
        return convertView;
    }

}
