/*
 * Holds the icon, label and check box views of one list row.
 */
package com.baidu.kx.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
    ImageView icon;
    TextView label;
    CheckBox checkBox;
}
