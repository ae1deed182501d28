/*
 * Routes instant messages and SMS between the chat connection, an in-memory conversation store
 * (mHolder, with a kx module and an sms module), the message databases, notifications and screen
 * listeners. Incoming chat packets arrive through onMessageReceived, are turned into typed
 * messages and pass through deliverMessage, which picks a conversation, stores the message and
 * decides between marking it read and raising a notification. Outgoing chat messages go through
 * sendKxMessage, which keys each packet by the message's millisecond timestamp, records it as
 * pending and arms a timeout; onMessageStatusChanged later resolves the pending entry. SMS is sent
 * in parts with one broadcast receiver pair per part, and changes reach the screens through
 * handler messages. openChat is shared state that every receive path consults, so beginChat must
 * be paired with endChat, and setService or init must run before any database or notification
 * work.
 */
package com.baidu.kx.service.message;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.chat.AudioMessage;
import com.baidu.kx.chat.BoxChangeCallback;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.ContactCardMessage;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.FileMessage;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.KxVCardMessage;
import com.baidu.kx.chat.MessageFactory;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.NewShortMessageListener;
import com.baidu.kx.chat.NoticeCardMessage;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.kx.chat.RecommendMessage;
import com.baidu.kx.chat.SmsMessage2;
import com.baidu.kx.chat.SysConversation;
import com.baidu.kx.controls.MsgPopWindowController;
import com.baidu.kx.controls.NotificationController;
import com.baidu.kx.controls.Recorder;
import com.baidu.kx.kxservice.IKxChatListener;
import com.baidu.kx.kxservice.KxChatAdapter;
import com.baidu.kx.kxservice.KxChatManager;
import com.baidu.kx.kxservice.KxVCardMessageExtension;
import com.baidu.kx.kxservice.KxXmppFacade;
import com.baidu.kx.kxservice.Message;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.service.KxService;
import com.baidu.kx.service.ShortMessageChangedListener;
import com.baidu.kx.service.contact.ContactService;
import com.baidu.kx.service.contact.ContactUtils;
import com.baidu.kx.service.contact.InitCompleteListener;
import com.baidu.kx.smackx.KxComposeState;
import com.baidu.kx.smackx.KxFileTransferInfo;
import com.baidu.kx.smackx.KxMessageState;
import com.baidu.kx.smackx.recommend.IKxRecommendListener;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The three interfaces make one object the single listener for chat callbacks, file transfer
 * progress and recommendation lists, so all of them update the same conversations, pending maps
 * and openChat.
 */
public class MessageService implements IKxChatListener, FileLoadingTask.FileLoadingListener, IKxRecommendListener {

    /**
     * Handler message codes: MSG_REFRESH is posted after status changes and file loads,
     * MSG_NOTIFY_CHANGED carries a BoxChangeCallback (or none, from notifyInitFlag), and
     * MSG_RESEND carries an Object[3] of chat, old message and replacement message.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_NOTIFY_CHANGED = 2;
    private static final int MSG_RETRY = 3;
    private static final int MSG_RESEND = 4;
    private static final String LOG_TAG = "MessageService";
    /**
     * Created lazily by getInstance and never replaced, so every caller shares the same maps,
     * timers and openChat.
     */
    private static MessageService instance;
    KxService service;
    ShortMessageChangedListener shortMessageListener;
    InitCompleteListener initCompleteListener;
    /**
     * The chat currently shown; set by beginChat, beginGroupChat and setOpenChat, cleared by
     * endChat only when endChat receives this same object, and consulted by deliverMessage,
     * notifyNewSmsMessage and onNewSmsMessage to decide whether a message counts as seen.
     */
    Chat2 openChat;
    private NewShortMessageListener newShortMessageListener;
    private KxXmppFacade xmppFacade;
    private KxChatManager chatManager;
    /**
     * Guarded by synchronizing on the list itself; addInitCompleteListener skips a listener that
     * is already present, so each is called once per notifyInitCompleteListeners.
     */
    List initListeners = new LinkedList();
    /**
     * Set by init and markLoaded and cleared by resetInitialized; initCompleted below becomes true
     * only in finishService and is what resendFailedVCardMessages checks.
     */
    private boolean initialized = false;
    boolean initCompleted = false;
    /**
     * Only stored by setState and returned by getState; nothing else here reads it.
     */
    private int state = 1;
    /**
     * Both maps are keyed by the file's local path, so a second request for the same path joins
     * the running task instead of starting another; onLoadFinished removes the entry under the
     * task's own local path.
     */
    Map uploadTasks = new Hashtable();
    Map downloadTasks = new Hashtable();
    /**
     * Maps "sent_<time>" and "delivery_<time>" to the set of per-part action strings built by
     * sendSms, so a long SMS's parts can be found from its base key.
     */
    Map smsPartIds = new Hashtable();
    /**
     * Keyed by message.getMessageId(); onMessageStatusChanged removes and cancels the entry as
     * soon as any handled status arrives for that message.
     */
    Map pendingTimeouts = new Hashtable();
    /**
     * One timer shared by every send timeout, so all MessageTimeoutTask runs happen one after
     * another on its single thread.
     */
    Timer sendTimer = new Timer();
    /**
     * Local path of the most recent downloadFile request; onLoadFinished starts audio playback
     * only when the finished file still matches it, so an older download finishing late does not
     * play.
     */
    private String currentAudioId = "";
    static Object SYNC_LOCK = new Object();
    /**
     * Numbers for which beginChat first looks for an existing group SMS conversation before any
     * per-number lookup.
     */
    Set aloneChatNumbers = new HashSet();
    /**
     * Each schedule method cancels and replaces its own timer and task, so at most one pending
     * reload and one pending vCard poll exist at a time.
     */
    Timer notifyTimer = null;
    TimerTask notifyTask = null;
    Timer vcardTimer = null;
    TimerTask vcardTask = null;
    /**
     * All screen notifications that must not run on the calling thread go through this handler
     * with the MSG_ codes above.
     */
    Handler handler = new MessageHandler(this);
    /**
     * Holds the kx and sms modules whose conversations, conversationsByAddress and pendingMessages
     * maps this class reads and writes directly.
     */
    ConversationHolder mHolder = new ConversationHolder(this);
    /**
     * Names carried in a vCard extension: an incoming inquire becomes a recommend card and an
     * incoming agree becomes a contact card; sendKxMessage sends inquire for a NoticeCardMessage
     * and agree for a ContactCardMessage.
     */
    private static final String VCARD_INQUIRE = "inquire";
    private static final String VCARD_AGREE = "agree";

    private MessageService() {
    }

    /**
     * The message date in epoch milliseconds as a string, e.g. a date at 1500 ms gives "1500";
     * sendSms uses it as the key for sendingMessages and broadcast actions, and sendKxMessage
     * builds packet ids the same way, so two messages in the same millisecond share a key.
     */
    static String timeKey(ChatMessage message) {
        return String.valueOf(message.getDate().getTime());
    }

    /**
     * Fills a picture message with JPEG bytes, type and byte size before sending; with a null
     * source or a failed decode it only logs and leaves the message unchanged.
     */
    private void prepareImageMessage(PictureMessage msgKxPicMessage) {
        Object[] arr;
        String src = msgKxPicMessage.getSource();

        if (src == null) {
            KxLog.logVerbose("MessageService", "prepareKxPicMessage ERROR: getPicSource return null");
            return;
        }

        if (src.startsWith("content://")) {
            arr = Util.decodeBitmapFromUri(this.service, Uri.parse(src));
        } else {
            arr = Util.decodeBitmapFromFile(src);
        }

        if (arr == null) {
            KxLog.logVerbose("MessageService", "prepareKxPicMessage ERROR: cannot get bitmap from src: " + src);
            return;
        }

        // The decoder result holds the bitmap at index 0 and the encoded bytes at index 1; the
        // size is the byte count, e.g. 20480 bytes gives size 20480, and only the bytes are kept
        // after the bitmap is recycled.
        Bitmap target = (Bitmap) arr[0];
        byte[] data = (byte[]) arr[1];
        msgKxPicMessage.setData(data);
        msgKxPicMessage.setType("image/jpg");
        msgKxPicMessage.setSize(data.length);

        // release the decoded bitmap
        if (target != null && !target.isRecycled()) {
            target.recycle();
        }
    }

    /**
     * 处理vcard消息
     * 
     * @param message
     */
    private void handleVCardMessage(Message message) {
        // The cast relies on onMessageReceived having checked the type; with a name that is
        // neither inquire nor agree, kxVCardMessage stays null and the save task is created with
        // null.
        KxVCardMessageExtension vcardMessage = (KxVCardMessageExtension) message;
        KxVCardMessage kxVCardMessage = null;
        if (VCARD_INQUIRE.equals(vcardMessage.getName())) {
            kxVCardMessage = MessageFactory.createRecommendCard(vcardMessage.getVCard(), vcardMessage.getEmail());
        } else if (VCARD_AGREE.equals(vcardMessage.getName())) {
            kxVCardMessage = MessageFactory.createCard(vcardMessage.getVCard(), vcardMessage.getEmail());
        }

        new AdminCardSaveTask(this, kxVCardMessage).execute();
    }

