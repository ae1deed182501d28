/*
 * Gathers the string and number literals the rest of the program shares: intent extra and
 * stored-setting key names, SMS/MMS provider URI strings and column names, broadcast action names,
 * MIME and account-type strings, time intervals and many plain numeric codes. There are no
 * methods, and other classes read the public static fields directly. Final primitive and String
 * fields set from constant expressions are compile-time constants that javac copies into every
 * caller, so changing one means recompiling the callers too. The Uri fields and the CharSequence
 * field are not such constants and are built when the class first loads. CACHED_VALUE and
 * MOBILE_VERSION are non-final and act as process-wide mutable state.
 */
package com.baidu.sim.util;

import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Many groups reuse the same small ints (several constants equal 0, 1 or 2), so a number alone
 * does not show which group it belongs to; compare a value only against constants of the group it
 * came from.
 */
public class AppConstants {
	/**
	 * The SEX_CODE run covers 3 through 7 in order and starts at 3, not 0, so it cannot index a
	 * zero-based array without first subtracting 3; SEX_CODE_FIVE, for example, maps to slot 2.
	 */
	public final static int SEX_CODE_THREE = 3;

	public static final int SEX_CODE_FOUR = 4;

	public static final int SEX_CODE_FIVE = 5;

	public static final int SEX_CODE_SIX = 6;

	public static final int SEX_CODE_SEVEN = 7;

	/**
	 * Lower-case network type names; String.equals is case-sensitive, so "WIFI" would not match
	 * NETWORK_WIFI unless case is folded first.
	 */
	public final static String NETWORK_WIFI = "wifi"; // WIFI

	public final static String NETWORK_MOBILE = "mobile"; // 移动网络

	/**
	 * STATE_ZERO to STATE_TWO form the range 0..2; a value outside it matches none of them.
	 */
	public static final int STATE_ZERO = 0;

	public static final int STATE_ONE = 1;

	public static final int STATE_TWO = 2;

	/**
	 * MODE_ONE and MODE_ONE_ALT both hold 1, so a switch over this group can use only one of them
	 * as a case label, because two equal labels do not compile.
	 */
	public static final int MODE_ONE = 1;

	public static final int MODE_ZERO = 0;

	public static final int MODE_ONE_ALT = 1;

	public static final int LEVEL_ONE = 1;

	public static final int MODE_TWO = 2;

	/**
	 * All six failure codes are negative, so they never collide with a zero or positive count,
	 * index or id carried in the same int; testing < 0 catches every one, and exact comparison
	 * tells them apart.
	 */
	public static final int ERROR_MINUS_ONE = -1; // 出错

	public static final int ERROR_MINUS_TWO = -2; // 出错

	public static final int ERROR_MINUS_THREE = -3; // 出错

	public static final int ERROR_MINUS_FOUR = -4; // 出错

	public static final int ERROR_MINUS_FIVE = -5; // 出错

	public static final int ERROR_MINUS_SIX = -6; // 出错

	public static final String STRING_ZERO = "0";// 字符串0

	/**
	 * Key and extra names here are matched character for character, so changing a value breaks
	 * every sender or reader still using the old spelling and loses anything already stored under
	 * it.
	 */
	public static final String MSG_ALL_VIEW = "msg_all_view";

	public static final String MSG_RECEIVE_VIEW = "msg_receive_view";

	public static final String MSG_SEND_VIEW = "msg_send_view";

	public static final String MSG_DRAFT_VIEW = "msg_draft_view";

	public static final String PLATFORM_ANDROID = "android";// "android"

	public static final String PHONE_NUM_ARRAY = "phonenumArray";

	public static final String SEND_GROUP_MESSAGE = "sendgroupmessage";

	public static final String DRAFT = "draft";

	public static final String SEND_CARD = "sendcard";

	public static final String UNREAD_COUNT = "unreadcount";

	public static final String SET_KEYBOARD_OPEN = "set_keyboard_open";

	/**
	 * SMS_SCHEME and BODY_QUERY join around a number and a text to build an sms URI: "sms:" +
	 * "123" + "?body=" + "hi" gives sms:123?body=hi. The body becomes a query parameter, so an &
	 * or # inside it changes how the URI parses unless it is encoded.
	 */
	public static final String SMS_SCHEME = "sms:";

	public static final String BODY_QUERY = "?body=";

	public static final String CONVERSATION_TYPE = "conversationType";

