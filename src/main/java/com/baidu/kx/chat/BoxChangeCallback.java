/*
 * Collects which message lists a change touched, so the view can reload just those. setType marks
 * a box from a message type and only ever turns flags on, so calling it for several messages
 * builds up their union. A new instance, or the six-flag constructor, starts a fresh set.
 */
package com.baidu.kx.chat;

/**
 * Which message lists a change touched: the conversation list ("all") and the receive, send,
 * draft and saved ("mem") boxes. The message view reloads only the lists whose flag is set.
 */
public class BoxChangeCallback {
    public boolean changed;
    public boolean allChanged;
    public boolean receiveChanged;
    public boolean sendChanged;
    public boolean draftChanged;
    public boolean memChanged;

    public BoxChangeCallback() {
    }

    /**
     * Sets every flag at once, for callers that already know which lists they touched.
     */
    public BoxChangeCallback(boolean changed, boolean allChanged, boolean receiveChanged,
            boolean sendChanged, boolean draftChanged, boolean memChanged) {
        this.changed = changed;
        this.allChanged = allChanged;
        this.receiveChanged = receiveChanged;
        this.sendChanged = sendChanged;
        this.draftChanged = draftChanged;
        this.memChanged = memChanged;
    }

    /**
     * Marks the box that holds messages of this type: 1 (received) the receive box, 3 the drafts,
     * 2, 4, 5 and 6 (sent, outbox, failed, queued) the send box, -2 and -3 (saved copies) the mem
     * box. Every type but the saved copies, which belong to no conversation, also touches the
     * conversation list.
     */
    public void setType(int type) {
        changed = true;
        // Once true, allChanged stays true: setType(-2) after setType(2) leaves the conversation
        // list marked along with the send and mem boxes.
        allChanged = allChanged || (type != -2 && type != -3);
        switch (type) {
        case 1:
            receiveChanged = true;
            break;
        case 3:
            draftChanged = true;
            break;
        case 2:
        case 4:
        case 5:
        case 6:
            sendChanged = true;
            break;
        case -2:
        case -3:
            memChanged = true;
            break;
        // An unknown type, say 7, still marks changed and the conversation list but no box.
        default:
            break;
        }
    }

    @Override
    public String toString() {
        return "changed=" + changed + ", all=" + allChanged + ", receive=" + receiveChanged
                + ", send=" + sendChanged + ", draft=" + draftChanged + ", mem=" + memChanged;
    }
}
