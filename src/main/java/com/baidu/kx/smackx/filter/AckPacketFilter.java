/*
 * Smack packet filter that accepts a packet only when its ID contains one of the delivery
 * acknowledgement prefixes. Code registered with this filter therefore receives only
 * acknowledgement packets.
 */
package com.baidu.kx.smackx.filter;

import com.baidu.kx.smackx.KxAckPrefixes;

import java.util.ArrayList;
import java.util.Iterator;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class AckPacketFilter implements PacketFilter {

        private ArrayList ackPrefixes = null;

        public AckPacketFilter() {
                // ACK_CONTENT_PREFIX is not added, so an ID carrying only that prefix is rejected.
                ackPrefixes = new ArrayList();
                ackPrefixes.add(KxAckPrefixes.ACK_SENT_PREFIX);
                ackPrefixes.add(KxAckPrefixes.ACK_UNREACH_PREFIX);
                ackPrefixes.add(KxAckPrefixes.ACK_REACH_PREFIX);
                ackPrefixes.add(KxAckPrefixes.ACK_READ_PREFIX);
                ackPrefixes.add(KxAckPrefixes.ACK_LISTENED_PREFIX);
        }

        public boolean accept(Packet packet) {
                // A packet with no ID is always rejected.
                if ((ackPrefixes != null) && (packet.getPacketID() != null)) {
                        for (Iterator itPrefix = ackPrefixes.iterator(); itPrefix.hasNext();) {
                                String prefix = (String) itPrefix.next();
                                // indexOf matches the prefix anywhere in the ID, not only at its
                                // start; for example, "x-ack/read/42" is accepted.
                                if (packet.getPacketID().indexOf(prefix) > -1) {
                                        return true;
                                }
                        }
                }
                return false;
        }

}