    /**
     * The single path for every incoming chat message: choose the conversation, prepend the
     * message, decide read or unread, store it, register it with the kx module, then schedule a
     * reload, notify if unhandled and broadcast the change.
     */
    private void deliverMessage(String from, KxMessage received) {
        Chat2 current = openChat;
        Conversation conv = null;
        // 优先使用当前打开的Chat
        if (current != null) {
            // The open chat is reused only when it has exactly one number whose formatted form
            // equals the sender, so a number written with different formatting still matches.
            if (current.getNumbers().size() == 1 && from.equals(Util.formatNumber((String) current.getNumbers().get(0)))) {
                if (current instanceof Conversation) {
                    conv = (Conversation) current;
                    KxLog.logVerbose("MessageService", "get from open chat " + conv);
                    // An open conversation that the module does not hold (never registered, or
                    // dropped when its count fell to 0) is added before the message arrives.
                    if (!mHolder.kxModule.conversations.contains(conv)) {
                        KxLog.logVerbose("MessageService", "add openChat to KxMsgModule " + current);
                        mHolder.kxModule.addConversation(conv);
                    }
                } else {
                    // An open chat that is not a kx Conversation still stays in current, so it can
                    // claim the message later; an open chat for another number is dropped from
                    // consideration by setting current to null.
                    conv = null;
                }
            } else {
                current = null;
            }
        }
        // 查找或创建新的聊天
        if (conv == null) {
            conv = mHolder.findOrCreateConversation(from);
            KxLog.logVerbose("MessageService", "findOrNew return " + conv);
        }
        if (conv == null) {
            KxLog.logVerbose("MessageService", "processMessage ERROR: conv not found for " + received);
            return;
        }
        // 记录新消息数
        conv.addMessageCount(1);
        // Messages are kept newest first, so the new one goes to index 0; the list is locked
        // because other threads read the same list.
        synchronized (conv.getMessages()) {
            conv.getMessages().add(0, received);
        }
        conv.setDate(received.getDate());
        // A true result is treated as a chat having shown the message: it is marked read and, if
        // an adapter exists, acknowledged; false makes it unread, bumps the unread count and
        // raises a notification.
        boolean notify = conv.shouldNotify(received.getAddress(), received);
        KxLog.logVerbose("MessageService", "notify new return " + notify + ", conv:" + conv);
        // otherwise let the open chat try to handle it
        if (!notify && current != null) {
            notify = current.shouldNotify(received.getAddress(), received);
            KxLog.logVerbose("MessageService", "notify openchat return " + notify + ", conv:" + openChat);
        }
        KxChatAdapter adapter = conv.getAdapter();
        if (notify) {
            // With no adapter on the conversation, the open chat's adapter is borrowed so a read
            // receipt can still be sent; with neither adapter, the message is marked read but no
            // receipt goes out.
            if (adapter == null && current != null) {
                adapter = current.getAdapter();
            }
            if (adapter != null) {
                received.markRead();
                // 音频与风云榜消息不需要发送回执
                if (!(received instanceof AudioMessage) && !(received instanceof RecommendMessage)) {
                    KxLog.logVerbose("MessageService", "send read status " + received);
                    adapter.ackRead(received.getContent(), received.getExtra(), received.getTitle());
                }
            }
        } else {
            // to set unread for kx conversation
            received.setReadState(0);
            conv.addUnreadCount(1);
        }
        // insert to db, set thread id
        KxLog.logVerbose("MessageService", "recived before" + received);
        // The insert has to come before the id check below, because the conversation's id is taken
        // from the thread the insert writes onto the message.
        MessageDatabaseUtils.insertMessage(service, received);
        KxLog.logVerbose("MessageService", "recived after" + received);
        mHolder.kxModule.addMessage(received);
        // An id of 0 marks a conversation not yet stored; it takes the message's thread, e.g.
        // thread "42" gives id 42, and Integer.valueOf throws on a non-numeric thread.
        if (conv.getId() == 0) {
            conv.setId(Integer.valueOf(received.getThread()));
            KxLog.logVerbose("MessageService", "set kx thread id " + conv.getId() + ", for " + conv);
        }
        // The reload is scheduled even when a chat handled the message; scheduleNotify collapses
        // bursts into one run.
        scheduleNotify();
        if (!notify) {
            showNotification(received);
        }
        // The callback carries the message type so listeners can tell which box changed.
        BoxChangeCallback callback = new BoxChangeCallback();
        callback.setType(received.getType());
        broadcastMessageChanged(callback);
    }

    private void receivePicMessage(String from, Message received) {
        // The md5 is the file id up to the first underscore, e.g. "abc_123" gives "abc"; this
        // matches sendKxMessage, which builds file ids as local path, underscore, timestamp.
        String md5 = received.getFileId().split("_")[0];
        KxLog.logVerbose("MessageService", "PicMessage md5 " + md5);
        String title = received.getFileName();
        String type = "image/jpg";
        if (title != null) {
            String[] arr = title.split(".");
            if (arr.length > 0) {
                type = arr[arr.length - 1];
                if (type.equals("png")) {
                    type = "image/png";
                }
            }
        }
        // The picture is created with a URL only; a thumbnail download is started on its own
        // thread before delivery, so it runs alongside deliverMessage.
        int size = received.getFileSize();
        PictureMessage picMessage = MessageFactory.createPictureUrl(from, received.getTimestamp(), received.getBody(), type, size, md5, received.getPacketId(), received.getLevel(), received.getStatus());
        new ThumbDownloadThread(this, picMessage).start();
        deliverMessage(from, picMessage);
    }

    /**
     * 对收到的短信送达或者失败的消息进行处理
     * 
     */
    boolean onSmsStatusChanged(ChatMessage message, int status, boolean remove) {
        KxLog.logVerbose("MessageService", "onSmsStatusChanged " + message);
        if (remove) {
            message.markDelivered();
        } else {
            if (status == -1) {
                message.markSent();
            } else {
                message.markDeleted();
                KxStatisticsLog.increment("sdsmsfailct");
            }
        }
        KxLog.logVerbose("MessageService", "update sms status " + message);
        SmsDatabaseUtils.updateSmsStatus(service, message);
        // The thread string is parsed as an int and widened to long; a non-numeric thread throws
        // NumberFormatException here, after the database update has already happened.
        Chat2 conv = mHolder.smsModule.getConversationById((long) Integer.parseInt(message.getThread()));
        boolean notify = false;
        if (conv != null) {
            notify = conv.shouldNotifyAt(message.getAddress(), message, message.getStatus());
        } else {
            KxLog.logDebug(LOG_TAG, "conversation is not found: " + conv);
        }
        // Only when no chat took the update and the message type is 5 is a status notification
        // raised; the contact name comes from the first match by address, and a null name is
        // passed as the stranger flag.
        if (!notify && message.getType() == 5) {
            String name = null;
            List list = ContactService.getInstance().getContactsByKey(message.getAddress());
            if (list != null && list.size() > 0) {
                name = ((Contact) list.get(0)).getName();
            }
            NotificationController.getInstance().notifySmsStatusChanged(service, message.getAddress(), name, conv, name == null);
        }

        // A default callback is broadcast and true returned for every message that reaches this
        // point.
        broadcastMessageChanged(new BoxChangeCallback());
        return true;
    }

    /**
     * 根据好友fri删除对应的名片数据
     * 
     * @param fri
     */
    void deleteVCardMessagesByFrid(String fri) {
        if (fri == null || "".equals(fri)) {
            KxLog.logVerbose(LOG_TAG, "delteVCardMessageByFrid.frid and phone is null.");
            return;
        }

        if (mHolder == null) {
            KxLog.logVerbose(LOG_TAG, "delteVCardMessageByFrid.mHolder is null.");
            return;
        }

        ChatMessage doomed;
        // findOrCreateConversation can create the admin_recommend conversation if it does not
        // exist yet.
        Conversation target = mHolder.findOrCreateConversation("admin_recommend");
        if (target == null) {
            KxLog.logVerbose(LOG_TAG, "delteVCardMessageByFrid.target is null.");
            return;
        }

        List vCardMessageList = mHolder.getMessages(target);
        if (vCardMessageList == null) {
            KxLog.logVerbose(LOG_TAG, "delteVCardMessageByFrid.vCardMessageList is null.");
            return;
        }

        RecommendMessage vCardMessage;
        // Matches are collected first and removed in a second loop, so the list being iterated is
        // not changed during the first loop.
        List doomedList = new ArrayList();
        for (Object o : vCardMessageList) {
            doomed = (ChatMessage) o;
            if (!(doomed instanceof RecommendMessage)) {
                continue;
            }
            vCardMessage = (RecommendMessage) doomed;
            if (vCardMessage.getFrid() == null) {
                continue;
            }
            if (fri.equals(vCardMessage.getFrid())) {
                doomedList.add(vCardMessage);
            }
        }

        for (Object aDoomedList : doomedList) {
            vCardMessage = (RecommendMessage) aDoomedList;
            mHolder.removeMessage(vCardMessage, true);
            // The open chat's own message list is also updated when that chat includes
            // admin_recommend, so the removed cards disappear from the shown chat.
            if (openChat != null && openChat.getNumbers() != null && openChat.getNumbers().contains("admin_recommend")) {
                openChat.getMessages().remove(vCardMessage);
            }
        }
    }