	public static final String CONVERSATION_ID = "conversationID";

	public static final String CONVERSATION_SMS_BODY = "conversation_sms_body";

	public static final String CONVERSATION_SEND_MODE = "conversation_sendmode";

	/**
	 * Platform broadcast action for an incoming SMS; the system sends this exact string, so the
	 * value must stay as it is.
	 */
	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Action names chosen by the app; the sender and the receiver of these broadcasts must use the
	 * same constant, because intent actions match as exact strings.
	 */
	public static final String ACTION_SMS_DELIVERED = "SMS_DELIVERED_ACTION";

	public static final String ACTION_SMS_SEND = "SMS_SEND_ACTIOIN";

	/**
	 * MIME types for intents: the calls dir type addresses the call-log list and the mms-sms one
	 * the messaging conversation list, so an intent can be resolved by type rather than by
	 * component.
	 */
	public static final String MIME_CALLS_DIR = "vnd.android.cursor.dir/calls";

	public static final String MIME_MMS_SMS_DIR = "vnd.android-dir/mms-sms";

	/**
	 * Bare file names with no directory part; the folder the file ends up in is decided by
	 * whatever code opens it.
	 */
	public static final String PREFS_FILE = "baidukx.ini";

	public static final String STATISTICS_PREFS_FILE = "baidukxstatistics.ini";

	public static final String IS_FIRST_CALL = "isFirstCall";

	public static final String CALL_DIRECTLY_OR_EXPAND = "call_directly_or_expand";

	public static final String IS_FIRST_RUN = "IsFirstRun";

	public static final String ACCOUNT_ONLY_NUMBER = "accountOnlyNumber";

	public static final String RECENT_LIST = "recent_list";

	public static final String HAS_SHOW_REG_PAGE = "hasShowRegPage";

	public static final String IS_AGREE_KX = "isAgreeKx";

	public static final String MSG_MEM_VIEW = "msg_mem_view";

	public static final String MSG_STRANGER_VIEW = "msg_stranger_view";

	public static final String MSG_STRANGER_RECEIVE_VIEW = "msg_strangerreceive_view";

	public static final String MSG_STRANGER_SEND_VIEW = "msg_strangersend_view";

	public static final String MSG_STRANGER_DRAFT_VIEW = "msg_strangerdraft_view";

	public static final String MSG_STRANGER_MEM_VIEW = "msg_strangermem_view";

	public static final String SET_NICKNAME_AFTER_CHOOSE = "set_nickname_after_choosepeople";

	public static final String KEY_NEWMSG_DRAFT = "key_newmsg_draft";

	/**
	 * Numbers kept as text: they compare as strings, so "64" equals neither "064" nor the int 64
	 * and must be parsed before any numeric use.
	 */
	public static final String CODE_64 = "64";

	public static final String CODE_0_STRING = "0";

	public static final String CODE_32 = "32";

	public static final String CODE_128 = "128";

	public static final String CODE_16 = "16";

	public static final String CONTACT_IDS = "contact_ids";

	public static final String PHONE_NUM = "phone_num";

	public static final String DB_CHANGED = "db_changed";

	public static final String MANAGER_GROUP = "manager_group";

	public static final String SMS_KEY = "sms_key";

	public static final String OPEN_TAB = "opentab";

	public static final String PHONE_NO = "phoneno";

	public static final String NAME_KEY = "name";

	public static final String ID_KEY = "id";

	public static final String DRAFT_ID = "draft_id";

	public static final String MSG_CONTENT = "msg_content";

	public static final String CONTACT_NAME = "contactName";

	public static final String PHONE_NUM_EXTRA = "phonenum";

	public static final String TEST = "test";

	public static final String WEIBO_CONTACT_DETAIL_UNBIND_FIRST = "is_weibo_contact_detail_first_unbind";

	public static final String WEIBO_CONTACT_DETAIL_FIRST_UNBIND = "is_weibo_contact_detail_first_unbind";

	public static final String APK_VERSION = "apk_version";

	public static final String VOICE_SEARCH_GUIDE = "voice_search_guide";

