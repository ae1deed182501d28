/*
 * Composes a new text message: recipients come from the launching intent, the dial-pad matcher,
 * the match list or the contact chooser, and the typed text is either sent or stored as a draft.
 * initViews wires the views and parses the intent, and it may instead open an existing thread and
 * finish. Match and key callbacks from the pad adapter feed MessageRecipientView, and after each
 * change the composer's send button is redrawn. Sending runs through canSelectInput, and leaving
 * runs through handleBackPress and saveDraftOnExit. currentMessage is set only by
 * loadConversation, and it switches both exit and send from new-draft handling to handling of the
 * reloaded draft.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.adapter.FaceGridAdapter;
import com.baidu.kx.adapter.MatchContact_Adapter;
import com.baidu.kx.adapter.MatchPanelAdapter;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.MessageManager;
import com.baidu.kx.chat.SmsMessage2;
import com.baidu.kx.controls.GridDialPanelView;
import com.baidu.kx.controls.InputViewController;
import com.baidu.kx.controls.InputViewEventListener;
import com.baidu.kx.controls.MessageRecipientView;
import com.baidu.kx.controls.ResizeLayout;
import com.baidu.kx.controls.RingtoneHelper;
import com.baidu.kx.people.ContactChangedListener;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactMatchItem;
import com.baidu.kx.service.contact.ContactMatchService.ClickMatchListener;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.OverlayManager;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;
import com.baidu.sim.util.UtilDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

/**
 * 
 *baidukx_newsmsg_activity 实现了键盘界面交互的主要功能 
 */
