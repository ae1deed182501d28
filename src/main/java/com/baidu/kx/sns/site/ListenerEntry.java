/*
 * Pairs a listener with a removed flag, so removal only marks the entry.
 */
package com.baidu.kx.sns.site;

class ListenerEntry {
    final BaseSite owner;

    public SiteListener listener;

    public boolean removed;

    ListenerEntry(BaseSite site) {
        owner = site;
        listener = null;
        removed = false;
    }
}
