/*
 * Holds one list row's name text, summary text, avatar image and SIM tag view for an adapter to
 * fill.
 */
package com.baidu.kx.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.kx.controls.SimCardTagView;

/**
 * Row views of CallRecordAdapter: duration, time, call-type icon and SIM tag.
 */
class ThreadViewHolder {
    TextView nameText;
    TextView summaryText;
    ImageView avatarImage;
    SimCardTagView simCardTag;

    ThreadViewHolder() {
    }
}
