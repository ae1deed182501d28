/*
 * Lists the call records of one group in a ListView, one row per record, showing the formatted
 * call time, the duration text and a direction icon. Rows are reused through a ThreadViewHolder
 * stored as the view tag. Each row's background is chosen by its place in the list. The records
 * list is held as given and read again on every getView call.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.calllog.CallLogUtil;
import com.baidu.kx.calllog.CallRecord;
import com.baidu.kx.controls.SimCardTagView;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.Util;

import java.util.List;

public class CallRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List records;
    private String dateKey;

    private Context context;

    public CallRecordAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * The list is kept by reference; dateKey takes the number of the first record.
     */
    public void setRecords(List records) {
        this.records = records;
        if (this.records != null) {
            this.dateKey = ((CallRecord) records.get(0)).number;
        }
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return this.records != null ? this.records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CallRecord record = (CallRecord) records.get(position);

        String date = CallLogUtil.formatCallTime(record.date, context);
        long duration = record.duration;
        ThreadViewHolder holder;

        // A freshly inflated row looks up its four child views once and caches them in the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.call_record_item, null);

            holder = new ThreadViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name_title);
            holder.summaryText = (TextView) convertView.findViewById(R.id.summary);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.image);
            holder.simCardTag = (SimCardTagView) convertView.findViewById(R.id.card_tag);

            convertView.setTag(holder);

        } else {
            holder = (ThreadViewHolder) convertView.getTag();
        }

        // set item background by its position in the list
        if (position == 0) {
            // Example with three records: position 0 takes top_2, position 1 middle and position 2
            // bottom_1. A single record takes background_1 alone.
            if (records.size() == 1) {
                convertView.setBackgroundResource(R.drawable.qlist_item_background_1);
            } else {
                convertView.setBackgroundResource(R.drawable.qlist_item_background_top_2);
            }
        } else if (position == records.size() - 1) {
            convertView.setBackgroundResource(R.drawable.qlist_item_background_bottom_1);
        } else if (position > 0 && position <= records.size() - 1) {
            convertView.setBackgroundResource(R.drawable.qlist_item_background_middle);
        }

        // The duration is formatted before the switch so that the outgoing case can replace it.
        String content = Util.formatDuration(duration, context);

        holder.summaryText.setText(date);
        switch (record.callType) {
            case CallLog.Calls.INCOMING_TYPE:
                holder.avatarImage.setImageResource(R.drawable.calllog_incoming_icon);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                holder.avatarImage.setImageResource(R.drawable.calllog_outgoing_icon);
                // An outgoing call of zero seconds shows the call_duration_zero text instead of a
                // formatted duration; incoming and missed calls keep the formatted text.
                if (duration == 0) {
                    content = convertView.getResources().getString(R.string.call_duration_zero);
                }
                break;
            case CallLog.Calls.MISSED_TYPE:
                holder.avatarImage.setImageResource(R.drawable.calllog_missed_icon);
                break;
        }
        // The SIM tag is shown only on dual-card phones that have a card resource for the record's
        // slot.
        if (DeviceUtil.creator().isDoubleCardPhone()
                && DeviceUtil.creator().getPhoneCardRes(record.simSlot, 0) != null) {
            holder.simCardTag.updateSimCard(record.simSlot, false);
            holder.simCardTag.setVisibility(View.VISIBLE);
        }
        // The title line shows the duration text and the summary line shows the time.
        holder.nameText.setText(content);
        return convertView;
    }
}
