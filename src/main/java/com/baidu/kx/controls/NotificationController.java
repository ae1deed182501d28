package com.baidu.kx.controls;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.ChatActivity;
import com.baidu.contacts.MultiSendChatAcitivity;
import com.baidu.contacts.R;
import com.baidu.contacts.RecommendFriendsActivity;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.service.MsgNotificationBroadcastRecerver;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Keeps one system notification per conversation kind. Each KEY_* value is both the map key and
 * the id passed to NotificationManager. Each NotificationGroup counts unread messages per sender
 * number.
 */
public class NotificationController {
	private static final String TAG = "KxNotificationController";
	
	private static final int KEY_FRIEND_CHAT = 1;
	private static final int KEY_FRIEND_GROUP_CHAT = 2;
	private static final int KEY_STRANGER_CHAT = 3;
	private static final int KEY_STRANGER_GROUP_CHAT = 4;
	private static final int KEY_ADMIN_RECOMMEND = 5;
	
	private static final int TYPE_FRIEND = 1;
	private static final int TYPE_STRANGER = 2;
	private static final int MESSAGE_TYPE_SINGLE = 1;
	private static final int MESSAGE_TYPE_MULTI = 2;
	private static final int MESSAGE_TYPE_RECOMMEND = 3;
	private static final int MESSAGE_TYPE_RECOMMEND_DETAIL = 4;
	
    private Random random = new Random();
    private Map notifications;
    private static NotificationController instance;

    /**
     * Creates the shared instance on the first call.
     */
    public static NotificationController getInstance() {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    private NotificationController() {
        notifications = new HashMap();
    }
    
	/**
	 * Cancels the notification with this id and forgets its group. Does nothing when no group is
	 * stored under the key.
	 */
	private void cancelNotification(Context context, int key) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationGroup group = (NotificationGroup)notifications.get(key);
		if (group != null) {
			KxLog.logVerbose(TAG, "remove notificatoin: " + key);
			manager.cancel(key);
			notifications.remove(key);
		}
	}
    
	public void notifyChatMessage(Context context, String number, String displayName,
									Chat2 chat, boolean groupChat) {
		// messageType 2 equals TYPE_STRANGER, so chat messages always post under the stranger keys
		// with the recommend-friend ticker.
		notifyMessage(context, number, displayName, "", chat, groupChat, 2, 1);
	}
    
