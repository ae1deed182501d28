/*
 * Holds one contact to upload: a normalized address, its display name, and the hash key that
 * records whether it was sent.
 */
package com.baidu.kx.service.contact;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

class ContactEntry {

    String num;

    String name;

    String key;

    public ContactEntry(String n, String uname, String uuid) {
        KxLog.logDebug("ContactUploader", "num:" + n + ",name:" + uname);
        this.num = Util.normalizeNumber(n);
        this.name = uname;
        this.key = uuid;

    }

}
