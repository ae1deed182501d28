/*
 * Fixed integer IDs for five menu resources. The five values are distinct and run in one unbroken
 * sequence.
 */
package com.baidu.contacts;

public final class MenuIds {
    public static final int chat_detail_menu = 2131492864;
    public static final int contact_detail_menu = 2131492865;
    public static final int index_calllog_menu = 2131492866;
    public static final int index_contact_menu = 2131492867;
    public static final int index_msg_menu = 2131492868;
}
