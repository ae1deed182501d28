/*
 * Shows the message list of one recommend conversation chosen by intent extras, and keeps it
 * current through conversation and personal-card callbacks. When the message manager reports SMS
 * as not enabled, onCreate binds to KxService and sets isBinding, and onResume loads the
 * conversation only while isBinding is false. loadConversation resolves the Chat2, starts an async
 * load when needed, marks it read and registers this activity as its listener; onMessagesLoaded
 * then builds the adapter. onPause and onDestroy release the conversation and remove the listener,
 * so each resume attaches it again.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kx.adapter.RecommendFriendsAdapter;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.ConversationChangedListener;
import com.baidu.kx.chat.KxVCardMessage;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.MessageManager.AsyncListener;
import com.baidu.kx.chat.SmsMessage2;
import com.baidu.kx.chat.SysConversation;
import com.baidu.kx.controls.NotificationController;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.PersonalCardListener;
import com.baidu.kx.service.KxService;
import com.baidu.kx.service.ServiceInitListener;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendFriendsActivity extends Activity implements ConversationChangedListener, PersonalCardListener {
    private static final String TAG = "RecommendFriendsActivity";
    private static final int MSG_MESSAGE_RECEIVED = 5;
    private static final int MSG_REFRESH_LIST = 6;

    /**
     * List the adapter shows; null makes the next loadConversation fetch messages again.
     */
    List messages;
    /**
     * Messages held for the next load; onMessagesLoaded appends those the loaded list lacks and
     * then empties this list.
     */
    List pendingMessages = new ArrayList();
    RecommendFriendsAdapter adapter;
    KxService kxService;
    ListView listView = null;
    /**
     * Set true in onCreate when binding starts; while true, onResume does not load the
     * conversation.
     */
    boolean isBinding = false;

    private Chat2 conversation;
    private String phoneNumber = null;
    private String msgContent = "";
    private String draftId = null;
    private Bitmap backgroundBitmap = null;
    /**
     * The unreadcount intent extra, 0 when absent, later passed to the adapter as its trailing
     * count.
     */
    private int unreadCount;

    /**
     * Receives the MSG_MESSAGE_RECEIVED messages posted by onMessageAdded.
     */
    private Handler handler = new RecommendFriendsHandler(this);

    private ServiceConnection serviceConnection = new RecommendServiceConnection(this);

    ServiceInitListener serviceInitListener = new RecommendServiceInitListener(this);

    /**
     * Receives the async load result as an untyped object; a null list is only logged and leaves
     * the current list and adapter in place.
     */
    void onMessagesLoaded(Object loaded) {
        List uiMessages = (List) loaded;

        if (uiMessages == null) {
            KxLog.logVerbose(TAG, "Init ShortMessageList = null");
        } else {
            // Sent messages (type 2, the inquiries) are left out, as the live list never gets them.
            for (Iterator it = uiMessages.iterator(); it.hasNext();) {
                if (((ChatMessage) it.next()).getType() == 2) {
                    it.remove();
                }
            }
            // Pending messages not already present (by equals) are added at the end, so a message
            // both pending and loaded appears once.
            if (pendingMessages.size() > 0) {
                for (ChatMessage msg : (List<ChatMessage>) pendingMessages) {
                    if (!uiMessages.contains(msg)) {
                        uiMessages.add(msg);
                    }
                }

                pendingMessages.clear();
            }
            messages = uiMessages;
            // A new adapter is built on every load around the current conversation.
            adapter = new RecommendFriendsAdapter(messages, conversation, this);
            adapter.setTrailingCount(unreadCount);

            listView = (ListView) findViewById(R.id.recommend_friends_listview);
            BitmapDrawable background = getBackgroundDrawable();
            listView.setBackgroundDrawable(background);
            listView.setAdapter(adapter);
            listView.setSelected(true);
            // Integer.MAX_VALUE is used to jump to the end of the list.
            listView.setSelection(Integer.MAX_VALUE);
        }
    }

    /**
     * Sets conversation and phoneNumber from the extras; returns false, after finishing the
     * activity, when there are no extras or no conversation can be found.
     */
    private boolean resolveConversation(Intent intent) {
        if (getIntent().getExtras() == null) {
            finish();
            return false;
        }
        // parseIntentExtras may already set conversation from a conversation id, and then returns
        // that conversation's number when it has exactly one.
        Object[] objs = parseIntentExtras(intent);
        String number = (String) objs[0];
        if (number != null) {
            // An existing group SysConversation is made the open chat again and not replaced, so
            // conversation keeps that reference and is not looked up by number.
            if (conversation instanceof SysConversation && conversation.isGroup()) {
                MessageManager.getInstance().setOpen(conversation);
            } else {
                conversation = MessageManager.getInstance()
                .findConversationByAddress(number);
            }
            KxLog.logVerbose(TAG, "chat: " + (conversation) + "," + number);
        }

        // A null number with no conversation from the id also ends here and finishes the activity.
        if (conversation == null) {
            KxLog.logVerbose(TAG, "can not get mConversation,finish " + conversation);
            finish();
            return false;
        } else {
            phoneNumber = number;
        }
        return true;
    }

    /**
     * Called from onResume; without an intent the activity finishes before any listener is
     * registered.
     */
    final void loadConversation() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (!resolveConversation(intent)) {
            return;
        }

        // For example, a held list with zero unread skips the reload, while a list set to null by
        // onActivityResult or any unread message forces one.
        if (messages == null || conversation.getUnreadCount() > 0) {
            MessageManager.getInstance().loadConversationMessages(conversation,
                    new RecommendAsyncListener(this));
        }
        // Marking read is started with no listener, so its completion is not awaited.
        MessageManager.getInstance().markConversationRead(conversation, (AsyncListener) null);
        conversation.setListener(this);
        // Clears the target number's stranger and friend notifications (the recommend sender's
        // counts among the friend ones); an empty string is passed when no number is known.
        NotificationController.getInstance().clearFriendNotification(this, getConversationTarget(),
                true);
        NotificationController.getInstance().clearStrangerNotification(this, getConversationTarget(),
                true);
    }

    /**
     * Returns two elements: the number to open, then the Contact found by raw_contact_id (null
     * when that extra is -1 or absent). The number is taken from the phonenum extra, overridden by
     * the first entry of phonenumArray, then by the only number of the conversation found by id.
     * msg_content and draft_id are stored as side effects.
     */
    private Object[] parseIntentExtras(Intent intent) {
        Bundle bundle = getIntent().getExtras();
        String phonenum = (String) bundle.get("phonenum");
        long contactId = bundle.getLong("raw_contact_id", -1);
        Contact contact = null;
        if (contactId != -1) {
            contact = ContactManager.getInstance().getContactById(contactId);
            KxLog.logVerbose(TAG, "targetContact assign: " + contact);
        }
        ArrayList<String> phones = bundle.getStringArrayList("phonenumArray");
        if (phones != null && phones.size() > 0) {
            phonenum = phones.get(0);
        }
        int type = bundle.getInt("conversationType", -1);
        long id = bundle.getLong("conversationID", -1L);
        // Both id and type must be present; if either is missing, whatever conversation is already
        // held stays.
        if (id != -1L && type != -1) {
            conversation = MessageManager.getInstance()
                    .findConversationById(type, id);
        }
        if (conversation != null
                && conversation.getNumbers().size() == 1) {
            phonenum = (String) conversation.getNumbers().get(0);
        }
        msgContent = bundle.getString("msg_content");
        draftId = intent.getStringExtra("draft_id");
        return new Object[] { phonenum, contact };
    }

    /**
     * Prefers the first number of the underlying SysConversation when conversation is a
     * Conversation, then the conversation's own first number, and falls back to an empty string so
     * the result is never null.
     */
    private String getConversationTarget() {
        String conversationTarget = null;
        if (conversation instanceof Conversation) {
            SysConversation sysConversation = ((Conversation) conversation)
                    .getSysConversation();
            if (sysConversation != null) {
                if (sysConversation.getNumbers().size() > 0 ) {
                    conversationTarget = (String) sysConversation.getNumbers().get(0);
                }
            }
        }

        if (conversationTarget == null) {
            if (conversation != null && conversation.getNumbers() != null
                    && conversation.getNumbers().size() > 0) {
                conversationTarget = (String) conversation.getNumbers().get(0);
            } else {
                conversationTarget = "";
            }
        }
        return conversationTarget;
    }

    /**
     * Opens a full-screen dialog that cannot be cancelled, so back does not close it, with a name
     * field capped at 15 characters. Its cancel and ok buttons get listeners built with this
     * dialog and the edit field.
     */
    final void showRenameDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_fullscreen);
        dialog.setContentView(LayoutInflater.from(this).inflate(
                R.layout.dialog_common, null));
        dialog.setCancelable(false);
        dialog.show();

        TextView title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        title.setText(R.string.rename);

        TextView prompt = (TextView) dialog.findViewById(R.id.tv_dialog_prompt);
        prompt.setVisibility(View.VISIBLE);
        prompt.setText(R.string.msplit_ishiddennumber);
        final EditText editText = (EditText) dialog
                .findViewById(R.id.et_dialog_edit);
        editText.setHint(R.string.simtalk_hidenumber_name);
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        dialog.findViewById(R.id.bt_dialog_cancel).setOnClickListener(
                new RecommendDismissClickListener(this, dialog));
        dialog.findViewById(R.id.bt_dialog_ok).setOnClickListener(
                new RecommendInviteClickListener(this, editText, dialog));
        Util.showSoftKeyboard(this);
    }

    /**
     * Decodes the chat background once and reuses the bitmap on later calls; if decoding returns
     * null, the next call tries again. The drawable is new on every call, tiled in both directions
     * and dithered.
     */
    public BitmapDrawable getBackgroundDrawable() {
        if (backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.khd_chat_background);
            if (backgroundBitmap != null) {
                SoftReference bgRef = new SoftReference(backgroundBitmap);
                if (bgRef != null && bgRef.get() != null) {
                    backgroundBitmap = null;
                    backgroundBitmap = (Bitmap) bgRef.get();
                }
            }
        }
        BitmapDrawable drawable = new BitmapDrawable(backgroundBitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setDither(true);
        return drawable;
    }

    /**
     * Acts only on states 8 and -8; runOnUiThread runs the runnable at once when already on the UI
     * thread, otherwise posts it there.
     */
    @Override
    public void onPersonalCardResult(int newState) {
        if (newState == 8) {
            runOnUiThread(new RecommendLoadRunnable(this));
        } else if (newState == -8) {
            runOnUiThread(new RecommendEmptyToastRunnable(this));
        }
    }

    /**
     * Hands the message to the handler as MSG_MESSAGE_RECEIVED after a 250 ms delay instead of
     * changing the list here.
     */
    @Override
    public boolean onMessageAdded(Chat2 conv, ChatMessage msg) {
        KxLog.logVerbose("RecommendFriendsActivity", "message recived");
        Message message = new Message();
        message.what = MSG_MESSAGE_RECEIVED;
        message.obj = msg;
        handler.sendMessageDelayed(message, 250);
        return true;
    }

    @Override
    public void onMessageListChanged(Chat2 conv, List messages) {
    }

    @Override
    public void onMessageInserted(Chat2 conv, ChatMessage message, int pos) {
    }

    @Override
    public void onMessageRemoved(Chat2 conv, ChatMessage message, int pos) {
    }

    @Override
    public void onMessageChanged(Chat2 conv, KxMessage oldMessage,
            SmsMessage2 newMessage) {
    }

    @Override
    public boolean onMessageStatusChanged(Chat2 conv, ChatMessage chatMsg,
            int status) {
        // Non-exchange messages, and any message before the adapter exists, fall through and still
        // return true.
        if (chatMsg instanceof KxVCardMessage && adapter != null) {
            KxLog.logVerbose(TAG, "message.getStatus() = " + chatMsg.getStatus());
            // Only exchange messages are handled, once the list is loaded: 16 refreshes the list,
            // 1024 acts only while the exchange dialog is open, 128 updates exchange status.
            if (chatMsg.getStatus() == 16) {
                runOnUiThread(new RecommendReloadRunnable(this));
            } else if (chatMsg.getStatus() == 1024) {
                KxLog.logDebug(TAG, "name not found");
                if (adapter.isExchangeDialogShowing()) {
                    KxLog.logDebug(TAG, "dialog is showing");
                    runOnUiThread(new RecommendRetryRunnable(this));
                }
            } else if (chatMsg.getStatus() == 128) {
                runOnUiThread(new RecommendRefreshRunnable(this));
            }
        }
        return true;
    }

    @Override
    public void onMessageReplaced(Chat2 conv, ChatMessage newChatMsg,
            ChatMessage oldChatMsg) {
    }

    @Override
    public void onFlagChanged(Chat2 conv, boolean b) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KxLog.logDebug("RecommendFriendsActivity", "onCreate(Bundle savedInstanceState)");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recommend_friends);
        Intent intent = getIntent();
        // Read before any loading so the adapter built later gets it.
        unreadCount = intent.getIntExtra("unreadcount", 0);
        if (!MessageManager.getInstance().isSmsEnabled()) {
            KxLog.logVerbose("RecommendFriendsActivity",
                    "MessageManager not ready, start binding");
            isBinding = true;
            Intent bindIntent = new Intent();
            bindIntent.setComponent(new ComponentName(
                    "com.baidu.kx",
                    "com.baidu.kx.service.KxService"));
            // BIND_AUTO_CREATE creates the service if needed; serviceConnection receives the
            // binding result.
            bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // Registered here and removed in onDestroy, so card results arrive for the activity's
        // whole life, including while it is paused.
        PersonalCard.getInstance().addListener((PersonalCardListener) this);

        ((ImageView) findViewById(R.id.back))
                .setOnClickListener(new RecommendFinishClickListener(this));

    }

    @Override
    protected void onDestroy() {
        KxLog.logVerbose("RecommendFriendsActivity", "onDestroy");
        if (conversation != null) {
            MessageManager.getInstance().releaseConversation(conversation);
            conversation.removeListener();
        }

        // Unbinds only when kxService has been set.
        if (kxService != null) {
            unbindService(serviceConnection);
            kxService = null;
        }
        PersonalCard.getInstance().removeListener((PersonalCardListener) this);
        if (adapter != null) {
            // Closes any exchange dialog the adapter still shows so it does not outlive the
            // activity.
            adapter.dismissExchangeDialog();
        }
        super.onDestroy();
    }

    /**
     * Releasing here pairs with loadConversation in onResume, so message callbacks stop while the
     * screen is not in front.
     */
    protected void onPause() {
        if (conversation != null) {
            MessageManager.getInstance().releaseConversation(conversation);
            conversation.removeListener();
        }
        super.onPause();
        StatisticsAgent.flushStats(this);
    }

    protected void onResume() {
        // While isBinding is true, no load happens here; otherwise each resume reloads the
        // conversation.
        if (!isBinding) {
            loadConversation();
        }
        super.onResume();
        StatisticsAgent.sendStats(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The card's detail screen asks for the list again (edit or reload); onResume then loads it.
        if (resultCode == RecommendFriendsAdapter.REQUEST_CODE_TWO
                || resultCode == RecommendFriendsAdapter.REQUEST_CODE_THREE) {
            messages = null;
        }
    }

    protected void onStop() {
        super.onStop();
    }
}