    /**
     * Audio uses the same md5 rule as pictures and also keeps the voice duration; no download
     * starts here, downloadFile does that on request.
     */
    private void receiveAudioMessage(String from, Message received) {
        AudioMessage msgAudioMessage;
        String md5 = received.getFileId().split("_")[0];
        KxLog.logVerbose("MessageService", "AudioMessage md5 " + md5);
        msgAudioMessage = MessageFactory.createAudioWithTitle(from, received.getTimestamp(), received.getBody(), md5, received.getFileSize(), received.getPacketId(), received.getLevel(), received.getStatus(), received.getDuration());
        deliverMessage(from, msgAudioMessage);
    }

    /**
     * Only pictures need preparation; any other file message passes through unchanged.
     */
    private void prepareFileMessage(FileMessage message) {
        if (message instanceof PictureMessage) {
            prepareImageMessage((PictureMessage) message);
        }
    }

    /**
     * Plain text is built by MessageFactory.createFile with the packet id, level and status, then
     * takes the same delivery path as files.
     */
    private void receiveTextMessage(String from, Message received) {
        KxMessage kxMessage = MessageFactory.createFile(from, received.getTimestamp(), received.getBody(), received.getPacketId(), received.getLevel(), received.getStatus());
        deliverMessage(from, kxMessage);
    }

    /**
     * 显示气泡和通知栏
     * 
     * @param message
     */
    private void showNotification(ChatMessage message) {
        KxLog.logVerbose("MessageService", "setMessageNotification:" + message.getAddress());
        String name;
        boolean isStranger;
        String number = message.getAddress();
        List list = ContactManager.getInstance().getContactsByPhone(number);
        Contact contact;
        if (list != null && list.size() > 0 && (contact = (Contact) list.get(0)) != null) {
            name = contact.getName();
            isStranger = false;
        } else {
            name = number;
            isStranger = true;
        }
        Object o = message.getBody();
        StringBuilder builder;
        builder = new StringBuilder();
        // A picture or audio message starts the text with its own label; another file type adds
        // nothing; a non-file message with an empty or null body starts with the common
        // placeholder text.
        if (message instanceof FileMessage) {
            if (message instanceof PictureMessage) {
                builder.append(service.getString(R.string.packages_receiver_notification_a));
            } else if (message instanceof AudioMessage) {
                builder.append(service.getString(R.string.packages_receiver_notification_b));
            }
        } else if (o == null || o.toString().length() == 0) {
            builder.append(service.getString(R.string.packages_common_body));
        }
        // A recommend message appends its name when present and then its reason, so a message with
        // name "A" and reason "B" shows "AB" after any label.
        if (message instanceof RecommendMessage) {
            RecommendMessage rMessage = (RecommendMessage) message;
            if (rMessage.getName() != null) {
                builder.append(rMessage.getName());
            }

            builder.append(rMessage.getReason());
            NotificationController.getInstance().notifyNewMessage(service, number, name, builder.toString(), isStranger);

        } else if (message instanceof NoticeCardMessage) {
            // The notice text is formatted with the count 1.
            builder.append(service.getString(R.string.packages_receiver_notification_kx, 1));
            NotificationController.getInstance().notifyRecommendMessage(service, number, name, builder.toString(), isStranger);
        } else if (message instanceof ContactCardMessage) {
            ContactCardMessage cMessage = (ContactCardMessage) message;
            if (cMessage.getVCard() != null && cMessage.getVCard().getName() != null) {
                builder.append(cMessage.getVCard().getName());
            }
            builder.append(service.getString(R.string.packages_receiver_notification_kx_card));
            NotificationController.getInstance().notifyStrangerMessage(service, number, name, builder.toString(), isStranger);
        } else {
            if (o != null) {
                builder.append(o.toString());
            }
            // 未读弹窗
            MsgPopWindowController.getInstance().showMessage(message);

            if (message instanceof SmsMessage2) {
                KxLog.logVerbose("MessageService", "msg is SMSMessage.");
                if (!UtilConfig.getBoolean("setting_message_sms_notification", true)) {
                    return;
                }
            }
            NotificationController.getInstance().notifyFriendMessage(service, number, name, builder.toString(), isStranger);
        }

    }

    /**
     * Unknown files keep the whole file id as extra and get the type "unknown/" followed by the
     * numeric file type, e.g. type 7 gives "unknown/7".
     */
    private void receiveUnknownMessage(String from, Message received) {
        String extra = received.getFileId();
        String type = "unknown/" + received.getFileType();
        String title = received.getFileName();
        int size = received.getFileSize();
        KxMessage message = MessageFactory.createUnknown(from, received.getTimestamp(), received.getBody(), type, title, size, extra, received.getPacketId(), received.getLevel(), received.getStatus());
        deliverMessage(from, message);
    }

    /**
     * The constructor is private, so this is the only way to obtain the instance.
     */
    public static MessageService getInstance() {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }

    private void markLoaded() {
        initialized = true;
    }

    /**
     * Cancels any pending reload and timer and starts a new daemon timer with a 500 ms delay, so
     * messages arriving within 500 ms of each other lead to one ReloadTimerTask run; each call
     * creates a new timer thread.
     */
    private void scheduleNotify() {
        if (notifyTask != null) {
            notifyTask.cancel();
            notifyTask = null;
        }
        if (notifyTimer != null) {
            notifyTimer.cancel();
            notifyTimer = null;
        }

        notifyTimer = new Timer(true);
        notifyTask = new ReloadTimerTask(this);
        notifyTimer.schedule(notifyTask, 500);
    }

    private void uploadProfile() {
        // sync the personal card and avatar when an upload is pending
        PersonalCard.getInstance().setXmppFacade(xmppFacade);
        Integer syncStatus = UtilConfig.getInteger("upload_vcard");
        // A stored value of -2 (a failed upload) for upload_vcard triggers a card sync; the same
        // value for upload_avatar uploads the avatar again (PersonalCard.download does that).
        if (-2 == syncStatus.intValue()) {
            PersonalCard.getInstance().syncToXmpp();
        }
        Integer uploadStatus = UtilConfig.getInteger("upload_avatar");
        if (-2 == uploadStatus.intValue()) {
            PersonalCard.getInstance().download(service.getApplicationContext());
        }
    }

    /**
     * Replaces any pending poll and schedules one PollTimerTask after 3 minutes (180000 ms) on a
     * new timer.
     */
    private void scheduleVCardExchange() {
        if (vcardTask != null) {
            vcardTask.cancel();
            vcardTask = null;
        }
        if (vcardTimer != null) {
            vcardTimer.cancel();
            vcardTimer = null;
        }
        vcardTimer = new Timer();
        vcardTask = new PollTimerTask(this);
        vcardTimer.schedule(vcardTask, 1000 * 60 * 3);
    }

    /**
     * 重新发送失败的vcard交换协议信息
     */
    final void resendFailedVCardMessages() {
        KxLog.logVerbose(LOG_TAG, "sendFailedVCardExchangeMessage");
        if (!initCompleted) {
            KxLog.logVerbose(LOG_TAG, "sendFailedVCardExchangeMessage.message loadtask is not initCompleted.");
            return;
        }
        if (xmppFacade == null || !xmppFacade.isConnected() || !UserManager.getInstance().isConnected()) {
            KxLog.logVerbose(LOG_TAG, "sendFailedVCardExchangeMessage.user is not online.");
            return;
        }
        // beginChat sets openChat, so the endChat call at the end is what clears it again.
        Chat2 conv = beginChat("admin_recommend");
        if (conv == null) {
            KxLog.logVerbose(LOG_TAG, "sendFailedVCardExchangeMessage.conv is null.");
            return;
        }
        if (!(conv instanceof Conversation)) {
            KxLog.logVerbose(LOG_TAG, "sendFailedVCardExchangeMessage.conv is not KxConversation.");
            return;
        }

        List list = getConversationHolder().queryMessages(5, true);
        // 开始发送
        if (list != null && list.size() > 0) {
            KxLog.logVerbose(LOG_TAG, "FailedVCardExchangeMessage.list.size:" + list.size());
            for (Object o : list) {
                ChatMessage chatMessage = (ChatMessage) o;
                // Each resend goes through sendKxMessage, so every message is put back in
                // pendingMessages and gets a new timeout.
                sendKxMessage((Conversation) conv, chatMessage);
            }
            list.clear();
        }
        // The holder is refreshed before the chat closes so the resent statuses are reloaded.
        mHolder.refresh();
        endChat(conv);
    }

