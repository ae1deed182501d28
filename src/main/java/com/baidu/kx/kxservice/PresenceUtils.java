/*
 * Translates between Smack presence modes and integer codes, taking the presence type into
 * account: an unavailable presence has no mode.
 */
package com.baidu.kx.kxservice;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Mode;
import org.jivesoftware.smack.packet.Presence.Type;

public final class PresenceUtils {

    public static final int MODE_NONE = 100;
    public static final int MODE_XA = 200;
    public static final int MODE_AWAY = 300;
    public static final int MODE_DND = 400;
    public static final int MODE_AVAILABLE = 500;
    public static final int MODE_CHAT = 600;
    
    private PresenceUtils() {
    }
    
    public static int getModeCode(Presence p) {
        // An unavailable type wins over any mode on the packet and gives MODE_NONE. For other
        // types, a missing mode is read as MODE_AVAILABLE; for example, an available presence with
        // no mode gives 500.
        if (p.getType().equals(Type.unavailable))
            return MODE_NONE;
        else 
            {
            Mode mode= p.getMode();
            if(mode == null)
            {
            	return MODE_AVAILABLE;
            }
            else
            {
                switch (mode) {
                    case xa:
                        return MODE_XA;
                    case away:
                        return MODE_AWAY;
                    case dnd:
                        return MODE_DND;
                    case available:
                        return MODE_AVAILABLE;
                    case chat:
                        return MODE_CHAT;
                    default:
                        return MODE_NONE;
                    }
            }
        }
    }
    
    public static Mode toPresenceMode(int mode) {
        switch (mode) {
        case MODE_XA:
            return Mode.xa;
        case MODE_AWAY:
            return Mode.away;
        case MODE_DND:
            return Mode.dnd;
        case MODE_AVAILABLE:
            return Mode.available;
        case MODE_CHAT:
            return Mode.chat;
        // MODE_NONE and unknown codes give null. A presence sent with that null mode is read back
        // by getModeCode as MODE_AVAILABLE, not MODE_NONE, unless its type is unavailable.
        default:
            return null;
        }
    }
    
    /**
     * True for every code except MODE_NONE, including values that match no constant.
     */
    public static boolean hasMode(int mode) {
        return mode != MODE_NONE;
    }
}
