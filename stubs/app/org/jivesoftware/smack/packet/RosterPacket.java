/*
 * Stand-in for org.jivesoftware.smack.packet.RosterPacket of the modified Smack that the app was
 * written against (no published artifact has it): the jabber:iq:roster query of stock Smack, with
 * the roster version that the app sends along with its contact upload as the query's ver
 * attribute.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Collects items in a list locked on itself: getRosterItems returns an unmodifiable snapshot copy,
 * and getChildElementXML writes ver only when setVersion gave a non-null value, then each item's
 * toXML in the order the items were added. An item leaves out name, subscription and ask while
 * they are null and writes its groups as group children; ItemStatus.fromString ignores case and
 * gives null for any other value.
 */
public class RosterPacket extends IQ {

    private final List<Item> rosterItems = new ArrayList<Item>();
    private String version;

    public void addRosterItem(Item item) {
        synchronized (rosterItems) {
            rosterItems.add(item);
        }
    }

    public Collection<Item> getRosterItems() {
        synchronized (rosterItems) {
            return Collections.unmodifiableList(new ArrayList<Item>(rosterItems));
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:roster\"");
        if (version != null) {
            buf.append(" ver=\"").append(StringUtils.escapeForXML(version)).append('"');
        }
        buf.append('>');
        synchronized (rosterItems) {
            for (Item item : rosterItems) {
                buf.append(item.toXML());
            }
        }
        buf.append("</query>");
        return buf.toString();
    }

    /** One roster entry: its address, name, subscription, pending request and groups. */
    public static class Item {
        private final String user;
        private String name;
        private ItemType itemType;
        private ItemStatus itemStatus;
        private final Set<String> groupNames = new CopyOnWriteArraySet<String>();

        public Item(String user, String name) {
            this.user = user;
            this.name = name;
        }

        public String getUser() {
            return user;
        }

        public String getName() {
            return name;
        }

        public ItemType getItemType() {
            return itemType;
        }

        public void setItemType(ItemType itemType) {
            this.itemType = itemType;
        }

        public ItemStatus getItemStatus() {
            return itemStatus;
        }

        public void setItemStatus(ItemStatus itemStatus) {
            this.itemStatus = itemStatus;
        }

        public Set<String> getGroupNames() {
            return Collections.unmodifiableSet(groupNames);
        }

        public void addGroupName(String groupName) {
            groupNames.add(groupName);
        }

        public void removeGroupName(String groupName) {
            groupNames.remove(groupName);
        }

        public String toXML() {
            StringBuilder buf = new StringBuilder();
            buf.append("<item jid=\"").append(StringUtils.escapeForXML(user)).append('"');
            if (name != null) {
                buf.append(" name=\"").append(StringUtils.escapeForXML(name)).append('"');
            }
            if (itemType != null) {
                buf.append(" subscription=\"").append(itemType).append('"');
            }
            if (itemStatus != null) {
                buf.append(" ask=\"").append(itemStatus).append('"');
            }
            buf.append('>');
            for (String group : groupNames) {
                buf.append("<group>").append(StringUtils.escapeForXML(group)).append("</group>");
            }
            buf.append("</item>");
            return buf.toString();
        }
    }

    /** The subscription attribute of an item. */
    public enum ItemType {
        none, to, from, both, remove
    }

    /** The ask attribute of an item: a subscription request still pending. */
    public static class ItemStatus {
        public static final ItemStatus SUBSCRIPTION_PENDING = new ItemStatus("subscribe");
        public static final ItemStatus UNSUBSCRIPTION_PENDING = new ItemStatus("unsubscribe");

        private final String value;

        private ItemStatus(String value) {
            this.value = value;
        }

        public static ItemStatus fromString(String value) {
            if (value == null) {
                return null;
            }
            value = value.toLowerCase();
            if (SUBSCRIPTION_PENDING.value.equals(value)) {
                return SUBSCRIPTION_PENDING;
            }
            if (UNSUBSCRIPTION_PENDING.value.equals(value)) {
                return UNSUBSCRIPTION_PENDING;
            }
            return null;
        }

        public String toString() {
            return value;
        }
    }
}