	public static final String WEIBO_MULTI_ASSOCIATE_GUIDE = "weibo_multi_associate_guide";
	public static final String WEIBO_MULTI_ASSOCIATE_FIRST = "weibo_multi_associate_first";
	public static final String SETTING_DIALER_VIBRATE = "setting_dialer_vibrate";
	public static final String SETTING_DIALER_PLAY_SOUND = "setting_dialer_palysound";
	public static final String SETTING_DIALER_SHOW_PANEL = "setting_dialer_showpanel";
	public static final String SETTING_DIALER_HOLD_ON_VIBRATE = "setting_dialer_hold_on_vibrate";
	public static final String SETTING_DIALER_HOLD_OFF_VIBRATE = "setting_dialer_hold_off_vibrate";

	public static final String SETTING_LINKMAN_NUM_ONLY = "setting_linkman_num_only";
	public static final String SETTING_LINKMAN_UNREPEAT = "setting_linkman_unrepeat";

	public static final String SETTING_MESSAGE_RINGTONE = "setting_message_ringtone";
	public static final String SETTING_MESSAGE_SMS_NOTIFICATION = "setting_message_sms_notification";
	public static final String SETTING_MESSAGE_SMS_POP_WINDOW = "setting_message_sms_pop_window";
	public static final String SETTING_MESSAGE_PLAY_RING = "setting_message_palyring";
	public static final String SETTING_MESSAGE_VIBRATE = "setting_message_vibrate";
	public static final String SETTING_FEEDBACK_PHONE = "setting_feedback_phone";

	/**
	 * The ?simple=true part is inside the literal, so Uri.parse reads it as a query parameter; a
	 * path appended to this string would land after the query instead of in the path.
	 */
	public final static String URI_MMS_SMS_CONVERSATIONS = "content://mms-sms/conversations?simple=true";

	public final static String URI_SMS = "content://sms";

	public final static String URI_MMS = "content://mms";

	public final static String URI_MMS_PDU = "content://mms/pdu";

	public final static String URI_SMS_INBOX = "content://sms/inbox";

	public final static String URI_SMS_SENT = "content://sms/sent";

	public final static String URI_SMS_DRAFT = "content://sms/draft";

	public final static String IS_SEND_REG_SMS = "IsSendRegSms";

	public final static String LAST_BACKUP_TIME = "lastbackuptime";

	public final static String LAST_RECOVERY_TIME = "lastrecoverytime";

	public final static String LOG_UPLOAD_SUCCESS = "log_upload_suc";

	public final static String FIRST_SEND_REG_SMS = "FirstSendRegSms";

	public final static String SYNC_USER_NAME = "sync_userName";

	public final static String SYNC_CHECK_DIFF_USER_NAME = "sync_checkdiffuserName";

	public final static String SYNC_USER_PWD = "sync_userPwd";

	public final static String SYNC_IS_LOGINED = "sync_isLogined";

	public final static String SYNC_IS_USERNAME_LOGINED = "sync_is_username_logined";

	public final static String CHANGE_TO_SMS = "changeToSms";

	public final static String IMSI = "imsi";

	public final static String BUPLOAD = "bupload";

	public final static String WRITE_LIST = "write_list";

	public final static String SETTINGS_XMPP_TLS_USE = "settings_key_xmpp_tls_use";

	public final static String SETTINGS_GMAIL = "settings_key_gmail";

	public final static String SETTINGS_AWAY_CHECK = "settings_away_chk";

	public static final String ROSTER_VERSION = "roster_version";

	public static final String USER_MODE = "UserMode";

	public static final String CONVERSION_COUNTER = "conversion_counter";

	public static final String NICKNAME_COUNTER = "nickname_counter";

	public static final String MAIN_VIEW_COUNTER = "mainview_counter";

	public static final String MESSAGE_VIEW_COUNTER = "messageview_counter";

	public static final String GROUP_VIEW_COUNTER = "groupview_counter";

	public static final String WEIBO_PERSONAL_CARD_FIRST_UNBIND = "is_weibo_personal_card_first_unbind";

	public static final String WEIBO_PERSONAL_CARD_FIRST_BIND = "is_weibo_personal_card_first_bind";

	/**
	 * Suffixes A to F mark separate groups that reuse small numbers: the A group runs 1 to 4 and
	 * the B group 0 to 5, and a value from one group carries no meaning in another.
	 */
	public static final int CODE_ONE_A = 1;

	public static final int CODE_TWO_A = 2;

	public static final int CODE_THREE_A = 3;

	public static final int CODE_FOUR_A = 4;

	public static final int CODE_ZERO_B = 0;

	public static final int CODE_ONE_B = 1;

	public static final int CODE_TWO_B = 2;

