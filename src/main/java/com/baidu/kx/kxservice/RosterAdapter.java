/*
 * Wraps a Smack Roster. At construction it registers a RosterChangeListener built with this
 * adapter and creates an in-memory cache map. The cache and the IRosterListener list are
 * package-private so code in this package can reach them. Contact creation and bulk upload report
 * success as a boolean instead of throwing XMPPException.
 */
package com.baidu.kx.kxservice;

import android.content.Context;

import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.RosterPacket;

public class RosterAdapter {
	private static final String TAG = "RosterAdapter";
	private final Roster roster;
	final Map cache;
    private Context context;
	final List listeners = new ArrayList();
	private final RosterChangeListener rosterListener = new RosterChangeListener(this);
		
	public RosterAdapter(Roster adaptee,
			Context context) {
		this.context = context;
		this.roster = adaptee;
		roster.addRosterListener(this.rosterListener);
		this.cache = createCache(this.context);
	}

	/**
	 * The context argument is not used; the cache is always a fresh, empty HashMap.
	 */
	private Map createCache(Context context) {
		return new HashMap();
	}
	
	public Roster getRoster() {
		return roster;
	}

	/**
	 * Null and already-registered listeners are ignored, so each listener appears at most once in
	 * the list.
	 */
	public void addListener(IRosterListener listener) {
		if ((listener == null) || (this.listeners.contains(listener)))
			return;
		this.listeners.add(listener);
	}
	/**
	 * 在roster上添加一个实体
	 */
	public boolean addContact(String oid,String name) {
		// Creates the entry with no groups. The result is true only if createEntry returned
		// without throwing; an XMPPException is logged and turned into false.
		boolean flag=false;
		if(roster==null){
			KxLog.logDebug("RosterAdapter","addContact.Roster mAdaptee is null.");
		}else{
			try {
				roster.createEntry(oid, name, null);
				flag=true;
			} catch (XMPPException e) {
				KxLog.logVerbose(TAG, "RosterAdapter.addContact.e:"+e.toString());
			}
		
		}
		return flag;
	}
	
	public boolean uploadContacts(RosterPacket p) {
		// Sends the whole RosterPacket in one call. The result is false when the roster or packet
		// is null, or when the upload throws XMPPException.
		boolean flag = false;
		if ((roster != null) && (p != null)){
			try {
				roster.uploadEntries(p);
				flag = true;
			} catch (XMPPException e) {
				KxLog.logVerbose(TAG, "uploadContacts.e:" + e.toString());
			}
		}else{
			KxLog.logDebug("RosterAdapter","uploadContacts.Roster mAdaptee is null.");
		}
		return flag;
	}
	
	public void removeListener(IRosterListener listener) {
		if (listener != null)
			this.listeners.remove(listener);
	}		
}
