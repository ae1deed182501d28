/*
 * Holds a call-log row's child views, looked up once when getView inflates the row and kept as the
 * row's tag.
 */
package com.baidu.kx.adapter;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.kx.controls.SimCardTagView;

import java.lang.ref.SoftReference;

class ViewHolder {

    RelativeLayout rootLayout;
    LinearLayout contactLayout;
    TextView nameView;
    TextView countView;
    TextView timeView;
    TextView subtitleView;
    ImageView typeIcon;
    ImageButton avatarView;
    CheckBox checkBox;
    ImageView statusIcon;
    TextView dataView;
    LinearLayout expandLayout;
    RelativeLayout callButton;
    RelativeLayout smsButton;
    RelativeLayout detailButton;
    SimCardTagView simCardTag;
    /**
     * Soft reference to the avatar last bound to the row; getView clears and replaces it on each
     * bind, and may find it emptied by the collector.
     */
    SoftReference bitmapRef;
    // A match row's own views.
    ImageButton actionButton;
    TextView numberView;

    ViewHolder() {
        super();
        bitmapRef = null;
    }
}
