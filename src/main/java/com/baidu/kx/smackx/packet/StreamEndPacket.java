/*
 * Packet whose XML is only the closing stream tag, ending the stream that KxAuthPacket opens.
 */
package com.baidu.kx.smackx.packet;

import org.jivesoftware.smack.packet.Packet;

public class StreamEndPacket extends Packet {

    public String toXML() {
        return "</stream:stream>";
    }

}
