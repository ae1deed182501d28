/*
 * Translates between Smack presence types and integer codes in both directions. getTypeCode and
 * toPresenceType undo each other for the seven codes declared here.
 */
package com.baidu.kx.kxservice;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Type;

public final class PresenceTypes {

    public static final int TYPE_AVAILABLE = 100;
    public static final int TYPE_UNAVAILABLE = 200;
    public static final int TYPE_SUBSCRIBE = 300;
    public static final int TYPE_SUBSCRIBED = 400;
    public static final int TYPE_UNSUBSCRIBE = 500;
    public static final int TYPE_UNSUBSCRIBED = 600;
    
    /**
     * Also serves as the fallback code for any Smack type that has no case of its own.
     */
    public static final int TYPE_ERROR = 701;
    
    /**
     * Private constructor; the class is used only through its static methods.
     */
    private PresenceTypes() {
    }
    
    public static int getTypeCode(Presence p) {
        switch (p.getType()) {
        case available:
            return TYPE_AVAILABLE;
        case unavailable:
            return TYPE_UNAVAILABLE;
        case subscribe:
            return TYPE_SUBSCRIBE;
        case subscribed:
            return TYPE_SUBSCRIBED;
        case unsubscribe:
            return TYPE_UNSUBSCRIBE;
        case unsubscribed:
            return TYPE_UNSUBSCRIBED;
        default:
            return TYPE_ERROR;
        }
    }
    
    public static Type toPresenceType(int type) {
        switch (type) {
        case TYPE_AVAILABLE:
            return Type.available;
        case TYPE_UNAVAILABLE:
            return Type.unavailable;
        case TYPE_SUBSCRIBE:
            return Type.subscribe;
        case TYPE_SUBSCRIBED:
            return Type.subscribed;
        case TYPE_UNSUBSCRIBE:
            return Type.unsubscribe;
        case TYPE_UNSUBSCRIBED:
            return Type.unsubscribed;
        case TYPE_ERROR:
            return Type.error;
        // Any integer outside the seven codes, for example 0 or 700, yields null, so callers must
        // check the result before building a packet with it.
        default:
            return null;
        }
    }
}
