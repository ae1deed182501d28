/*
 * Wraps one public mutable string in an object, so a holder can be passed around and its text
 * changed later; the no-argument constructor leaves value null.
 */
package com.baidu.kx.people;

/**
 * A mutable text value, used for the company entries of a card.
 */
public class StringHolder {
    public String value;

    public StringHolder() {
    }

    public StringHolder(String value) {
        this.value = value;
    }
}