	public static final int CODE_THREE_B = 3;

	public static final int CODE_FOUR_B = 4;

	public static final int CODE_FIVE_B = 5;

	public static final String ACTION_SIM_SETTING_INFO_CHANGED = "android.intent.action.SIM_SETTING_INFO_CHANGED";

	/**
	 * The four-digit codes are distinct ints but not contiguous; 1004 to 1007 have no constant
	 * here, so a received 1005, for example, matches none of them and falls through any comparison
	 * chain built from these.
	 */
	public static final int CODE_1000 = 1000;

	public static final int CODE_1001 = 1001;

	public static final int CODE_1002 = 1002;

	public static final int CODE_1003 = 1003;

	/**
	 * Non-final and null at the start: one slot shared by every reader in the process. Without
	 * volatile or locking, a write on one thread is not guaranteed to be seen by another, and
	 * every reader must handle null until something assigns the field.
	 */
	public static String CACHED_VALUE = null;

	public static final int CODE_1008 = 1008;

	public static final int CODE_1009 = 1009;

	public static final int CODE_1010 = 1010;

	public static final int CODE_1011 = 1011;

	public static final int CODE_1012 = 1012;

	public static final int CODE_1013 = 1013;

	public static final int CODE_1014 = 1014;

	public static final int CODE_1015 = 1015;

	public static final String URI_SMS_OUTBOX = "content://sms/outbox";// 发信箱

	public static final String URI_SMS_FAILED = "content://sms/failed";

	public static final String URI_SMS_QUEUED = "content://sms/queued";

	public static final String URI_CONVERSATIONS_PREFIX = "content://mms-sms/conversations/";

	public static final String URI_CANONICAL_ADDRESSES = "content://mms-sms/canonical-addresses";

	/**
	 * Column names of the telephony SMS/MMS provider tables; projections and selections built from
	 * them work only when each string matches the provider's column exactly.
	 */
	public static final String COLUMN_SUB = "sub";// 短信主题

	public static final String COLUMN_M_TYPE = "m_type";

	public static final String COLUMN_ADDRESS = "address";// 地址

	public static final String COLUMN_DATE = "date";

	public static final String COLUMN_READ = "read";

	public static final String COLUMN_BODY = "body";

	public static final String COLUMN_TYPE = "type";

	public static final String COLUMN_STATUS = "status";

	public static final String COLUMN_THREAD_ID = "thread_id";

	public static final String COLUMN_LOCKED = "locked";

	/**
	 * _id is the standard row-id column name, and CursorAdapter requires a column with exactly
	 * this name in any cursor it binds.
	 */
	public static final String COLUMN_ID = "_id";

	public static final String COLUMN_MESSAGE_COUNT = "message_count";

	public static final String COLUMN_RECIPIENT_ADDRESS = "recipient_address";

	public static final String COLUMN_RECIPIENT_IDS = "recipient_ids";

	public static final String COLUMN_UNREAD_COUNT = "unread_count";

	public static final String COLUMN_NAME = "name";

	public static final String COLUMN_MSG_BOX = "msg_box";

	public static final String COLUMN_SNIPPET = "snippet";

	public static final String COLUMN_SNIPPET_CS = "snippet_cs";

	public static final String COLUMN_HAS_ATTACHMENT = "has_attachment";

	/**
	 * Broadcast action names are matched as exact strings against incoming intents; a receiver
	 * sees one only if its filter lists the same value.
	 */
	public static final String ACTION_NEW_SIM_DETECTED = "android.intent.action.ACTION_NEW_SIM_DETECTED";

	public static final int CODE_ZERO_C = 0;

	public static final int CODE_FOUR_C = 4;

	public static final int CODE_2001 = 2001;

	public static final int CODE_2002 = 2002;

	public static final int CODE_2003 = 2003;

	public static final int CODE_2004 = 2004;

	public static final int CODE_2005 = 2005;

	public static final int CODE_2006 = 2006;

	public static final int CODE_2007 = 2007;

	public static final int CODE_2008 = 2008;

	public static final int CODE_2010 = 2010;

	public static final int CODE_2009 = 2009;

	public static final int CODE_3001 = 3001;

	public static final int CODE_2011 = 2011;

	public static final int CODE_2020 = 2020;

	public static final int CODE_2021 = 2021;

	public static final int CODE_2022 = 2022;

	public static final int CODE_2023 = 2023;

	public static final int CODE_2024 = 2024;

