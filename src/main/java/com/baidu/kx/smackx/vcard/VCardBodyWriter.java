/*
 * Fills the root vCard element's body by calling VCardBuilder.fillFields.
 */
package com.baidu.kx.smackx.vcard;

class VCardBodyWriter implements ContentWriter {

    final VCardBuilder owner;

    VCardBodyWriter(VCardBuilder builder) {
        this.owner = builder;
    }

    @Override
    public void write() {
        owner.fillFields();
    }

}