    /**
     * Stores an outgoing chat message and adds it to its conversation, returning -1 for a null
     * conversation and 0 otherwise.
     */
    public int addMessageToConversation(Conversation conv, ChatMessage message) {
        if (conv == null) {
            KxLog.logVerbose("MessageService", "addKxMessage ERROR: conv is null");
            return -1;
        }
        // Inserting first gives the message its thread, which a conversation with id 0 then
        // adopts.
        MessageDatabaseUtils.insertMessage(service, (KxMessage) message);
        KxLog.logVerbose("MessageService", "after db action: " + message);
        if (conv.getId() == 0) {
            conv.setId(Integer.parseInt(message.getThread()));
            KxLog.logVerbose("MessageService", "set thread id " + conv);
        }
        // The first message of an empty conversation also registers the conversation with the kx
        // module; later messages are prepended to keep the list newest first.
        if (conv.getMessages().size() == 0) {
            synchronized (conv.getMessages()) {
                conv.getMessages().add(message);
            }
            mHolder.kxModule.addConversation(conv);
        } else {
            synchronized (conv.getMessages()) {
                conv.getMessages().add(0, message);
            }
        }
        conv.setDate(message.getDate());
        // The count is skipped only when both hold: a KxVCardMessage with type 2; a type-2 text
        // message, or a vCard message of another type, is still counted.
        if (!(message instanceof KxVCardMessage) || message.getType() != 2) {
            // 好友通过名片从发出消息不需要更新未读数
            conv.addMessageCount(1);
        }
        mHolder.kxModule.addMessage(message);
        BoxChangeCallback callback = new BoxChangeCallback();
        callback.setType(message.getType());
        broadcastMessageChanged(callback);
        return 0;
    }

    /**
     * Returns the chat for a number, creating one if needed, and makes it the open chat; returns
     * null while the kx module has no conversations loaded. Lookup order is a group SMS
     * conversation for numbers in aloneChatNumbers, then the kx conversation under the formatted
     * number, then the SMS conversation for the address.
     */
    public Chat2 beginChat(String number) {
        Chat2 chat;
        Conversation kxChat;
        SysConversation sysChat;

        KxLog.logVerbose("MessageService", "begin chat for " + number);
        if (mHolder.kxModule.conversations == null) {
            // not loaded
            return null;
        }
        if (aloneChatNumbers.contains(number)) {
            chat = mHolder.smsModule.findConversationByAddress(number);
            if (chat != null && chat.isGroup()) {
                KxLog.logVerbose("MessageService", "open alone conversatoin " + chat);
                openChat = chat;
                return chat;
            }
        }
        String key = Util.formatNumber(number);
        chat = (Chat2) mHolder.kxModule.conversationsByAddress.get(key);
        if (chat == null) {
            chat = mHolder.smsModule.findConversationByAddress(number);
        }
        if (chat == null) {
            KxLog.logVerbose("MessageService", "convsersation not found for " + number + ", try to new...");
            // A nonzero count for the number creates a kx Conversation wrapping an empty
            // SysConversation dated at epoch 0; a zero count creates a plain SysConversation.
            int state = ContactManager.getInstance().getCountByPhone(number);
            KxLog.logVerbose("MessageService", "get state for " + number + ": " + state);
            List list = ContactManager.getInstance().getContactsByPhone(number);
            Contact contact = null;
            if (list != null && list.size() > 0) {
                contact = (Contact) list.get(0);
            }
            // A number with no matching contact is passed to ContactUtils.handleUnknownNumber
            // before the chat is built.
            if (contact == null) {
                ContactUtils.handleUnknownNumber(number);
            }

            if (state != 0) {
                KxLog.logVerbose("MessageService", "new kx conv for " + number);
                kxChat = new Conversation();
                sysChat = new SysConversation();
                sysChat.setDate(new Date(0));
                sysChat.getNumbers().add(number);
                kxChat.update(sysChat);
                chat = kxChat;
            } else {
                KxLog.logVerbose("MessageService", "new sys conv for " + number);

                sysChat = new SysConversation();
                chat = sysChat;
            }
            // The new chat also gets the formatted key, so a kx chat holds the raw number through
            // its wrapped SysConversation and the key in its own list.
            chat.getNumbers().add(key);
        }
        // An existing SMS conversation becomes a kx conversation when any of its numbers has a
        // nonzero count; the loop checks every number and does not stop early.
        if (chat instanceof SysConversation && chat.getNumbers().size() > 0) {
            boolean kx = false;
            int state;
            for (String addr : (List<String>) chat.getNumbers()) {
                state = ContactManager.getInstance().getCountByPhone(addr);
                KxLog.logVerbose("MessageService", " check kx state for " + addr + ": " + state);
                if (state != 0) {
                    kx = true;
                }
            }
            if (kx) {
                KxLog.logVerbose("MessageService", "trans to kx for " + chat);
                kxChat = new Conversation();
                kxChat.update((SysConversation) chat);
                for (String addr : (List<String>) chat.getNumbers()) {
                    kxChat.getNumbers().add(Util.formatNumber(addr));
                }
                chat = kxChat;
            }
        } else if (chat instanceof Conversation) {
            kxChat = (Conversation) chat;
            if (kxChat.getSysConversation() == null) {
                sysChat = (SysConversation) mHolder.smsModule.findConversationByAddress(number);
                if (sysChat != null) {
                    kxChat.update(sysChat);
                }
            }
        }
        KxLog.logVerbose("MessageService", "beginChat " + chat);
        if (chat instanceof Conversation) {
            kxChat = (Conversation) chat;
            // A kx chat that still has no SMS side gets an empty placeholder dated at epoch 0, so
            // getSysConversation is not null after this point.
            if (kxChat.getSysConversation() == null) {
                sysChat = new SysConversation();
                sysChat.setDate(new Date(0));
                kxChat.update(sysChat);
            }
            KxLog.logVerbose("MessageService", " with sysConv: " + kxChat.getSysConversation());

            // The adapter and the conversationsByAddress entry both use the formatted key, which
            // is how the chat callbacks find this conversation from the sender's id; without a
            // chatManager the chat stays without an adapter.
            if (chatManager != null) {
                chat.setAdapter(chatManager.getAdapter(key, null));
                mHolder.kxModule.conversationsByAddress.put(key, (Conversation) chat);
            } else {
                KxLog.logVerbose("MessageService", "ERROR: chatManager is null");
            }
        }
        openChat = chat;
        chat.setOpen(true);
        return chat;
    }

    /**
     * Null or empty input returns null, and a single number is handled by beginChat; two or more
     * numbers always give an SMS conversation, either the existing one for that set of addresses
     * or a new SysConversation holding the given list.
     */
    public Chat2 beginGroupChat(List numbers) {
        Chat2 conv = null;
        if (numbers == null || numbers.size() == 0) {
            return null;
        }
        if (numbers.size() == 1) {
            // not group conversation
            conv = beginChat((String) numbers.get(0));
        } else {
            conv = mHolder.smsModule.findConversationByAddresses(numbers);
            if (conv == null) {
                conv = new SysConversation();
                conv.setNumbers(numbers);
            }
            openChat = conv;
            conv.setOpen(true);
        }
        return conv;
    }

    /**
     * Each call queues another MSG_REFRESH 200 ms ahead; nothing here removes earlier queued ones.
     */
    void scheduleRefresh() {
        handler.sendEmptyMessageDelayed(MSG_REFRESH, 200);
    }

    public void setState(int state) {
        this.state = state;
    }

    public void updateConversation(Context context, SysConversation conv) {
        mHolder.updateConversation(context, conv);
    }

    /**
     * 通知UI变化
     * 
     */
    void notifyMessageChanged(BoxChangeCallback callback) {
        if (shortMessageListener != null) {
            KxLog.logDebug("MessageService", "notify message changed " + callback);
            shortMessageListener.onShortMessageChanged(callback);
        }
    }

    public void setNewShortMessageListener(NewShortMessageListener listener) {
        newShortMessageListener = listener;
    }

    public void setOpenChat(Chat2 chat) {
        openChat = chat;
    }

    /**
     * For a kx Conversation with an adapter, requests notifications for the friend's jid; SMS
     * chats and chats without an adapter are ignored, and isActive is not read.
     */
    public void setChatAdapterActive(Chat2 chat, boolean isActive) {
        if (chat instanceof Conversation) {
            KxChatAdapter adapter = chat.getAdapter();

            if (adapter != null) {
                adapter.requestNotifications(chat.getAdapter().getFriend().getJid());
            }
        }
    }

    /**
     * Stores the receipt of a kx message and refreshes its conversation.
     */
    public void receiveMessage(Conversation two, final KxMessage kxMessage) {
        // The receipt is saved before the conversation is told, and a refresh is posted whether or
        // not the conversation was found.
        MessageDatabaseUtils.updateMessageReceipt(service, kxMessage);
        if (two != null) {
            KxLog.logVerbose("MessageService", "from:" + kxMessage.getAddress());
            if (two.getAdapter() == null) {
                KxLog.logVerbose("MessageService", "chat not open " + two);
            }
            two.onMessageStatusChanged(two, kxMessage, kxMessage.getType());
        } else {
            KxLog.logVerbose("MessageService", "chat not found for " + kxMessage.getAddress());
        }
        handler.obtainMessage(MSG_REFRESH).sendToTarget();
    }

