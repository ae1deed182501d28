/*
 * Multi-select delete screen for one of four lists chosen by the launching intent's tab value:
 * call logs (0), contacts of a group (1), conversations (2) or the messages of one conversation
 * (4). onCreate binds the header buttons, then loadFromIntent builds the matching list; call logs
 * and contacts are set up at once, while the two message lists load through MessageManager
 * listeners behind a fading loading view. Selection state lives in the items or adapters and is
 * mirrored into allSelected, the select-all icon and the delete button label. Delete asks for
 * confirmation with a per-tab listener; the public delete methods start a background task behind
 * progressDialog, which onDestroy cancels.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.adapter.ChatListAdapter;
import com.baidu.kx.adapter.DialpadCallLogAdapter;
import com.baidu.kx.adapter.MessageBaseAdapter;
import com.baidu.kx.adapter.OnSelectedChangedListener;
import com.baidu.kx.adapter.contacts.ContactsAdapter;
import com.baidu.kx.adapter.contacts.ContactsBaseAdapter;
import com.baidu.kx.calllog.CallLogItem;
import com.baidu.kx.calllog.CallLogManager;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.controls.ChooseContactListView;
import com.baidu.kx.controls.IAdapterScrollListener;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.GroupManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilDialog;

import java.util.ArrayList;
import java.util.List;

public class MultiChooseDelActivity extends Activity implements View.OnClickListener, OnSelectedChangedListener {
    private static final String TAG = "MultiChooseDelActivity";
    private static final int NONE = -1;

    private static final String DEL_COUNT_KEY = "delCount";
    
    /**
     * Whether every row counts as selected; flipped by toggleSelectAll, recomputed by
     * onSelectionChanged, and shown by the select-all icon.
     */
    private boolean allSelected = false;
    private boolean showLinkman = true;

    private ImageButton selectAllButton;
    private Button deleteButton;
    private Button cancelButton;
    private TextView titleView;
    
    /**
     * Assigned to the call-log adapter or the contact adapter by their setup methods; nothing here
     * sets it for tabs 2 and 4.
     */
    IAdapterScrollListener adapterScrollListener;
    
    /**
     * From the multi_type extra: 0 loads all conversations and any other value is passed to
     * loadMessages; deleteSelectedMessages reads 5 as meaning the single-chat adapter.
     */
    int dataType = 0;
    /**
     * Chooses the list: 0 call logs, 1 contacts, 2 conversation list, 4 one conversation; any
     * other value sets up no list.
     */
    private int tabType = 0;
    /**
     * 0 lists all call logs; any other value lists only missed calls.
     */
    private int callLogType = 0;
    int listPosition = 0;
    ListView listView;
    String groupName = null;
    private String phoneNumber = null;
    private long conversationId = -1;
    private int conversationType = -1;
    private boolean inAddressBook = true;
    /**
     * Label resource for the delete button, with or without a count; switched to the
     * remove-from-group string when a specific group is shown.
     */
    int titleResId = R.string.common_delete;

    List cachedList = null;
    List selectedItems = null;
    List chatMessages = null;
    
    // Message Adapter
    MessageBaseAdapter messageAdapter = null;
    ChatListAdapter chatListAdapter = null;

    //Contact Adapter
    private List contacts = null;
    private ContactsBaseAdapter contactAdapter = null;
    private ChooseContactListView contactListView = null;

    //CallLog Adapter
    private DialpadCallLogAdapter callLogAdapter = null;
    List callLogs = null;
    
    //Progress Dialog
    Dialog progressDialog = null;
    /**
     * Holds the running delete task so onDestroy can cancel it.
     */
    AsyncTask task = null;

    int unusedCounter = 0;
  
    Handler handler = new MultiChooseDelHandler(this);
    
    
    AbsListView.OnScrollListener scrollListener = new MultiChooseDelScrollListener(this);


    /**
     * Looks up the contact list, hides it and shows the plain list instead, then adds a full-size
     * loading view to parent that fades in over 250 ms. Because the lookup sets contactListView,
     * onDestroy can still hide its popup on the message tabs. The returned view is handed to the
     * load listeners together with parent.
     */
    private View addAnimatedView(ViewGroup parent) {
        contactListView = (ChooseContactListView)findViewById(R.id.LinkmanList);
        contactListView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        
        View animationView = Util.createLoadingView(this, R.string.msg_loading_message, false);
        parent.addView(animationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(250);
        animationView.startAnimation(animation);

        return animationView;
    }

    /**
     * Appends the count in parentheses to the label. For example, a seven-character label with 12
     * selected gives 11 characters, which shrinks the text from 17.42 to 15. With nothing selected
     * it shows the bare label resource.
     */
    private void updateDeleteButtonText(int selectedCount) {
        if (deleteButton != null) {
            String text = "";
            // Reset on every call so the size grows back once the label becomes short again.
            deleteButton.setTextSize(17.42f);
            if (selectedCount > 0) {
                Resources resources = getResources();
                text += resources.getText(titleResId);
                text += "(" + selectedCount + ")";
                
                if (text.length() >= 11) {
                    deleteButton.setTextSize(15f);
                }
                
                deleteButton.setText(text);
            } else {
                deleteButton.setText(titleResId);
            }
        }
    }

    /**
     * Reads the intent extras and builds the list for tabType. The setup methods use listView,
     * deleteButton and titleView, so this must run after onCreate has found those views.
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        dataType = intent.getIntExtra("multi_type", 0);
        tabType = intent.getIntExtra("multi_tab", 0);
        listPosition = intent.getIntExtra("lst_pos", 0);
        callLogType = intent.getIntExtra("multi_calllog_type", 0);
        
        switch (tabType) {
            case 0: {
                setupCallLogList();
                bindSelectionListener();
                break;
            }
            case 1: {
                groupName = intent.getStringExtra("manager_group");
                inAddressBook = intent.getBooleanExtra("baddressbook", true);
                setupContactGroupList();
                bindSelectionListener();
                break;
            }
            // messageAdapter is still null at this point, so the selection listener is not bound
            // here as it is for tabs 0 and 1.
            case 2: {
                showLinkman = intent.getBooleanExtra("blinkman", true);
                setupChatList();
                break;
            }
            case 4: {
                phoneNumber = intent.getStringExtra("bchat_phonenum");
                // A phone number takes precedence; the conversation id and type are read only
                // without one, and default to -1.
                if (phoneNumber == null) {
                    conversationId = intent.getLongExtra("Conversation_ID", -1);
                    conversationType = intent.getIntExtra("Conversation_Type", -1);
                }
                setupSingleChat();
                break;
            }
        }
    }
    
    /**
     * Clears each item's checked flag so the screen starts with nothing selected. It then installs
     * the adapter in selection mode as the item-click handler and scrolls to the position passed
     * in lst_pos.
     */
    private void setupCallLogList() {
        if (callLogType == 0) {
            callLogs = CallLogManager.getInstance().getCallLogs();
        } else {
            callLogs = CallLogManager.getInstance().getMissedCallLogs();
        }

        // The null test sits in the loop condition, so a null list just skips the loop.
        for (int i = 0; (callLogs != null) && (i < callLogs.size()); i++) {
            ((CallLogItem)callLogs.get(i)).checked = false;
        }
        callLogAdapter = new DialpadCallLogAdapter(this);
        callLogAdapter.setItems(callLogs);
        callLogAdapter.setSelectionMode(true);

        listView.setAdapter(callLogAdapter);
        listView.setSelection(listPosition);
        listView.setOnItemClickListener(callLogAdapter);
        listView.setOnScrollListener(scrollListener);
        
        adapterScrollListener = callLogAdapter;
    }

    /**
     * Shows the contact list instead of the plain list and loads the members of groupName. On
     * Contact, the deleted flag is used as the selection mark, and the adapter also receives the
     * group's index from getGroupXingIndex.
     */
    private void setupContactGroupList() {
        contactListView = (ChooseContactListView)findViewById(R.id.LinkmanList);
        contactListView.setVisibility(View.VISIBLE);
        contactListView.hidePopup();
        listView.setVisibility(View.GONE);
        KxLog.logDebug(TAG, "group " + groupName);
        // 这里判断界面组名如果为空字符串或则baidu-1all,则为所有联系人
        if (groupName == null || groupName.equals("")) {
            groupName = "baidu-1all";
        }
        // A named group turns delete into remove-from-group: the title, button text and titleResId
        // change, so the counted label uses the remove wording too.
        if (!groupName.equals("baidu-1all")) {
            titleResId = R.string.contact_remove_from_group;
            titleView.setText(getString(R.string.group_manage_title_manage));
            deleteButton.setText(getString(R.string.contact_remove_from_group));
        }
        contacts = GroupManager.getInstance().getGroupMemberList(groupName, inAddressBook, false);
        
        // On Contact the deleted flag serves as the selection mark here, so all start unselected.
        for (int i = 0; (contacts != null) && (i < contacts.size()); i++) {
            ((Contact)contacts.get(i)).setDeleted(false);
        }

        contactAdapter = new ContactsAdapter(this, contacts, GroupManager.getInstance().getGroupXingIndex(groupName, true));
        contactListView.setListAdapter(contactAdapter);
        contactListView.getLinkmanList().setSelection(listPosition);

        adapterScrollListener = contactAdapter;
    }
    
    /**
     * Registers this activity for selection changes on the current tab's adapter. That adapter
     * must already exist; for tabs 2 and 4 this is not called during setup.
     */
    final void bindSelectionListener() {
        switch (tabType) {
            case 0: {
                callLogAdapter.setOnSelectedChangedListener(this);
                break;
            }
            case 1: {
                contactAdapter.setOnSelectedChangedListener(this);
                break;
            }
            case 2: {
                messageAdapter.setOnSelectedChangedListener(this);
                break;
            }
            case 4: {
                chatListAdapter.setOnSelectedChangedListener(this);
                break;
            }
        }
    }

    /**
     * Puts the chat background behind a divider-less list and shows the loading view. It finds the
     * conversation by phone number, or by type and id, and hands loading to MessageManager with a
     * listener that gets the parent and loading view.
     */
    private void setupSingleChat() {
        BitmapDrawable bkg = Util.getChatBackground(getApplicationContext());
        listView.setBackgroundDrawable(bkg);
        listView.setDivider(null);
        ViewGroup parent = (ViewGroup)findViewById(R.id.ContentRoot);

        View animationView = addAnimatedView(parent);
        Chat2 chat = null;
        
        if (phoneNumber != null) {
            chat = MessageManager.getInstance().findConversationByAddress(phoneNumber);
        } else {
            chat = MessageManager.getInstance().findConversationById(conversationType, conversationId);
        }
        MessageManager.getInstance().loadConversationMessages(chat,
                new MultiChooseMessageLoadListener(this, parent, animationView));
    }
    
    /**
     * The showLinkman flag from the blinkman extra is passed on with either load call, and each
     * call gets its own listener type.
     */
    private void setupChatList() {
        ViewGroup parent = (ViewGroup)findViewById(R.id.ContentRoot);
        View animationView = addAnimatedView(parent);
        
        if (dataType == 0) {
            MessageManager.getInstance().loadAllMessages(showLinkman, 
                    new MultiChooseContactLoadListener(this, parent, animationView));
        } else {
            MessageManager.getInstance().loadMessages(dataType, showLinkman, 
                    new MultiChooseGroupLoadListener(this, parent, animationView));
        }
    }

    /**
     * Flips allSelected and sets the icon, then pushes the new state into the current tab's items
     * and adapter and relabels the delete button with the resulting count.
     */
    private void toggleSelectAll() {
        KxLog.logVerbose(TAG, "123" + allSelected);

        // The icon is chosen from the old value: false means the state is about to become
        // all-selected, so the selected icon is shown.
        if (allSelected != true) {
            selectAllButton.setImageResource(R.drawable.multi_select);
        } else {
            selectAllButton.setImageResource(R.drawable.multi_unselect);
        }
        allSelected = !allSelected;

        int selectedCount = 0;
        switch (tabType) {
            case 0: {
                // Call logs carry selection in each item's checked flag, and the adapter's
                // selected count is set to match.
                for (int i = 0; (callLogs != null) && (i < callLogs.size()); i++) {
                    ((CallLogItem)callLogs.get(i)).checked = allSelected;
                }
                if (callLogAdapter != null) {
                    if (callLogs != null) {
                        callLogAdapter.setSelectedCount(allSelected ? callLogs.size() : 0);
                    } else {
                        callLogAdapter.setSelectedCount(0);
                    }
                    callLogAdapter.notifyDataSetChanged();
                }

                selectedCount = allSelected ? callLogs.size() : 0;
                break;
            }

            case 1: {
                // Contacts carry selection in the deleted flag, and the contact adapter's count is
                // kept through setSelectedIndex, which onClick later tests against 0.
                for (int i = 0; (contacts != null) && (i < contacts.size()); i++) {
                    ((Contact)contacts.get(i)).setDeleted(allSelected);
                }
                if (contactAdapter != null) {
                    if (contacts != null) {
                        contactAdapter.setSelectedIndex(allSelected ? contacts.size() : 0);
                    } else {
                        contactAdapter.setSelectedIndex(0);
                    }
                    contactAdapter.notifyDataSetChanged();
                }
                selectedCount = allSelected ? contacts.size() : 0;
                break;
            }

            case 2: {
                if (messageAdapter != null) {
                    messageAdapter.selectAll(allSelected);
                }
                // For the message tabs the count is read back from the adapter after selectAll;
                // deselecting leaves it at 0.
                if (allSelected && (messageAdapter != null) && (messageAdapter.getSelectedItems() != null)) {
                    selectedCount = messageAdapter.getSelectedItems().size();
                }
                break;
            }

            case 4: {
                if (chatListAdapter != null) {
                    chatListAdapter.selectAll(allSelected);
                }
                if (allSelected && (chatListAdapter != null) && (chatListAdapter.getSelectedItems() != null)) {
                    selectedCount = chatListAdapter.getSelectedItems().size();
                }
                break;
            }
        }
        updateDeleteButtonText(selectedCount);
    }
    
    /**
     * Collects contacts whose deleted flag marks them selected, together with their ids. It then
     * runs ContactDeleteTask behind a progress dialog whose text depends on whether the
     * all-contacts group is shown.
     */
    public void deleteSelectedContacts() {
        List contactsToDelete = new ArrayList();
        List contactIds = new ArrayList();
        for (int i = 0; (contacts != null) && (i < contacts.size()); i++) {
        	if (((Contact)contacts.get(i)).isDeleted()) {
        	    contactsToDelete.add(contacts.get(i));
        	    contactIds.add(((Contact)contacts.get(i)).getId());
        	}
        }
        
        // With nothing selected it shows a toast and finishes the activity.
        if (contactIds.size() == 0) {
        	Toast.makeText(this, R.string.sms_select_contact, Toast.LENGTH_SHORT).show();
        	finish();
        }

        // setupContactGroupList replaces a null or empty groupName with baidu-1all, so after the
        // contact tab's setup it is non-null.
        progressDialog = Util.createProgressDialog(this, (groupName.equals("baidu-1all") ? 
                R.string.common_delete_info : R.string.common_delete_info_in_group));
        progressDialog.show();
        
        task = new ContactDeleteTask(this, contactsToDelete, contactIds);
        task.execute();
    }

    /**
     * Called by the adapter registered in bindSelectionListener. Equal counts mean all selected: 3
     * of 3 shows the selected icon and 2 of 3 shows the unselected one; 0 of 0 also counts as all
     * selected.
     */
    @Override
    public void onSelectionChanged(Object item, Object adapter, boolean checked,
            int selectedCount, int totalCount) {
        if (selectedCount == totalCount) {
            allSelected = true;
            selectAllButton.setImageResource(R.drawable.multi_select);
        } else {
            allSelected = false;
            selectAllButton.setImageResource(R.drawable.multi_unselect);
        }
        updateDeleteButtonText(selectedCount);
    }

    /**
     * Gathers checked call-log items and runs CallLogDeleteTask behind a progress dialog. callLogs
     * must be non-null, which holds only after the call-log tab's setup.
     */
    public void deleteSelectedCallLogs() {
        ArrayList callLogsToDelete = new ArrayList();
        for (int i = 0; i < callLogs.size(); i++) {
            if (((CallLogItem)callLogs.get(i)).checked) {
                callLogsToDelete.add(callLogs.get(i));
            }
        }
        if (callLogsToDelete.size() == 0) {
            Toast.makeText(this, R.string.sms_select_contact, Toast.LENGTH_SHORT).show();
            finish();
        }

        progressDialog = Util.createProgressDialog(this, R.string.msg_removing_calllog);
        progressDialog.show();

        task = new CallLogDeleteTask(this, callLogsToDelete);
        task.execute();
    }
    
    public void deleteSelectedMessages() {
        List messagesToDelete = null;
        
        // dataType 5 takes the messages from the single chat adapter; any other value takes the
        // conversation adapter's selected items.
        if (dataType == 5) {
            messagesToDelete = chatListAdapter.getSelectedItems();
        } else {
            messagesToDelete = messageAdapter.getSelectedItems();
        }
        
        // A null or empty selection shows a toast and finishes without starting a task.
        if ((messagesToDelete == null) || (messagesToDelete.size() == 0)) {
            Toast.makeText(this, R.string.sms_select_message, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            progressDialog = Util.createProgressDialog(this, R.string.msg_removing_message);
            progressDialog.show();
            
            task = new MessageDeleteTask(this, messagesToDelete);
            task.execute();
        }
    }
    
    /**
     * Select_All toggles and Cancel finishes. Delete checks the current tab's adapter for a
     * selection, then shows either a confirm dialog with that tab's listener and message, or a
     * tab-specific toast. A null adapter makes Delete do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Select_All: {
                toggleSelectAll();
                break;
            }

            case R.id.Delete: {
                String title = getString(R.string.common_confirm);
                String message = "";
                UtilDialog.ConfirmListener listener = null;
                boolean noSelection = false;

                switch (tabType) {
                    case 0: {
                        if (callLogAdapter != null) {
                            if (callLogAdapter.getSelectedCount() == 0) {
                                noSelection = true;
                            } else {
                                listener = new ChooseDeleteConfirmListener(this);
                                message = getString(R.string.call_log_delete_confirm);
                            }
                        } else {
                            return;
                        }
                        break;
                    }

                    case 1: {
                        if (contactAdapter != null) {
                            // The contact tab stores its selected count through setSelectedIndex,
                            // so 0 means nothing is selected.
                            if (contactAdapter.getSelectedIndex() == 0) noSelection = true; else  {
                                listener = new ChooseCancelConfirmListener(this);
                                if (groupName.equals("baidu-1all")) {
                                    message = getString(R.string.contact_delete_confirm_message_shuziman);
                                } else {
                                    title = getString(R.string.group_manage_title_manage);
                                    message = getString(R.string.contact_remove_confirm_message);
                                }
                            }
                        } else {
                            return;
                        }
                        break;
                    }

                    case 2: {
                        if (messageAdapter != null) {
                            // The conversation-list tab decides with getItemCount() rather than a
                            // selected count.
                            if (messageAdapter.getItemCount() == 0) {
                                noSelection = true;
                            } else {
                                listener = new MultiChooseDelConfirmListener(this);
                                // dataType 0 is the all-conversations list, which gets its own
                                // confirmation text.
                                if (dataType == 0) {
                                    message = getString(R.string.chat_list_delete_confirm_all);
                                } else {
                                    message = getString(R.string.chat_list_delete_confirm);
                                }
                            }
                        } else {
                            return;
                        }
                        break;
                    }
                    
                    case 4: {
                        if (chatListAdapter != null) {
                            if (chatListAdapter.getSelectedCount() == 0) {
                                noSelection = true;
                            } else {
                                listener = new MultiChooseDelDialogConfirm(this);
                                message = getString(R.string.chat_message_delete_confirm);
                            }
                        } else {
                            return;
                        }
                        break;
                    }
                }

                // 有选中项时弹出确认框，否则提示未选择
                if (!noSelection) {
                    UtilDialog.showTwoButtonDialog(this, this, listener, title, message, 
                            "", "");
                } else {
                    // Tabs 2 and 4 share the chat toast, tab 0 has a call-log toast, and every
                    // other tab gets the generic one.
                    if ((tabType == 2) || 
                            (tabType == 4)) {
                        Toast.makeText(this, R.string.chat_list_no_deleted, Toast.LENGTH_SHORT).show();
                    } else if (tabType == 0) {
                        Toast.makeText(this, R.string.call_log_no_deleted, Toast.LENGTH_SHORT).show();
                    } else  {
                        Toast.makeText(this, R.string.common_no_checkItem, Toast.LENGTH_SHORT).show();
                    }
                }
                
                break;
            }

            case R.id.Cancel: {
                finish();
                break;
            }
        }
    }

    /**
     * The view lookups and button bindings must come before loadFromIntent, because its setup
     * methods use listView, deleteButton and titleView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.multi_delete);

        listView = (ListView)findViewById(R.id.CallList);
        selectAllButton = (ImageButton)findViewById(R.id.Select_All);
        deleteButton = (Button)findViewById(R.id.Delete);
        cancelButton = (Button)findViewById(R.id.Cancel);
        titleView = (TextView)findViewById(R.id.Header_TitleText);

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        loadFromIntent();
    }

    /**
     * Hides the contact list's popup and asks any delete task to cancel with interruption before
     * the activity is torn down.
     */
    @Override
    public void onDestroy() {
        KxLog.logVerbose(TAG, "MultiChooseDelActivity.onDestroy");
        if (contactListView != null) {
            contactListView.hidePopup();
        }
        if (task != null) {
            task.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Statistics are flushed on pause and sent again on resume through StatisticsAgent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatisticsAgent.flushStats(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.sendStats(this);
    }
}
