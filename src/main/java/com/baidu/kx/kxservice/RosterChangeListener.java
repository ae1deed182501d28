/*
 * Relays each of the Smack roster's four callbacks to every IRosterListener in the adapter's
 * listeners list. Before relaying, it turns the address collection into a List and a Smack
 * presence into the app's Presence. Each callback loops over a copy of the listener list, so a
 * listener that registers or unregisters during a call does not disturb the loop.
 */
package com.baidu.kx.kxservice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.RosterListener;

/**
 * Passes the Smack roster's callbacks on to the adapter's IRosterListeners; a presence is handed
 * on as the app's Presence.
 */
class RosterChangeListener implements RosterListener {
    final RosterAdapter adapter;

    RosterChangeListener(RosterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void entriesAdded(Collection<String> addresses) {
        // Listeners get a new list rather than Smack's own collection.
        List list = new ArrayList(addresses);
        Iterator iter = new ArrayList(adapter.listeners).iterator();
        while (iter.hasNext()) {
            ((IRosterListener) iter.next()).onEntriesAdded(list);
        }
    }

    @Override
    public void entriesUpdated(Collection<String> addresses) {
        // Updated entries are reported as onRosterChanged.
        List list = new ArrayList(addresses);
        Iterator iter = new ArrayList(adapter.listeners).iterator();
        while (iter.hasNext()) {
            ((IRosterListener) iter.next()).onRosterChanged(list);
        }
    }

    @Override
    public void entriesDeleted(Collection<String> addresses) {
        List list = new ArrayList(addresses);
        Iterator iter = new ArrayList(adapter.listeners).iterator();
        while (iter.hasNext()) {
            ((IRosterListener) iter.next()).onEntriesDeleted(list);
        }
    }

    @Override
    public void presenceChanged(org.jivesoftware.smack.packet.Presence presence) {
        // The presence is converted once, and the same object goes to every listener.
        Presence changed = new Presence(presence);
        Iterator iter = new ArrayList(adapter.listeners).iterator();
        while (iter.hasNext()) {
            ((IRosterListener) iter.next()).onPresenceChanged(changed);
        }
    }
}
