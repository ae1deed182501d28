/*
 * Caches one match row's child views and highlight colour, so a recycled row needs no repeated
 * findViewById lookups.
 */
package com.baidu.kx.adapter.contacts;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    TextView nameView; // 姓名
    TextView numberView;
    ImageButton avatarButton; // 头像
    ImageView actionView;
    int highlightColor; // 颜色
    ImageView statusIcon;
    final ContactsAdapter3 adapter;

    ContactViewHolder(ContactsAdapter3 contactsadapter) {
        adapter = contactsadapter;
    }
}
