/*
 * Per-row id, name and number, read back from the action view's tag.
 */
package com.baidu.kx.adapter.contacts;

class ContactTag {
    String number;  //号码
    long contactId;  //ID
    String name; // 姓名
    final ContactsAdapter3 adapter;

    ContactTag(ContactsAdapter3 contactsadapter) {
        adapter = contactsadapter;
    }
}
