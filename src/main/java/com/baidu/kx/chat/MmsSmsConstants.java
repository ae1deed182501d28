/*
 * Holds shared constants for reading and writing phone SMS and MMS data: bit flags and masks,
 * Android telephony content URIs and column names, box, type, status, read and lock codes, and
 * timeouts in milliseconds. The SMS types 1 to 5, the MMS boxes 1 to 6 and the status codes -1, 0,
 * 32 and 64 line up with the codes the platform's telephony provider stores, so they compare
 * directly with queried columns.
 */
package com.baidu.kx.chat;

public class MmsSmsConstants {
	public static final int FLAG_NONE = 0x00000000;
	/**
	 * Each FLAG_BIT_n is 1 shifted left by n, for example FLAG_BIT_4 is 0x10 = 16, so flags
	 * combine with bitwise OR.
	 */
	public static final int FLAG_BIT_3 = 0x00000008;
	public static final int FLAG_BIT_4= 0x00000010;
    public static final int FLAG_BIT_5 = 0x00000020;
    public static final int FLAG_BIT_7 = 0x00000080;
    public static final int FLAG_BIT_8 = 0x00000100;
    public static final int FLAG_BIT_9 = 0x00000200;
    public static final int FLAG_BIT_10 = 0x00000400;
    public static final int FLAG_BIT_11 = 0x00000800;
    public static final int FLAG_BIT_12 = 0x00001000;
    
    /**
     * AND-ing with a mask clears the low bits it names and keeps the rest; for example 0x2B &
     * MASK_CLEAR_BITS_0_3 gives 0x20.
     */
    public static final int MASK_CLEAR_BIT_0 = 0xfffffffe;
    public static final int MASK_CLEAR_BITS_0_1 = 0xfffffffc;
    public static final int MASK_CLEAR_BITS_0_2 = 0xfffffff8;
    public static final int MASK_CLEAR_BITS_0_3 = 0xfffffff0;
    
    public static final String CONVERSATIONS_SIMPLE_URI = "content://mms-sms/conversations?simple=true";
    public static final String SMS_URI = "content://sms";
    public static final String MMS_URI = "content://mms";
    public static final String MMS_PDU_URI = "content://mms/pdu";
    /**
     * Each SMS box URI selects one folder, matching an SMS_TYPE code below.
     */
    public static final String SMS_INBOX_URI = "content://sms/inbox";
    public static final String SMS_SENT_URI = "content://sms/sent";
    public static final String SMS_DRAFT_URI = "content://sms/draft";
    public static final String SMS_OUTBOX_URI = "content://sms/outbox";
    public static final String SMS_FAILED_URI = "content://sms/failed";
    public static final String SMS_QUEUED_URI = "content://sms/queued";
    public static final String CONVERSATIONS_URI = "content://mms-sms/conversations/";
    public static final String CANONICAL_ADDRESSES_URI = "content://mms-sms/canonical-addresses";
    /**
     * The two categories are distinct bits and can be OR-ed into 0x3.
     */
    public static final int MSG_CATEGORY_SMS = 0x00000001;
    public static final int MSG_CATEGORY_MMS = 0x00000002;
    public static final int LEVEL_LOW = 0x00000001;
    public static final int LEVEL_MID = 0x00000003;
    public static final int LEVEL_HIGH = 0x00000005;
    public static final int SMS_TYPE_ALL = 0x00000000;
    public static final int SMS_TYPE_INBOX = 0x00000001;
    public static final int SMS_TYPE_SENT = 0x00000002;
    public static final int SMS_TYPE_DRAFT = 0x00000003;
    public static final int SMS_TYPE_OUTBOX = 0x00000004;
    public static final int SMS_TYPE_FAILED = 0x00000005;
    /**
     * As ints these are -2 and -3, which keeps the local pending and error states apart from the
     * provider's non-negative type codes.
     */
    public static final int SMS_TYPE_LOCAL_PENDING = 0xFFFFFFFE;
    public static final int SMS_TYPE_LOCAL_ERROR = 0xFFFFFFFD;
    public static final int MMS_BOX_INBOX = 0x00000001;
    public static final int MMS_BOX_SENT = 0x00000002;
    public static final int MMS_BOX_DRAFT = 0x00000003;
    public static final int MMS_BOX_OUTBOX = 0x00000004;
    public static final int MMS_BOX_FAILED = 0x00000005;
    public static final int MMS_BOX_QUEUED = 0x00000006;
    public static final int READ_STATE_UNREAD = 0X00000000;
    public static final int READ_STATE_READ = 0X00000001;
    /**
     * As ints SMS_STATUS_ERROR is -5 and SMS_STATUS_NONE is -1; pending and failed are 32 and 64.
     */
    public static final int SMS_STATUS_ERROR = 0xFFFFFFFB;
    public static final int SMS_STATUS_NONE = 0xFFFFFFFF;
    public static final int SMS_STATUS_COMPLETE = 0X00000000;
    public static final int SMS_STATUS_PENDING = 0X00000020;
    public static final int SMS_STATUS_FAILED = 0X00000040;
    /**
     * Values in milliseconds: 60000 is one minute, 500 half a second, 180000 three minutes.
     */
    public static final int TIMEOUT_60S = 60000;
    public static final int DELAY_500MS = 500;
    public static final int TIMEOUT_180S = 180000;
    public static final String SMS_STATUS_ENABLE_KEY = "SMSStatusEnable";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_READ = "read";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_THREAD_ID = "thread_id";
    public static final String COLUMN_LOCKED = "locked";
    public static final String COLUMN_BAND= "band";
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
    public static final String COLUMN_SUB = "sub";
    public static final String COLUMN_M_TYPE = "m_type";
    public static final String COLUMN_M_SIZE = "m_size";
    /**
     * LOCK_STATE_UNSET is -2, outside the 0 and 1 stored in the locked column, so it never equals
     * a stored value.
     */
    public static final int LOCK_STATE_UNSET = 0xFFFFFFFE;
    public static final int LOCK_STATE_UNLOCKED = 0X00000000;
    public static final int LOCK_STATE_LOCKED = 1;

    /* 30秒超时 */
    public static final int TIMEOUT_30S = 30 * 1000;

    /**
     * 90 * 1000 ms, a minute and a half.
     */
    public static final int TIMEOUT_90S = 90 * 1000;
}
