/*
 * Renders a VCardInfo as XML. build opens the root vCard element with xmlns and a v attribute
 * holding the card's version, and VCardBodyWriter calls back into fillFields for the body.
 * fillFields copies the non-null scalar fields into a map and writes each as a text element, then
 * adds SCHOOL and WORK elements whose ITEM children come from SchoolWriter and WorkWriter. All
 * writers append to the shared builder buffer, so the output follows call order exactly.
 */
package com.baidu.kx.smackx.vcard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VCardBuilder {
    final LocalVCardTask owner;
    final StringBuilder builder;
    private Map values;
    private VCardInfo info;

    VCardBuilder(LocalVCardTask kxLocalVCardTask, VCardInfo kxvcardinfo) {
        this.owner = kxLocalVCardTask;
        values = new HashMap();
        info = kxvcardinfo;
        builder = new StringBuilder();
    }

    // 转义XML特殊字符
    static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // & is replaced first so the ampersands of later entities are not escaped again; for
        // example, a<b&c becomes a&lt;b&amp;c. Single quotes are escaped because attributes here
        // are single-quoted.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    private void appendAttribute(String name, String value) {
        builder.append(' ').append(name).append('=').append('\'').append(escapeXml(value)).append('\'');
    }

    /**
     * The v attribute is written only together with another attribute, so only the root gets it,
     * since build is the one caller passing one. With flag false the element is self-closed and
     * writer is never called.
     */
    private void appendElement(String name, String attr, String attrvalue, boolean flag, ContentWriter writer) {

        builder.append('<').append(name);
        if (attr != null) {
            builder.append(' ').append(attr).append('=').append('\'').append(attrvalue).append('\'');
            builder.append(' ').append('v').append('=').append('\'')
                    .append(String.valueOf(info.getVersion())).append('\'');
        }

        if (flag) {
            builder.append('>');
            writer.write();
            builder.append("</").append(name).append(">\n");
        } else {
            builder.append("/>\n");
        }

    }

    /**
     * Writes every map entry as an escaped attribute. No newline follows, so consecutive ITEMs sit
     * side by side with no text between them.
     */
    void appendEmptyElement(String name, HashMap map) {
        builder.append('<').append(name);
        for (Object entry : map.entrySet()) {
            appendAttribute((String) ((Map.Entry) entry).getKey(), (String) ((Map.Entry) entry).getValue());
        }
        builder.append("/>");
    }

    private void appendNestedElement(String name, boolean flag, ContentWriter writer) {
        appendElement(name, null, null, flag, writer);
    }

    private void appendSchools(List list) {
        if (list != null && list.size() != 0) {
            appendNestedElement("SCHOOL", true, new SchoolWriter(this, list));
        }
    }

    /**
     * HashMap iteration order is unspecified, so the text elements can come out in any order;
     * VCardParser reads them by tag and does not rely on order.
     */
    final void fillFields() {
        // 填充XML树

        if (info == null) {
            return;
        }
        if (info.getName() != null) {
            values.put("FN", info.getName());
        }
        if (info.getAccountId() != null) {
            values.put("PHONE", info.getAccountId());

        }
        if (info.getBirthday() != null) {
            values.put("BDAY", info.getBirthday());
        }
        if (info.getAvatarUrl() != null) {
            values.put("AVATAR", info.getAvatarUrl());
        }
        if (info.getEmail() != null) {
            values.put("EMAIL", info.getEmail());
        }

        // MALE is always written, as String.valueOf of getSex(), even when no sex was set.
        values.put("MALE", String.valueOf(info.getSex()));

        appendFields();

        if (info.getSchools() != null && info.getSchools().size() != 0) {
            appendSchools(info.getSchools());
        }

        if (info.getCompanys() != null && info.getCompanys().size() != 0) {
            appendWorks(info.getCompanys());
        }
    }

    /**
     * A null value writes nothing.
     */
    private void appendField(String s, String s1) {
        if (s1 != null) {
            appendNestedElement(s, true, new TextWriter(this, s1));
        }
    }

    private void appendWorks(List list) {
        if (list != null && list.size() != 0) {
            appendNestedElement("WORK", true, new WorkWriter(this, list));
        }
    }

    private void appendFields() {
        for (Object entry : values.entrySet()) {
            appendField(((Map.Entry) entry).getKey().toString(), (String) ((Map.Entry) entry).getValue());
        }
    }

    public String build() {
        appendElement("vCard", "xmlns", "vcard-temp", true, new VCardBodyWriter(this));
        return builder.toString();
    }

    public String toString() {
        return builder.toString();
    }
}