    /**
     * Uploads are keyed by local path: the first request for a path starts a task with this object
     * as listener, a later one is added to it. A message without a local path is only logged.
     */
    public void uploadFile(FileMessage message) {
        message.setProgress(0);
        if (message.getLocalPath() != null) {
            FileUploadTask task = (FileUploadTask) uploadTasks.get(message.getLocalPath());
            if (task == null) {
                task = new FileUploadTask(service.getApplicationContext(), message);
                task.setListener(this);
                uploadTasks.put(message.getLocalPath(), task);
                task.execute();
            } else {
                KxLog.logVerbose("MessageService", "combine upload for " + message.getLocalPath() + " " + message);
                task.addMessage(message);
            }

            // Progress 0 is reported at once, so the chat shows the transfer before the task
            // reports anything.
            onLoadProgress(task, message, 0);
        } else {
            KxLog.logVerbose(LOG_TAG, "The md5 is null when uploading file.");
        }
    }

    /**
     * Admin recommendations use the fixed address admin_recommend, so they land in that
     * conversation like any other delivery.
     */
    public void deliverAdminRecommend(KxMessage message) {
        deliverMessage("admin_recommend", message);
    }

    @Override
    public void onMessageReceived(KxChatAdapter chat, Message message) {
        KxLog.logVerbose("MessageService", "processMessage " + message.getPacketId());
        String friend = chat.getFriend().getJid();
        String sender = friend.substring(0, friend.indexOf("@"));
        KxLog.logVerbose("MessageService", "from: " + sender);
        // add stats ++ for kxmessage count (received)
        KxStatisticsLog.increment("rcvkxct");
        if (message.getFileId() != null) {
            int mType = message.getFileType();
            if (mType == 0) {
                receivePicMessage(sender, message);
            } else if (mType == 1) {
                receiveAudioMessage(sender, message);
            } else {
                receiveUnknownMessage(sender, message);
            }
        } else if (message instanceof KxVCardMessageExtension) {
            handleVCardMessage(message);
        } else {
            receiveTextMessage(sender, message);
        }
    }

    @Override
    public void onMessageStatusChanged(KxChatAdapter chat, Message message, KxMessageState msgState) {
        String messageId = message.getPacketId();
        String[] ids = messageId.split("/");
        if (ids.length == 3) {
            messageId = ids[2];
        }
        KxLog.logVerbose("MessageService", "status changed " + messageId);
        KxLog.logVerbose("MessageService", "messageStatusChanged:" + msgState.name());

        String from = chat.getFriend().getJid().substring(0, chat.getFriend().getJid().indexOf("@"));
        KxMessage sMessage = (KxMessage) mHolder.kxModule.pendingMessages.get(messageId);
        if (sMessage == null) {
            // When the id is not pending, it is read as a timestamp and the message with that date
            // is used, but only if it is a KxMessage at status 8 or 0; a non-numeric id throws
            // NumberFormatException here.
            ChatMessage pending = mHolder.kxModule.findMessageByDate(new Date(Long.parseLong(messageId)));
            KxLog.logVerbose("MessageService", "get pending message from list " + pending);
            if (pending != null && pending instanceof KxMessage && (pending.getStatus() == 8 || pending.getStatus() == 0)) {
                sMessage = (KxMessage) pending;
            }
        }

        int status;
        String state = msgState.name();
        if (sMessage != null) {
            // State names map to statuses: sent or unreach give 16 and copy the packet's level and
            // status, or 1024 for a disabled vCard extension; reach gives 0 and sets the expire
            // date; read gives 32 and listened 256, both dropping the pending entry. A read state
            // for an audio message is ignored, as is any other state.
            if (state.equals("sent") || state.equals("unreach")) {
                sMessage.setExtra(message.getLevel());
                sMessage.setTitle(message.getStatus());
                status = 16;
                if (message instanceof KxVCardMessageExtension) {
                    KxVCardMessageExtension vMessage = (KxVCardMessageExtension) message;
                    if (!vMessage.isEnabled()) {
                        KxLog.logVerbose(LOG_TAG, "messageStatusChanged.status:1024");
                        status = 1024;
                    }
                }
            } else if (state.equals("reach")) {
                sMessage.setExpireDate(new Date());
                status = 0;
            } else if (state.equals("read")) {
                if (sMessage instanceof AudioMessage) {
                    return;
                }
                mHolder.kxModule.pendingMessages.remove(messageId);
                sMessage.setUpdateDate(new Date());
                status = 32;
            } else if (state.equals("listened")) {
                mHolder.kxModule.pendingMessages.remove(messageId);
                sMessage.setUpdateDate(new Date());
                status = 256;
            } else if (state.equals("unreach")) {
                mHolder.kxModule.pendingMessages.remove(messageId);
                status = 128;
            } else {
                KxLog.logVerbose("MessageService", "unhandled status: " + state);
                return;
            }

            // The timeout is cancelled as soon as any mapped state arrives, even when the
            // transition below is then ignored.
            MessageTimeoutTask task = (MessageTimeoutTask) pendingTimeouts.get(sMessage.getMessageId());
            if (task != null) {
                pendingTimeouts.remove(sMessage.getMessageId());
                task.cancel();
            }

            // Transition rules: an unchanged status does nothing; a ContactCardMessage at 128
            // becomes 512 whatever arrived; otherwise 32 and 128 are final; a message at 0 ignores
            // a later 16, so a late sent cannot undo reach. Only a real change is saved and passed
            // on through receiveMessage.
            int old = sMessage.getStatus();
            if (old != status) {
                if (old == 128 && sMessage instanceof ContactCardMessage) {
                    sMessage.setStatus(512);
                } else if (old == 32 || old == 128) {
                    return;
                } else if (old == 0) {
                    if (status == 16) {
                        return;
                    } else {
                        sMessage.setStatus(status);
                    }
                } else {
                    sMessage.setStatus(status);
                }
                receiveMessage((Conversation) mHolder.kxModule.conversationsByAddress.get(from), sMessage);
            }
        } else {
            KxLog.logVerbose("MessageService", "message not found for id: " + messageId);
        }
    }

    @Override
    public void onComposeStateChanged(KxChatAdapter chat, KxComposeState composeState) {
        KxLog.logVerbose("MessageService", "composeStatusChanged:" + composeState.name() + ", chat.add:" + chat.getFriend().getAddress());
        String from = chat.getFriend().getJid().substring(0, chat.getFriend().getJid().indexOf("@"));
        Conversation one = (Conversation) mHolder.kxModule.conversationsByAddress.get(from);
        if (one != null) {
            KxLog.logVerbose("MessageService", "from:" + from);
            if (one.getAdapter() != null) {
                one.onComposeStateChanged(chat, composeState);
            }
        }
    }

    @Override
    public void onStatusChanged(KxChatAdapter chat, KxFileTransferInfo status) {
    }

    @Override
    public void onFileTransferProgress(KxChatAdapter chat, String messageId, int progress) {
    }

    /**
     * The callback is only logged; no conversation is updated.
     */
    @Override
    public void onStateChanged(KxChatAdapter chat, boolean isValid) {
        KxLog.logVerbose("MessageService", "chatCreated");
    }

    /**
     * 执行vcard动作和消息发送监听
     * 
     * @param xmppFacade 发送消息的xmpp通道链接类
     */
    public void setXmppFacade(KxXmppFacade xmppFacade) {
        this.xmppFacade = xmppFacade;
        if (this.xmppFacade != null) {
            chatManager = this.xmppFacade.getChatManager();
            if (chatManager != null) {
                chatManager.addChatListener(this);
            } else {
                KxLog.logVerbose(LOG_TAG, "setXmppFacade chatManager is null");
            }
            this.xmppFacade.setRecommendListener(this);
            uploadProfile();
            // send recommend
            boolean isFirst = UserManager.getInstance().isFirstSendRegSms();
            // Here the recommendation task gets no list and is scheduled on the facade;
            // onRecommend creates it with a list and runs it directly.
            new RecommendTask(this, null).schedule(this.xmppFacade, isFirst);
            if (isFirst) {
                UserManager.getInstance().setFirstSendRegSms(false);
            }
            scheduleVCardExchange();
        } else {
            KxLog.logVerbose("MessageService", "setXmppFacade remove listener");
            if (chatManager != null) {
                chatManager.removeChatListener(this);
            }
        }
    }

    /**
     * The popup controller is initialised with the service, which showNotification needs for its
     * unread popup.
     */
    public void setService(KxService service) {
        this.service = service;
        MsgPopWindowController.getInstance().init(service);
    }

    public void setMessageChangedListener(ShortMessageChangedListener listener) {
        this.shortMessageListener = listener;
    }

    /**
     * Listeners are added under the list's lock, and a listener already present is skipped.
     */
    public void addInitCompleteListener(InitCompleteListener listener) {
        synchronized (initListeners) {
            if (!initListeners.contains(listener)) {
                initListeners.add(listener);
            }
        }
    }

