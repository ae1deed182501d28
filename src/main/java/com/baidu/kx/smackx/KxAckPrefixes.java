/*
 * String constants shared by acknowledgement handling: packet-ID prefixes for each delivery state,
 * plus result words.
 */
package com.baidu.kx.smackx;

public class KxAckPrefixes {
    public static final String ACK_CONTENT_PREFIX = "ack/content/";
    public static final String ACK_SENT_PREFIX = "ack/sent/";
    public static final String ACK_UNREACH_PREFIX = "ack/unreach/";
    public static final String ACK_REACH_PREFIX = "ack/reach/";
    public static final String ACK_READ_PREFIX = "ack/read/";

    /**
     * AckPacketFilter matches every prefix here except ACK_CONTENT_PREFIX.
     */
    public static final String ACK_LISTENED_PREFIX = "ack/listened/";
    public static final String SUCCESS = "success";
    /**
     * KxAuthPacket.toXML compares authType against this same literal "reauth".
     */
    public static final String REAUTH = "reauth";
    public static final String FAILURE = "failure";
}
