package com.baidu.kx.service.contact;

import java.util.List;

/**
 * One letter section of the flat contact list, with optional finer entries.
 */
public class ContactSection {
    public int startIndex; // start position of contacts with the this
                              // section letter
    public int count; // contacts count in this section
    public List entries;
}