    /**
     * messageType is only compared with TYPE_STRANGER; any other value takes the friend path.
     * pushType only picks the text for the "admin_recommend" sender. Repeat messages for one key
     * update the same Notification instead of adding new ones.
     */
    public void notifyMessage(Context context, String number,
                                    String displayName, String content,
                                    Chat2 chat,
                                    boolean groupChat,
                                    int messageType,
                                    int pushType) {   	
    	Context appContext = context.getApplicationContext();
    	// Numbers starting with "12520" are kept as given. All others are normalized so that
    	// messages from one contact share one count entry.
    	number = number.startsWith("12520") ? number : Util.normalizePhoneNumber(number);
    	Notification notification = null;
    	boolean stranger = messageType == TYPE_STRANGER;
    	int icon = stranger ? R.drawable.stat_notify_talk_sec : 
    				R.drawable.stat_notify_talk;
    	String tickerText;
    	int notificationKey;
    	if (stranger) {
    		notificationKey = groupChat ? KEY_STRANGER_GROUP_CHAT : KEY_STRANGER_CHAT;
    		tickerText = appContext.getString(R.string.new_recive_recommend_friend_message);
    	} else {
    		notificationKey = groupChat ? KEY_FRIEND_GROUP_CHAT : KEY_FRIEND_CHAT;
    		tickerText = (groupChat ? number : displayName) + ": " + content;
    	}
    	
    	// This overrides the key picked above, even on the stranger path, so this sender always
    	// gets its own entry.
    	if ("admin_recommend".equals(number)) {
    		notificationKey = KEY_ADMIN_RECOMMEND;
    	}
    	KxLog.logVerbose(TAG, "setUnreadNotification " + number + 
		", key=" + notificationKey + "    " + content);
    	// The first message for a key creates the Notification. Later ones only refresh its ticker
    	// and time.
    	NotificationGroup group = (NotificationGroup)notifications.get(notificationKey);
		if (group == null) {
			notification = new Notification(icon, tickerText, System.currentTimeMillis());
			group = new NotificationGroup(this);
			group.notification = notification;
            notifications.put(notificationKey, group);
		} else {
			notification = group.notification;
			notification.tickerText = tickerText;
			notification.when = System.currentTimeMillis();
		}
		
		// Example: two messages from A and one from B give {A:2, B:1}. The total is then 3 and the
		// map size 2.
		Integer count = (Integer)group.unreadCounts.get(number);
		count = count != null ? new Integer(count.intValue() + 1) : new Integer(1);
		group.unreadCounts.put(number, count);

		String title = null;
		String text = null;
		// If more than one sender is counted, a generic title is used; otherwise the sender: the
		// number for group chats, displayName otherwise. The text shows the total once it is above
		// 1.
		if (stranger) {
			title = 
				group.unreadCounts.size() > 1 ? appContext.getString(groupChat ? R.string.new_group_recommend_friend_message :
																		R.string.new_recommend_friend_message) : 
															groupChat ? number : displayName;
			text = group.getTotalUnreadCount() > 1 ? 
					appContext.getString(R.string.new_messages_recommend_friend_multi, group.getTotalUnreadCount()) :
					appContext.getString(R.string.new_message_recommend_friend_single);
		} else {
			title = 
				group.unreadCounts.size() > 1 ? appContext.getString(groupChat ? R.string.new_group_message : 
																	R.string.new_message) : 
															groupChat ? number : displayName;
			text = group.getTotalUnreadCount() > 1 ? 
					appContext.getString(R.string.new_messages, group.getTotalUnreadCount()) : content;
			// The admin recommendation sender gets a text chosen by the push type
			if (group.unreadCounts.containsKey("admin_recommend") && "admin_recommend".equals(number)
					&& pushType == MESSAGE_TYPE_MULTI) {
				int unreadCount = (Integer) group.unreadCounts.get("admin_recommend");
				text = appContext.getString(R.string.unread_multi_recommend_messages, unreadCount);
			} else if (group.unreadCounts.containsKey("admin_recommend") && "admin_recommend".equals(number)
					&& pushType == MESSAGE_TYPE_RECOMMEND) {
				int unreadCount = (Integer) group.unreadCounts.get("admin_recommend");
				text = appContext.getString(R.string.unread_single_recommend_messages, unreadCount);
			} else if (group.unreadCounts.containsKey("admin_recommend") && "admin_recommend".equals(number)
					&& pushType == MESSAGE_TYPE_RECOMMEND_DETAIL) {
				text = appContext.getString(R.string.recommend_friends_tips);
			}
		}
		
		PendingIntent intent = null;
		// With one sender, a tap opens that chat. With several, it opens the inbox tab.
		if (group.unreadCounts.size() == 1) {
			intent = createChatIntent(appContext, number, chat, group.getTotalUnreadCount());
		} else {
			intent = createInboxIntent(appContext, groupChat);
		}
		
		// Each post makes a new delete broadcast. FLAG_CANCEL_CURRENT replaces the earlier one
		// with request code 0, and FLAG_ONE_SHOT lets it fire once.
		Intent msgDelIntent = new Intent(appContext, MsgNotificationBroadcastRecerver.class);
		notification.deleteIntent = 
			PendingIntent.getBroadcast(appContext, 0, msgDelIntent, 
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
		
		postNotification(appContext, group, notificationKey, title, text, intent);
    }

    /**
     * Sets flags, defaults, badge number and LED on every post, so updates from
     * removeSingleNotification look the same as new messages.
     */
    private void postNotification(Context context, NotificationGroup group, int notificationKey,
							String contentTitle, String contentText,
							PendingIntent intent) {
		NotificationManager manager = (NotificationManager)context.getSystemService(
			Context.NOTIFICATION_SERVICE);
		group.notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		boolean vibrate = UtilConfig.getBoolean("setting_message_vibrate", false);
		// Sound is never played; vibration only when enabled in the settings
		int soundFlags = vibrate ? Notification.DEFAULT_ALL : ~Notification.DEFAULT_VIBRATE;
		soundFlags &= ~Notification.DEFAULT_SOUND;
		// The badge shows the total across all senders in the group.
		group.notification.number = group.getTotalUnreadCount();
		group.notification.defaults = soundFlags;
		// The LED blinks 100 ms on, 100 ms off.
		group.notification.ledOnMS = 100;
		group.notification.ledOffMS = 100;
		group.notification.ledARGB = 0xFF0000;
		group.notification.setLatestEventInfo(context, contentTitle, contentText, intent);
		manager.notify(notificationKey, group.notification);
	}

	/**
	 * The screen opened depends on the sender. "admin_recommend" opens the recommendation list. A
	 * chat with more than one number opens multi-send (conversationType 2 for a Conversation, else
	 * 1). Anything else opens the single chat.
	 */
	private PendingIntent createChatIntent(Context context, String number, Chat2 chat, int messageCount) {
		Intent chatIntent = null;
		if ("admin_recommend".equals(number)) {
			chatIntent = new Intent(context, RecommendFriendsActivity.class);
			chatIntent.putExtra("unreadcount", messageCount);
			chatIntent.putExtra("phonenum", number);
		} else if ((chat != null) && (chat.getNumbers() != null) && (chat.getNumbers().size() > 1)) {
			chatIntent = new Intent(context, MultiSendChatAcitivity.class);
			chatIntent.putExtra("conversationType", 
					(chat instanceof Conversation) ? 2 : 1);
			chatIntent.putExtra("conversationID", chat.getId());
		} else {
			chatIntent = new Intent(context, ChatActivity.class);
			chatIntent.putExtra("phonenum", number);
		}
		// Intents that differ only in extras count as equal. A random request code keeps one
		// chat's PendingIntent from having its extras overwritten by another's.
		return PendingIntent.getActivity(context, random.nextInt(), 
				chatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * message_tab_type is 2 for group chats and 1 otherwise.
	 */
	private PendingIntent createInboxIntent(Context context, boolean groupChat) {
		Intent inboxIntent = new Intent(context, Baidukx.class);
		inboxIntent.setAction("android.intent.action.VIEW");
		inboxIntent.putExtra("show_message_tab", true);
		inboxIntent.putExtra("message_tab_type",groupChat ? 2 : 1);
		PendingIntent intent = 
			PendingIntent.getActivity(context, random.nextInt(), 
					inboxIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		return intent;
	}
	
	/**
	 * Lowers this number's count by one, or to zero when all is true, in every group of the given
	 * type. A group that still has a total above zero is reposted. A group whose total drops to
	 * zero, or whose only sender is this number, is cancelled.
	 */
	private void removeSingleNotification(Context context, String number, boolean all, int notificationType) {
		Context appContext = context.getApplicationContext();
		// Numbers starting with "12520" are kept as given, as notifyMessage counts them.
		number = number.startsWith("12520") ? number : Util.normalizePhoneNumber(number);
		NotificationManager manager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		KxLog.logVerbose(TAG, "removeSingleNotification: " + number);
		List removeNotificationKeys = new ArrayList();
		synchronized (notifications) {
			Set keys = notifications.keySet();
			Iterator it = keys.iterator();			
			while (it.hasNext()) {
				Integer k = (Integer)it.next();
				int notKey = k.intValue();
				if (!matchesGroup(notificationType, notKey)) {
					continue;
				}
				NotificationGroup group = (NotificationGroup)notifications.get(notKey);
				Integer count = (Integer)group.unreadCounts.get(number);
				if (count != null) {
					int c = all ? 0 : (count.intValue() - 1);
					// Clamps at zero. Example: count 1 with all false gives 0.
					c = c > 0 ? c : 0;
					
					if (group.unreadCounts.size() > 1) {
						// Zero counts stay in the map. getTotalUnreadCount skips them, but
						// unreadCounts.size() still counts them.
						group.unreadCounts.put(number, c);
						count = group.getTotalUnreadCount();
						if (count > 0) {
							String contentTitle = 
								appContext.getString(getTitleResId(notKey));
							String contentText = appContext.getString(R.string.new_messages, count.intValue());
							PendingIntent intent = createChatIntent(appContext, number, null, 0);
							group.notification.tickerText = contentText;
							postNotification(appContext, group, notKey, contentTitle, contentText, intent);
						} else {
							removeNotificationKeys.add(k);
						}
					} else {
						removeNotificationKeys.add(k);
					}
				}
			}
		}	
		// Cancels run after the loop, because removing map entries while iterating its keySet
		// would throw ConcurrentModificationException.
		for (Iterator itr = removeNotificationKeys.iterator(); itr.hasNext();) {
			int notKey = ((Integer)itr.next()).intValue();
			KxLog.logVerbose(TAG, "remove notificatoin: " + notKey);
			manager.cancel(notKey);
			notifications.remove(notKey);
		}
	}
	
	/**
	 * Stranger type covers both stranger keys. Friend type covers both friend keys and
	 * KEY_ADMIN_RECOMMEND.
	 */
	private boolean matchesGroup(int notificationType, int notificationKey) {
		if (notificationType == TYPE_STRANGER && (notificationKey == KEY_STRANGER_GROUP_CHAT 
				|| notificationKey == KEY_STRANGER_CHAT)) {
			return true;
		} else if (notificationType == TYPE_FRIEND && (notificationKey == KEY_FRIEND_CHAT 
					|| notificationKey == KEY_FRIEND_GROUP_CHAT
					|| notificationKey == KEY_ADMIN_RECOMMEND)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns 0 for KEY_ADMIN_RECOMMEND and any other key without a case.
	 */
	private int getTitleResId(int notificationKey) {
		int titleResId = 0;
		switch (notificationKey) {
		case KEY_FRIEND_CHAT:
			titleResId = R.string.new_message;
			break;
		case KEY_FRIEND_GROUP_CHAT:
			titleResId = R.string.new_group_message;
			break;
		case KEY_STRANGER_CHAT:
			titleResId = R.string.new_recommend_friend_message;
			break;
		case KEY_STRANGER_GROUP_CHAT:
			titleResId = R.string.new_group_recommend_friend_message;
			break;
		}
		return titleResId;
	}
	
	public void notifyNewMessage(Context context, String number,
									String displayName, String messageText,
									boolean groupChat) {
		// messageType 1 is TYPE_FRIEND. pushType 2 equals MESSAGE_TYPE_MULTI.
		notifyMessage(context, number, displayName, messageText, null, groupChat, 1, 2);
	}
	
	public void notifyRecommendMessage(Context context, String number,
										String displayName, String messageText,
										boolean groupChat) {
		notifyMessage(context, number, displayName, messageText, null, groupChat, 1, MESSAGE_TYPE_RECOMMEND);
	}
	
	public void notifyFriendMessage(Context context, String number,
										String displayName, String messageText,
										boolean groupChat) {
		notifyMessage(context, number, displayName, messageText, null, groupChat, 1, MESSAGE_TYPE_SINGLE);
	}
	/**
	 * A text message to number could not be sent: posted as a message from that number whose
	 * text is the send failure, under the stranger keys when no contact holds the number.
	 */
	public void notifySmsStatusChanged(Context context, String number, String displayName,
										Chat2 chat, boolean stranger) {
		notifyMessage(context, number, displayName != null ? displayName : number,
				context.getString(R.string.send_failed), chat, false,
				stranger ? TYPE_STRANGER : TYPE_FRIEND, MESSAGE_TYPE_SINGLE);
	}

	public void notifyStrangerMessage(Context context, String number,
										String displayName, String messageText,
										boolean groupChat) {
		// messageType 1 sends this down the friend path too. Only pushType differs from the other
		// notify methods.
		notifyMessage(context, number, displayName, messageText, null, groupChat, 1, MESSAGE_TYPE_RECOMMEND_DETAIL);
	}
	public void clearStrangerNotification(Context context, String number, boolean all) {
		removeSingleNotification(context, number, all, TYPE_STRANGER);
	}
	
	public void clearFriendNotification(Context context, String number, boolean all) {
		removeSingleNotification(context, number, all, TYPE_FRIEND);
	}

	/**
	 * With stranger true, cancels both group-chat keys; with false, both single-chat keys. The
	 * admin entry is cancelled either way.
	 */
	public void clearGroupNotifications(Context context, boolean stranger) {
		KxLog.logVerbose(TAG, "removeGroupNotification isStranger=" + stranger);
		Context appContext = context.getApplicationContext();
		cancelNotification(appContext, stranger ? KEY_FRIEND_GROUP_CHAT : KEY_FRIEND_CHAT);
		cancelNotification(appContext, stranger ? KEY_STRANGER_GROUP_CHAT : KEY_STRANGER_CHAT);
		cancelNotification(appContext, KEY_ADMIN_RECOMMEND);
	}
}
