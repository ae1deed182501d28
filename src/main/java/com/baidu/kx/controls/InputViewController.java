/*
 * Runs the compose bar of a messaging screen: the text field, the send button or the two SIM send
 * buttons, the emoji and attachment panel, the text/voice panel switch and the image preview.
 * Clicks go through onClick, which opens the gallery, camera or contact picker with
 * startActivityForResult. onActivityResult then compresses the chosen image with ImageCompressTask
 * or shows the chosen contacts. Sending goes through sendMessage: the availability check comes
 * first, then the listener's canSelectInput decides whether the compose state (sendMode,
 * mediaPath, pending bitmap, bytes and data) is cleared. Two handlers react to keyboard height and
 * to the delayed panel opening. release detaches the recorder and drops the activity.
 */
package com.baidu.kx.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.contacts.Baidukx_NewMsgActivity;
import com.baidu.contacts.ChatActivity;
import com.baidu.contacts.MultiSendChatAcitivity;
import com.baidu.contacts.R;
import com.baidu.kx.adapter.FaceGridAdapter;
import com.baidu.kx.people.AccountInfo;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.DeviceUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the text, click, focus and touch listener interfaces itself, so one instance is
 * registered on the input field, the emoji container and every button. onClick and onFocusChange
 * tell the sources apart by view id.
 */
