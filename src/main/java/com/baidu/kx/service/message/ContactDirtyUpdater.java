/*
 * Marks cached data dirty for the phone numbers of changed contacts and groups, on its own thread.
 * The constructor copies the given sets into new private sets, so later changes to the caller's
 * sets do not reach this thread. run collects normalized numbers and passes them to the holder's
 * markDirty while holding MessageService.SYNC_LOCK. After releasing the lock it posts message 2 to
 * the service handler.
 */
package com.baidu.kx.service.message;

import com.baidu.kx.people.RawContactData;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactDirtyUpdater extends Thread {

	final MessageService service;
	/**
	 * groupUpdates are merged into this set as well, so they are handled exactly like individual
	 * contacts.
	 */
	Set<RawContactData> contacts = new HashSet<RawContactData>();
	Set<RawContactData[]> groups = new HashSet<RawContactData[]>();

	public ContactDirtyUpdater(MessageService service,
			Set<RawContactData> contacts, Set<RawContactData[]> groups,
			Set<RawContactData> groupUpdates) {
		this.service = service;
		if (contacts != null) {
			this.contacts.addAll(contacts);
		}
		if (groupUpdates != null) {
			this.contacts.addAll(groupUpdates);
		}
		if (groups != null) {
			this.groups.addAll(groups);
		}
	}

	protected List<String> collectNumbers() {
		List<String> numbers = new ArrayList<String>();

		for (RawContactData rd : this.contacts) {
			String number = Util.normalizeNumber(rd.phoneNumber);

			if (number != null && number.length() > 0) {
				numbers.add(number);
			}
		}

		// Each group entry is read as a pair, and only elements 0 and 1 are used, so every array
		// must hold at least two entries. Empty or null normalized numbers are skipped, so the
		// list can be shorter than the input.
		for (RawContactData[] array : this.groups) {
			String number = Util.normalizeNumber(array[0].phoneNumber);
			String sortKey;

			if (number != null && number.length() > 0) {
				numbers.add(number);
			}

			sortKey = Util.normalizeNumber(array[1].phoneNumber);

			if (sortKey != null && sortKey.length() > 0) {
				numbers.add(sortKey);
			}
		}

		return numbers;
	}

	@Override
	public void run() {
		// set ByDirty flag
		synchronized (MessageService.SYNC_LOCK) {
			long time = System.currentTimeMillis();
			List<String> numbers = this.collectNumbers();

			this.service.mHolder.markDirty(numbers);
			KxLog.logVerbose("MessageService", "set dirty cost "
					+ (System.currentTimeMillis() - time));
		}

		// Posted only after markDirty has finished and the lock has been released.
		this.service.handler.sendEmptyMessage(2);
	}
}
