/*
 * SAX handler that reads a login reply and keeps four values: the integer result code from rc, and
 * the trimmed text of msg, jid and pwd. Character data is appended to one buffer between tags, and
 * each getter returns the last value seen, or null or 0 if that element never appeared. Elements
 * are matched by localName only.
 */
package com.baidu.sim.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class LoginResponseParser extends DefaultHandler {
    private static final String JID_TAG = "jid";

    private static final String RC_TAG = "rc";
    private static final String PWD_TAG = "pwd";
    private static final String MSG_TAG = "msg";
    private static final String ROOT_TAG = "root";
    private StringBuffer buffer = new StringBuffer();
    private boolean inRc;
    private boolean inMsg;
    private boolean inJid;
    private boolean inPwd;
    private int resultCode;
    private String message;
    private String jid;
    private String password;

    public int getResultCode() {
        return this.resultCode;
    }

    public String getMessage() {
        return this.message;
    }

    public String getJid() {
        return this.jid;
    }

    /**
     * The parser may deliver one element's text in several chunks, so the chunks are appended
     * rather than assigned.
     */
    public void characters(char[] ch, int start, int length) {
        buffer.append(ch, start, length);
    }

    public String getPassword() {
        return password;
    }

    /**
     * Each known closing tag takes the buffer and clears it. Every opening tag clears it too, so
     * text outside the known elements is not carried into their values.
     */
    public void endElement(String uri, String localName, String qName) {
        if (localName.equals(RC_TAG)) {
            // Throws NumberFormatException if the rc text is not an integer, which ends the parse;
            // for example " 0 " trims to a resultCode of 0.
            resultCode = Integer.valueOf(buffer.toString().trim());
            buffer.setLength(0);
            inRc = false;
        } else if (localName.equals(MSG_TAG)) {
            message = buffer.toString().trim();
            buffer.setLength(0);
            inMsg = false;
        } else if (localName.equals(JID_TAG)) {
            jid = buffer.toString().trim();
            buffer.setLength(0);
            inJid = false;
        } else if (localName.equals(PWD_TAG)) {
            password = buffer.toString().trim();
            buffer.setLength(0);
            inPwd = false;
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        buffer.setLength(0);
        if (localName.equals(RC_TAG)) {
            inRc = true;
        } else if (localName.equals(MSG_TAG)) {
            inMsg = true;
        } else if (localName.equals(JID_TAG)) {
            inJid = true;
        } else if (localName.equals(PWD_TAG)) {
            inPwd = true;
        }
    }
}