	public static final int CODE_2025 = 2025;

	public static final int CODE_2026 = 2026;

	public static final int CODE_2027 = 2027;

	public static final int CODE_2028 = 2028;

	public static final int CODE_2029 = 2029;

	public static final int CODE_2030 = 2030;

	public static final int CODE_2031 = 2031;

	public static final int CODE_1016 = 1016;

	public static final int CODE_1017 = 1017;

	public static final int CODE_1018 = 1018;

	public static final int CODE_1019 = 1019;

	public static final int CODE_1030 = 1030;

	public static final int CODE_1031 = 1031;

	public static final int CODE_1032 = 1032;

	public static final int CODE_1041 = 1041;

	public static final int CODE_1042 = 1042;

	public static final int CODE_640 = 640;

	public static final int CODE_1050 = 1050;

	public static final int CODE_1051 = 1051;

	public static final int CODE_1052 = 1052;

	public static final int CODE_1060 = 1060;

	public static final int CODE_1061 = 1061;

	public static final int CODE_1062 = 1062;

	public static final int CODE_1063 = 1063;

	public static final int CODE_1071 = 1071;

	public static final int CODE_1072 = 1072;

	public static final int CODE_1073 = 1073;

	public static final int CODE_1074 = 1074;

	public static final int CODE_1075 = 1075;

	public static final String PRIEX = "priex";

	public static final int CODE_ONE_C = 1;

	public static final int CODE_TWO_C = 2;

	public static final int CODE_THREE_C = 3;

	public static final String ACTION_DEFAULT_SIM_REMOVED = "android.intent.action.ACTION_DEFAULT_SIM_REMOVED";

	public static final String MESSAGE_IS_STRANGER = "messageisstranger";// 是否为陌生人短信

	public static final String MESSAGE_DATE = "messagedate";

	public static final String BLINK_MAN = "blinkman";

	public static final String BADDRESS_BOOK = "baddressbook";

	public static final String BCHAT_PHONE_NUM = "bchat_phonenum";// 手机号

	public static final String LAST_POSITION = "lst_pos";

	public static final String MULTI_TYPE = "multi_type";

	public static final String MULTI_TAB = "multi_tab";

	public static final String MULTI_CALLLOG_TYPE = "multi_calllog_type";

	/**
	 * Tab indexes form the unbroken run 0 to 4, so they can serve directly as zero-based
	 * positions.
	 */
	public static final int TAB_ZERO = 0;

	public static final int TAB_ONE = 1;

	public static final int TAB_TWO = 2;

	public static final int TAB_THREE = 3;

	public static final int TAB_FOUR = 4;

	/**
	 * Compile-time false: code under if (DEBUG_FLAG_FALSE) is legal, but javac may leave it out of
	 * the class file, unlike a check against a runtime setting.
	 */
	public static final boolean DEBUG_FLAG_FALSE = false;

	public static final String TIMER_OUT = "timerout";

	public static final String TIMER_CLOCK = "timerclock";

	public static final String SECRET_GUID = "{25E70921-A4CC-4822-892E-0F53999C0568}";

	public static final String ACTION_SECRET_CODE = "android.provider.Telephony.SECRET_CODE";

	public static final String SECRET_CODE_URI_PREFIX = "android_secret_code://";

	public static final String SECRET_CODE_PREFIX_STAR = "*#*#";

	public static final String SECRET_CODE_PREFIX_HASH = "#*#*";

	public static final String SECRET_CODE_IMEI = "*#06#";

	public static final String HASH_SYMBOL = "#";

	public static final String STAR_SYMBOL = "*";

	public static final String SERVICE_NUMBER = "12520";

	public static final int CODE_2032 = 2032;

	public static final int CODE_2033 = 2033;

	public static final int CODE_2034 = 2034;

	public static final int CODE_2035 = 2035;

	public static final int CODE_2036 = 2036;

	public static final int CODE_2040 = 2040;

	public static final int CODE_2041 = 2041;

	public static final int CODE_2042 = 2042;

	public static final int CODE_2043 = 2043;

	public static final int CODE_2044 = 2044;

	public static final int CODE_2045 = 2045;

	public static final int CODE_2046 = 2046;

	public static final int CODE_2061 = 2061;

	public static final int CODE_2062 = 2062;

	public static final int CODE_2063 = 2063;

	public static final int CODE_2070 = 2070;

