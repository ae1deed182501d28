/*
 * Turns a number met outside the phone book into a contact through ContactManager.
 */
package com.baidu.kx.service.contact;

import com.baidu.kx.people.ContactManager;

/**
 * Helpers for numbers met outside the phone book.
 */
public class ContactUtils {

    /**
     * Gives a number that no contact holds a contact of its own, so screens can show and address
     * it like a contact; such contacts stay pending until ContactManager.release().
     */
    public static void handleUnknownNumber(String number) {
        // Null and empty numbers are ignored.
        if (number != null && number.length() > 0) {
            ContactManager.getInstance().getOrCreateContact(number);
        }
    }
}
