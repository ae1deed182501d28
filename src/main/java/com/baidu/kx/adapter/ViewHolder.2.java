package com.baidu.kx.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a match row's child views so recycled rows skip findViewById.
 */
class ViewHolder {
    ImageButton actionButton;
    TextView nameView;
    TextView numberView;
    ImageView statusIcon;
}