	public static final int CODE_2071 = 2071;

	public static final int CODE_2080 = 2080;

	public static final int CODE_2090 = 2090;

	public static final int CODE_2091 = 2091;

	public static final int CODE_3010 = 3010;

	public static final int CODE_3011 = 3011;

	public static final int CODE_100 = 100;

	public static final String MESSAGE_ID = "messageid";

	public static final String MESSAGE_TYPE = "messagetype";

	public static final String MESSAGE_BOX_TYPE = "messageboxtype";

	public static final String ACTION_BAIDUKX = "baidukx";

	public static final String INPUT_TYPE = "input_type";

	public static final int CODE_1111 = 1111;

	/**
	 * Hard-coded absolute path that does not come from a Context, so it points at the intended
	 * data folder only while the package name and the device's data root match what is written
	 * here.
	 */
	public static final String CONTACTS_FILE_PATH ="/data/data/com.baidu.kx/baiducontacts";

	public static final String VCARD_NAME ="vcard";

	/**
	 * Not final, so any class can reassign it at runtime and every later reader sees the new
	 * value; non-final statics are never inlined, so compiled callers always read the field.
	 */
	public static String MOBILE_VERSION = "mobile_android_v2.2";

	public static final int CODE_17 = 17;

	public static final int CODE_3000_B = 3000;

	// value

	public static final int CODE_10000 = 10000;

	public static final int CODE_5000 = 5000;

	public static final int CODE_2000 = 2000;

	public static final int CODE_3000 = 3000;

	public static final String CODE_STRING_1000Z = "1000z";

	/**
	 * 20480 equals 20 × 1024.
	 */
	public static final int CODE_20480 = 20480;

	public static final String CONVERSATION_ID_EXTRA = "Conversation_ID";

	public static final String CONVERSATION_TYPE_EXTRA = "Conversation_Type";

	public static final String ACTION_HEART = "com.baidu.kx.heart.action";// 心跳

	/**
	 * 5 × 60 × 1000 = 300,000 ms, five minutes. The product is computed in int and then widened to
	 * long, which works here because it is far below Integer.MAX_VALUE (about 2.1 billion).
	 */
	public static final long HEART_INTERVAL_MS = 5 * 60 * 1000;

	public static final String ACTION_WEIBO = "com.baidu.kx.weibo.action";

	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, thirty minutes, again computed in int. An interval of about
	 * 25 days or more would overflow before widening unless one factor carried an L suffix.
	 */
	public static final long WEIBO_INTERVAL_MS = 30 * 60 * 1000;

	public static final String WEIBO_AUTO_SHOW = "weibo_auto_show";

	public static final int CODE_5 = 5;

	public static final int CODE_ZERO_D = 0;

	public static final int CODE_ONE_D = 1;

	public static final int CODE_TWO_D = 2;

	public static final int CODE_THREE_D = 3;

	public static final String UPDATE_TIMER = "UpdateTimer";

	public static final int CODE_10 = 10;

	public static final boolean DEBUG_FLAG_TRUE = true;

	public static final String HAS_CREATE_SHORTCUT = "hasCreateShortCut";

	public static final String CREATE_DIAL_SHORTCUT = "create_dial_shortcut";

	public static final String SHORTCUT_TYPE = "shortcut_type";

	public static final int SHORTCUT_TYPE_ZERO = 0;

	public static final int SHORTCUT_TYPE_ONE = 1;

	public static final int SHORTCUT_TYPE_TWO = 2;

	public static final String SHOW_MESSAGE_TAB = "show_message_tab";

	public static final String MESSAGE_TAB_TYPE = "message_tab_type";

	public static final int MESSAGE_TAB_ONE = 1;

	public static final int MESSAGE_TAB_TWO = 2;

	public static final int CODE_11 = 11;

	public static final String ACTION_CHECK_INPUT_STATUS = "action_check_input_stauts";
	public static final String HIDE_INPUT_STATUS = "hide_input_status";

	/**
	 * Holds the same number as HEART_INTERVAL_MS but is a separate int literal, so changing one
	 * does not change the other.
	 */
	public static final int CODE_300000 = 300000;

	public static final int CODE_300 = 300;

	// admin

	public static final String ADMIN = "admin";

	public static final String ADMIN_RECOMMEND = "admin_recommend";

	public static final String ADMIN_COMPANY_SEARCH = "admin_companysearch";

	public static final String ADMIN_WEIBO = "admin_weibo";

