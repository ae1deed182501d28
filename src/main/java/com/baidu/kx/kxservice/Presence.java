/*
 * Mutable copy of a Smack presence packet that stores type and mode as the integer codes of
 * PresenceTypes and PresenceUtils instead of Smack enums.
 */
package com.baidu.kx.kxservice;

public class Presence {

    private int type;
    private int mode;
    private String to;
    private String from;
    private String status;

    /**
     * Conversion happens once, at construction. An unavailable presence always gets MODE_NONE,
     * whatever mode it states, because getModeCode checks the type first.
     */
    public Presence(org.jivesoftware.smack.packet.Presence presence) {
        type = PresenceTypes.getTypeCode(presence);
        mode = PresenceUtils.getModeCode(presence);
        to = presence.getTo();
        from = presence.getFrom();
        status = presence.getStatus();
    }

    public String getFrom() {
        return from;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getMode() {
        return mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public int getType() {
        return type;
    }
}
