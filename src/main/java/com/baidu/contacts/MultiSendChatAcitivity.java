/*
 * Shows a message thread with several phone numbers and sends text to all of them. It binds to the
 * kx service, and once the service is ready (onServiceReady), or when the screen resumes, openChat
 * looks up the thread named by the intent, becomes its listener and loads its messages
 * asynchronously into a ChatListAdapter. Conversation callbacks do no view work themselves: they
 * post numbered messages to handler, which updates the list. Sending builds one text per number
 * through MessageManager and hands the batch to handler as message 10. On back, the input text is
 * saved, replaced or deleted as the thread's draft before the screen finishes.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.adapter.ChatListAdapter;
import com.baidu.kx.adapter.RecipientListAdapter;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.ConversationChangedListener;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.SmsMessage2;
import com.baidu.kx.chat.SysConversation;
import com.baidu.kx.controls.InputViewController;
import com.baidu.kx.controls.NotificationController;
import com.baidu.kx.controls.Recorder;
import com.baidu.kx.controls.ResizeLayout;
import com.baidu.kx.kxservice.KxXmppFacade;
import com.baidu.kx.service.KxService;
import com.baidu.kx.service.ServiceInitListener;
import com.baidu.sim.util.AppConstants;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The chat of a text-message thread with several numbers: each message goes to every number as a
 * text message of its own, with the nickname of that number put in. The thread comes as
 * "conversationType"/"conversationID"; "conversation_sms_body" is a text to send at once (a group
 * message composed on the new message screen).
 */
