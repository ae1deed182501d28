/*
 * Holds one list row's icon and title views, both null until assigned.
 */
package com.baidu.kx.controls;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    ImageView icon = null;
    TextView title = null;
}
