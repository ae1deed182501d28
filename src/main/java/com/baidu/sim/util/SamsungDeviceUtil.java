/*
 * Adapts the dual-card device layer to a phone with a first card (id 0, service "phone") and a
 * second card (id 1, service "phone2"), reaching hidden telephony calls by reflection. Readiness
 * of each card comes from getPhoneModeEnabled, and the single-target methods for SMS splitting,
 * SIM presence, IMSI, sending and calling prefer card 0 when it is ready and fall back to card 1,
 * doing nothing or returning null or false when neither is. When both cards are ready, calls go
 * through a selection dialog that hands the rest to the listeners attached to it. Card display
 * names live in cname and gname, refreshed from the SIM management provider by getSimName, and
 * incoming SMS go to the inherited listener, which setHandleSmsListener sets before messages are
 * handled.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.baidu.sim.util.R;
import com.baidu.kx.service.HandleSmsComListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SamsungDeviceUtil extends DeviceUtil {

	public static final String TAG = "SamsungDeviceUtil";
	// extra arguments of the dual-SIM sendMultipartTextMessage
	private static final boolean replyPath = false;
	private static final int expiry = 255;
	private static final int userSelectedEncodingType = 2;

	private static final int serviceType = 0;

	/**
	 * Card ids: 0 is the first card and 1 the second; -1 is the slot id the first card uses when
	 * sending SMS (see getSmsData and sendSmsMessage).
	 */
	private static final int DEFAULT = 0;
	private static final int CSMS = -1;
	private static final int GSMS = 1;

	/**
	 * Display names of the two cards; these defaults stay until getSimName finds a provider row
	 * matching the card.
	 */
	private String cname = "C";
	private String gname = "G";

	/**
	 * ServiceManager names looked up by getPhoneModeEnabled for card 0 and card 1.
	 */
	public static final String CPHONENAME = "phone";
	public static final String GPHONENAME = "phone2";

	/** Samsung dual card settings */
	public static final String SMS_MODEFIED = "band";
	public static final String CALLLOG_MODEFIELD = "simnum";
	/**
	 * Values of the simnum call extra: makePhoneCall writes card id plus one, and getCallNetwork
	 * maps them back to "C" and "G".
	 */
	private static final int CCALLRECORD = 1;
	private static final int GCALLRECORD = 2;

	boolean isIpCall = false;

	/**
	 * SIM card management provider read by getSimName and watched by registerSimNameObserver.
	 */
	private Uri localUri = Uri
			.parse("content://com.sec.provider.simcardmanagement/registerinfo");

	/**
	 * Returned as is by getSimCardTypeList, so a caller that changes an element changes it for
	 * every later caller.
	 */
	private final int[] SimCardTypeList = new int[] { 1, 0 };

	/**
	 * Debug aid: logs each declared method name of the class, plus the return type of any method
	 * named getSecondary, the accessor the card 1 telephony code calls.
	 */
	public static void dumpMethods(Class clazz) {
		KxLog.logDebug(TAG,
				"==============================================");
		KxLog.logDebug(TAG, "dump methods for " + clazz);

		KxLog.logDebug(TAG, "    methods:");
		Method[] methods = clazz.getDeclaredMethods();

		for (Method method : methods) {

			KxLog.logVerbose(TAG, method.getName());

			if (method.getName().equals("getSecondary")) {
				KxLog.logDebug(TAG, "   "
						+ method.getReturnType().toString());
			}

		}

		KxLog.logDebug(TAG,
				"==============================================");
	}

	/**
	 * Maps card 0 to "phone" and card 1 to "phone2"; any other value trips the assert when
	 * assertions are enabled and otherwise returns an empty name.
	 */
	private String getServiceNameByModeType(int modeType) {
		String servicename = "";
		if (modeType == DEFAULT) {
			servicename = CPHONENAME;
		} else if (modeType == GSMS) {
			servicename = GPHONENAME;
		} else {
			assert (false);
		}
		return servicename;
	}

	/**
	 * Builds and shows the card choice dialog; requestCode 1 fills it with the call mode strings
	 * and call title, 2 with the SMS ones. List clicks go to a listener given this object, the
	 * request code, the number and the dialog, and the cancel button's listener gets this object
	 * and the dialog.
	 */
	private void showSelectPhoneModeDialog(Context context,
			String telephoneNumber, int requestCode) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.comm_select_phone_mode, null);
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(contentView);
		dialog.show();

		String[] modeStrArr = null;
		if (requestCode == 1) {
			modeStrArr = context.getResources().getStringArray(
					R.array.phone_select_call_phone_mode);
			((TextView) contentView.findViewById(R.id.title_text))
					.setText(R.string.settings_call_network);
		} else if (requestCode == 2) {
			modeStrArr = context.getResources().getStringArray(
					R.array.phone_select_sms_phone_mode);
			((TextView) contentView.findViewById(R.id.title_text))
					.setText(R.string.settings_sms_network);
		}

		// The layout holds an edit section and a network list; only the list is shown here.
		contentView.findViewById(R.id.editSimContainer).setVisibility(
				View.GONE);
		contentView.findViewById(R.id.selectNetworkContainer).setVisibility(
				View.VISIBLE);

		ListView listView = (ListView) contentView
				.findViewById(R.id.NetworkList);
		ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context,
				R.layout.comm_simple_list_item_checked, R.id.ItemName,
				modeStrArr);
		listView.setAdapter(adapter);

		Button cancelButton = (Button) contentView
				.findViewById(R.id.CancelButton);
		cancelButton.setOnClickListener(new DismissDialogListener(this, dialog));

		listView.setOnItemClickListener(new DeviceCardClickListener(this,
				requestCode, context, telephoneNumber, dialog));
	}

	/**
	 * Splits with the base rule when card 0 is ready, else with card 1's encoding; null when
	 * neither card is ready.
	 */
	@Override
	public ArrayList devideSmsMessage(String message) {
		ArrayList arrayList = null;
		if (getPhoneModeEnabled(DEFAULT)) {
			arrayList = super.devideSmsMessage(message);
		} else if (getPhoneModeEnabled(GSMS)) {
			arrayList = devideSmsMessage(message, GSMS);
		}
		return arrayList;
	}

	/**
	 * Card 0 uses the base split; any other id calls the hidden SmsManager.divideMessage(String,
	 * int) with encoding value 2, and a reflection failure is logged and leaves the result null.
	 */
	@Override
	public ArrayList devideSmsMessage(String message, int simcard) {
		ArrayList msgs = null;
		if (DEFAULT == simcard) {
			msgs = super.devideSmsMessage(message);
		} else {
			try {
				SmsManager smsmanager = SmsManager.getDefault();
				Method method = smsmanager.getClass().getDeclaredMethod(
						"divideMessage", new Class[] { String.class, int.class });
				msgs = (ArrayList) method.invoke(smsmanager, new Object[] {
						message, Integer.valueOf(userSelectedEncodingType) });
			} catch (NoSuchMethodException e) {
				KxLog.logDebug(TAG, "devideSmsMessage"
						+ e.toString());
			} catch (InvocationTargetException e) {
				KxLog.logDebug(TAG, "devideSmsMessage"
						+ e.toString());
			} catch (IllegalAccessException e) {
				KxLog.logDebug(TAG, "devideSmsMessage"
						+ e.toString());
			}
		}

		return msgs;
	}

	/**
	 * Sets isIpCall and always opens the call dialog, even when only one card is ready; a null
	 * number returns before either.
	 */
	@Override
	public void editnumbeforecall(Context context, final String num) {
		if (null == num) {
			KxLog.logDebug(TAG, "Editnumbeforecall: num is null");
			return;
		}

		isIpCall = true;

		showSelectPhoneModeDlg(context, num, 1);
	}

	/**
	 * 1 and 2 are the simnum values written by makePhoneCall; anything else gives null.
	 */
	public String getCallNetwork(int card) {
		if (card == CCALLRECORD) {
			return "C";
		} else if (card == GCALLRECORD) {
			return "G";
		}

		return null;
	}

	/**
	 * Action 0 asks for the call network name of a simnum value, action 1 for the SMS network name
	 * of a card id; other actions return null.
	 */
	@Override
	public String getPhoneCardRes(int simid, int action) {
		if (action == 0) {
			return getCallNetwork(simid);
		} else if (action == 1) {
			return getSmsNetwork(simid);
		}
		return null;
	}

	/**
	 * Looks up the card's telephony binder through the hidden ServiceManager.checkService, wraps
	 * it as ITelephony and reflectively calls isIccCardReady. A missing service or any caught
	 * reflection failure counts as not ready, so callers treat a card as usable only on true.
	 */
	@Override
	public boolean getPhoneModeEnabled(int modeType) {
		String name = getServiceNameByModeType(modeType);

		ITelephony mPhoneICCService = null;
		try {
			Class<?> serviceManager = Class
					.forName("android.os.ServiceManager");
			Method getService = serviceManager.getDeclaredMethod(
					"checkService", String.class);
			IBinder binder = (IBinder) getService.invoke(null, name);
			// No registered service under this name: the card is treated as not ready.
			if (binder == null) {
				return false;
			}
			mPhoneICCService = ITelephony.Stub.asInterface(binder);

			Method m_isCardReady = mPhoneICCService.getClass()
					.getDeclaredMethod("isIccCardReady");

			return (Boolean) m_isCardReady.invoke(mPhoneICCService);

		} catch (ClassNotFoundException e) {
			KxLog.logDebug(TAG, "getPhoneModeEnabled"
					+ e.toString());
		} catch (InvocationTargetException e) {
			KxLog.logDebug(TAG, "getPhoneModeEnabled"
					+ e.toString());
		} catch (IllegalAccessException e) {
			KxLog.logDebug(TAG, "getPhoneModeEnabled"
					+ e.toString());
		} catch (NoSuchMethodException e) {
			KxLog.logDebug(TAG, "getPhoneModeEnabled"
					+ e.toString());
		}

		return false;
	}

	/**
	 * Card ids are used unchanged on this device.
	 */
	@Override
	public int getRealValue(int simCardType) {
		return simCardType;
	};

	/**
	 * Last card choice read from the "whichCard" config by getSimImsiNbr; starts at card 0.
	 */
	int gOrc = DEFAULT;

	@Override
	public int[] getSimCardTypeList() {
		return SimCardTypeList;
	};

	/**
	 * With both cards ready the stored "whichCard" setting picks the card, and a value other than
	 * 0 or 1 leaves the result null; otherwise the first ready card is used.
	 */
	@Override
	public String getSimImsiNbr(Context context) {
		String imsi = null;
		if (isBothCardEnabled()) {

			KxLog.logVerbose("gOrc=" + gOrc + "getSimImsiNbr", "bothcard enabled");
			gOrc = UtilConfig.getInteger("whichCard");
			if (gOrc == DEFAULT) {
				imsi = super.getSimImsiNbr(context);
			} else if (gOrc == GSMS) {
				KxLog.logVerbose("SamsungDeviceUtilgetSimImsiNbr",
						"getSimImsiNbr gsm");
				imsi = getSimImsiNbr(context, GSMS);
			}
		} else {
			if (getPhoneModeEnabled(DEFAULT)) {
				imsi = super.getSimImsiNbr(context);
			} else if (getPhoneModeEnabled(GSMS)) {
				imsi = getSimImsiNbr(context, GSMS);
			}
		}
		return imsi;
	}

	/**
	 * Card 0 defers to the base class. For card 1 the secondary TelephonyManager comes from the
	 * hidden getSecondary and its subscriber id is cut to 15 characters; a missing or shorter id
	 * is replaced with a generated one.
	 */
	@Override
	public String getSimImsiNbr(Context context, int simtype) {
		String strRet = null;
		String strImsi = null;

		if (DEFAULT == simtype) {
			strRet = super.getSimImsiNbr(context);
		} else {
			KxLog.logVerbose("SamsungDeviceUtilgetImsiNbr",
					"getGSMsimImsiNbr");
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				Method mSecondaryMethod = telManager.getClass()
						.getDeclaredMethod("getSecondary");
				TelephonyManager mSecondaryInstance = null;
				mSecondaryInstance = (TelephonyManager) mSecondaryMethod
						.invoke(telManager);
				strImsi = mSecondaryInstance.getSubscriberId();
				KxLog.logVerbose(TAG, strImsi);
			} catch (NoSuchMethodException e) {
				KxLog.logDebug(TAG, "getSimImsiNbr"
						+ e.toString());

			} catch (InvocationTargetException e) {
				KxLog.logDebug(TAG, "getSimImsiNbr"
						+ e.toString());
			} catch (IllegalAccessException e) {
				KxLog.logDebug(TAG, "getSimImsiNbr"
						+ e.toString());
			}

			// no usable IMSI: build a 20 character id from the time and a hashed random number
			if (strImsi == null || !(15 <= strImsi.length())) {
				// Example: a 13 digit millisecond time takes the first 7 characters of the md5
				// string, 13 + 7 = 20; random is the inherited generator.
				Md5Util md5Util = new Md5Util();

				String strT = String.valueOf(System.currentTimeMillis());
				strRet = strT
						+ md5Util.md5(String.valueOf(random.nextInt()))
								.substring(0, 20 - strT.length());
			} else {
				// Only the first 15 characters are kept, the usual IMSI length, so a longer id is
				// trimmed.
				strRet = strImsi.substring(0, 15);
			}
			KxLog.logVerbose(TAG, "strRet" + strRet);
		}
		return strRet;

	}

	/**
	 * Reads every row of the SIM management provider: a row whose card_iccid equals card 0's SIM
	 * serial sets cname, and one whose card_id equals card 1's id sets gname, each only while that
	 * card is ready. Returns the last row's card_name, or null when the query gives no cursor, no
	 * rows or no card_name column.
	 */
	public String getSimName(Context context) {
		String simtype = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String cardIdCdma = tm.getSimSerialNumber();
		KxLog.logVerbose(TAG, "cdma simserialNumber is :"
				+ tm.getSimSerialNumber());
		String cardIdGsm = null;

		// Card 1's id comes from getSimImsiNbr, which may be a generated fallback rather than the
		// IMSI.
		if (getPhoneModeEnabled(GSMS)) {
			cardIdGsm = getSimImsiNbr(context, GSMS);
		}

		KxLog.logVerbose(TAG, "gsm cardId is :" + cardIdGsm);

		context.grantUriPermission("com.android.simcardmanagement", localUri,
				Intent.FLAG_GRANT_READ_URI_PERMISSION);
		String[] projection = { "card_name", "card_id", "card_iccid" };
		KxLog.logVerbose(TAG, "getSimName");

		Cursor cursor = context.getContentResolver().query(localUri,
				projection, null, null, null);
		if (cursor != null) {
			int count = cursor.getColumnCount();
			for (int i = 0; i < count; i++) {
				KxLog.logVerbose(TAG, cursor.getColumnName(i));
			}

			int cardNameidx = cursor.getColumnIndex("card_name");
			int cardIdidx = cursor.getColumnIndex("card_id");
			int cardIccidx = cursor.getColumnIndex("card_iccid");
			KxLog.logVerbose(TAG, "begin cursor------------");
			while (cursor.moveToNext()) {
				if (cardNameidx == -1) {
					continue;
				}
				String cardName = cursor.getString(cardNameidx);
				simtype = cardName;
				KxLog.logVerbose(TAG, "cardName is :" + cardName);
				String cardId = cursor.getString(cardIdidx);
				KxLog.logVerbose(TAG, "cardId is :" + cardId);
				String cardIccidStr = cursor.getString(cardIccidx);
				KxLog.logVerbose(TAG, "cardIccid is :" + cardIccidStr);
				if (null != cardIdCdma
						&& cardIdCdma.equalsIgnoreCase(cardIccidStr)
						&& getPhoneModeEnabled(DEFAULT)) {
					cname = cardName;
					KxLog.logVerbose(TAG, "cname=" + cname);
				}
				if (null != cardIdGsm
						&& cardIdGsm.equalsIgnoreCase(cardId)
						&& getPhoneModeEnabled(GSMS)) {
					gname = cardName;
					KxLog.logVerbose(TAG, "gname=" + gname);
				}

			}
			KxLog.logVerbose(TAG, "stop cursor------------");
			cursor.close();
		}
		return simtype;
	}

	/**
	 * Card 0 maps to the "simnum" column name and card 1 to "band"; other ids give null.
	 */
	@Override
	public String getSimcardData(int simindex) {
		String data = null;
		if (simindex == DEFAULT) {
			data = CALLLOG_MODEFIELD;
		} else if (simindex == GSMS) {
			data = SMS_MODEFIED;
		}

		return data;
	}

	/**
	 * Converts a card id to the slot id sendSmsMessage expects: 0 becomes -1, 1 stays 1, and
	 * anything else gives -1000, which matches neither send branch.
	 */
	@Override
	public int getSmsData(int simid) {
		if (simid == DEFAULT) {
			return CSMS;
		} else if (simid == GSMS) {
			return GSMS;
		}
		return -1000;
	}

	/**
	 * Accepts both the card id 0 and the send slot -1 for the first card, so either numbering
	 * gives "C".
	 */
	public String getSmsNetwork(int simid) {
		if (simid == GSMS) {
			return "G";
		} else if (simid == -1 || simid == DEFAULT) {
			return "C";
		}

		return null;
	}

	/**
	 * Only when DeviceUtil.creator().isDoubleCardPhone() is true: the static hidden
	 * Telephony.Sms.Intents.getGsmMessagesFromIntent extracts messages from the intent and the
	 * listener receives them tagged with card 1. Reflection errors are printed and the listener is
	 * not called.
	 */
	@Override
	public void handleGsmMessage(HandleSmsComListener listener,
			Context context, Intent intent) {
		if (DeviceUtil.creator().isDoubleCardPhone()) {
			try {
				Class<?> smsintents = Class
						.forName("android.provider.Telephony$Sms$Intents");
				Method getGsmMessagesFromIntent = smsintents
						.getDeclaredMethod("getGsmMessagesFromIntent",
								Intent.class);

				SmsMessage[] gcmessages = (SmsMessage[]) getGsmMessagesFromIntent
						.invoke(null, intent);
				listener.onSmsReceived(context, gcmessages, GSMS);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds one SmsMessage per raw PDU in the "pdus" extra, in array order, and passes them
	 * tagged as card 0 to the inherited listener; a missing bundle or extra returns without
	 * calling it.
	 */
	@Override
	public void handleSmsMessage(Context context, Intent intent){
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			KxLog.logVerbose(TAG, "intent bundle is null");
			return;
		}
		
		Object pdus = bundle.get("pdus");
		if (pdus == null) {
			KxLog.logVerbose(TAG, "ERROR: cannot find [pdus] in intent bundle");
			return;
		}

		Object[] pdusObj = (Object[]) pdus;
		SmsMessage[] msg = new SmsMessage[pdusObj.length];
	
		for (int i = 0; i < pdusObj.length; i++) {
			msg[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
		}
		
		// listener must already be set, which setHandleSmsListener does before calling this
		// method.
		listener.onSmsReceived(context, msg, DEFAULT);
	}

	/**
	 * Result of the first ready card's presence check, tried in order 0 then 1; false when neither
	 * is ready.
	 */
	@Override
	public boolean hasInsertSimCard(Context context) {
		boolean isavailable = false;
		if (getPhoneModeEnabled(DEFAULT)) {
			isavailable = super.hasInsertSimCard(context);
		} else if (getPhoneModeEnabled(GSMS)) {
			isavailable = hasInsertSimCard(context, GSMS);
		}
		return isavailable;

	}

	/**
	 * Card 1 counts as inserted when the secondary TelephonyManager returns any subscriber id,
	 * unlike getSimImsiNbr, which also needs 15 characters; a reflection failure leaves it false.
	 */
	@Override
	public boolean hasInsertSimCard(Context context, int sim) {

		boolean hasinsertflag = false;
		if (DEFAULT == sim) {
			hasinsertflag = super.hasInsertSimCard(context);
		} else {
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String strImsi = null;
			try {
				Method mSecondaryMethod = telManager.getClass()
						.getDeclaredMethod("getSecondary");
				TelephonyManager mSecondaryInstance = null;
				mSecondaryInstance = (TelephonyManager) mSecondaryMethod
						.invoke(telManager);
				strImsi = mSecondaryInstance.getSubscriberId();

			} catch (NoSuchMethodException e) {
				KxLog.logDebug(TAG, "getSimImsiNbr"
						+ e.toString());

			} catch (InvocationTargetException e) {
				KxLog.logDebug(TAG, "getSimImsiNbr"
						+ e.toString());
			} catch (IllegalAccessException e) {
				KxLog.logDebug(TAG, "getSimImsiNbr"
						+ e.toString());
			}

			hasinsertflag = strImsi != null;
		}

		return hasinsertflag;

	}

	/**
	 * True only when both cards answer ready; the log line queries them too, so one call makes up
	 * to four service lookups.
	 */
	@Override
	public boolean isBothCardEnabled() {
		KxLog.logVerbose("phoneModeEnabled", "cdma enabled"
				+ getPhoneModeEnabled(DEFAULT) + "gsm enabled"
				+ getPhoneModeEnabled(GSMS));
		return (getPhoneModeEnabled(DEFAULT) && getPhoneModeEnabled(GSMS));
	}

	@Override
	public boolean isDoubleCardPhone() {
		return true;
	}

	@Override
	public boolean isGetNameSuccess(int simid) {
		return false;
	}

	@Override
	public void loadSimName(Context context) {
		getSimName(context);
	}

	/**
	 * Calls the base two-argument makePhoneCall, skipping this class's card dialog and card
	 * routing.
	 */
	@Override
	public void makeIpPhoneCall(Context context, String number) {
		super.makePhoneCall(context, number);
	}

	/**
	 * Null or empty numbers do nothing; with both cards ready the user picks one in the call
	 * dialog, otherwise the first ready card dials, and with neither nothing happens.
	 */
	@Override
	public void makePhoneCall(Context context, final String number) {
		if (null == number || number.equals("")) {
			return;
		}

		if (isBothCardEnabled()) {
			showSelectPhoneModeDlg(context, number, 1);
		} else {
			if (getPhoneModeEnabled(DEFAULT)) {
				makePhoneCall(context, number, DEFAULT);
			} else if (getPhoneModeEnabled(GSMS)) {
				makePhoneCall(context, number, GSMS);
			}
		}
	}

	@Override
	public void makePhoneCall(Context context, String number, int simcard) {
		if (number == null || "".equals(number)) {
			return;
		}
		Uri callUri = Uri
				.parse("tel:" + number);
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(callUri);
		// The simnum extra is card id + 1: card 0 sends 1 and card 1 sends 2, the values
		// getCallNetwork reads.
		intent.putExtra(CALLLOG_MODEFIELD, simcard + 1);
		// context may not be an Activity, and starting an activity from another kind of context
		// needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The observer also fires for changes below the provider URI, since notifyForDescendants is
	 * true.
	 */
	@Override
	public void registerSimNameObserver(Context context,
			ContentObserver observer) {
		context.getContentResolver().registerContentObserver(localUri, true,
				observer);
	}

	/**
	 * Sends already split texts on a slot id from getSmsData: -1 goes through the base class, 1
	 * through the hidden nine-argument sendMultipartTextMessage, and any other id sends nothing.
	 */
	@Override
	public void sendSmsMessage(String destinationAddress,
			ArrayList<String> texts, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int slotid
	) {

		if (slotid == CSMS) {
			// Only a leading "12520" is removed; the rest of the number is kept as is.
			if (destinationAddress.startsWith("12520")) {
				destinationAddress = destinationAddress.substring("12520".length());
			}
			// This runs only for slot -1 (CSMS), which the public overload passes for the C card.
			super.sendSmsMessage(destinationAddress, texts, sentIntents,
					deliveryIntents, slotid);

		} else if (slotid == GSMS) {
			try {
				SmsManager sm = SmsManager.getDefault();

				Method sendMultipartTextMessage = sm.getClass()
						.getDeclaredMethod(
								"sendMultipartTextMessage",
								new Class[] { String.class, String.class,
										ArrayList.class, ArrayList.class,
										ArrayList.class, boolean.class,
										int.class, int.class, int.class });
				// Lets the declared method be invoked even when it is not public.
				sendMultipartTextMessage.setAccessible(true);
				// Arguments in order: address, null for the second String, texts, sent and
				// delivery intents, then replyPath, expiry, a literal 0 and the encoding value.
				sendMultipartTextMessage.invoke(sm, new Object[] {
						destinationAddress, null, texts, sentIntents,
						deliveryIntents, replyPath, expiry, new Integer(0),
						userSelectedEncodingType });
			} catch (NoSuchMethodException e) {
				KxLog.logDebug(TAG, "sendSmsMessage"
						+ e.toString());
				// Unlike the other reflective calls here, a failure is rethrown unchecked, so the
				// caller sees that nothing was sent.
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				KxLog.logDebug(TAG, "sendSmsMessage"
						+ e.toString());
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				KxLog.logDebug(TAG, "sendSmsMessage"
						+ e.toString());
				throw new RuntimeException(e);
			}

		}
	}

	/**
	 * Returns false for an empty number or when no card is ready; true means the send was handed
	 * to a card, not that it was delivered, and a card 1 reflection failure throws instead.
	 */
	@Override
	public boolean sendSmsMessage(String num, ArrayList<String> msgs,
			ArrayList<PendingIntent> sents, ArrayList<PendingIntent> deliverys) {
		if (null == num || num.equals("")) {
			return false;
		}

		if (getPhoneModeEnabled(DEFAULT)) {
			sendSmsMessage(num, msgs, sents, deliverys, CSMS);
		} else if (getPhoneModeEnabled(GSMS)) {
			sendSmsMessage(num, msgs, sents, deliverys, GSMS);
		} else {
			return false;
		}

		return true;
	};

	/**
	 * The listener is stored first because handleSmsMessage reports to this.listener.
	 */
	@Override
	public void setHandleSmsListener(HandleSmsComListener listener, Context context, Intent intent) {
		this.listener = listener;
		
		handleSmsMessage(context, intent);
	}
	
	/**
	 * Entry point used by editnumbeforecall and makePhoneCall; the dialog itself is built in
	 * showSelectPhoneModeDialog.
	 */
	@Override
	public void showSelectPhoneModeDlg(Context context, String telephoneNumber,
			int requestCode) {
		showSelectPhoneModeDialog(context, telephoneNumber, requestCode);
	}

}
