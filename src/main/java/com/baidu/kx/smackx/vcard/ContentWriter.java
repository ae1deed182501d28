/*
 * Callback that appends one element's inner content to VCardBuilder's buffer.
 */
package com.baidu.kx.smackx.vcard;

interface ContentWriter {
    void write();

}
