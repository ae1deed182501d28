/*
 * Holds one contact field as a type code, an id and a string value. The no-argument constructor
 * marks an empty field with unknown type and id -1, and the other constructor sets hasValue.
 */
package com.baidu.sim.util;

public class ContactField {
    public int type;
    public int id;
    public boolean hasValue;
    public String value;

    public ContactField() {
        type = ContactTypeConstants.UNKNOWN;
        id = -1;
        hasValue = false;
    }

    public ContactField(int type, int id, String value) {
        this.type = type;
        this.id = id;
        this.value = value;
        hasValue = true;
    }
}
