/*
 * Caches one contact row's child views in the row's tag, so ContactAdapter fills recycled rows
 * without looking the views up again.
 */
package com.baidu.kx.adapter.list;

import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {

    final ContactAdapter outerAdapter;

    TextView nameView;

    ImageView avatarView;

    ImageView statusIcon;

    public ContactViewHolder(ContactAdapter adapter) {
        outerAdapter = adapter;
        statusIcon = null;
    }
}