public class MultiSendChatAcitivity extends Activity implements ChatListAdapter.ResendMsgListener,
        ConversationChangedListener {
    private static final String TAG = "MultiSendChatAcitivity";

    /**
     * Set once a failed reconnect has asked for the chat to be opened again.
     */
    static boolean loginRetried = false;

    /**
     * How long the typing mark stays without news of more typing.
     */
    private static final long INPUT_STATUS_TIMEOUT_MS = 5000L;

    /**
     * Receives the numbered messages (1, 3, 5, 6, 8, 10) posted by this class; what each number
     * does is decided in MultiSendChatHandler, so the two must agree.
     */
    Handler handler = new MultiSendChatHandler(this);
    Chat2 chat;
    InputViewController inputView;
    String lastInputStatus = "";
    View inputStatusView;
    View inputStatusLayout;
    AnimationDrawable inputStatusAnimation;
    ChatListAdapter chatAdapter;
    /**
     * Rows shown by chatAdapter; a fresh list is assigned on every successful load in
     * onChatLoaded.
     */
    List<ChatMessage> messageList;
    /**
     * The same list object is handed to ChatActivity.sortLoadedMessages on every load for the life
     * of the screen.
     */
    List<ChatMessage> pendingMessages = new ArrayList<ChatMessage>();
    ListView listView;
    /**
     * The unsent draft of this thread, shown in the input; it is replaced or deleted on leaving.
     */
    private ChatMessage draftMessage;

    KxService kxService;
    boolean connecting = false;
    ServiceInitListener serviceInitListener = new ServiceInitCompleteListener(this);

    private ServiceConnection serviceConnection = new KxServiceConnection(this);
    private ConnectionStateListener connectionListener = new ConnectionStateListener(this);
    private BroadcastReceiver inputStatusReceiver = new InputStatusReceiver(this);
    private Runnable hideInputStatusTask = new HideInputStatusTask(this);
    private ListView contactListView;
    /**
     * Lets onDestroy unbind only when bindService reported success.
     */
    private boolean serviceBound = false;
    /**
     * Set by onServiceReady; until then onResume must not open the chat, because the thread lookup
     * and connection depend on the bound service.
     */
    private boolean serviceReady = false;
    /**
     * Makes processPendingAction send the start text at most once, even if it is called again
     * after a reload.
     */
    private boolean pendingSent = false;

    // ---------------------------------------------------------------- life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KxLog.logDebug(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.multi_send_chat_activity_layout);

        inputStatusLayout = findViewById(R.id.chat_title);
        inputStatusView = findViewById(R.id.input_status);
        // The animation is optional: unless the view is an ImageView holding an AnimationDrawable,
        // inputStatusAnimation stays null and showInputStatus only changes visibility.
        if (inputStatusView instanceof ImageView
                && ((ImageView) inputStatusView).getDrawable() instanceof AnimationDrawable) {
            inputStatusAnimation = (AnimationDrawable) ((ImageView) inputStatusView).getDrawable();
        }
        listView = (ListView) findViewById(R.id.chat_listview);
        listView.setBackgroundDrawable(Util.getChatBackground(getApplicationContext()));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        contactListView = (ListView) findViewById(R.id.contact_listview);
        contactListView.setOnItemClickListener(new ContactItemClickListener(this));
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.receiver_list_isopen_tag).setOnClickListener(new RecipientToggleListener(this));

        inputView = new InputViewController(this);
        inputView.setEventListener(this);
        inputView.setInputEnabled(true);
        // no voice messages to several numbers: the text/voice switches go
        inputView.setCompactActionWidth(false);
        ((ResizeLayout) findViewById(R.id.multi_resizeLayout)).setOnResizeListener(new ResizeLayoutListener(this));

        IntentFilter filter = new IntentFilter(AppConstants.ACTION_CHECK_INPUT_STATUS);
        filter.addAction(AppConstants.HIDE_INPUT_STATUS);
        // Both actions reach inputStatusReceiver, including the hide broadcast that
        // HideInputStatusTask sends; the registration is undone in onDestroy.
        registerReceiver(inputStatusReceiver, filter);

        // Binding is asynchronous, so the thread is not opened here but later, in onServiceReady.
        connecting = true;
        Intent bindIntent = new Intent();
        // The service is addressed by explicit package and class name; BIND_AUTO_CREATE starts it
        // if it is not running.
        bindIntent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.service.KxService"));
        serviceBound = bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start openChat runs from onServiceReady instead; after a pause this
        // reattaches to the thread that onPause released.
        if (serviceReady) {
            openChat();
        }
        StatisticsAgent.sendStats(this);
    }

    @Override
    protected void onPause() {
        // Stops callbacks to this screen and releases the thread from MessageManager; onResume
        // reverses both through openChat.
        if (chat != null) {
            chat.removeListener();
            MessageManager.getInstance().releaseConversation(chat);
        }
        super.onPause();
        StatisticsAgent.flushStats(this);
    }

    @Override
    protected void onDestroy() {
        KxLog.logVerbose(TAG, "onDestroy");
        // Drops a pending hide so it cannot broadcast after the receiver is unregistered below.
        handler.removeCallbacks(hideInputStatusTask);
        unregisterReceiver(inputStatusReceiver);
        if (chatAdapter != null) {
            Recorder.getInstance().removeListener(chatAdapter);
        }
        if (kxService != null) {
            KxXmppFacade connection = kxService.getConnection();
            if (connection != null) {
                connection.removeConnectionListener(connectionListener);
            }
        }
        // The connection listener was removed above while kxService was still set; kxService is
        // cleared only when a binding had been made.
        if (serviceBound) {
            unbindService(serviceConnection);
            kxService = null;
        }
        inputView.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        inputView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With the extras panel open, back only closes it; a press with it closed saves the draft
        // and leaves.
        if (inputView.extrasShown) {
            inputView.toggleExtrasPanel();
            return;
        }
        saveDraftAndFinish();
    }

    // ---------------------------------------------------------------- service and thread

    void onServiceReady() {
        KxLog.logVerbose(TAG, "onServiceReady");
        serviceReady = true;
        // The service may have no connection yet; then no listener is added but the chat still
        // opens.
        KxXmppFacade connection = kxService != null ? kxService.getConnection() : null;
        if (connection != null) {
            connection.addConnectionListener(connectionListener);
        }
        openChat();
    }

    /**
     * Finds the thread of the intent, makes it the open one and loads its messages.
     */
    void openChat() {
        Intent intent = getIntent();
        // Missing extras give type -1 and id -1; when no thread matches, the screen closes rather
        // than showing an empty chat.
        int type = intent.getIntExtra(AppConstants.CONVERSATION_TYPE, -1);
        long id = intent.getLongExtra(AppConstants.CONVERSATION_ID, -1L);
        Chat2 found = MessageManager.getInstance().findConversationById(type, id);
        if (found == null) {
            KxLog.logVerbose(TAG, "conversation not found: " + type + "," + id);
            finish();
            return;
        }
        chat = found;
        // From here on the thread's callbacks come to this screen until onPause removes the
        // listener.
        chat.setListener(this);
        MessageManager.getInstance().setOpen(chat);
        MessageManager.getInstance().markConversationRead(chat, null);
        NotificationController.getInstance().clearGroupNotifications(this, true);
        contactListView.setAdapter(new RecipientListAdapter(this, chat));
        refreshInputView();
        // The load is asynchronous: ChatLoadFinishListener passes the result to onChatLoaded, and
        // until then the previous list and adapter stay on screen.
        MessageManager.getInstance().loadConversationMessages(chat, new ChatLoadFinishListener(this));
    }

    /**
     * The messages of the thread have loaded (ChatLoadFinishListener): the draft among them goes
     * into the input, the others into the list.
     */
    void onChatLoaded(Object data) {
        // A null result leaves the current list, adapter and draft untouched.
        if (data == null) {
            KxLog.logVerbose(TAG, "messages not loaded");
            return;
        }
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        // messages receives the rows to show, and the returned message becomes the draft that
        // saveDraftAndFinish later replaces or deletes.
        draftMessage = ChatActivity.sortLoadedMessages((List) data, pendingMessages, messages, draftMessage,
                inputView);
        if (chatAdapter != null) {
            // The old adapter is unhooked from the Recorder before the new one is set, so only the
            // adapter on screen gets recorder state changes.
            Recorder.getInstance().removeListener(chatAdapter);
        }
        messageList = messages;
        chatAdapter = new ChatListAdapter(this, messageList, null);
        // each sent row names the number it went to
        chatAdapter.setCheckable(true);
        chatAdapter.setResendMsgListener(this);
        Recorder.getInstance().setOnStateChangedListener(chatAdapter);
        listView.setAdapter(chatAdapter);
        listView.setSelected(true);
        // Selecting a position past the end puts the list as far down as it goes, so it opens at
        // the newest row.
        listView.setSelection(Integer.MAX_VALUE);
        // Message 8 is posted only after the new adapter is in place, so its handling sees the
        // loaded list.
        handler.sendEmptyMessage(8);
    }

    /**
     * Title (how many numbers) and send button of the thread as it is now.
     */
    void refreshInputView() {
        // A missing thread or number list counts as 0; a thread with 3 numbers puts 3 into the
        // chat_group_title text.
        int count = (chat != null && chat.getNumbers() != null) ? chat.getNumbers().size() : 0;
        ((TextView) findViewById(R.id.contact_name)).setText(getString(R.string.chat_group_title, count));
        inputView.updateSendButtonBackground();
    }

    /**
     * Sends, once, the text that the screen was started with.
     */
    void processPendingAction() {
        // pendingSent is set before sending, so an empty or failed start text is never retried;
        // with no thread nothing is consumed and a later call can still send.
        if (pendingSent || chat == null) {
            return;
        }
        pendingSent = true;
        String body = getIntent().getStringExtra(AppConstants.CONVERSATION_SMS_BODY);
        if (body != null && body.length() > 0) {
            // Unlike canSelectInput, which passes the input's selected SIM slot, this send passes
            // -1000.
            sendToAll(body, -1000);
        }
    }

    /**
     * One text message per number of the thread, shown together (message 10).
     */
    private boolean sendToAll(String text, int simSlot) {
        // One call builds the messages for every number of the thread; a null result means nothing
        // was built, and runOnUiThread shows the toast whichever thread called this.
        List sent = MessageManager.getInstance().buildSmsMessages(this, chat.getNumbers(), text, simSlot, null);
        if (sent == null) {
            runOnUiThread(new ShowSendFailToast(this));
            return false;
        }
        // The return value tells canSelectInput whether the text went out.
        handler.obtainMessage(10, sent).sendToTarget();
        return true;
    }

    /**
     * Text left in the input becomes the thread's draft, in place of the one it showed; the screen
     * closes once it is saved (MessageSendFinishListener). An emptied draft is deleted.
     */
    private void saveDraftAndFinish() {
        String text = inputView.getInputText();
        // Nothing to save or delete: no thread, or empty input and no existing draft. Example:
        // empty text with draftMessage null finishes at once.
        if (chat == null || (text.length() == 0 && draftMessage == null)) {
            finish();
            return;
        }
        if (text.length() == 0) {
            // Input emptied while a draft exists: the draft is deleted, with no progress dialog
            // (false, null).
            MessageManager.getInstance().deleteMessage(draftMessage, new MessageSendFinishListener(this, false, null));
            return;
        }
        // The new draft carries no numbers and the current time; it either takes the old draft's
        // place or is saved fresh.
        SmsMessage2 draft = SmsMessage2.createDraft(null, new Date(), text);
        Dialog dialog = Util.createProgressDialog(this, R.string.draft_saved);
        dialog.show();
        if (draftMessage != null) {
            MessageManager.getInstance().updateDraft(chat, draftMessage, draft,
                    new MessageSendFinishListener(this, true, dialog));
            return;
        }
        long threadId = chat.getId();
        // The thread id prefers the system thread behind a Conversation, then a lookup by the
        // numbers; if all give 0 or less the draft is saved with no thread. Example: chat id 0, no
        // system thread, lookup 42 gives thread "42".
        if (chat instanceof Conversation && ((Conversation) chat).getSysConversation() != null) {
            threadId = ((Conversation) chat).getSysConversation().getId();
        }
        if (threadId <= 0) {
            threadId = MessageManager.getInstance().getThreadIdByNumbers(chat.getNumbers());
        }
        if (threadId > 0) {
            draft.setThread(String.valueOf(threadId));
        }
        MessageManager.getInstance().saveMessage(draft, new MessageSendFinishListener(this, true, dialog));
    }

    public InputViewController getRecipientPanel() {
        return inputView;
    }

    void toggleContactList() {
        // Any state other than VISIBLE, including INVISIBLE, turns into VISIBLE.
        contactListView.setVisibility(contactListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    // ---------------------------------------------------------------- input panel

    @Override
    public boolean canSelectInput(InputViewController controller) {
        // With no thread the send is refused with a failure toast; blank or whitespace-only text
        // is refused without one. Otherwise the result of sendToAll is returned.
        if (chat == null) {
            Toast.makeText(this, R.string.send_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        String text = controller.getInputText();
        if (text == null || text.trim().length() == 0) {
            return false;
        }
        return sendToAll(text, controller.getSelectedSimSlot());
    }

    @Override
    public boolean onKeyPressed(int keyCode) {
        return inputView.checkSendAvailable(keyCode);
    }

    @Override
    public void onInputStateChanged(InputViewController input, boolean show) {
        // Showing the input broadcasts ACTION_CHECK_INPUT_STATUS, an action inputStatusReceiver is
        // registered for.
        if (show) {
            sendBroadcast(new Intent(AppConstants.ACTION_CHECK_INPUT_STATUS));
        }
    }

    /**
     * 1 when every number of the thread is a plain phone number, else the type of the first that is
     * not.
     */
    @Override
    public int getInputType() {
        List numbers = chat != null ? chat.getNumbers() : null;
        if (numbers == null || numbers.size() == 0) {
            // With no thread or no numbers the result is -5.
            return -5;
        }
        int type = 1;
        // Stops at the first number whose type is not 1; for types 1, 1, 3 the result is 3.
        for (Iterator it = numbers.iterator(); it.hasNext();) {
            type = Util.getNumberType((String) it.next());
            if (type != 1) {
                break;
            }
        }
        return type;
    }

    @Override
    public void resendMessage(ChatMessage msg) {
        // The adapter was given this listener in onChatLoaded and does the resend itself.
        chatAdapter.resendMessage(msg);
    }

    // ---------------------------------------------------------------- conversation events

    @Override
    public boolean onMessageAdded(Chat2 conv, ChatMessage message) {
        // Adds and inserts both post message 5 with the message alone; the insert position is not
        // passed on.
        handler.obtainMessage(5, message).sendToTarget();
        return true;
    }

    @Override
    public void onMessageChanged(Chat2 conv, KxMessage oldMessage, SmsMessage2 newMessage) {
        // A change posts a removal (6) of the old message, then an add (5) of the new one; the
        // handler receives them in that order.
        handler.obtainMessage(6, oldMessage).sendToTarget();
        handler.obtainMessage(5, newMessage).sendToTarget();
    }

    @Override
    public void onMessageInserted(Chat2 conv, ChatMessage message, int position) {
        handler.obtainMessage(5, message).sendToTarget();
    }

    @Override
    public void onMessageListChanged(Chat2 conv, List numbers) {
        // Only a bare refresh (3) is posted; the numbers argument is not passed on.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onMessageRemoved(Chat2 conv, ChatMessage message, int position) {
        handler.obtainMessage(6, message).sendToTarget();
    }

    @Override
    public void onMessageReplaced(Chat2 conv, ChatMessage oldMessage, ChatMessage newMessage) {
        handler.obtainMessage(6, oldMessage).sendToTarget();
        handler.obtainMessage(5, newMessage).sendToTarget();
    }

    @Override
    public boolean onMessageStatusChanged(Chat2 conv, ChatMessage message, int status) {
        // Every status change posts the same bare message 1, without the message or its status.
        handler.sendEmptyMessage(1);
        return true;
    }

    /**
     * Someone in a kx thread types: the mark shows until they have been quiet for a while.
     */
    @Override
    public void onFlagChanged(Chat2 conv, boolean typing) {
        // Only the start of typing is acted on; a false flag leaves hiding to the timeout.
        if (typing) {
            runOnUiThread(new ShowInputStatusTask(this));
        }
    }

    void showInputStatus() {
        if (inputStatusView == null) {
            return;
        }
        inputStatusView.setVisibility(View.VISIBLE);
        if (inputStatusAnimation != null) {
            inputStatusAnimation.start();
        }
        // Each typing event cancels the pending hide and schedules a new one, so the mark hides 5
        // seconds after the last event: events at 0 s and 3 s hide it at 8 s.
        handler.removeCallbacks(hideInputStatusTask);
        handler.postDelayed(hideInputStatusTask, INPUT_STATUS_TIMEOUT_MS);
    }

    /**
     * Runs showInputStatus through runOnUiThread, since it touches views and the handler.
     */
    static class ShowInputStatusTask implements Runnable {
        final MultiSendChatAcitivity activity;

        ShowInputStatusTask(MultiSendChatAcitivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.showInputStatus();
        }
    }

    /**
     * Asks, by the "hide_input_status" broadcast, to hide the typing mark.
     */
    static class HideInputStatusTask implements Runnable {
        final MultiSendChatAcitivity activity;

        HideInputStatusTask(MultiSendChatAcitivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The hiding itself is done on receipt of this broadcast; inputStatusReceiver is
            // registered for it in onCreate.
            activity.sendBroadcast(new Intent(AppConstants.HIDE_INPUT_STATUS));
        }
    }

    static class BackClickListener implements View.OnClickListener {
        final MultiSendChatAcitivity activity;

        BackClickListener(MultiSendChatAcitivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The on-screen back button takes the same path as the back key: extras panel first,
            // then saving the draft.
            activity.onBackPressed();
        }
    }

    static class RecipientToggleListener implements View.OnClickListener {
        final MultiSendChatAcitivity activity;

        RecipientToggleListener(MultiSendChatAcitivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Shows or hides the recipient list that openChat fills from the thread.
            activity.toggleContactList();
        }
    }
}
