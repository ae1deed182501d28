/*
 * Holds the views of one contact row in the group-choosing list, kept as that row's tag so they
 * are looked up only once.
 */
package com.baidu.kx.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChildViewHolder 
{
	ImageView contactIcon;
    RelativeLayout rowLayout;
    TextView nameText;
    CheckBox checkBox;
    ImageView statusIcon; 
}
