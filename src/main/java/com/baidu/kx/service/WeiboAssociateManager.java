/*
 * Queues contacts that must be associated with a weibo user again once that user's picture is
 * ready. addAssociate records the pair and subscribes to the site of type 0. On the picture event,
 * onProgress takes the user's whole list out of the map and connects each contact to the user. The
 * map is shared between callers and the site's callbacks, so it is locked, while the contact calls
 * run outside the lock.
 */
package com.baidu.kx.service;

import com.baidu.kx.people.ContactManager;
import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.SiteListener;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Associations made while the weibo user's head image was still loading: once the image arrives
 * (progress 10012 from the site), each waiting contact is associated again so it gets the picture.
 */
public class WeiboAssociateManager implements SiteListener {
	private static final String TAG = "WeiboAssociateManager";

	private static WeiboAssociateManager instance = null;

	/**
	 * Weibo user id to the raw contact ids waiting for that user's picture.
	 */
	private final HashMap<Long, List<Long>> pending = new HashMap<Long, List<Long>>();

	private WeiboAssociateManager() {
	}

	public static synchronized WeiboAssociateManager getInstance() {
		if (instance == null) {
			instance = new WeiboAssociateManager();
		}
		return instance;
	}

	/**
	 * The same pair added twice is listed twice and connected twice; the listener is added to the
	 * site on every call.
	 */
	public void addAssociate(long snsUserId, long rawContactId) {
		synchronized (pending) {
			List<Long> contacts = pending.get(Long.valueOf(snsUserId));
			if (contacts == null) {
				contacts = new ArrayList<Long>();
				pending.put(Long.valueOf(snsUserId), contacts);
			}
			contacts.add(Long.valueOf(rawContactId));
		}
		BaseSite site = SiteManager.getInstance().getSiteByType(0);
		if (site != null) {
			site.addListener(this);
		}
	}

	@Override
	public void onProgress(int type, int state, long userId) {
		if (type != 10012) {
			return;
		}
		List<Long> contacts;
		synchronized (pending) {
			// The list is removed before the checks, so if the site, the user or its picture is
			// missing, the waiting contacts are dropped and not kept for a later event.
			contacts = pending.remove(Long.valueOf(userId));
		}
		BaseSite site = SiteManager.getInstance().getSiteByType(0);
		if (contacts == null || site == null) {
			return;
		}
		User user = site.getUser(userId);
		if (user == null || user.getProfileImage() == null) {
			return;
		}
		Iterator<Long> it = contacts.iterator();
		while (it.hasNext()) {
			long rawContactId = it.next().longValue();
			KxLog.logVerbose(TAG, "associate picture " + userId + " -> " + rawContactId);
			ContactManager.getInstance().connectSnsUser(rawContactId, user);
		}
	}

	@Override
	public void onSuccess(int type, int state, long userId) {
	}

	@Override
	public void onFailure(int type, int state, long userId, String result) {
	}

	@Override
	public void onFinish() {
	}
}
