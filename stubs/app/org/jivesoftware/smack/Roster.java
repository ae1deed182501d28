/*
 * Stand-in for org.jivesoftware.smack.Roster of the modified Smack that the app was written
 * against (no published artifact has it). It keeps the user's roster as stock Smack does (the
 * server's jabber:iq:roster results and pushes, presences of the contacts, subscription requests
 * accepted) and adds uploadEntries, which sends the app's contact upload as a roster set and waits
 * for the server's answer. Each roster the server sends is also stored in LocalRoster.
 */
package org.jivesoftware.smack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.LocalRoster;
import org.jivesoftware.smack.util.StringUtils;

public class Roster {

    private final Connection connection;
    private final Map<String, RosterEntry> entries = new LinkedHashMap<String, RosterEntry>();
    private final Map<String, RosterGroup> groups = new LinkedHashMap<String, RosterGroup>();
    private final List<RosterListener> rosterListeners = new CopyOnWriteArrayList<RosterListener>();
    /** Full addresses of the contacts that are available now. */
    private final Set<String> available = new HashSet<String>();
    /** Set once the server has answered a roster request of this session. */
    boolean rosterInitialized = false;

    Roster(Connection connection) {
        this.connection = connection;
        connection.addPacketListener(new RosterPacketListener(), new PacketTypeFilter(RosterPacket.class));
        connection.addPacketListener(new PresencePacketListener(), new PacketTypeFilter(Presence.class));
    }

    /**
     * Asks the server for the whole roster; the answer arrives through the roster listener.
     */
    public void reload() {
        RosterPacket request = new RosterPacket();
        connection.sendPacket(request);
    }

    public void addRosterListener(RosterListener listener) {
        if (!rosterListeners.contains(listener)) {
            rosterListeners.add(listener);
        }
    }

    /**
     * Adds the user to the roster on the server and asks for a subscription to the user's
     * presence.
     */
    public void createEntry(String user, String name, String[] groupNames) throws XMPPException {
        RosterPacket packet = new RosterPacket();
        packet.setType(IQ.Type.SET);
        RosterPacket.Item item = new RosterPacket.Item(user, name);
        if (groupNames != null) {
            for (String groupName : groupNames) {
                if (groupName != null && groupName.trim().length() > 0) {
                    item.addGroupName(groupName);
                }
            }
        }
        packet.addRosterItem(item);
        setAndWait(packet);
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(user);
        connection.sendPacket(subscribe);
    }

    /**
     * Sends the batch of uploaded contacts as a roster set and waits for the server's result.
     */
    public void uploadEntries(RosterPacket packet) throws XMPPException {
        packet.setType(IQ.Type.SET);
        setAndWait(packet);
    }

    private void setAndWait(RosterPacket packet) throws XMPPException {
        PacketCollector collector = connection.createPacketCollector(
                new PacketIDFilter(packet.getPacketID()));
        try {
            connection.sendPacket(packet);
            Packet response = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            if (response == null) {
                throw new XMPPException("No response from the server.");
            }
            if (response.getError() != null) {
                throw new XMPPException(response.getError());
            }
        } finally {
            collector.cancel();
        }
    }

    public Collection<RosterEntry> getEntries() {
        synchronized (entries) {
            return Collections.unmodifiableList(new ArrayList<RosterEntry>(entries.values()));
        }
    }

    public Collection<RosterGroup> getGroups() {
        synchronized (groups) {
            return Collections.unmodifiableList(new ArrayList<RosterGroup>(groups.values()));
        }
    }

    /**
     * At the end of a session every contact still available goes offline, and the roster must be
     * fetched again in the next one.
     */
    void cleanup() {
        List<String> gone;
        synchronized (available) {
            gone = new ArrayList<String>(available);
            available.clear();
        }
        for (String user : gone) {
            Presence unavailable = new Presence(Presence.Type.unavailable);
            unavailable.setFrom(user);
            firePresenceChanged(unavailable);
        }
        synchronized (this) {
            rosterInitialized = false;
        }
    }

    private void firePresenceChanged(Presence presence) {
        for (RosterListener listener : rosterListeners) {
            listener.presenceChanged(presence);
        }
    }

