/*
 * Plain holder of a contact's id, name and phone text, tied to the MatchContact_Adapter that
 * creates it. Its fields are set after construction.
 */
package com.baidu.kx.adapter;

/**
 * Attached to a match row's call button so that a click finds the contact without the position.
 */
class ContactTagHolder {
    long contactId;
    String name;
    // May be pinyin or highlighted text, not always a phone number
    String phone;
    final MatchContact_Adapter adapter;

    ContactTagHolder(MatchContact_Adapter adapterIn) {
        adapter = adapterIn;
    }
}
