/*
 * Models the jabber:iq:recommend IQ and drives both directions of the exchange over a Smack
 * connection. Built with a connection, it registers a KxRecommendPacketListener behind a
 * RecommendFilter so pushed SET packets reach the user's IKxRecommendListener. requestRecommend
 * unregisters that listener, sends this object as a GET, blocks for the reply and copies the
 * parsed result's fields into itself. upload sends it as a SET carrying items. RecommendXmlWriter
 * serializes it from type, count, firstTime and items, so these must be set before sending.
 */
package com.baidu.kx.smackx.recommend;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * recommend friends information
 */
public class KxRecommend extends IQ {
    private static final String TAG = "KxRecommend";

    /**
     * Receives pushed items through KxRecommendPacketListener; copyFrom skips this field by name,
     * so a fetched reply never replaces it.
     */
    IKxRecommendListener listener;

    /**
     * Sent as the count attribute only on GET requests; after a fetch copyFrom resets it to the
     * parsed reply's default of 10.
     */
    int count = 10;

    /**
     * When true, a GET request carries firstTime='1'.
     */
    boolean firstTime;

    /**
     * recommend info list
     */
    public List<RecommendItem> items = new ArrayList<RecommendItem>();

    /**
     * Null for instances made by the no-arg constructor, which checkConnection then rejects.
     */
    private Connection connection;

    /**
     * Answers pushes for this object; final, so copyFrom leaves it alone.
     */
    private final KxRecommendPacketListener pushListener;

    /**
     * Used by RecommendProvider for parsed packets; nothing is registered on any connection.
     */
    public KxRecommend() {
        pushListener = null;
    }

    /**
     * KxRecommend Constructor
     * 
     * @param connection
     */
    public KxRecommend(Connection connection) {
        this.connection = connection;
        pushListener = new KxRecommendPacketListener(this, connection);
        // From here on every SET recommend IQ on this connection is routed to this object's
        // listener, until requestRecommend removes it.
        connection.addPacketListener(pushListener, new RecommendFilter(this));
    }

    private void fetchRecommend(String user) throws XMPPException {
        // GET makes the writer add count and firstTime and leave out items.
        setType(IQ.Type.GET);
        // The collector is created before sending so a fast reply cannot be missed; it matches
        // only this packet's ID.
        PacketCollector collector = connection
                .createPacketCollector(new PacketIDFilter(getPacketID()));
        connection.sendPacket(this);
        KxRecommend response = null;
        try {
            response = (KxRecommend) collector.nextResult(SmackConfiguration
                    .getPacketReplyTimeout());
            if (response == null) {
                throw new XMPPException(
                        "Timeout getting KxRecommend information", new XMPPError(
                                XMPPError.Condition.request_timeout,
                                "Timeout getting KxRecommend information"));
            }
            if (response.getError() != null) {
                throw new XMPPException(response.getError());
            }
        } catch (ClassCastException cce) {
        }

        // Copies count, firstTime and items from the reply; a parsed reply has count 10 and
        // firstTime false, so those revert here.
        copyFrom(response);
    }

    private void checkConnection(Connection connection2,
            boolean checkAuthenticated) {
        // Authentication is always required; the flag only adds the anonymous check, and both
        // callers pass true.
        if (connection2 == null) throw new IllegalArgumentException(
                "No connection was provided");

        if (!connection2.isAuthenticated()) throw new IllegalArgumentException(
                "Connection is not authenticated");
        if (checkAuthenticated && connection2.isAnonymous()) throw new IllegalArgumentException(
                "Connection cannot be anonymous");
    }

    /**
     * Copies every non-final field declared on KxRecommend, except connection and listener, from
     * response into this object by reflection. A field added later is copied automatically unless
     * it is made final.
     */
    private void copyFrom(KxRecommend response) {
        if (response == null) {
            // Without a reply, a fresh instance supplies the defaults: empty items, count 10,
            // firstTime false.
            response = new KxRecommend(connection);
        }

        for (Field field : KxRecommend.class.getDeclaredFields()) {
            if (field.getDeclaringClass() == KxRecommend.class
                    && !Modifier.isFinal(field.getModifiers())
                    && !field.getName().equals("connection")
                    && !field.getName().equals("listener")) {

                try {
                    field.setAccessible(true);
                    field.set(this, field.get(response));
                } catch (IllegalAccessException e) {
                    // this shouldn't happen..
                    throw new RuntimeException("This cannot happen:" + field, e);
                }
            }
        }
    }

    /**
     * 上传推荐信息
     * 
     * @throws XMPPException
     */
    public void upload() throws XMPPException {
        checkConnection(connection, true);
        // SET makes the writer include items and omit count and firstTime.
        setType(IQ.Type.SET);
        setFrom(connection.getUser());
        PacketCollector collector = connection
                .createPacketCollector(new PacketIDFilter(getPacketID()));
        connection.sendPacket(this);
        // Wait up to a certain number of seconds for a reply from the server.
        Packet response = collector.nextResult(SmackConfiguration
                .getPacketReplyTimeout());
        // Cancelling unregisters the collector so it stops queuing later packets.
        collector.cancel();

        if (response == null) {
            throw new XMPPException(
                    "No response from server on status set.");
        }
        if (response.getError() != null) {
            throw new XMPPException(response.getError());
        }
    }

    /**
     * set recommend info count
     * 
     * @param count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * add recommend notify listener
     * 
     * @param listener
     */
    public void setListener(IKxRecommendListener listener) {
        // A null argument is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    /**
     * request recommend info
     * 
     * @throws XMPPException
     */
    public void requestRecommend() throws XMPPException {
        checkConnection(connection, true);
        this.setFrom(connection.getUser());
        // A request only asks; left registered, its listener-less push handler would answer
        // every later push with an error.
        connection.removePacketListener(pushListener);
        // Blocks up to the Smack reply timeout; on success this object's items hold the server's
        // list.
        fetchRecommend(connection.getUser());
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        // Rebuilt on every call from the current type and fields, so the same object serializes
        // differently as GET and as SET.
        new RecommendXmlWriter(this, buf).writeQuery();
        return buf.toString();
    }

    @Override
    public String toString() {
        // Returns only the query element, not the full iq stanza.
        return getChildElementXML();
    }

}
