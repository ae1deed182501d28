/*
 * Plain mutable holder pairing an Account with a selection flag and a type.
 */
package com.baidu.contacts;

import android.accounts.Account;

public class AccountItem {
    public Account  account;
    public boolean selected; 
    public int type;
}
