/*
 * A plain holder of public fields with no behaviour; the strings start null, and type and sortKey
 * start at 0, which is the email type.
 */
package com.baidu.kx.people;

/**
 * One row of a contact's details. type is the kind of row (0 email, 1 IM, 2 postal, 3
 * organization, 4 note, 5 nickname, 6 website, 9 event), label the type text shown beside value,
 * tag the extra text a row click uses (the postal address for the map), sortKey the order among
 * the rows.
 */
public class ContactDetailItem {
    public int type;
    public String label;
    public String value;
    public String tag;
    public int sortKey;
}
