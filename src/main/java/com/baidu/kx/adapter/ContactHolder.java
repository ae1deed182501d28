/*
 * Caches the child views of one contact_item_view row, so that ContactsAdapter.getView can rebind
 * a recycled row without repeating the lookups. createHolder fills the fields, and the holder is
 * stored as the row's tag.
 */
package com.baidu.kx.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class ContactHolder {
    /** 联系人头像 */
    ImageButton avatarButton;
    /** 联系人姓名 */
    TextView nameText;
    /** 电话号码 */
    TextView numberText;
    /** 联系人头像 */
    ImageView photo;

    /** 操作面板 */
    View actionsPanel;
    /** 拨号按钮 */
    View callButton;
    /** 短信按钮 */
    View msgButton;
    /** 网络电话按钮 */
    View ipCallButton;

    final ContactsAdapter adapter;

    ContactHolder(ContactsAdapter contactsAdapter) {
        this.adapter = contactsAdapter;
    }

}