public class Baidukx_NewMsgActivity extends Activity implements View.OnClickListener,
		MatchContact_Adapter.MatchContactItemClickListener, InputViewEventListener, ContactChangedListener,
		ClickMatchListener {
	private static final String TAG = "Baidukx_NewMsgActivity"; 
	private static final String THREAD_ID_KEY = "thread_id";
	/**
	 * Addresses taken from the intent data string have this removed, so a number written with
	 * encoded spaces becomes one run of digits.
	 */
	private static final String SPACE_ENCODED = "%20";
	private static final String SMS_BODY_KEY = "sms_body";
	private static final String SUBJECT_KEY = "subject";
	/**
	 * Filled from contact ids in the "sendgroupmessage" or "contact_ids" extras, shown in the
	 * multi-choice dialog, and later passed to setContactSelection in onRecipientsReady.
	 */
	private List contacts = null;
	private MatchPanelAdapter contactMatchAdapter = null; //筛选键盘联系人adapter
	private GridDialPanelView dialPanel = null; 
	private View addRecipientView = null;
	/**
	 * Input cursor position saved when the nickname editor opens, so that a comma can be inserted
	 * at that same spot when the editor returns result 1009.
	 */
	private int lastState = 0; 
	private OverlayManager resourceHolder;
	private ListView matchListView = null; //匹配后键盘联系人列表
	private MatchContact_Adapter matchContactAdapter = null;
	private MessageRecipientView recipientPanel = null;
	private ScrollView scrollView = null; //显示筛选后键盘联系人布局
	private TextView hintText = null; //“添加收信人”提示文字
	/**
	 * Holds the flag last passed to startContactChooser; onRecipientsReady reads it to decide
	 * whether the nickname editor opens next.
	 */
	private boolean setNicknameAfterChoose = false;
	InputViewController composer; 
	/**
	 * currentMessage and currentConversation are used in case for reedit the loaded & unsent message
	 */
	ChatMessage currentMessage = null;
	Chat2 currentConversation = null;
	private ServiceConnection serviceConnection = new NewMsgServiceConnection(this);

	//加载草稿箱内容
	private void loadConversation(long convId) {
		currentConversation = MessageManager.getInstance().findConversationById(1, convId);
		// Only a last message of type 3 is reloaded; otherwise currentMessage stays null, so exit
		// and send treat the input as new text even though currentConversation may be set.
		if (currentConversation != null && currentConversation.getLastMessage().getType() == 3) {
			currentMessage = currentConversation.getLastMessage();
			recipientPanel.addRecipients(currentConversation.getNumbers());
			FaceGridAdapter.setFaceText(this, (TextView) findViewById(R.id.msg_input), currentMessage.getBody().toString());
		}
	}

	
	/**
	 * backevent is true for the hardware back key and false for the on-screen back button, so only
	 * the hardware key first closes the extras panel and then hides the footer holding the pad;
	 * the button goes straight to saving. When saveDraftOnExit returns false, a dialog asks before
	 * leaving, with NewMsgExitListener on its positive button and NewMsgDismissListener on its
	 * negative one.
	 */
	private void handleBackPress(boolean backevent) {
		if (composer.extrasShown && backevent) {
			((ImageButton) findViewById(R.id.ch_more_image_add)).setImageResource(R.drawable.attach_select_selector);
			findViewById(R.id.emojis).setVisibility(8);
			composer.extrasShown = false;
		} else {
			// the pad shows while the footer that holds it does
			if (dialPanel.isShown() && backevent) {
				composer.setFooterVisible(false);
			} else if (saveDraftOnExit()) {
				super.onBackPressed();
			} else {
				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.baiduchat_dialog_commonsettings, null);
				// show() comes before setContentView because AlertDialog installs its own content
				// when first shown; setting the custom layout afterwards keeps it, and the
				// findViewById calls below need that layout.
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				dialog.getWindow().setContentView(view);
				((TextView) dialog.findViewById(R.id.baiduchat_dialog_txtTitle)).setText(R.string.settings_draft_title);
				((TextView) dialog.findViewById(R.id.baiduchat_dialog_txtMessage)).setText(R.string.settings_draft_msg);
				((Button) dialog.findViewById(R.id.baiduchat_dialog_btnPositive))
						.setOnClickListener(new NewMsgExitListener(this, dialog));
				((Button) dialog.findViewById(R.id.baiduchat_dialog_btnNegative))
						.setOnClickListener(new NewMsgDismissListener(this, dialog));
			}
		}
	}


	/**
	 * Passes the current recipient numbers to the chooser under request 1011; pendingContactAction
	 * 1042 makes onActivityResult handle the 1012 result itself instead of passing it to the
	 * composer.
	 */
	private void startContactChooser(boolean showNickname) {
		setNicknameAfterChoose = showNickname;
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.baidu.kx",
				"com.baidu.kx.Linkman_ChooseActivity"));
		intent.putStringArrayListExtra("phone_num", getRecipients());
		intent.putExtra("set_nickname_after_choosepeople", showNickname);
		composer.pendingContactAction = 1042;
		startActivityForResult(intent, 1011);
	}

	private void displayGuide() {
	}

	/**
	 * Saves one draft per recipient, with the nickname placeholder in the text replaced for that
	 * number, and attaches it to that number's thread when one exists; returns false only when
	 * there is text but no recipient.
	 */
	private boolean sendToSelectedContacts() {
		String input = composer.getInputText();
		if ((input != null) && (input.length() > 0)) {
			List recipients = getRecipients();
			int count = recipients.size();
			if (count == 0) {
				return false;
			}

			for (Iterator iterator = recipients.iterator(); iterator.hasNext();) {
				String addr = (String) iterator.next();
				long threadId = MessageManager.getInstance().getThreadIdByNumber(addr);
				ChatMessage message = null;
				String displayname = Util.replaceNickName(this, input,
						ContactManager.getInstance().getNickNameByPhone(addr));
				message = SmsMessage2.createDraft(addr, new Date(), displayname);
				if (threadId > 0) {
					message.setThread(String.valueOf(threadId));
				}
				MessageManager.getInstance().saveMessage(message, null);
			}
			Toast.makeText(getApplicationContext(), R.string.draft_saved, Toast.LENGTH_SHORT)
					.show();
		}
		return true;
	}

	/**
	 * Returns true when the screen may close. Example: with a reloaded draft, if the user removes
	 * every recipient but keeps the text, the draft is deleted and false brings up the confirm
	 * dialog.
	 */
	private boolean saveDraftOnExit() {
		
		String input = composer.getInputText();
		KxLog.logDebug(TAG, "checkNewDraft:" + currentMessage);
		if (currentMessage == null) {
			if ((input != null) && (input.length() > 0)) {
				List recipients = getRecipients();
				int count = recipients.size();
				// New text with no recipients, or no thread id above 0 for them, is not saved;
				// false makes handleBackPress ask before leaving.
				if (count == 0) {
					return false;
				}
				long convId = MessageManager.getInstance().getThreadIdByNumbers(recipients);
				// A single recipient's address goes into the draft; with several, the address is
				// null and only the thread id links the draft to them.
				ChatMessage message = SmsMessage2.createDraft(count == 1 ? (String) recipients.get(0) : null,
								new Date(), input);
				KxLog.logVerbose(TAG, "new draft:" + convId);
				if (convId <= 0) {
					KxLog.logVerbose(TAG, "save draft failed");
					return false;
				}
				message.setThread(String.valueOf(convId));
				MessageManager.getInstance().saveMessage(message, null);
				Toast.makeText(getApplicationContext(), R.string.draft_saved,
						0).show();
			}
		} else if ((input != null) && (input.length() > 0)) {
			int count = getRecipients().size();
			if (count == 0) {
				MessageManager.getInstance().deleteMessage(currentMessage, null);
				return false;
			}
			SmsMessage2 newMsg = SmsMessage2.createDraft(null, new Date(),
							input);
			currentConversation.setNumbers(getRecipients());
			MessageManager.getInstance().updateDraft(currentConversation, currentMessage,
					newMsg, null);
		} else {
			// Reloaded draft whose text was cleared is deleted, and the screen closes without
			// asking.
			MessageManager.getInstance().deleteMessage(currentMessage, null);
		}
		return true;
	}

	private void initViews() {
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.nickname).setOnClickListener(this);

		// The pad adapter must exist before MessageRecipientView is built, because the panel is
		// given it, and the composer is built first for the same reason.
		contactMatchAdapter = new MatchPanelAdapter(this, 2);
		contactMatchAdapter.setClickMatchListener((ClickMatchListener) this);
		dialPanel = (GridDialPanelView) findViewById(R.id.dialer_pad_grid);
		dialPanel.setAdapter(contactMatchAdapter);
		addRecipientView = findViewById(R.id.contact_select_more);
		addRecipientView.setOnClickListener(this);
		composer = new InputViewController(this);
		scrollView = (ScrollView) findViewById(R.id.msg_recipientScroll);
		hintText = (TextView) findViewById(R.id.contact_input);
		recipientPanel = new MessageRecipientView(this, scrollView, hintText, composer,
				contactMatchAdapter);
		//匹配联系人
		recipientPanel.collapse();
		composer.setEventListener(this);
		composer.setInputEnabled(true);
		composer.updateSendButtonBackground();
		composer.requestInputFocus();

		((ResizeLayout) findViewById(R.id.newmsg_resizeLayout)).setOnResizeListener(new NewMsgResizeListener(this));
		
		   
		/**           
		 * 匹配联系人列表
		 */

		matchListView = (ListView) findViewById(R.id.match_listview);
		matchContactAdapter = new MatchContact_Adapter(getApplicationContext());
		matchListView.setAdapter(matchContactAdapter); 
		matchContactAdapter.setItemClickListener(this);
		matchContactAdapter.setHideCallButton(true);
		matchListView.setVisibility(View.VISIBLE);
		BitmapDrawable backgroundBitmap = Util.getChatBackground(getApplicationContext());
		matchListView.setBackgroundDrawable(backgroundBitmap);
		// Touches on the match list go to the composer as well.
		matchListView.setOnTouchListener(composer); 

		Intent intent = getIntent();
		String addressExtra = null; 
		String textExtra = null; 
		if (intent != null) {
			String action = intent.getAction();
			// Another app asked to send: a thread_id extra or a data URI whose second path segment
			// is numeric names an existing thread. Example: a path of /conversations/12 gives
			// segment "12", which parses, so that thread opens and this screen finishes before any
			// recipient is set.
			if (action != null && (action.equals(Intent.ACTION_SENDTO) || action.equals(Intent.ACTION_SEND))) {
				long threadId = intent.getLongExtra(THREAD_ID_KEY, 0);
				if (threadId > 0) {
					Util.openThread(this, intent);
					this.finish();
					return;
				}
				Uri data = intent.getData();
				if (data != null) {
					List<String> segments = data.getPathSegments();
					if (segments.size() >= 2) {
						try {
							Long.parseLong(segments.get(1));
							Util.openThread(this, intent);
							this.finish();
							return;
						} catch (NumberFormatException e) {
							KxLog.logVerbose(TAG, "Invalid URI: " + data);
						}
					}
				}
				// Everything up to the first colon is dropped and encoded spaces are removed:
				// "smsto:123%20456" becomes "123456".
				String rawAddress = intent.getDataString();
				if (rawAddress != null) {
					if (rawAddress.contains(":"))
						rawAddress = rawAddress
								.substring(rawAddress.indexOf(":") + 1, rawAddress.length());
					if (rawAddress.contains(SPACE_ENCODED))
						rawAddress = rawAddress.replace(SPACE_ENCODED, "");
				}
				addressExtra = rawAddress;
				KxLog.logVerbose(TAG, " address " + addressExtra);
				Bundle bundle = intent.getExtras();
				String text = null; 
				if (bundle != null) {
					text = bundle.getString(Intent.EXTRA_TEXT);
				}
				// EXTRA_TEXT from the extras bundle wins, and sms_body is read only when it is
				// absent; the subject is read only to be logged.
				if (text == null){
					text = intent.getStringExtra(SMS_BODY_KEY);
				}
				textExtra = text;
				String subjectExtra = intent.getStringExtra(SUBJECT_KEY);
				KxLog.logVerbose(TAG, " text " + textExtra + " subject " + subjectExtra);
			} else {
				// Launches from inside the app pass the body and the number as "msg_content" and
				// "phonenum".
				textExtra = intent.getStringExtra("msg_content");
				addressExtra = intent.getStringExtra("phonenum");
			}
			// Runs for every action and overrides both values found above when the data string
			// contains "sms:". Example: "sms:10086?body=hi" gives the text "hi" and the address
			// "10086", which is the part from index 4 up to "?body=".
			if (intent != null) {
				Uri data = intent.getData();
				if (data != null) {
					String baiduSmsIntentUri = data.toString();
					if (baiduSmsIntentUri != null && baiduSmsIntentUri.contains("sms:")) {
						int maxMsgLen = baiduSmsIntentUri.length();
						if (baiduSmsIntentUri.contains("?body=")) {
							int position = baiduSmsIntentUri.indexOf("?body=");
							String content = baiduSmsIntentUri.substring(position
									+ "?body=".length(), baiduSmsIntentUri.length());
							textExtra = EncodingUtils.getString(content.getBytes(), "utf-8");
							maxMsgLen = position;
						}
						String phonestr = baiduSmsIntentUri.substring(
								"sms:".length(), maxMsgLen);
						addressExtra = phonestr;
					}
				}
			}

			
			// Comma-separated addresses become several recipients, and a single address is passed
			// through parseRecipient first. Example: "123,456" adds two recipients.
			if (addressExtra != null && !addressExtra.equals("")) {
				KxLog.logDebug(TAG,
						"Baidukx_NewMsgActivity, init,msg replay is null"); 
				String phonearr[] = addressExtra.split(",");
				if (phonearr.length == 1) {
					recipientPanel.addRecipient(recipientPanel.parseRecipient(addressExtra, true));
				} else if (phonearr.length > 1) {
					ArrayList<String> arl = new ArrayList<String>();
					for (String p : phonearr) {
						arl.add(p);
					}
					recipientPanel.addRecipients(arl);
				}
			}
			if (textExtra != null && !textExtra.equals("")) {
				/**
				 * 转发短彩信的内容
				 */
				KxLog.logDebug(TAG, "Baidukx_NewMsgActivity, init,msg forword is not null");
				FaceGridAdapter.setFaceText(this, (TextView) findViewById(R.id.msg_input), textExtra);
			}
			// Contact ids from a group send open the multi-choice dialog with no numbers
			// preselected.
			ArrayList<Integer> values = intent
					.getIntegerArrayListExtra("sendgroupmessage");
			if (values != null) {
				contacts = ContactManager.getInstance().getContactsByIds(values);
				KxLog.logDebug(TAG, "contactList:" + contacts);
				UtilDialog.showMultiChoiceDialog(this, getLayoutInflater(), contacts, 1,
						null);
			}

			boolean sendcard = intent.getBooleanExtra("sendcard", false);
			// Replays a chooser result into the composer, as request 1011 with result 1012 and
			// action 1041, so that the composer handles the card carried by this intent.
			if (sendcard) {
				composer.pendingContactAction = 1041;
				composer.onActivityResult(1011, 1012, intent);
			}

			// -1 means the intent names no draft to reload.
			long convId = intent.getLongExtra("key_newmsg_draft", -1L);
			KxLog.logDebug(TAG, "loadDraft(convId):" + convId);
			if (convId != -1L) {
				loadConversation(convId);
			}
			ListView lv = (ListView) findViewById(R.id.chat_listview);
			lv.setVisibility(8);
			lv.setDividerHeight(0);
			lv.setDivider(null);
		}
	}

	private void handleSend() {
		final ArrayList contacts = recipientPanel.getRecipientContacts();
		// With no recipients, the chooser opens with the nickname flag set, so onRecipientsReady
		// opens the nickname editor after the choice; otherwise the editor opens at once.
		if ((contacts == null) || (contacts.size() == 0)) {
			startContactChooser(true);
		} else if (contacts.size() > 0) {
			openNicknameEditor();
		}
	}

	private void openNicknameEditor() {
		// The cursor is saved before leaving, because onActivityResult inserts the comma at this
		// position when the editor returns.
		lastState = composer.getCursorPosition();
		ArrayList arl = getRecipients();
		if ((arl == null) || (arl.size() == 0)) {
			return;
		}
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.baidu.kx",
				"com.baidu.kx.NickNameEditActivity"));
		intent.putStringArrayListExtra("phone_num", arl);
		composer.pendingContactAction = 1042;
		startActivityForResult(intent, 1008);
	}

	public ArrayList getRecipients() {
		return recipientPanel.getRecipientAddresses();
	}

	public void removeRecipientAt(int location) {
		recipientPanel.setCursorPosition(location);
	}

	@Override
	public void onInputStateChanged(InputViewController controller, boolean ready) {
	}

	@Override
	public void onContactClick(ContactMatchItem item) {

		// Clears the pad's typed number and empties the match list after the chosen match is
		// added, so the next search starts from nothing.
		contactMatchAdapter.setNumber("");
		recipientPanel.addContactMatch(item);
		if (composer != null) {
			composer.updateSendButtonBackground();
		}
		matchContactAdapter.setData(null, "");
		matchContactAdapter.notifyDataSetChanged();
		displayGuide();

	}

	@Override
	public void onItemClick(ClickMatchListener listener, int key) {
		// With search text present, the delete key runs onMatchClick with an empty list and
		// filter; with none, it calls clearRecipients on the panel.
		if (key == KeyEvent.KEYCODE_DEL) {
			if (recipientPanel.getSearchText() != null
					&& !recipientPanel.getSearchText().equals("")) {
				onMatchClick(listener, null, "", KeyEvent.KEYCODE_DEL);
			} else {
				recipientPanel.clearRecipients();
			}
		}

	}

	@Override
	public void onMatchClick(ClickMatchListener listener, List list,
			String filter, int key) {
		if (matchContactAdapter != null) {
			// The same list and filter go to both the match list adapter and the recipient panel;
			// key 19 also clears the pad's number.
			matchContactAdapter.setData(list, filter);
			matchContactAdapter.notifyDataSetChanged();
			recipientPanel.onContactMatch(listener, list, filter, key);
			if (key == 19) {
				this.contactMatchAdapter.setNumber("");
				displayGuide();
			}
			if (composer != null) {
				composer.updateSendButtonBackground();
			}
		}
	}
	

	@Override
	public void onContactsChanged(Set added, Set changed, Set removed) {
	}

	public MessageRecipientView getRecipientPanel() {
		return recipientPanel;
	}

	public void onRecipientsReady(boolean ready) {
		// When the chooser flag was set by handleSend, the nickname editor follows the recipient
		// change; otherwise the guide is shown.
		recipientPanel.setContactSelection(ready, contacts);
		if (composer != null) {
			composer.updateSendButtonBackground();
		}
		if (setNicknameAfterChoose) {
			openNicknameEditor();
		} else {
			KxLog.logVerbose(TAG,
					"displayGuide");
			displayGuide();
		}
	}

	/**
	 * Sends the message, deletes the reloaded draft it came from and finishes; false keeps the
	 * screen open when recipients are missing or both text and bytes are empty.
	 */
	@Override
	public boolean canSelectInput(InputViewController controller) {
		final int sendMode = controller.getSendMode();
		final int simSlot = controller.getSelectedSimSlot();
		String text = controller.getInputText();
		byte[] msgContent = composer.getPendingBytes();

		String mimeType = composer.getMediaPath();
		String fileName = composer.getPendingData();
		Bitmap mediaImg = composer.getPendingBitmap();
		ArrayList contacts = getRecipients(); //接收人

		if (contacts.size() == 0) {
			Toast.makeText(this, R.string.message_no_recipients, Toast.LENGTH_SHORT).show(); //收信人为空，让用户确定收信人
			return false;
		}
		
		

		// Pending bytes alone are enough to send, and the text may then be empty.
		if ((msgContent == null) && ((text == null) || (text.length() == 0))) {
			return false;
		}

		// The reloaded draft goes first: its thread, if it held nothing else, is gone before the
		// group thread below is looked up
		if (currentMessage != null) {
			MessageManager.getInstance().deleteMessages(Collections.singletonList(currentMessage));
		}
		// Several recipients go through sendGroupMessage with the text only, so bytes, media, send
		// mode and SIM slot are used only for a single recipient.
		if (contacts.size() != 1) {
			long convid = MessageManager.getInstance().getThreadIdByNumbers(contacts);
			Util.sendGroupMessage(this, convid, text);
		} else {
			String nickName = ContactManager.getInstance().getNickNameByPhone((String) contacts.get(0));
			// For one recipient, the nickname placeholder in the text is replaced with that
			// number's nickname before sending, and the chat with that contact then opens.
			String displayname = Util.replaceNickName(this, text, nickName);
			KxLog.logVerbose(TAG, "getNickNameByPhoneNum:" + nickName + "," + displayname);
			if (mediaImg != null) {
				SoftReference soft = new SoftReference(mediaImg);
				if ((soft != null) && (soft.get() != null)) {
					mediaImg = (Bitmap) soft.get();
				}
			}
			Util.sendMessage(sendMode, displayname, msgContent, fileName, mimeType, mediaImg, simSlot);
			Util.openChatWithContacts(this, contacts, System.currentTimeMillis());
		}
		finish();
		return true;
	}

	/**
	 * Get the current seted contacts number
	 */
	public int getRecipientCount() {
		// Returns the panel's cursor position, not the size of the address list.
		return recipientPanel.getCursorPosition();
	}

	@Override
	public boolean onKeyPressed(int keyCode) {
		return false;
	}

	public InputViewController getComposeView() {
		return composer;
	}

	public String getRecipientText() {
		return recipientPanel.deleteBackward();
	}

	public void resetRecipients() {
		// Acts only while the panel is expanded: it collapses the panel and clears the pad's
		// number.
		if (!recipientPanel.isCollapsed()) {
			recipientPanel.collapse();
			contactMatchAdapter.setNumber("");

		}
	}

	@Override
	public int getInputType() {
		List i = getRecipients();
		int size = i.size();
		int type = 1;
		// default value, normal type

		if (size == 0) {
			// -5 marks an empty recipient list. Otherwise the loop stops at the first type other
			// than 1: numbers with types 1, 1 and 3 give 3, and all normal numbers give 1.
			type = -5;
			return type;
		}
		// 全部为普通号码时返回普通类型，否则返回第一个非普通号码的类型
		Iterator iterator = i.iterator();
		while (iterator.hasNext()) {
			String number = (String) iterator.next();
			type = Util.getNumberType(number);
			if (type != 1) {
				break;
			}
		}

		return type;
	}

	@Override
	public void onSyncStart() {
		// runOnUiThread makes NewMsgRunnable run on the UI thread whatever thread reports the sync
		// start.
		runOnUiThread(new NewMsgRunnable(this));
	}

	@Override
	public void onSyncEnd() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		boolean notify = false;
		switch (requestCode) {
		case 1008:
			KxLog.logDebug(TAG, "REQUEST_NICKNAME_EDIT");
			// The nickname counter is stored as 1 on every return from the nickname editor,
			// whatever the result code.
			UtilConfig.putInteger("nickname_counter", Integer.valueOf(1));
			UtilConfig.save();
			if (1009 == resultCode) {
				composer.addInputContentAfterLocation(getString(R.string.comma), lastState);
			}
			break;

		case 1011:

			// Only a chooser result started with action 1042 is handled here; notify then keeps
			// the composer from also receiving it.
			if (1012 == resultCode && composer.pendingContactAction == 1042) {
				ArrayList<Integer> values = intent
						.getIntegerArrayListExtra("contact_ids");
				contacts = ContactManager.getInstance().getContactsByIds(values);
				UtilDialog.showMultiChoiceDialog(this, getLayoutInflater(), contacts,
						1, getRecipients());
				notify = true;
			}
			break;
		default:
			break;
		}
		// Every other result, including the nickname editor's, also goes to the composer.
		if (!notify)
			composer.onActivityResult(requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		handleBackPress(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			handleBackPress(false);
			break;
		case R.id.contact_select_more:
			startContactChooser(false);
			break;
		case R.id.nickname:
			// The nickname button toggles the extras panel and then starts the recipient and
			// nickname flow in handleSend.
			composer.toggleExtrasPanel();
			handleSend();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		KxLog.logDebug(TAG, "Baidukx_NewMsgActivity onCreate()");
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and initViews needs the layout
		// in place to find its views.
		requestWindowFeature(1);
		setContentView(R.layout.baiduchat_activity_newsms);
		initViews();
		KxLog.logDebug(TAG, "Baidukx_NewMsgActivity onCreate(),after init");
		KxStatisticsLog.put("loginusr", "1");
		// Registered here and removed in onDestroy.
		ContactManager.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		KxLog.logVerbose(TAG, "onDestroy");
		if (resourceHolder != null){
			resourceHolder.hideToast();
		}
		// The listener is removed before ContactManager is released, and the panel, composer and
		// pad adapter are then released.
		ContactManager.getInstance().removeListener(this);
		ContactManager.getInstance().release();
		ListView list = (ListView) findViewById(R.id.chat_listview);
		list.setAdapter(null);
		recipientPanel.reset();
		composer.release();
		contactMatchAdapter.release();
		contactMatchAdapter = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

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

	@Override
	protected void onStop() {
		// An exception thrown by the framework's onStop is caught and printed, so it does not
		// propagate from this activity.
		try {
			super.onStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUserInteraction() {
		KxLog.logVerbose(TAG, "onUserInteraction: ");
		// Any touch or key on this screen stops a ringtone that is playing.
		RingtoneHelper.stopRingtone();
		super.onUserInteraction();
	}

}
