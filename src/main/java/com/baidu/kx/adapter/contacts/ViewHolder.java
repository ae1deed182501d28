/*
 * Holds the child views of one inflated contact row so getView can rebind a recycled row without
 * repeated lookups. letterIcons has five slots, indexed 0 to 4 by applyButtonState. avatarCache
 * keeps only a soft reference to the row's current photo.
 */
package com.baidu.kx.adapter.contacts;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

class ViewHolder {
    final ContactsAdapter adapter;
    LinearLayout rowLayout;
    ImageView[] letterIcons;
    ImageView smsIcon;
    ImageView statusIcon;
    CheckBox checkBox;
    RelativeLayout clickArea;
    TextView phoneText;
    ImageButton avatar;
    ImageView markIcon;
    TextView nameText;
    Button letterButton1;
    Button letterButton2;
    Button letterButton3;
    Button letterButton4;
    SoftReference avatarCache;

    ViewHolder(ContactsAdapter contactsadapter) {
        adapter = contactsadapter;
        letterIcons = new ImageView[5];
        avatarCache = null;
    }
}
