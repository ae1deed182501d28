/*
 * Holds one contact id with a name and a number; the constructor overwrites each default,
 * including with null.
 */
package com.baidu.kx.service.contact;

public class ContactRecord
{
    long contactId = -1;

    String name = "";
    String number = "";

    public ContactRecord(long contactId_, String name_, String number_)
    {
        contactId = contactId_;
        name = name_;
        number = number_;
    }
}
