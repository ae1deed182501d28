/*
 * Packet filter that accepts only Message packets whose getFileMD5 value is non-null; any other
 * packet type is rejected.
 */
package com.baidu.kx.smackx.filter;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class FileMd5PacketFilter implements PacketFilter {

        public FileMd5PacketFilter(){
        }

        public boolean accept(Packet packet) {
                if (packet instanceof Message) {
                        Message message = (Message)packet;
                        String md5 = message.getFileMD5();
                        // Only null counts as absent; any non-null value is accepted.
                        if (md5 != null) {
                                return true;
                        }
                }
                return false;
        }

}
