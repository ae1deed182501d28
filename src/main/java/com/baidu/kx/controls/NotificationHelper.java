/*
 * Keeps one status-bar notification per normalized phone number, plus a separate summary
 * notification, all through one shared instance. showNotification creates or updates a number's
 * notification, keyed by the number's hashCode. Repeat messages are counted in an entry that also
 * keeps the click intent and title, and removeNotification lowers that count and either re-posts
 * or cancels. notifyNewMessage maintains the summary and collects the numbers it covers, so its
 * click target can switch between one chat and the message list. The Context and
 * NotificationManager used last are kept in fields for later calls, and each distinct Context's
 * manager is cached so removals can cancel through all of them.
 */
package com.baidu.kx.controls;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.ChatActivity;
import com.baidu.contacts.R;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class NotificationHelper {
	private static final String TAG = "KxNotificationManager";

	/**
	 * Single shared instance; the constructor is private, so every caller shares the maps and
	 * fields below.
	 */
	public static final NotificationHelper INSTANCE = new NotificationHelper();
	/**
	 * Last notification built or updated; shared scratch between showNotification and
	 * removeNotification.
	 */
	private Notification notification = null;
	/**
	 * Set by each notifyNewMessage or showNotification call; removeNotification and cancelSummary
	 * reuse whichever was set last, and cancelSummary does nothing until one has been set.
	 */
	private NotificationManager notificationManager = null;
	private Context context = null;
	/**
	 * Per-number notifications, keyed by the normalized number's hashCode.
	 */
	private HashMap notificationsById = null;
	/**
	 * Caches the NotificationManager fetched for each Context, so removals and clearAll can cancel
	 * through every manager seen.
	 */
	private HashMap managersByContext = null;
	/**
	 * Supplies a random request code for each PendingIntent created here.
	 */
	private Random random = new Random();

	// 以下字段用于支持通知栏的总分层能力
	private static final int SUMMARY_ID = "failed_key".hashCode();
	/**
	 * Null until notifyNewMessage first runs, and null again after cancelSummary.
	 */
	private Notification summaryNotification;
	/**
	 * Normalized numbers the summary currently covers; its size picks the summary's click target
	 * and decides what the dismiss methods do.
	 */
	private Set phoneNumbers = new HashSet();

	/**
	 * NotificationEntry per key, holding the message count, click intent and title used when a
	 * notification is rebuilt.
	 */
	private HashMap entries = new HashMap();

	private NotificationHelper() {
		notificationsById = new HashMap();
		managersByContext = new HashMap();
	}

	public static NotificationHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Takes a number's hashCode key, and each call removes one message from the count. At zero or
	 * below, or when isAll is set, the entry and stored notification are dropped and the id is
	 * cancelled on every cached manager. Otherwise the stored notification is re-posted with the
	 * lower count; for example, a count going from 3 to 2 shows "2" followed by the new-SMS
	 * string. Keys with no entry are ignored.
	 */
	private void removeNotification(int key, boolean isAll) {
		if (entries.containsKey(key)) {		
			((NotificationEntry) entries.get(key)).count--;
			KxLog.logDebug(
					TAG,
					"removeNotification count"
							+ ((NotificationEntry) entries.get(key)).count);
			if (((NotificationEntry) entries.get(key)).count <= 0 || isAll) {
				KxLog.logDebug(TAG, "remove...");
				((NotificationEntry) entries.get(key)).count = 0;
				entries.remove(key);
				if (notificationsById.containsKey(key)) {
					notificationsById.remove(key);
					entries.remove(key);
				}
				// Cancels by id through every cached manager, since the notification may have been
				// posted under any Context seen.
				Iterator managerIt = managersByContext.entrySet().iterator();
				while (managerIt.hasNext()) {
					Map.Entry next = (Map.Entry) managerIt.next();
					((NotificationManager) next.getValue()).cancel(key);
				}
			} else {
				notification = (Notification) notificationsById.get(key);
				String label = ((NotificationEntry) entries.get(key)).count
						+ context
								.getString(R.string.notification_info_new_sms);
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						random.nextInt(),
						((NotificationEntry) entries.get(key)).intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(context,
						((NotificationEntry) entries.get(key)).label, label,
						contentIntent);
				// Posts the update without sound or vibration, then clears the flag on the shared
				// object so the next showNotification for this number alerts normally.
				notification.flags += Notification.FLAG_ONLY_ALERT_ONCE;
				notificationManager.notify(key, notification);
				notification.flags &= ~Notification.FLAG_ONLY_ALERT_ONCE;
			}
		}
	}

	/**
	 * 在通知栏显示新消息的总分层
	 * 
	 * @param context
	 *            上下文
	 * @param phoneNumber
	 *            电话号码
	 */
	public void notifyNewMessage(Context context, String phoneNumber) {
		// Reuses the manager cached for this Context, or fetches and caches it; cancelSummary and
		// removeNotification later use this field.
		this.context = context;
		if (managersByContext.containsKey(this.context)) {
			this.notificationManager = (NotificationManager) managersByContext
					.get(this.context);
		} else {
			this.notificationManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			managersByContext.put(this.context, notificationManager);
		}

		String tickerText = this.context.getString(R.string.new_message);
		String title = this.context
				.getString(R.string.new_baidu_message_summary);

		// 创建总分层
		if (summaryNotification == null) {
			Notification n = new Notification(R.drawable.bd_logo, tickerText,
					System.currentTimeMillis());
			n.flags = Notification.FLAG_AUTO_CANCEL;
			n.defaults = 0;
			summaryNotification = n;
		}

		// Duplicates collapse because numbers are normalized before going into the set.
		phoneNumbers.add(Util.normalizePhoneNumber(phoneNumber));
		// 点击时转到哪里
		PendingIntent pendingIntent = null;
		// With exactly one number, a click opens that chat; with two or more, it opens the message
		// list tab instead.
		if (phoneNumbers.size() == 1) {
			// 到聊天界面
			Intent i = new Intent(this.context.getApplicationContext(),
					ChatActivity.class);
			i.putExtra("phonenum", phoneNumber);
			pendingIntent = PendingIntent.getActivity(this.context,
					random.nextInt(), i, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			// 到消息列表
			Intent i = new Intent(this.context.getApplicationContext(),
					Baidukx.class);
			i.setAction(Intent.ACTION_VIEW);
			i.putExtra("show_message_tab", true);
			pendingIntent = PendingIntent.getActivity(this.context,
					random.nextInt(), i, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Each call refreshes the click target, so a second distinct number switches it to the
		// message list.
		summaryNotification.setLatestEventInfo(this.context, title, tickerText,
				pendingIntent);
		// 显示总分层
		notificationManager.notify(SUMMARY_ID, summaryNotification);
	}

	/**
	 * 添加通知到通知栏，发出响铃
	 * 
	 * @param context
	 *            上下文
	 * @param phoneNumber
	 *            电话号码
	 * @param intent
	 *            如果用户点击，要跳转到的界面
	 * @param label
	 *            通知栏title
	 * @param text
	 *            通知栏内容
	 * @param icon
	 *            通知栏icon
	 * @param tickerText
	 *            通知栏弹窗的内容
	 * @param when
	 *            消息的时间
	 */
	public void showNotification(Context context, String phoneNumber,
			Intent intent, CharSequence label, CharSequence text, int icon,
			CharSequence tickerText, long when) {
		// Same as the full form with playSound true.
		showNotification(context, phoneNumber, intent, label, text, icon,
				tickerText, when, true);
	}

	/**
	 * 添加通知到通知栏
	 * 
	 * @param context
	 *            上下文
	 * @param phoneNumber
	 *            电话号码
	 * @param intent
	 *            如果用户点击，要跳转到的界面
	 * @param label
	 *            通知栏title
	 * @param text
	 *            通知栏内容
	 * @param icon
	 *            通知栏icon
	 * @param tickerText
	 *            通知栏弹窗的内容
	 * @param when
	 *            消息的时间
	 * @param playSound
	 *            是否发出响铃
	 */
	public void showNotification(Context context, String phoneNumber,
			Intent intent, CharSequence label, CharSequence text, int icon,
			CharSequence tickerText, long when, boolean playSound) {
		// Numbers that normalize to null are only logged, and nothing is posted.
		phoneNumber = Util.normalizePhoneNumber(phoneNumber);
		KxLog.logVerbose(TAG,
				"KxNotificationManager: set notification for " + phoneNumber);
		if (phoneNumber != null) {
			this.context = context;
			if (managersByContext.containsKey(this.context)) {
				this.notificationManager = (NotificationManager) managersByContext
						.get(this.context);
			} else {
				this.notificationManager = (NotificationManager) this.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				managersByContext.put(this.context, notificationManager);
			}

			// The notification id is the normalized number's hashCode, the same key
			// removeNotification(String, boolean) derives.
			int key = phoneNumber.hashCode();
			// A repeat message reuses the shown notification and replaces the text with the count;
			// a third message gives "3" plus the new-SMS string. The label and intent passed in
			// are used for this post, but the stored entry keeps the first ones.
			if (notificationsById.containsKey(key)) {
				((NotificationEntry) entries.get(key)).count++;
				notification = (Notification) notificationsById.get(key);
				text = ((NotificationEntry) entries.get(key)).count
						+ context
								.getString(R.string.notification_info_new_sms);
			} else {
				// First message for the number: the notification auto-cancels on click and blinks
				// its LED in red, 100 ms on and 100 ms off.
				notification = new Notification(icon, tickerText, when);
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_SHOW_LIGHTS;

				int defaults = 0;
				// Vibration is off and the ring setting on when unset. A configured ringtone URI
				// is used when present, otherwise the system default sound; playSound false skips
				// sound entirely.
				if (UtilConfig.getBoolean("setting_message_vibrate", false)) {
					defaults |= Notification.DEFAULT_VIBRATE;
				}
				if (UtilConfig.getBoolean("setting_message_palyring", true)
						& playSound) {
					Uri soundUri = RingtoneHelper.getRingtoneUri();
					KxLog.logDebug(TAG, "play sound " + soundUri);
					if (soundUri != null) {
						notification.sound = soundUri;
					} else {
						defaults |= Notification.DEFAULT_SOUND;
					}
				}

				notification.defaults = defaults;
				notification.ledOnMS = 100;
				notification.ledOffMS = 100;
				notification.ledARGB = 0xFF0000;

				notificationsById.put(key, notification);
				NotificationEntry entry = new NotificationEntry(this);
				entry.count = 1;
				entry.intent = intent;
				entry.label = label;
				entries.put(key, entry);
			}

			PendingIntent contentIntent = PendingIntent.getActivity(
					this.context, random.nextInt(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this.context, label, text,
					contentIntent);
			// Without sound, FLAG_ONLY_ALERT_ONCE keeps an update to an existing notification
			// silent; the flag is removed after posting so it does not stick on the stored object.
			if (!playSound) {
				notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			}
			notificationManager.notify(key, notification);
			notification.flags &= ~Notification.FLAG_ONLY_ALERT_ONCE;
		}
	}

	/**
	 * 如果总分层只有这一个号码，则删除总分层。
	 * 
	 * @param number
	 *            电话号码
	 */
	public void dismissIfOnlyFrom(String number) {
		// Cancels the summary only when it covers just this number, so a summary that lists other
		// numbers stays.
		number = Util.normalizePhoneNumber(number);
		if (phoneNumbers.size() == 1 && phoneNumbers.contains(number)) {
			cancelSummary();
		}
	}

	/**
	 * 移除指定号码的通知
	 * 
	 * @param phoneNumber
	 *            电话号码
	 * @param isAll
	 *            是否全部移除
	 */
	public void removeNotification(String phoneNumber, boolean isAll) {
		// Normalizes first so the hash key matches the one showNotification used.
		phoneNumber = Util.normalizePhoneNumber(phoneNumber);
		KxLog.logVerbose(TAG, "KxNotificationManager: remove notification for "
				+ phoneNumber + ", isAll=" + isAll);
		// As in showNotification, a number that normalizes to null is only logged.
		if (phoneNumber != null) {
			removeNotification(phoneNumber.hashCode(), isAll);
		}
	}

	/**
	 * 清除所有通知
	 */
	public void clearAll() {
		// Drops all per-number state and cancels every notification on each cached manager; the
		// summary's number set and object are not reset here.
		notificationsById.clear();
		entries.clear();
		Iterator managerIt = managersByContext.entrySet().iterator();
		while (managerIt.hasNext()) {
			Map.Entry next = (Map.Entry) managerIt.next();
			((NotificationManager) next.getValue()).cancelAll();
		}
	}

	/**
	 * Dismiss the summary notification unless it holds exactly one number.
	 */
	public void dismissIfMultiple() {
		// An empty set also counts as not exactly one and cancels.
		if (phoneNumbers.size() != 1) {
			cancelSummary();
		}
	}
	/**
	 * Cancels the summary through the last-used manager and resets its number set, so the next
	 * notifyNewMessage builds a fresh summary; with no manager yet, the state is left untouched.
	 */
	public void cancelSummary(){
		if(notificationManager != null){
			notificationManager.cancel(SUMMARY_ID);
			summaryNotification = null;
			phoneNumbers.clear();
		}
	}
}