	// Feedback
	public static final String FEEDBACK_PREFS = "feedback_prefs";

	public static final String FEEDBACK_PREFS_INTERRUPT = "feedback_prefs_interrupt";

	public static final String FEEDBACK_PREFS_CHECKBOX_SELECTED = "feedback_prefs_checkbox_selected";

	public static final String FEEDBACK_PREFS_TEXT = "feedback_prefs_text";

	public static final int CODE_4 = 4;

	public static final int CODE_MINUS_ONE = -1;

	public static final int CODE_ZERO_E = 0;

	public static final int CODE_ONE_E = 1;

	public static final int CODE_TWO_E = 2;

	public static final int CODE_350 = 350;

	/**
	 * Account-type and MIME strings compared with raw-contact account_type and data mimetype
	 * values; the match is exact and case-sensitive, so a provider value that differs only in case
	 * is not recognized.
	 */
	public static final String ACCOUNT_TYPE_G_CONTACTS = "g-contacts";

	public static final String ACCOUNT_TYPE_C_CONTACTS = "c-contacts";

	public static final String ACCOUNT_TYPE_SIM = "sim";

	public static final String MIME_SEC_PROFILE = "vnd.sec.contact.profile";

	public static final String MIME_SEC_MY_PROFILE = "vnd.sec.contact.my_profile";

	public static final String ACCOUNT_TYPE_LOCAL = "local-contacts";

	public static final String ACCOUNT_TYPE_PCSC = "pcsc";

	public static final String PHONE_SUFFIX = ".phone";

	public static final String MIME_SEC_PHONE = "vnd.sec.contact.phone";

	public static final String IS_SHOW_LOCATION = "isshowlocation";

	public static final String PHONE_LOCATION_X = "phoneLocation_x";

	public static final String PHONE_LOCATION_Y = "phoneLocation_y";

	public static final int CODE_MINUS_1000 = -1000;

	public static final String WHICH_CARD = "whichCard";

	private static final int CODE_1040 = 1040;

	/**
	 * Declared float, so the int literal 41 widens to 41.0f and any product with it is computed in
	 * float arithmetic.
	 */
	public static final float DENSITY_41 = 41;

	public static final int CODE_100_B = 100;

	public static final String PACKAGE_NAME = "com.baidu.kx";

	public static final int CODE_99 = 99;

	public static final int CODE_20_B = 20;

	public static final int CODE_15 = 15;

	/**
	 * Joins onto a base file name: "a" + THUMBNAIL_SUFFIX + PNG_SUFFIX gives "a_thm.png".
	 */
	public static final String THUMBNAIL_SUFFIX = "_thm";

	// mime types

	public static final String MIME_PNG = "image/png";

	public static final String MIME_JPG = "image/jpg";

	public static final String MIME_MP3 = "audio/mp3";

	public static final String MIME_AMR = "audio/amr";

	public static final String MIME_AMR_WB = "audio/amr-wb";

	public static final String UNKNOWN_TYPE = "unknown";

	public static final String PNG_SUFFIX = ".png";

	public static final String NO_NETWORK = "NoNetWork";

	public static final String USER_MODE_SMS = "UserModeSMS";

	public static final int CODE_ZERO_F = 0;

	public static final int CODE_ONE_F = 1;

	public static final int CODE_TWO_F = 2;

	/**
	 * Typed CharSequence, so it is not a compile-time constant: it is read from the field at
	 * runtime and cannot be a switch label. The object is a String, so equals against a String
	 * works in either direction.
	 */
	public static final CharSequence GZIP_ENCODING = "gzip";

	/**
	 * Copied from ContactsContract when the class loads. The Phone URI lists one row per phone
	 * number across contacts, and the RawContacts URI lists one row per raw contact in each
	 * account.
	 */
	public final static Uri PHONE_CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

	public final static Uri RAW_CONTACTS_URI = ContactsContract.RawContacts.CONTENT_URI;

	/**
	 * Parsed from a string with no scheme, so the Uri has a null scheme and authority and names no
	 * content provider; it can still be compared with equals against another Uri parsed from the
	 * same text.
	 */
	public final static Uri MEMORY_THREAD_URI = Uri.parse("memory_thread");

	public final static Uri MEMORY_MSG_URI = Uri.parse("memory_msg");

	public final static Uri MEMORY_UPDATE_URI = Uri.parse("memory_update");

}
