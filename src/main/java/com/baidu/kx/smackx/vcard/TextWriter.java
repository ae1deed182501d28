/*
 * Writes a field's non-null text, trimmed and XML-escaped, as its element's body.
 */
package com.baidu.kx.smackx.vcard;

class TextWriter implements ContentWriter {
    final VCardBuilder owner;
    final String text;

    TextWriter(VCardBuilder builder, String text) {
        this.owner = builder;
        this.text = text;
    }

    @Override
    public void write() {
        owner.builder.append(VCardBuilder.escapeXml(text.trim()));
    }
}
