/*
 * Writes the inner content of a WORK element: one ITEM per company, with the StringHolder's value
 * in attribute cn, which VCardParser.readWork reads back. Items are written with no whitespace
 * between them.
 */
package com.baidu.kx.smackx.vcard;

import java.util.HashMap;
import java.util.List;

import com.baidu.kx.people.StringHolder;

class WorkWriter implements ContentWriter {

    final VCardBuilder owner;
    final List companies;

    WorkWriter(VCardBuilder builder, List list) {
        this.owner = builder;
        this.companies = list;
    }

    @Override
    public void write() {
        HashMap out = new HashMap();
        for (Object obj : companies) {
            out.clear();
            StringHolder company = (StringHolder) obj;
            out.put("cn", company.value);
            owner.appendEmptyElement("ITEM", out);
        }
    }
}
