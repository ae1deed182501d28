/*
 * One number-range record: the seven-digit prefixes from startNumber to endNumber, both included,
 * share one city.
 */
package com.baidu.kx.service.phonelocation;

class RangeEntry {

    public int startNumber;
    public int endNumber;
    public String city;
    final PhoneLocator owner;

    RangeEntry(PhoneLocator locator) {
        owner = locator;
    }

}