public class InputViewController implements TextWatcher, android.view.View.OnClickListener,
		android.view.View.OnFocusChangeListener, android.view.View.OnTouchListener {
	/**
	 * Set to 1041 when the contact picker is launched. The request 1011 result is acted on only
	 * while it still holds 1041 and the result code is 1012.
	 */
	public int pendingContactAction;
	public static final int JPEG_QUALITY = 75;
	/**
	 * MODE_CONTACT is the mode set while an image preview is pending: showImagePreview sets it,
	 * and sendMessage and the discard dialog return to MODE_TEXT. MODE_SIM_SELECT only changes
	 * which toast texts checkSendAvailable shows.
	 */
	public static final int MODE_TEXT = 1;
	public static final int MODE_CONTACT = 2;
	public static final int MODE_SIM_SELECT = 3;
	public static final int THUMB_SIZE = 51;
	public static final String CAMERA_PREFIX = "camera_";
	private static final String LOG_TAG = "InputViewController";
	public static final float MAX_SCALE = 4710.4F;
	public static final long MAX_IMAGE_BYTES = 800 * 1024;
	/**
	 * Panel ids used by showBottomPage, setInputMode and getPanelState.
	 */
	public static final int PANEL_TEXT = 0;
	public static final int PANEL_VOICE = 1;

	private int sendMode = MODE_TEXT;
	/**
	 * Logical open state of the emoji panel. toggleExtrasPanel flips it, MainHandler clears it
	 * when the keyboard appears, and HideHandler reads it before making the panel visible.
	 */
	public boolean extrasShown = false;
	/**
	 * Holds the gallery URI string after request 1050, or the camera output file path set before
	 * request 1051 is launched. onActivityResult compresses from whichever is stored.
	 */
	private String mediaPath = "";
	/**
	 * Package-level so other classes in the package can fill them; resetPendingInput clears all
	 * three. Non-null pendingBytes makes sendMessage run checkSendAvailable first. Non-null
	 * pendingBitmap lets updateSendButtonBackground show the enabled background while the text is
	 * empty.
	 */
	Bitmap pendingBitmap = null;
	byte[] pendingBytes = null;
	String pendingData = "";
	private boolean textChangeToggle = false;
	/**
	 * Read only through isInputEnabled by the discard dialog, to choose the layout to restore.
	 */
	private boolean inputEnabled = false;
	/**
	 * Reused so a new message replaces the one on screen instead of queuing behind it.
	 */
	private Toast toast = null;
	/**
	 * Created only for ChatActivity, so getRecordFilePath and getRecordDuration work only there.
	 */
	private RecorderController recordListener = null;
	/**
	 * Keeps its starting value -1000 unless initViews finds exactly one enabled card on a
	 * dual-card phone, or a SIM send button is clicked.
	 */
	private int selectedSimSlot = -1000;
	private Toast limitToast;
	private ImageButton voiceToggleButton;
	private TextView textCounter;
	ImageView previewImage;
	Activity activity;
	private InputViewEventListener eventListener;
	private RelativeLayout bottomPanel;
	private RelativeLayout textPanel;
	private RelativeLayout voicePanel;
	private EditText inputEditText;
	private LinearLayout singleSimLayout;
	private LinearLayout doubleSimLayout;
	private View footerView;
	private RelativeLayout inputRootLayout;
	private View sendButton;
	private ImageButton textToggleButton;
	private ImageButton emojiButton;
	private ImageButton extrasButton;
	private ImageButton micButton;
	View emojiPanel;
	private InputLayout inputLayout;
	private AudioInputDraftLayout audioDraftLayout;
	/**
	 * Bottom padding read from the layout in initViews, before setFooterVisible changes it. It is
	 * put back whenever the footer is hidden.
	 */
	private int defaultPaddingBottom;
	/**
	 * True only when the phone has two cards and both are enabled. Only then are simSendButton1
	 * and simSendButton2 bound, and updateSendButtonBackground touches them only in this mode.
	 */
	private boolean doubleCardMode;
	private DoubleSimCardSendBtn simSendButton1;
	private DoubleSimCardSendBtn simSendButton2;
	/**
	 * Both handlers are built with the no-argument Handler constructor, so they run on the looper
	 * of the thread that creates the controller. Other code posts root-height messages to
	 * uiHandler.
	 */
	public Handler uiHandler = new MainHandler(this);
	private Handler hideHandler = new HideHandler(this);

	/**
	 * With a null activity no views are bound, so every method that touches a view needs a
	 * non-null activity here.
	 */
	public InputViewController(Activity activity) {
		this.activity = activity;
		if (this.activity != null)
			initViews();
	}

	// 隐藏选择面板
	private void hideExtrasPanel() {
		emojiPanel.setVisibility(View.GONE);
		setFooterVisible(false);
		extrasShown = false;
	}

	// 展示键盘
	private void showKeyboard() {
		// Focus is requested before the toggle so the keyboard attaches to this field.
		// toggleSoftInputFromWindow hides the keyboard if it is already showing.
		inputEditText.requestFocus();
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.toggleSoftInputFromWindow(inputEditText.getWindowToken(), 0, 0);
	}

	// dp值转px
	private int dpToPx(Context context, double dp) {
		// Rounds to the nearest pixel for positive values: 34 dp at density 2.0 gives 68.5, cast
		// to 68. At density 1.5 it gives 51.5, cast to 51.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * For the three known activity types, the field's minimum height becomes 1.5 times the send
	 * button's height when flag is true and 1 times when false. Any other activity type only gets
	 * top gravity. Example: a send button 80 px high gives 120 px or 80 px.
	 */
	private void applyActivityLayout(Activity activity, boolean flag) {
		if (activity != null) {
			if (flag) {
				if (activity instanceof ChatActivity) {
					setInputMinHeight(flag, sendButton, 1.5, 1);
				} else if (activity instanceof MultiSendChatAcitivity) {
					setInputMinHeight(flag, sendButton, 1.5, 1);
				} else if (activity instanceof Baidukx_NewMsgActivity) {
					setInputMinHeight(flag, sendButton, 1.5, 1);
				}
			} else if (activity instanceof ChatActivity) {
				setInputMinHeight(flag, sendButton, 1.5, 1);
			} else if (activity instanceof MultiSendChatAcitivity) {
				setInputMinHeight(flag, sendButton, 1.5, 1);
			} else if (activity instanceof Baidukx_NewMsgActivity) {
				setInputMinHeight(flag, sendButton, 1.5, 1);
			}
			inputEditText.setGravity(Gravity.TOP);
		}
	}

	/**
	 * A null bitmap falls back to text mode and shows an error toast instead of an empty preview.
	 */
	void showImagePreview(Bitmap bitmap) {
		if (bitmap != null) {
			setSendMode(MODE_CONTACT);
			previewImage.setImageBitmap(bitmap);
			findView(R.id.image_preview).setVisibility(View.VISIBLE);
		} else {
			setSendMode(MODE_TEXT);
			Toast.makeText(activity.getApplicationContext(), R.string.image_bitmap_null, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The product is truncated by the cast: 1.5 × 81 = 121.5 becomes 121. Gravity is set only in
	 * the flag branch; the other branch leaves it unchanged.
	 */
	private void setInputMinHeight(boolean flag, View view, double minHeight, double defaultHeight) {
		if (flag) {
			inputEditText.setMinHeight((int) (minHeight * view.getHeight()));
			inputEditText.setGravity(Gravity.TOP);
		} else {
			inputEditText.setMinHeight((int) (defaultHeight * view.getHeight()));
		}
	}

	/**
	 * needRecycle frees the bitmap's pixels, so pass true only when no view will draw it again;
	 * the discard dialog clears the ImageView first. The send button is refreshed only when a
	 * bitmap existed, because its enabled-while-empty state depends on pendingBitmap. flag1
	 * empties the text, which also triggers onTextChanged.
	 */
	private void resetPendingInput(boolean needRecycle, boolean flag1) {
		mediaPath = "";
		if (pendingBitmap != null) {
			if (needRecycle)
				pendingBitmap.recycle();
			pendingBitmap = null;
			updateSendButtonBackground();
		}
		if (flag1)
			inputEditText.setText("");
		pendingBytes = null;
		pendingData = "";
	}

	/**
	 * threshold is 34 dp in pixels. The multi-line case uses 1.5 times that (68 px at density 2
	 * gives 102 px). The single-line case resets the minimum only while the text fits on one line,
	 * so a field that has grown is not shrunk under its content.
	 */
	private void setMinHeightForLines(boolean hasMultiLine) {
		final int threshold = dpToPx(activity, 34);
		if (hasMultiLine) {
			inputEditText.setMinHeight((int) ((double) threshold * 1.5D));
			if (inputEditText.getLineCount() <= 1) {
				inputEditText.setGravity(Gravity.TOP);
			}
		} else {
			if (inputEditText.getLineCount() <= 1) {
				inputEditText.setMinHeight(threshold);
			}
		}
	}

	/**
	 * Skipped while no listener is set.
	 */
	private void notifyInputStateChanged(boolean flag) {
		if (eventListener != null) {
			eventListener.onInputStateChanged(this, flag);
		}
	}

	/**
	 * Cancel then setText lets one Toast object show the latest text at once.
	 */
	private void showToast(int resId) {
		if (this.toast != null) {
			this.toast.cancel();
			this.toast.setText(resId);
		} else {
			this.toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
		}
		this.toast.show();
	}

	/**
	 * Voice mode hides the emoji panel (bottomPanel is the same R.id.emojis view), the image
	 * preview and the keyboard. Text mode restores the preview only while an image is pending,
	 * then opens the keyboard.
	 */
	private void setInputMode(int mode) {
		if (mode == PANEL_VOICE) {
			this.bottomPanel.setVisibility(View.GONE);
			this.findView(R.id.image_preview).setVisibility(View.GONE);
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.inputEditText.getWindowToken(), 0);
		} else if (mode == PANEL_TEXT) {
			if (getSendMode() == MODE_CONTACT) {
				this.findView(R.id.image_preview).setVisibility(View.VISIBLE);
			}
			this.showKeyboard();
		}
	}

	/**
	 * Needs the activity's layout already set, because the root layout, remove-preview button,
	 * send button, edit field, face grid and container are used without null checks. The optional
	 * buttons are checked. The default bottom padding is read here, before any footer change.
	 */
	private void initViews() {
		View inputLayout = this.findView(R.id.msg_send_layout);
		this.audioDraftLayout = (AudioInputDraftLayout) this.findView(R.id.mAudioInputDraftLayout);
		if (inputLayout != null) {
			if (inputLayout instanceof InputLayout) {
				this.inputLayout = (InputLayout) inputLayout;
				this.inputLayout.setmOnScrollListener(this.audioDraftLayout);
			}
		}
		this.bottomPanel = (RelativeLayout) this.findView(R.id.emojis);
		this.textPanel = (RelativeLayout) this.findView(R.id.input_text_panel);
		this.voicePanel = (RelativeLayout) this.findView(R.id.input_voice_panel);
		this.voiceToggleButton = (ImageButton) this.findView(R.id.btn_input_voice);
		if (this.voiceToggleButton != null)
			this.voiceToggleButton.setOnClickListener(this);
		this.textToggleButton = (ImageButton) this.findView(R.id.btn_input_text);
		if (this.textToggleButton != null) {
			this.textToggleButton.setOnClickListener(this);
		}
		this.emojiPanel = this.findView(R.id.emojis);
		this.footerView = this.findView(R.id.footer);
		this.textCounter = (TextView) this.findView(R.id.remaining_length);
		this.sendButton = this.findView(R.id.btn_send);
		this.inputRootLayout = (RelativeLayout) this.findView(R.id.msg_input_layout);
		this.defaultPaddingBottom = this.inputRootLayout.getPaddingBottom();
		View preview = this.findView(R.id.btn_remove_preview);
		preview.setOnClickListener(this);
		this.extrasButton = (ImageButton) this.findView(R.id.ch_more_image_add);
		if (this.extrasButton != null) {
			this.extrasButton.setOnClickListener(this);
		}
		this.emojiButton = (ImageButton) this.findView(R.id.emotion_btn);
		if (this.emojiButton != null) {
			this.emojiButton.setOnClickListener(this);
		}

		this.micButton = (ImageButton) this.findView(R.id.btn_input_mic);
		if (this.micButton != null) {
			this.micButton.setOnClickListener(this);
		}

		this.sendButton.setOnClickListener(this);
		this.findView(R.id.btn_take_sms_image).setOnClickListener(this);
		this.findView(R.id.btn_take_sms_photo).setOnClickListener(this);
		this.findView(R.id.btn_take_sms_contact).setOnClickListener(this);
		this.previewImage = (ImageView) this.findView(R.id.img_preview);
		this.inputEditText = (EditText) this.findView(R.id.msg_input);
		this.inputEditText.addTextChangedListener(this);
		this.inputEditText.setOnClickListener(this);
		this.inputEditText.setOnTouchListener(this);
		this.inputEditText.setOnFocusChangeListener(this);
		// Initial field sizing differs by screen: chat uses the single-line minimum, the
		// multi-send screen takes focus, and the new-message screen uses the taller minimum.
		if (this.activity instanceof ChatActivity) {
			setMinHeightForLines(false);
		} else if (this.activity instanceof MultiSendChatAcitivity) {
			this.inputEditText.requestFocus();
		} else if (this.activity instanceof Baidukx_NewMsgActivity) {
			setMinHeightForLines(true);
		}

		GridView face = (GridView) this.findView(R.id.face_grid);
		// The adapter receives this controller, so emoji picks can call back into it, for example
		// through addInputContentAfterLocation.
		FaceGridAdapter faceGridAdapter = new FaceGridAdapter(this.activity, this);
		face.setAdapter(faceGridAdapter);
		View emojiPanel = this.findView(R.id.ll_containner);
		emojiPanel.setBackgroundDrawable(Util.getContainerBackground(activity.getApplicationContext()));
		emojiPanel.setOnTouchListener(this);
		this.extrasShown = false;
		if (activity instanceof ChatActivity) {
			this.recordListener = new RecorderController(this);
		}

		this.singleSimLayout = (LinearLayout) this.findView(R.id.message_send_other);
		this.doubleSimLayout = (LinearLayout) this.findView(R.id.message_send_dual);
		// 检测双卡机切换
		this.doubleCardMode = DeviceUtil.creator().isDoubleCardPhone() && DeviceUtil.creator().isBothCardEnabled();
		if (this.doubleCardMode) {
			this.setupDoubleSim();
		} else {
			this.setupSingleSim();
		}
		// 双卡机只开启一张卡时, 默认选取开启的Sim
		if (DeviceUtil.creator().isDoubleCardPhone() && DeviceUtil.creator().isBothCardEnabled() == false) {
			// On a dual-card phone with one card enabled, the first enabled card in the type list
			// becomes the slot. If neither reports enabled, the slot keeps -1000.
			int[] simTypeList = DeviceUtil.creator().getSimCardTypeList();
			if (DeviceUtil.creator().getPhoneModeEnabled(simTypeList[0])) {
				this.selectedSimSlot = simTypeList[0];
			} else if (DeviceUtil.creator().getPhoneModeEnabled(simTypeList[1])) {
				this.selectedSimSlot = simTypeList[1];
			}
		}

	}

	/**
	 * Button 1 gets the first entry of the card type list and button 2 the second, each styled for
	 * the current theme type.
	 */
	private void setupDoubleSim() {
		this.doubleSimLayout.setVisibility(View.VISIBLE);
		this.singleSimLayout.setVisibility(View.GONE);
		this.simSendButton1 = (DoubleSimCardSendBtn) this.findView(R.id.btn_send_sim1);
		this.simSendButton2 = (DoubleSimCardSendBtn) this.findView(R.id.btn_send_sim2);
		this.simSendButton1.setOnClickListener(this);
		this.simSendButton2.setOnClickListener(this);
		int[] simTypeList = DeviceUtil.creator().getSimCardTypeList();
		int themeType = Util.getThemeType((Context) this.activity);
		this.simSendButton1.setSimCardType(simTypeList[0], themeType);
		this.simSendButton2.setSimCardType(simTypeList[1], themeType);
	}

	private void setupSingleSim() {
		this.doubleSimLayout.setVisibility(View.GONE);
		this.singleSimLayout.setVisibility(View.VISIBLE);
	}

	/*
	 * 放弃当前内容的确认对话框
	 */
	private void showDiscardDialog() {
		// Only the positive button does work, through DiscardConfirmListener. The null negative
		// listener just dismisses.
		new AlertDialog.Builder(this.activity).setTitle(R.string.discard_title)
				.setMessage(R.string.discard_current_content)
				.setPositiveButton(R.string.discard, new DiscardConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}

	private boolean isInputEnabled() {
		return this.inputEnabled;
	}

	// 发送信息
	private void sendMessage() {
		if (this.eventListener != null) {
			if (this.pendingBytes != null && !this.checkSendAvailable(this.sendMode)) {
				return;
			}
			if (this.eventListener.canSelectInput(this)) {
				this.setSendMode(MODE_TEXT);
				this.resetPendingInput(false, true);
				this.findView(R.id.image_preview).setVisibility(View.GONE);
			}
		}

		if (this.activity != null && (this.activity instanceof Baidukx_NewMsgActivity)) {
			KxStatisticsLog.increment("opennewmsgct");
		} else {
			KxStatisticsLog.increment("chat_send");
		}
	}

	/**
	 * Returns null once release has cleared the activity.
	 */
	public Context getContext() {
		return activity == null ? null : activity.getApplicationContext();
	}

	/**
	 * Needs an attached activity, so it cannot be used after release.
	 */
	public View findView(int resId) {
		return activity.findViewById(resId);
	}

	/*
	 * 处理选图、拍照、选联系人等页面的返回结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			ImageCompressTask task = null;

			switch (requestCode) {
			// 从图库选取图片
			case 1050: {
				Uri imageUri = data.getData();
				mediaPath = imageUri.toString();
				KxLog.logDebug(LOG_TAG, mediaPath);
				KxLog.logDebug(LOG_TAG, imageUri.getPath());
				task = new ImageCompressTask(this, imageUri);
				break;
			}
			case 1051: {
				if (mediaPath != null) {
					task = new ImageCompressTask(this, mediaPath);
				}
			}
			}

			if (task != null) {
				task.execute();
			}
		}

		switch (requestCode) {
		case 1011: {
			if (1012 == resultCode) {
				if (this.pendingContactAction == 1041) {
					// The picked contact ids are turned into Contact objects and shown in a
					// multi-choice dialog.
					ArrayList<Integer> selectedContactIds = (ArrayList<Integer>) data
							.getIntegerArrayListExtra("contact_ids");
					List<Contact> contacts = ContactManager.getInstance().getContactsByIds(selectedContactIds);
					UtilDialog.showMultiChoiceDialog(this.activity, this.activity.getLayoutInflater(), contacts,
							2, null);
				}
			}
			break;
		}

		// 图片预览页返回，删除图片时隐藏预览
		case 1052: {
			Bundle extras = data.getExtras();
			if (extras != null) {
				String returnFlag = (String) extras.get("return");
				if ("delete".equals(returnFlag)) {
					this.findView(R.id.image_preview).setVisibility(View.GONE);
				}
			}
			break;
		}
		}

	}

	/**
	 * The caller's view supplies only the context for the input manager; the window token always
	 * comes from the message field, so any view of the screen works. The footer is shown
	 * afterwards.
	 */
	public void hideKeyboardFor(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.findView(R.id.msg_input).getWindowToken(), 0);
		this.setFooterVisible(true);
	}

	public void setEventListener(InputViewEventListener eventlistener) {
		this.eventListener = eventlistener;
	}

	/**
	 * The text is set through FaceGridAdapter.setFaceText, and the cursor goes to the string's
	 * length. A null text sets no cursor.
	 */
	public void setInputText(String text) {
		if (activity != null) {
			FaceGridAdapter.setFaceText(activity.getApplicationContext(), inputEditText, text);
			if (text != null) {
				inputEditText.setSelection(text.length());
			}
		}
	}

	/**
	 * Out-of-range locations insert at the start. Example: "hello" with "XY" at 2 gives "heXYllo"
	 * and cursor 4; the same call with location 9 or -1 gives "XYhello" and cursor 2. Null or
	 * empty text changes nothing.
	 */
	public void addInputContentAfterLocation(String text, int location) {
		if (inputEditText != null && text != null && text.length() != 0) {
			String before = inputEditText.getText().toString();
			int position;
			if (location >= 0 && location <= before.length()) {
				position = location;
			} else {
				position = 0;
			}
			KxLog.logDebug(LOG_TAG, "addInputContentAfterLocation, before:" + before + "," + position);
			String after = before.substring(0, position) + text + before.substring(position);
			KxLog.logDebug(LOG_TAG, "addInputContentAfterLocation, after:" + after);
			setInputText(after);
			setCursorPosition(position + text.length());
		}
	}

	/**
	 * Builds one "name:value;\n" line per entry. With flag set, a contact with more than one group
	 * adds a line for each enabled AccountInfo. A contact with exactly one group adds its first
	 * phone. Others add nothing. The loop stops at the first null contact or null group list. The
	 * result is inserted at the selection start.
	 */
	public void insertContacts(List contacts, boolean flag) {
		if (contacts != null && contacts.size() != 0) {
			String name = "";
			for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
				Contact contact = (Contact) iterator.next();
				if (contact == null || contact.getGroups() == null) {
					KxLog.logVerbose(LOG_TAG, "setContactSelList, contact is null or phone list is null");
					break;
				}

				if (contact.getGroups().size() > 1 && flag) {
					Iterator iterator1 = contact.getGroups().iterator();
					do {
						if (!iterator1.hasNext())
							break;
						AccountInfo accountinfo = (AccountInfo) iterator1.next();
						if (accountinfo != null && accountinfo.enabled)
							name = name + contact.getName() + ":" + accountinfo.name + ";\n";
					} while (true);
				} else if (contact.getGroups().size() == 1) {
					name = name + contact.getName() + ":" + (String) contact.getPhones().get(0) + ";\n";
				}
			}

			String name1 = name;
			if (name.length() >= 1) {
				// Drops the final newline: "Ann:123;\n" becomes "Ann:123;".
				name1 = name.substring(0, name.length() - 1);
			}
			EditText edittext = (EditText) findView(R.id.msg_input);
			int pos = edittext.getSelectionStart();
			Editable editable = edittext.getText();
			editable.insert(pos, name1);
		} else {
			KxLog.logDebug(LOG_TAG, "contactList is null or size is 0");
		}
	}

	public void setInputEnabled(boolean flag) {
		this.inputEnabled = flag;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (textChangeToggle) {
			textChangeToggle = false;
		} else {
			textChangeToggle = true;
		}
	}

	public InputViewEventListener getEventListener() {
		return eventListener;
	}

	/**
	 * Clears extrasShown without changing the emoji panel's visibility. A value other than the two
	 * panel ids only clears the flag.
	 */
	public void showBottomPage(int currentPage) {
		extrasShown = false;
		if (currentPage == PANEL_TEXT) {
			textPanel.setVisibility(View.VISIBLE);
			voicePanel.setVisibility(View.GONE);
		} else if (PANEL_VOICE == currentPage) {
			textPanel.setVisibility(View.GONE);
			voicePanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike hideExtrasPanel, this also hides the keyboard and then shows the footer.
	 */
	public void dismissExtrasPanel(View v) {
		emojiPanel.setVisibility(View.GONE);
		extrasShown = false;
		hideKeyboardFor(v);
	}

	/**
	 * Returns early unless both toggle buttons exist. The send button's layout params are cast to
	 * LinearLayout params, so it must sit in a LinearLayout. Width is 50 dp with the toggles shown
	 * and 57 dp with them hidden.
	 */
	public void setCompactActionWidth(boolean isNeedCustomWidth) {
		if (textToggleButton == null || voiceToggleButton == null)
			return;

		if (isNeedCustomWidth) {
			textToggleButton.setVisibility(View.VISIBLE);
			voiceToggleButton.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) sendButton
					.getLayoutParams();
			para.width = Util.dipToPx(getContext(), 50.0F);
			sendButton.setLayoutParams(para);
		} else {
			textToggleButton.setVisibility(View.GONE);
			voiceToggleButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) sendButton
					.getLayoutParams();
			para.width = Util.dipToPx(getContext(), 57.0F);
			sendButton.setLayoutParams(para);
		}
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public RecorderController getRecordListener() {
		return recordListener;
	}

	public void setSendMode(int mode) {
		sendMode = mode;
	}

	public void setExtrasShown(boolean flag) {
		extrasShown = flag;
	}

	public void clearInputText() {
		inputEditText.setText("");
	}

	// 设置底部控制条显示/隐藏
	public void setFooterVisible(boolean flag) {
		int paddingBottom = 0;
		if (footerView != null) {
			if (flag) {
				if (footerView.getVisibility() != View.VISIBLE) {
					footerView.setVisibility(View.VISIBLE);
					emojiPanel.setVisibility(View.GONE);
				}
			} else {
				footerView.setVisibility(View.GONE);
				paddingBottom = defaultPaddingBottom;
			}
			if (inputRootLayout != null) {
				inputRootLayout.setPadding(inputRootLayout.getPaddingLeft(), inputRootLayout.getPaddingTop(), inputRootLayout.getPaddingRight(),
								paddingBottom);
			}
		}
	}

	/**
	 * Needs a listener. The multi-recipient image limit on the new-message screen is checked
	 * before the input type. Types -1, -2 and -3 show their toast and return false.
	 * MODE_SIM_SELECT picks the message texts instead of the toast texts. Type 1 and any other
	 * value return true. The limit toast is cancelled before showing so it restarts.
	 */
	public boolean checkSendAvailable(int mode) {
		int state = this.eventListener.getInputType();
		KxLog.logVerbose(LOG_TAG, "checkKxAvailable:" + mode + "," + state);

		if ((activity instanceof Baidukx_NewMsgActivity && MODE_CONTACT == mode)
				&& ((Baidukx_NewMsgActivity) activity).getRecipients().size() > 1) {
			if (limitToast == null) {
				limitToast = Toast.makeText(activity, R.string.upgrade_version_limit, Toast.LENGTH_SHORT);
			}
			limitToast.cancel();
			limitToast.show();
			return false;
		}

		switch (state) {
			case 1: {
				return true;
			}
			case -3: {
				if (MODE_SIM_SELECT == mode) {
					this.showToast(R.string.user_limit_message);
				} else {
					this.showToast(R.string.user_limit_toast);
				}
				return false;
			}
			case -2: {
				if (MODE_SIM_SELECT == mode) {
					this.showToast(R.string.not_regist_message);
				} else {
					this.showToast(R.string.not_regist_toast);
				}
				return false;
			}
			case -1: {
				if (MODE_SIM_SELECT == mode) {
					this.showToast(R.string.token_expired_message);
				} else {
					this.showToast(R.string.token_expired_toast);
				}
				return false;
			}
		}
		return true;
	}

	public int getSelectedSimSlot() {
		return this.selectedSimSlot;
	}

	public void setCursorPosition(int position) {
		this.inputEditText.setSelection(position);
	}

	/**
	 * Voice is reported only when the text panel exists and is not visible. A missing text panel
	 * counts as text.
	 */
	public int getPanelState() {
		return (this.textPanel != null && this.textPanel.getVisibility() != View.VISIBLE) ? PANEL_VOICE
				: PANEL_TEXT;
	}

	public void setTopBarVisibility(int visibility) {
		activity.findViewById(R.id.msg_input_layout).setVisibility(visibility);
	}

	/**
	 * Afterwards both handlers ignore their messages because they check for a null activity.
	 * Methods that call findView must no longer be used.
	 */
	public void release() {

		if (this.recordListener != null) {
			Recorder.getInstance().removeListener(this.recordListener);
		}

		this.activity = null;
	}

	public int getSendMode() {
		return this.sendMode;
	}

	public String getMediaPath() {
		return this.mediaPath;
	}

	public String getPendingData() {
		return this.pendingData;
	}

	/**
	 * Only valid where recordListener exists, that is on ChatActivity.
	 */
	public String getRecordFilePath() {
		return this.recordListener.getRecordFilePath();
	}

	public int getRecordDuration() {
		return this.recordListener.getRecordDuration();
	}

	public Bitmap getPendingBitmap() {
		return pendingBitmap;
	}

	public byte[] getPendingBytes() {
		return pendingBytes;
	}

	public String getInputText() {
		return inputEditText.getText().toString();
	}

	/**
	 * 控制选择面板展开/收起 (展开时如果软键盘显示,则同时隐藏软键盘)
	 */
	public void toggleExtrasPanel() {
		if (!extrasShown) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
			hideHandler.sendEmptyMessageDelayed(2090, 30);
			setFooterVisible(false);
			if (getPanelState() == PANEL_VOICE) { // 当前在语音输入面板
				showBottomPage(PANEL_TEXT);
			}
		} else {
			emojiPanel.setVisibility(View.GONE);
		}
		extrasShown = !extrasShown;
	}

	public void requestInputFocus() {
		inputEditText.requestFocus();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		// Image and photo attachments are refused on the multi-send screen and for several
		// recipients, before the availability check runs.
		if (viewId == R.id.btn_take_sms_image || viewId == R.id.btn_take_sms_photo) {
			if (this.activity instanceof MultiSendChatAcitivity) {
				this.showToast(R.string.upgrade_version_limit);
				return;
			} else if (this.activity instanceof Baidukx_NewMsgActivity && ((Baidukx_NewMsgActivity) activity).getRecipients().size() > 1) {
				this.showToast(R.string.upgrade_version_limit);
				return;
			}
			if (!this.checkSendAvailable(this.sendMode)) {
				return;
			}
		}

		switch (viewId) {
		// 图片选择
		case R.id.btn_take_sms_image: {
			if (viewId == R.id.btn_take_sms_image)
				toggleExtrasPanel();

			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 1050);
			break;
		}

		// 底部栏切换到语音界面
		case R.id.btn_input_voice: {
			showBottomPage(PANEL_VOICE);
			setInputMode(PANEL_VOICE);
			break;
		}
		// 底部栏切换到文字界面
		case R.id.btn_input_text: {
			showBottomPage(PANEL_TEXT);
			setInputMode(PANEL_TEXT);
			break;
		}
		case R.id.btn_input_mic:
		case R.id.ch_more_image_add: {
			toggleExtrasPanel();
			break;
		}
		case R.id.btn_send: {
			sendMessage();
			break;
		}

		// The clicked button's card type is stored before sending, so the listener can read it
		// through getSelectedSimSlot.
		case R.id.btn_send_sim1: {
			selectedSimSlot = ((DoubleSimCardSendBtn) view).getSimCardType();
			sendMessage();
			return;
		}

		case R.id.btn_send_sim2: {
			selectedSimSlot = ((DoubleSimCardSendBtn) view).getSimCardType();
			sendMessage();
			break;
		}

		case R.id.btn_take_sms_photo: {
			if (viewId == R.id.btn_take_sms_photo) {
				toggleExtrasPanel();
			}
			if (activity instanceof ChatActivity) {
				((ChatActivity) activity).reloadOnResume = false;
			}
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// Built as "<image dir>/camera_<millis>.jpeg" before the camera starts. EXTRA_OUTPUT
			// asks the camera to write to that file, and the 1051 result compresses it.
			mediaPath = Util.getImageDir() + "/" + CAMERA_PREFIX + System.currentTimeMillis() + ".jpeg";
			Uri imageUri = Uri.fromFile(new File(mediaPath));
			KxLog.logVerbose(LOG_TAG, "take photo: " + mediaPath + " , " + imageUri);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			activity.startActivityForResult(intent, 1051);
			break;
		}
		case R.id.btn_take_sms_contact: {
			toggleExtrasPanel();
			Intent intent = new Intent();
			// Launches the picker component with an empty "phone_num" list. pendingContactAction
			// is set first so the 1011 result is handled.
			ComponentName componentName = new ComponentName("com.baidu.kx", "com.baidu.kx.Linkman_ChooseActivity");
			ArrayList<String> phonelist = new ArrayList<String>();
			intent.putStringArrayListExtra("phone_num", phonelist);
			intent.setComponent(componentName);
			this.pendingContactAction = 1041;
			KxStatisticsLog.increment("insertcardct");
			activity.startActivityForResult(intent, 1011);
			break;
		}
		// 移出图片
		case R.id.btn_remove_preview: {
			showDiscardDialog();
			break;
		}
		case R.id.emotion_btn: {
			toggleExtrasPanel();
			break;
		}

		case R.id.msg_input: {
			KxLog.logDebug(LOG_TAG, "onClick R.id.msg_input");
			hideExtrasPanel();
			break;
		}

		}
	}

	@Override
	public void onFocusChange(View view, boolean flag) {
		switch (view.getId()) {
		// 输入框焦点变化
		case R.id.msg_input: {
			KxLog.logDebug(LOG_TAG, "onFocusChange msg_input: " + flag);
			if (flag) {
				if (this.activity instanceof Baidukx_NewMsgActivity) {
					((Baidukx_NewMsgActivity) activity).resetRecipients();
					inputEditText.requestFocus();
				} else if (this.activity instanceof ChatActivity) {

				}

				hideExtrasPanel();
				((TextView) view).setMaxLines(4);
			} else {
				if (this.activity instanceof Baidukx_NewMsgActivity) {
				}

				((TextView) view).setMaxLines(4);
			}
			// 发送输入框状态
			notifyInputStateChanged(flag);
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		KxLog.logDebug(LOG_TAG, "mInputEditText height = " + inputEditText.getHeight());
		updateSendButtonBackground();
		if (eventListener.getInputType() == 1) {
			textCounter.setVisibility(View.GONE);
		} else {
			if (inputEditText.getLineCount() >= 3) {
				textCounter.setVisibility(View.VISIBLE);
				int nlength[] = SmsMessage.calculateLength(charsequence, false);
				String s = "";
				KxLog.logDebug(LOG_TAG, "nlenth[0] = " + nlength[0] + " nlength[2] = " + nlength[2]);
				if (nlength[0] == 1) {
					if (nlength[2] == 0) {
						s = nlength[2] + "/" + nlength[0];
					} else {
						s = s + nlength[2];
					}
				} else if (nlength[0] > 1) {
					s = String.format("%s/%s", Integer.valueOf(nlength[2]), Integer.valueOf(nlength[0]));
				}
				textCounter.setText(s);
			} else {
				textCounter.setVisibility(View.GONE);
			}
			if (charsequence.length() >= 640)
				Toast.makeText(activity.getApplicationContext(), R.string.too_many, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		switch (view.getId()) {
		case R.id.ll_containner:
			if (activity != null && !(activity instanceof Baidukx_NewMsgActivity)) {
				if (inputEditText != null) {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
				}
			}
			hideExtrasPanel();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * canSelectInput is asked only when the availability check passes, and that check may show a
	 * toast. The mode returns to text either way.
	 */
	public void triggerSend() {
		if (checkSendAvailable(sendMode) && eventListener.canSelectInput(this)) {
			// do nothing
		}
		setSendMode(MODE_TEXT);
	}

	/**
	 * Returns 0 when no field is bound.
	 */
	public int getCursorPosition() {
		int i = inputEditText == null ? 0 : inputEditText.getSelectionStart();
		return i;
	}

	/*
	 * 根据输入内容更新发送按钮样式和输入提示
	 */
	public void updateSendButtonBackground() {
		if (inputEditText != null && sendButton == null) {
		}
		boolean isShowSmsBtn;
		if (eventListener.getInputType() == 1) {
			isShowSmsBtn = true;
		} else {
			isShowSmsBtn = false;
		}
		if (inputEditText.getText().length() == 0) {
			sendButton.setBackgroundResource(R.drawable.ic_smschat_send_disable);
			if (doubleCardMode) {
				simSendButton1.setBgMode(1000);
				simSendButton2.setBgMode(1000);
			}
			if (isShowSmsBtn) {
				if ((activity instanceof Baidukx_NewMsgActivity)
						&& ((Baidukx_NewMsgActivity) activity).getRecipients()
						.size() > 1) {
					if (!doubleCardMode)
						inputEditText.setHint(R.string.new_message_multi_hint);
					;
				} else {
					if (!doubleCardMode)
						inputEditText.setHint(R.string.new_message_hint);
					if (pendingBitmap != null) {
						sendButton.setBackgroundResource(R.drawable.ic_smschat_send_enable);
						if (doubleCardMode) {
							simSendButton1.setBgMode(1001);
							simSendButton2.setBgMode(1001);
						}
					}
				}
			} else {
				if (!doubleCardMode)
					inputEditText.setHint(R.string.new_message_multi_hint);

			}
		} else {
			if (isShowSmsBtn) {
				// 多发短信
				if ((activity instanceof Baidukx_NewMsgActivity)
						&& ((Baidukx_NewMsgActivity) activity).getRecipients()
						.size() > 1) {
					sendButton.setBackgroundResource(R.drawable.ic_multi_sms_send_enable);
					if (doubleCardMode) {
						simSendButton1.setBgMode(1002);
						simSendButton2.setBgMode(1002);
					}
				} else {
					sendButton.setBackgroundResource(R.drawable.ic_smschat_send_enable);
					if (doubleCardMode) {
						simSendButton1.setBgMode(1001);
						simSendButton2.setBgMode(1001);
					}
				}
			} else {
				sendButton.setBackgroundResource(R.drawable.ic_multi_sms_send_enable);
				if (doubleCardMode) {
					simSendButton1.setBgMode(1002);
					simSendButton2.setBgMode(1002);
				}
			}
		}
	}

	/*
	 * Inner Class
	 */
	/**
	 * Hears the new height of the screen's root layout (what) against the display height (arg1):
	 * a root less than three quarters of the display means the soft keyboard is up, which closes
	 * the panels under the input and lets the input grow; without it the input shrinks back.
	 */
	public static class MainHandler extends Handler {
		final InputViewController controller;

		public MainHandler(InputViewController parent) {
			controller = parent;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages are ignored after release or before the field is bound.
			if (controller.activity == null || controller.inputEditText == null) {
				return;
			}
			// Multiplication comes before division in integer math. Display 1920 gives a limit of
			// 1440: a root of 1200 counts as keyboard shown, 1500 does not.
			boolean keyboardShown = msg.what < msg.arg1 * 3 / 4;
			KxLog.logDebug(LOG_TAG, "root height " + msg.what + " of " + msg.arg1 + ", keyboard " + keyboardShown);
			if (keyboardShown) {
				if (controller.extrasShown) {
					controller.emojiPanel.setVisibility(View.GONE);
					controller.extrasShown = false;
				}
				controller.setFooterVisible(false);
			}
			// Runs in both cases so the field's minimum height follows the keyboard either way.
			controller.applyActivityLayout(controller.activity, keyboardShown);
		}
	}

	/**
	 * Message 2090 opens the emoji and attachment panel, posted once the soft keyboard has had
	 * time to close.
	 */
	public static class HideHandler extends Handler {
		final InputViewController controller;

		public HideHandler(InputViewController parent) {
			controller = parent;
		}

		@Override
		public void handleMessage(Message msg) {
			// The extrasShown check keeps a panel closed within the delay from reappearing.
			if (msg.what == 2090 && controller.activity != null && controller.extrasShown) {
				controller.emojiPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Handles the discard dialog's positive button by dropping a pending image and restoring the
	 * field's layout.
	 */
	public static class DiscardConfirmListener implements android.content.DialogInterface.OnClickListener {
		final InputViewController controller;

		public DiscardConfirmListener(InputViewController parent) {
			controller = parent;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (controller != null) {
				// 2 is MODE_CONTACT. The ImageView is cleared before resetPendingInput recycles
				// the bitmap, because drawing a recycled bitmap fails.
				if (controller.getSendMode() == 2) {
					controller.previewImage.setImageBitmap(null);
					controller.findView(R.id.image_preview).setVisibility(View.GONE);
					controller.setSendMode(MODE_TEXT);
					controller.resetPendingInput(true, false);
				}
				// 恢复布局参数
				controller.applyActivityLayout(controller.activity, controller.isInputEnabled());
			}
		}
	}
}