    /**
     * This sets the initialized flag before the holder starts loading, and hands this service to
     * the MessageManager that the screens use.
     */
    public void init(InitCompleteListener listener, KxService service) {
        initialized = true;
        initCompleteListener = listener;
        this.service = service;
        // The holder receives the service before MessageManager is given this object;
        // initCompleted stays false until finishService runs.
        mHolder.init(service);
        MessageManager.getInstance().setService(this);
        markLoaded();
    }

    @Override
    public void onLoadFinished(FileLoadingTask task, FileMessage message, int result) {
        if (task instanceof FileUploadTask) {
            KxLog.logVerbose("MessageService", "onFileFinish" + result);
            String to = Util.formatNumber(message.getAddress());
            Conversation one = (Conversation) mHolder.kxModule.conversationsByAddress.get(to);
            if (result == 0) {
                if (one != null) {
                    sendKxMessage(one, message);
                } else {
                    KxLog.logVerbose("MessageService", "onFileUploadFinish ERROR: conv not found for " + message);
                }
            } else {
                message.setStatus(128);
                MessageDatabaseUtils.updateMessageStatus(service, message);
                KxLog.logVerbose("MessageService", "send file msg failed:" + message);
                if (message instanceof AudioMessage) {
                    KxStatisticsLog.increment("sdvoicefailct");
                } else if (message instanceof PictureMessage) {
                    KxStatisticsLog.increment("sdimgfailct");
                }

                if (one != null) {
                    one.onMessageStatusChanged(one, message, message.getStatus());
                } else {
                    KxLog.logVerbose("MessageService", "onFileUploadFinish ERROR: conv not found for " + message);
                }
                int resId;
                if (message instanceof AudioMessage) {
                    resId = R.string.packages_msg_voice_upload_error;
                } else {
                    resId = R.string.packages_upload_file_error;
                }
                Toast
                        .makeText(service.getApplicationContext(),
                                resId, Toast.LENGTH_SHORT).show();
            }
            uploadTasks.remove(task.getLocalPath());
        } else if (task instanceof FileDownloadTask) {
            // A downloaded picture at status -4 takes its URL from its source before the result is
            // saved, so the saved record points at the file.
            if (message instanceof PictureMessage && message.getStatus() == -4) {
                ((PictureMessage) message).setUrl(message.getSource());
            }
            MessageDatabaseUtils.updateDownloadResult(service, message);
            String to = Util.formatNumber(message.getAddress());
            Conversation one = (Conversation) mHolder.kxModule.conversationsByAddress.get(to);
            if (one != null) {
                KxLog.logVerbose("MessageService", "onMessageStatusChanged");
                one.onMessageStatusChanged(one, message, message.getStatus());
            }
            int resId;
            // Error toasts for status -8 depend on the result: -12 and -13 each select their own
            // text and any other result the normal error, e.g. a picture failing with -13 shows
            // the deleted-file message.
            if (message instanceof PictureMessage && message.getStatus() == -8) {
                resId = R.string.packages_msg_image_download_error_normal;
                if (result == -12) {
                    resId = R.string.packages_msg_image_download_error_forbid;
                } else if (result == -13) {
                    resId = R.string.packages_msg_image_download_error_has_delete;
                }
                Toast.makeText(service.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
            } else if (message instanceof AudioMessage && (message.getStatus() == -4 || message.getStatus() == 256)) {
                synchronized (currentAudioId) {
                    // Playback starts only if this file is still the latest requested download and
                    // the recorder state is not 1. A message that is not at status 256 is then
                    // marked listened.
                    if (message.getLocalPath().equals(currentAudioId) && Recorder.getInstance().getState() != 1) {
                        Recorder.getInstance().startPlayback(((AudioMessage) message).getSource());
                        if (message.getStatus() != 256) {
                            mHolder.markListened((AudioMessage) message);
                        }
                    }
                }
            } else if (message instanceof AudioMessage && message.getStatus() == -8) {
                resId = R.string.packages_msg_voice_download_error_normal;
                if (result == -12) {
                    resId = R.string.packages_msg_voice_download_error_forbid;
                } else if (result == -13) {
                    resId = R.string.packages_msg_voice_download_error_has_delete;
                }
                Toast.makeText(service.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
            }
            downloadTasks.remove(task.getLocalPath());
        }
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * The updater gets this service and the three address sets and is started with start(), so
     * this call returns without waiting.
     */
    public void startCleanup(Set addresses, Set deleted, Set updated) {
        (new ContactDirtyUpdater(this, addresses, deleted, updated)).start();
    }

    /**
     * 发送短信
     * 
     */
    public boolean sendSms(ChatMessage smsMessage, boolean saved) {
        KxLog.logVerbose("MessageService", "send sms " + smsMessage);
        // 写入短信到数据库
        if (!saved) {
            synchronized (SmsDatabaseUtils.LOCK) {
                SmsDatabaseUtils.insertSms(service, smsMessage);
                KxLog.logVerbose("MessageService", "after db " + smsMessage);
                mHolder.smsModule.addMessage(smsMessage);
            }
            broadcastMessageChanged(new BoxChangeCallback(true, true, false, true, false, false));
        }

        String timeKey = timeKey(smsMessage);
        KxLog.logVerbose("MessageService", "register sms receiver " + timeKey);
        String sentKey = "sent_" + timeKey;
        String deliveryKey = "delivery_" + timeKey;

        mHolder.smsModule.sendingMessages.put(timeKey, smsMessage);
        // 短信实际发送
        String data = (String) smsMessage.getBody();
        String to = smsMessage.getAddress();
        // Every "+86" and every "-" is removed from the address, e.g. "+86123-456" becomes
        // "123456".
        if (to.startsWith("+86")) {
            to = to.replace("+86", "");
        }
        to = to.replace("-", "");
        KxLog.logVerbose("MessageService", "send sms to " + to);
        DeviceUtil sender;
        try {
            ArrayList sentPis = new ArrayList();
            ArrayList deliveryPis = new ArrayList();

            Set sentKeys = new HashSet();
            Set deliveryKeys = new HashSet();
            sender = DeviceUtil.creator();
            ArrayList<String> messages = sender.devideSmsMessage(data);
            // Each part i gets its own actions, e.g. time key "5000" with two parts gives
            // sent_5000_0, sent_5000_1, delivery_5000_0 and delivery_5000_1, each with a
            // registered receiver and a broadcast PendingIntent. The PendingIntents share request
            // code 0, but their actions differ, so they stay distinct.
            for (int i = 0; i < messages.size(); i++) {
                String sent = sentKey + "_" + i;
                String delivery = deliveryKey + "_" + i;
                sentKeys.add(sent);
                deliveryKeys.add(delivery);

                SendFailureReceiver sendReceiver = new SendFailureReceiver(this);
                this.service.registerReceiver(sendReceiver, new IntentFilter(sent));
                SentReceiver deliveryReceiver = new SentReceiver(this);
                this.service.registerReceiver(deliveryReceiver, new IntentFilter(delivery));

                sentPis.add(PendingIntent.getBroadcast(service, 0, new Intent(sent), 0));
                deliveryPis.add(PendingIntent.getBroadcast(service, 0, new Intent(delivery), 0));
            }
            // 长短信的处理
            smsPartIds.put(sentKey, sentKeys);
            smsPartIds.put(deliveryKey, deliveryKeys);
            // 发送短信
            int simid = smsMessage.getDataId();
            if (simid == -1000) {
                sender.sendSmsMessage(to, messages, sentPis, deliveryPis);
            } else {
                sender.sendSmsMessage(to, messages, sentPis, deliveryPis, simid);
            }

        } catch (Exception e) {
            e.printStackTrace();
            KxLog.logVerbose("MessageService", "failed on sending sms " + e.toString());
            // clean up on failure
            if (data.length() > 70) {
                smsPartIds.remove(sentKey);
                smsPartIds.remove(deliveryKey);
            }
            mHolder.smsModule.sendingMessages.remove(timeKey);
            onSmsStatusChanged(smsMessage, android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE, false);
            return false;
        }
        return true;
    }

    /**
     * A conversation with id 0 is first saved through updateConversation so it has an id, and that
     * id becomes the message's thread before sending.
     */
    public boolean sendSmsInConversation(SysConversation conv, ChatMessage smsMessage, boolean saved) {
        if (conv.getId() == 0) {
            updateConversation(service, conv);
        }
        smsMessage.setThread(String.valueOf(conv.getId()));
        return sendSms(smsMessage, saved);
    }

    /**
     * 消息重新发送
     */
    public boolean resendMessage(Chat2 two, ChatMessage kxMessage) {
        if ((kxMessage != null) && (two != null)) {
            SmsMessage2 smsMessage;
            int type = kxMessage.getVersion();
            int chatVersion = 1;
            if (Util.getKxState(kxMessage.getAddress()) > 0 && two instanceof Conversation) {
                chatVersion = 5;
            } else {
                chatVersion = 1;
            }
            if (type == 5) {
                if (chatVersion == 5) {
                    if (!(two instanceof Conversation)) {
                        KxLog.logVerbose("MessageService", "ERROR: sysConv cannot send kx message... " + two);
                        return false;
                    }
                    // Resending as chat sets type 2 and status 8. A file has its picture progress
                    // reset and its bytes prepared, and the chat is told before and after; text
                    // goes through sendKxMessage first. The new status is saved in both cases.
                    Conversation one = (Conversation) two;
                    kxMessage.setType(2);
                    kxMessage.setStatus(8);
                    if (kxMessage instanceof FileMessage) {
                        if (kxMessage instanceof PictureMessage) {
                            ((PictureMessage) kxMessage).setProgress(0);
                        }
                        one.onMessageStatusChanged(two, kxMessage, kxMessage.getStatus());
                        prepareFileMessage((FileMessage) kxMessage);
                        one.onMessageStatusChanged(two, kxMessage, kxMessage.getStatus());
                    } else {
                        sendKxMessage(one, kxMessage);
                        one.onMessageStatusChanged(two, kxMessage, kxMessage.getStatus());
                    }
                    MessageDatabaseUtils.updateMessageStatus(service, (KxMessage) kxMessage);
                } else if (chatVersion == 1) {
                    // A chat message resent as SMS must not be a file; the old message is removed,
                    // an outgoing SMS with the same address, date and body is built, and
                    // MSG_RESEND carries chat, old and new messages before the SMS is sent as
                    // unsaved.
                    if (kxMessage instanceof FileMessage) {
                        KxLog.logVerbose("MessageService", "repeatMessage ERROR: KxFileMessage cannot changed to SMS message, abort...");
                        return false;
                    }
                    // delete previous message
                    mHolder.removeMessage(kxMessage, false);
                    smsMessage = SmsMessage2.createOutgoing(kxMessage.getAddress(), kxMessage.getDate(), (String) kxMessage.getBody());

                    Object[] objects = new Object[3];
                    objects[0] = two;
                    objects[1] = kxMessage;
                    objects[2] = smsMessage;
                    handler.obtainMessage(MSG_RESEND, objects).sendToTarget();
                    KxLog.logVerbose("MessageService", "send sms " + smsMessage);
                    sendSms(smsMessage, false);
                }
            } else if (type == 1) {
                // An SMS resent as SMS is marked failed, saved and shown, then sent with saved
                // true, so it is not inserted a second time.
                if (chatVersion == 1) {
                    kxMessage.markFailed();
                    SmsDatabaseUtils.updateSmsStatus(service, kxMessage);
                    two.shouldNotifyAt(kxMessage.getAddress(), kxMessage, kxMessage.getStatus());
                    sendSms(kxMessage, true);
                } else {
                    // delete failed message
                    mHolder.removeMessage(kxMessage, false);

                    KxMessage kMessage = MessageFactory.createText(kxMessage.getAddress(), kxMessage.getDate(), (String) kxMessage.getBody());
                    Object[] objects = new Object[3];
                    objects[0] = two;
                    objects[1] = kxMessage;
                    objects[2] = kMessage;
                    handler.obtainMessage(MSG_RESEND, objects).sendToTarget();
                    if (!(two instanceof Conversation)) {
                        KxLog.logVerbose("MessageService", "repeat ERROR: conv is not kxConv: " + two);
                        return false;
                    }
                    addMessageToConversation((Conversation) two, kMessage);
                    sendKxMessage((Conversation) two, kMessage);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 发送消息入口
     */
    public int sendKxMessage(Conversation one, ChatMessage message) {
        if (chatManager != null) {
            KxLog.logVerbose("MessageService", "sending " + message);
            String messageId = String.valueOf(message.getDate().getTime());
            String User = Util.formatNumber(message.getAddress());
            Message msg = new Message(User + "@" + service.getConnectionConfig().getServiceName());

            if (message instanceof FileMessage) {
                FileMessage ext = (FileMessage) message;
                // A file id is the local path, an underscore and the timestamp, e.g. path "abc" at
                // 42 ms gives "abc_42", and name and URL add ".jpg" for image/jpg; receivers take
                // the part before the first underscore.
                String sender = ext.getLocalPath() + "_" + message.getDate().getTime();
                msg.setFileId(sender);
                String suffix = "";
                if (ext.getType2().equals("image/jpg")) {
                    suffix = ".jpg";
                }
                msg.setFileName(sender + suffix);
                msg.setFileUrl(sender + suffix);
                msg.setFileSize(ext.getSize());
                msg.setFileStatus(ext.getStatus2());

                if (message instanceof PictureMessage) {
                    msg.setFileType(0);
                    KxStatisticsLog.increment("sdimgct");
                } else if (message instanceof AudioMessage) {
                    msg.setFileType(1);
                    KxStatisticsLog.increment("sdvoidct");
                }
            } else {
                // Card messages replace the packet with a vCard extension: a notice card sends
                // inquire to admin_recommend with its frid, a contact card sends agree to the
                // card's phone at the service name.
                if (message instanceof NoticeCardMessage) {
                    NoticeCardMessage nMessage = (NoticeCardMessage) message;
                    msg = new KxVCardMessageExtension("admin_recommend", VCARD_INQUIRE, null, nMessage.getFrid());
                } else if (message instanceof ContactCardMessage) {
                    ContactCardMessage cMessage = (ContactCardMessage) message;
                    KxLog.logDebug(LOG_TAG, "KxVCardAgreeMessage:" + cMessage.getVCard().getPhone());
                    msg = new KxVCardMessageExtension(cMessage.getVCard().getPhone() + "@" + service.getConnectionConfig().getServiceName(), VCARD_AGREE, null, cMessage.getFrid());
                } else {
                    // add stats ++ for kxmessage count (sent)
                    KxStatisticsLog.increment("sdkxct");
                }
            }

            msg.setBody((message.getBody()).toString());

            msg.setPacketId(messageId);
            // The message is cast to KxMessage when it is stored as pending, so this method
            // accepts only KxMessage instances.
            mHolder.kxModule.pendingMessages.put(messageId, (KxMessage) message);
            KxChatAdapter chatAdapter = null;
            if (one != null) {
                // A timeout is armed only when a conversation is given: 30 seconds for notice
                // cards, 90 seconds for everything else.
                MessageTimeoutTask task = new MessageTimeoutTask(this, one, (KxMessage) message);
                pendingTimeouts.put(message.getMessageId(), task);
                if (message instanceof NoticeCardMessage) {
                    sendTimer.schedule(task, 30 * 1000);
                } else {
                    sendTimer.schedule(task, 90 * 1000);
                }

                chatAdapter = one.getAdapter();
            } else {
                KxLog.logVerbose("MessageService", "sendKxMessage WARN: conv is null on sending " + message);
            }
            // Without an adapter the packet goes through a temporary adapter from chatManager, and
            // that chat is closed right after sending.
            if (chatAdapter == null) {
                chatManager.getAdapter(User, null).sendMessage(msg);
                chatManager.closeChat(User);
            } else {
                chatAdapter.sendMessage(msg);
            }
            return 0;
        } else {
            KxLog.logVerbose("MessageService", "sendKxMessage ERROR, chatManager is null.  " + message);
            return -1;
        }
    }

    public ConversationHolder getConversationHolder() {
        return mHolder;
    }

    /**
     * The callback travels as the message object and reaches listeners later on the handler's
     * thread.
     */
    void broadcastMessageChanged(BoxChangeCallback callback) {
        handler.obtainMessage(MSG_NOTIFY_CHANGED, callback).sendToTarget();
    }

    /**
     * Handles an SMS already known by its thread: the thread must parse as a long, or the call
     * returns silently. msgreaded keeps the read state from before any marking below, so sound is
     * decided on the original state.
     */
    public void notifyNewSmsMessage(ChatMessage message) {
        KxLog.logVerbose("MessageService", "notifyNewSMSMessage " + message);
        if (message != null) {
            long thread;
            try {
                thread = Long.parseLong(message.getThread());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            int msgreaded = 0;
            if (message.getReadState() == 1) {
                KxLog.logVerbose("MessageService", "notifyNewSMSMessage read");
                msgreaded = 1;
            } else {
                msgreaded = 0;
            }
            boolean notify = false;
            // A conversation that shows the message marks it read in memory and in the database.
            Chat2 conv = mHolder.smsModule.getConversationById(thread);
            if (conv != null) {
                notify = conv.shouldNotify(message.getAddress(), message);
                KxLog.logVerbose("MessageService", "notify return " + notify + ", conv " + conv);
                if (notify) {
                    message.markRead();
                    SmsDatabaseUtils.updateSmsRead(service, message);
                }
            }
            // The open chat is tried next when it has one number whose formatted form ends with
            // the sender's formatted number, so a shorter sender number matching the tail counts.
            if (!notify && openChat != null && openChat.getNumbers().size() == 1) {
                String to = Util.formatNumber(message.getAddress());
                if (Util.formatNumber((String) openChat.getNumbers().get(0)).endsWith(to)) {
                    notify = openChat.shouldNotify(message.getAddress(), message);
                    KxLog.logVerbose("MessageService", "notify open chat return " + notify + ", conv " + conv);
                    if (notify) {
                        message.markRead();
                        SmsDatabaseUtils.updateSmsRead(service, message);
                    }
                }
            }
            // Only type 1 with a version other than 3 gets sound or notification: sound for
            // originally unread messages unless the SMS setting is off, and a notification only
            // when no chat took the message and it is still unread.
            if (message.getType() == 1) {
                if (message.getVersion() != 3) {
                    if (msgreaded == 0) {
                        // 如果设置开关关闭了短信提醒,则没有声音
                        if (message instanceof SmsMessage2) {
                            if (!UtilConfig.getBoolean("setting_message_sms_notification", true)) {
                                KxLog.logVerbose("MessageService", "notifyNewSMSMessage do not playNotificationSound.");
                            } else {
                                scheduleNotify();
                            }
                        } else {
                            scheduleNotify();
                        }
                    }

                    if (!notify) {
                        KxLog.logVerbose("MessageService", "no handle for " + message);
                        if (message.getReadState() == 0) {
                            showNotification(message);
                        }
                    }
                }
            }
            BoxChangeCallback callback = new BoxChangeCallback();
            callback.setType(message.getType());
            broadcastMessageChanged(callback);
        }
    }

    /**
     * Closes a chat opened by beginChat: openChat is cleared only when it is this chat, and a kx
     * chat never given an id is removed from conversationsByAddress so an unused chat does not
     * stay registered. A kx chat is also closed in the chat manager under its first number, and
     * its adapter is cleared.
     */
    public void endChat(Chat2 chat) {
        if (openChat != chat) {
            KxLog.logVerbose("MessageService", "endChat old chat " + openChat);
            KxLog.logVerbose("MessageService", "endChat now chat " + chat);
        } else {
            openChat = null;
            KxLog.logVerbose("MessageService", "endChat");
        }

        if (chat instanceof Conversation) {
            KxLog.logVerbose("MessageService", "endChat kx thread id " + chat.getId());
            if (chat.getId() == 0) {
                mHolder.kxModule.conversationsByAddress.remove(Util.formatNumber((String) chat.getNumbers().get(0)));
            }
            if (chatManager != null) {
                chatManager.closeChat((String) chat.getNumbers().get(0));
                chat.setAdapter((KxChatAdapter) null);
            }
        }
        chat.setOpen(false);
    }

    /**
     * A message at status -8 drops its old task entry so a new download starts; every request also
     * becomes the current audio id, so only the latest requested file can start playback when it
     * finishes.
     */
    public void downloadFile(FileMessage message) {

        message.setProgress(0);
        if (message.getStatus() == -8) {
            downloadTasks.remove(message.getLocalPath());
        }
        FileDownloadTask task = (FileDownloadTask) downloadTasks.get(message.getLocalPath());
        currentAudioId = message.getLocalPath();
        if (task == null) {
            task = new FileDownloadTask(service.getApplicationContext(), message);
            task.setListener(this);
            downloadTasks.put(message.getLocalPath(), task);
            task.execute();
        } else {
            KxLog.logVerbose("MessageService", "combine download for " + message.getLocalPath() + " " + message);
            task.addMessage(message);
        }
        onLoadProgress(task, message, 0);
    }

    @Override
    public void onChatStateChanged(KxChatAdapter chat, boolean composing) {
        KxLog.logVerbose("MessageService", "stateChanged,chat.add:" + chat.getFriend().getAddress());
        String from = chat.getFriend().getJid().substring(0, chat.getFriend().getJid().indexOf("@"));
        Conversation one = (Conversation) mHolder.kxModule.conversationsByAddress.get(from);
        if (one != null) {
            KxLog.logVerbose("MessageService", "from:" + from);
            if (one.getAdapter() != null) {
                one.onStateChanged(chat, composing);
            }
        }
    }

    public void removeInitCompleteListener(InitCompleteListener listener) {
        synchronized (initListeners) {
            initListeners.remove(listener);
        }
    }

    @Override
    public void onLoadProgress(FileLoadingTask task, FileMessage message, int progress) {
        String to = Util.formatNumber(message.getAddress());
        Conversation one = (Conversation) mHolder.kxModule.conversationsByAddress.get(to);
        if (one != null) {
            one.onMessageStatusChanged(one, message, progress);
        }
    }

    @Override
    public boolean onRecommend(List list) {
        boolean result = true;
        if (list == null || list.size() == 0) {
            KxLog.logVerbose(LOG_TAG, "kxrecommend frends is null.");
            result = false;
        } else {
            // start asyntask.
            new RecommendTask(this, list).execute();
        }
        return result;
    }

    /**
     * Only version 1 messages are handled; they are stored, added to the sms module and then
     * offered to their conversation, found by address, and to the open chat. The result is always
     * null.
     */
    public android.net.Uri onNewSmsMessage(ChatMessage message) {
        KxLog.logVerbose("MessageService", "on new sms message: " + message);
        if (message.getVersion() == 1) {
            synchronized (SmsDatabaseUtils.LOCK) {
                SmsDatabaseUtils.insertSms(service, message);
                KxLog.logVerbose("MessageService", "after write to db : " + message);
                mHolder.smsModule.addMessage(message);
            }
            boolean notify = false;
            Chat2 conv = mHolder.smsModule.findConversationByAddress(message.getAddress());
            if (conv != null) {
                notify = conv.shouldNotify(message.getAddress(), message);
                KxLog.logVerbose("MessageService", "notify return " + notify + ", conv " + conv);
            }
            // Unlike notifyNewSmsMessage, the open chat here must match the formatted sender
            // exactly.
            if (!notify && openChat != null && openChat.getNumbers().size() == 1) {
                String to = Util.formatNumber(message.getAddress());
                if (Util.formatNumber((String) openChat.getNumbers().get(0)).equals(to)) {
                    KxLog.logVerbose("MessageService", "notify for open chat " + openChat);
                    notify = openChat.shouldNotify(message.getAddress(), message);
                }
            }
            // 如果设置开关关闭了短信提醒,则没有声音
            if (message instanceof SmsMessage2) {
                if (!UtilConfig.getBoolean("setting_message_sms_notification", true)) {
                    KxLog.logVerbose("MessageService", "onNewSMSMessage do not playNotificationSound.");
                } else {
                    scheduleNotify();
                }
            } else {
                scheduleNotify();
            }

            // A message consumed by a chat is marked read, since the chat shows it; otherwise,
            // only a notification is shown.
            if (notify) {
                KxLog.logVerbose("MessageService", "message handled " + message);
                mHolder.markMessageRead(message);
            } else {
                KxLog.logVerbose("MessageService", "only set notification " + conv);
                showNotification(message);
            }
            BoxChangeCallback callback = new BoxChangeCallback();
            callback.setType(message.getType());
            broadcastMessageChanged(callback);
            // The statistics counter depends on whether the sender is a known contact.
            boolean isContract = ContactService.getInstance().hasContact(message.getAddress());
            if (isContract) {
                // 代表联系人
                KxStatisticsLog.increment("rcvconmsgct");
            } else {
                // 代表陌生人
                KxStatisticsLog.increment("rcvstramsgct");
            }
        }
        return null;
    }

    /**
     * Marks loading complete, calls the one-shot listener given to init and clears it so it fires
     * once, then calls every registered listener and sends a callback with all six flags true
     * directly to the message listener.
     */
    void finishService() {
        initCompleted = true;
        if (initCompleteListener != null) {
            initCompleteListener.onInitComplete(this);
            initCompleteListener = null;
        }
        notifyInitCompleteListeners();
        BoxChangeCallback callback = new BoxChangeCallback(true, true, true, true, true, true);
        if (shortMessageListener != null) {
            shortMessageListener.onShortMessageChanged(callback);
        }

        KxLog.logVerbose("MessageService", "MessageService finish");
    }

    /**
     * Calls the listener on the caller's thread, without the handler.
     */
    public void notifyMessageChangedExternal(BoxChangeCallback callback) {
        if (shortMessageListener != null) {
            shortMessageListener.onShortMessageChanged(callback);
        }
    }

    /**
     * Null until a service is set.
     */
    Context getContext() {
        return service != null ? service.getApplicationContext() : null;
    }

    /**
     * Posts MSG_NOTIFY_CHANGED without a callback object.
     */
    void notifyInitFlag() {
        handler.obtainMessage(MSG_NOTIFY_CHANGED).sendToTarget();
    }

    public int getState() {
        return state;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInitCompleted() {
        return initCompleted;
    }

    /**
     * Listeners are called in the order they were added, while the list's lock is held.
     */
    public void notifyInitCompleteListeners() {
        synchronized (initListeners) {
            for (Object initListener : initListeners) {
                InitCompleteListener listener = (InitCompleteListener) initListener;
                listener.onInitComplete(this);
            }
        }
    }

    /**
     * Only initialized is cleared; initCompleted keeps its value.
     */
    public void resetInitialized() {
        initialized = false;
    }

    KxChatManager getChatManager() {
        return chatManager;
    }

    /**
     * Only the new-SMS listener is dropped; the message changed listener stays.
     */
    public void clearSmsReceiver() {
        newShortMessageListener = null;
    }
}
