/*
 * Fetches friend recommendations at most once per day, during daytime hours, and turns each into a
 * recommend message for the MessageService. schedule arms a one-shot Timer whose
 * RecommendTimerTask calls fetchRecommendations. That method records today's key, fetches the list
 * through the facade and, if it is non-empty, executes this task. The background step downloads
 * avatars into the cache directory, and onPostExecute then delivers one message per item. Because
 * execute runs on this instance, each RecommendTask can perform its background work once.
 */
package com.baidu.kx.service.message;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.contacts.R;
import com.baidu.kx.chat.MessageFactory;
import com.baidu.kx.chat.RecommendMessage;
import com.baidu.kx.kxservice.KxXmppFacade;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.smackx.recommend.RecommendItem;
import com.baidu.sim.util.FileTransferUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class RecommendTask extends AsyncTask {
	private static final String TAG = "KxRecommendManager";

	/**
	 * A forced run waits 300000 ms (five minutes); otherwise the wait is random below 3600000 ms
	 * (one hour).
	 */
	private static final int FORCED_DELAY = 300000;
	private static final int MAX_RANDOM_DELAY = 3600000;

	/**
	 * Config key holding the day of the last fetch.
	 */
	private static final String DATE_KEY = "recommendmessagedate";

	/**
	 * Reason codes are parsed from each item's reason string.
	 */
	private static final int REASON_FIRST = 0;
	private static final int REASON_SECOND = 1;
	private static final int REASON_THIRD = 2;

	private MessageService listener;
	private List recommendations;

	public RecommendTask(MessageService listener, List recommendations) {
		this.listener = listener;
		this.recommendations = recommendations;
	}

	/**
	 * A null or empty reason, or a code not listed, gives recommend_reason_weixin_address. A
	 * non-numeric reason leaves value at -1, so it reaches the default branch. Example: reason "2"
	 * with params "3" formats recommend_reason_flow_friend with 3, while params "x" falls back.
	 */
	public static String getReasonString(Context context, String reason, String params) {
		String todo = "";
		int value = -1;
		if (reason != null && !"".equals(reason)) {
			try {
				value = Integer.parseInt(reason);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				KxLog.logVerbose(TAG, "getReasonString.reason is not a number.");
			}
			switch (value) {
			case REASON_FIRST:
				todo = context.getString(R.string.recommend_reason_common_phone);
				break;
			case REASON_SECOND:
				todo = context.getString(R.string.recommend_reason_weixin_address);
				break;
			case REASON_THIRD:
				// Reason 2 requires params to be an integer string, otherwise the address-book text is used.
				try {
					todo = context.getString(R.string.recommend_reason_flow_friend, Integer.parseInt(params));
				} catch (NumberFormatException e) {
					KxLog.logVerbose(TAG, "getReasonString.params is not a number.");
					todo = context.getString(R.string.recommend_reason_weixin_address);
				}
				break;
			default:
				todo = context.getString(R.string.recommend_reason_weixin_address);
				break;
			}
		} else {
			todo = context.getString(R.string.recommend_reason_weixin_address);
		}

		return todo;
	}

	/**
	 * Returns true only when a non-empty list was fetched and this task was executed. Outside
	 * hours 9 through 21 local time, nothing is fetched.
	 */
	final boolean fetchRecommendations(KxXmppFacade facade, boolean forced) {
		Date date = new Date();
		int hours = date.getHours();
		// Disable message delivery during night
		boolean result = false;
		if (hours >= 9 && hours < 22) {
			String oldDate = UtilConfig.getString(DATE_KEY);

			String present = String.valueOf(date.getYear()) + String.valueOf(date.getMonth())
					+ String.valueOf(date.getDate());
			if (!present.equals(oldDate) && UserManager.getInstance().isConnected() && facade != null) {
				// The day key is saved before fetching, so an empty or null result still blocks
				// another fetch until the day changes.
				UtilConfig.putString(DATE_KEY, present);
				UtilConfig.save();
				recommendations = facade.getRecommendations(forced);

				if (recommendations != null && recommendations.size() != 0) {
					this.execute();
					result = true;
				}
			}
		} else {
			KxLog.logVerbose(TAG, "getRecommendMessage is false for hour is " + hours);
		}

		return result;
	}

	/**
	 * Returns -1 when there is nothing to download, otherwise null after all downloads; items with
	 * no avatar are skipped.
	 */
	protected Integer sendRecommendationImages(Object... params) {
		Integer result = null;
		if (listener == null || recommendations == null || recommendations.size() == 0)
			return -1;

		String cacheDir = Util.getCacheDir();
		String dir = cacheDir + "/pic_";

		for (Iterator it = recommendations.iterator(); it.hasNext();) {
			RecommendItem item = (RecommendItem) it.next();
			if (item.getAvatar() == null || "".equals(item.getAvatar()))
				continue;

			// The avatar string becomes part of the file name: cache dir + "/pic_" + avatar +
			// ".jpg".
			String target = dir + item.getAvatar() + ".jpg";
			if (!isInsideDir(cacheDir, target)) {
				KxLog.logVerbose(TAG, "skip avatar outside cache dir: " + item.getAvatar());
				continue;
			}

			FileTransferUtil.downloadFile(listener.getContext(), item.getAvatar(), "image/jpg",
					target);
		}
		return result;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. The appended
	 * separator keeps a sibling such as "cache2" from matching base "cache". An IOException counts
	 * as outside.
	 */
	private static boolean isInsideDir(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Schedule a recommendation message to be sent at some random delay.
	 * 
	 * @param facade
	 *            the sources of the message data.
	 */
	public void schedule(KxXmppFacade facade, boolean force) {
		// Each call creates its own Timer and schedules one run of the timer task.
		Timer timer = new Timer();
		RecommendTimerTask timerTask = new RecommendTimerTask(this, facade, force);
		int delay = 0;
		if (force) {
			delay = FORCED_DELAY;
		} else {
			Random rand = new Random();
			delay = rand.nextInt(MAX_RANDOM_DELAY);
		}

		KxLog.logVerbose(TAG, "recommend delay time:" + delay);
		timer.schedule(timerTask, delay);

	}

	/**
	 * Every message receives total, the size of the whole list, alongside its own item's fields.
	 */
	protected void deliverRecommendations(Integer result) {
		if (listener == null || recommendations == null || recommendations.size() == 0)
			return;

		int total = recommendations.size();
		for (Iterator it = recommendations.iterator(); it.hasNext();) {
			RecommendItem item = (RecommendItem) it.next();
			KxLog.logVerbose(TAG, "KxRecommendItem.item.getReason:" + item.getReason() + ",item.getJid:"
					+ item.getJid() + ",item.getName:" + item.getName() + ",item.getFrId:" + item.getFrId()
					+ ",item.getReasonParam:" + item.getReasonParam() + ",item.getAvatar:" + item.getAvatar());
			String todo = getReasonString(listener.getContext(), item.getReason(), item.getReasonParam());
			RecommendMessage msg = MessageFactory.createRecommend(item.getJid(), item.getFrId(),
					item.getName(), todo, item.getReasonParam(), item.getAvatar(), total);
			listener.deliverAdminRecommend(msg);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.sendRecommendationImages(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.deliverRecommendations((Integer) result);
	}

}
