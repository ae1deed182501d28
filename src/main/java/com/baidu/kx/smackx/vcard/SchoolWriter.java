/*
 * Writes the inner content of a SCHOOL element: one ITEM per list entry, with the school name in
 * attribute n, which VCardParser.readSchools reads back.
 */
package com.baidu.kx.smackx.vcard;

import java.util.HashMap;
import java.util.List;

class SchoolWriter implements ContentWriter {
    final VCardBuilder owner;
    final List items;

    SchoolWriter(VCardBuilder builder, List list) {
        this.owner = builder;
        this.items = list;
    }

    @Override
    public void write() {
        HashMap out = new HashMap();
        for (Object obj : items) {
            out.clear();
            String school = (String) obj;
            out.put("n", school);
            owner.appendEmptyElement("ITEM", out);
        }

    }
}