    /**
     * Applies a roster result (the whole roster) or push (changes) to the entries and groups.
     */
    private void applyRoster(RosterPacket packet) {
        List<String> added = new ArrayList<String>();
        List<String> updated = new ArrayList<String>();
        List<String> deleted = new ArrayList<String>();
        Set<String> sent = new HashSet<String>();
        Collection<String> stored;
        synchronized (entries) {
            for (RosterPacket.Item item : packet.getRosterItems()) {
                String user = StringUtils.parseBareAddress(item.getUser());
                sent.add(user);
                if (item.getItemType() == RosterPacket.ItemType.remove) {
                    RosterEntry removed = entries.remove(user);
                    if (removed != null) {
                        removeFromGroups(removed);
                        deleted.add(user);
                    }
                    continue;
                }
                RosterEntry entry = new RosterEntry(user, item.getName(), item.getItemType(),
                        item.getItemStatus(), this, connection);
                RosterEntry old = entries.put(user, entry);
                if (old == null) {
                    added.add(user);
                } else {
                    removeFromGroups(old);
                    if (!old.equalsDeep(entry)) {
                        updated.add(user);
                    }
                }
                synchronized (groups) {
                    for (String groupName : item.getGroupNames()) {
                        RosterGroup group = groups.get(groupName);
                        if (group == null) {
                            group = new RosterGroup(groupName, connection);
                            groups.put(groupName, group);
                        }
                        group.addEntryLocal(entry);
                    }
                }
            }
            // A result holds the whole roster: what it leaves out is gone.
            if (packet.getType() == IQ.Type.RESULT) {
                for (String user : new ArrayList<String>(entries.keySet())) {
                    if (!sent.contains(user)) {
                        removeFromGroups(entries.remove(user));
                        deleted.add(user);
                    }
                }
            }
            stored = new ArrayList<String>(entries.keySet());
        }
        LocalRoster.store(stored);
        if (packet.getType() == IQ.Type.RESULT) {
            synchronized (this) {
                rosterInitialized = true;
                notifyAll();
            }
        }
        for (RosterListener listener : rosterListeners) {
            if (!added.isEmpty()) {
                listener.entriesAdded(added);
            }
            if (!updated.isEmpty()) {
                listener.entriesUpdated(updated);
            }
            if (!deleted.isEmpty()) {
                listener.entriesDeleted(deleted);
            }
        }
    }

    private void removeFromGroups(RosterEntry entry) {
        synchronized (groups) {
            for (RosterGroup group : new ArrayList<RosterGroup>(groups.values())) {
                group.removeEntryLocal(entry);
                if (group.getEntryCount() == 0) {
                    groups.remove(group.getName());
                }
            }
        }
    }

    /** Takes the server's roster results and pushes; a push is acknowledged. */
    private class RosterPacketListener implements PacketListener {
        public void processPacket(Packet packet) {
            RosterPacket rosterPacket = (RosterPacket) packet;
            if (rosterPacket.getType() == IQ.Type.SET) {
                IQ ack = IQ.createResultIQ(rosterPacket);
                connection.sendPacket(ack);
            } else if (rosterPacket.getType() != IQ.Type.RESULT) {
                return;
            }
            applyRoster(rosterPacket);
        }
    }

    /** Tracks the contacts' presences and accepts subscription requests. */
    private class PresencePacketListener implements PacketListener {
        public void processPacket(Packet packet) {
            Presence presence = (Presence) packet;
            String from = presence.getFrom();
            if (from == null) {
                return;
            }
            Presence.Type type = presence.getType();
            // Every subscription request is accepted, as in stock Smack's default accept_all mode,
            // but there is no mode to choose another answer.
            if (type == Presence.Type.subscribe) {
                Presence subscribed = new Presence(Presence.Type.subscribed);
                subscribed.setTo(from);
                connection.sendPacket(subscribed);
                return;
            }
            if (type == Presence.Type.available) {
                synchronized (available) {
                    available.add(from);
                }
            } else if (type == Presence.Type.unavailable) {
                synchronized (available) {
                    available.remove(from);
                }
            } else {
                return;
            }
            firePresenceChanged(presence);
        }
    }
}
