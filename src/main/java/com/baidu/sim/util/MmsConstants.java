package com.baidu.sim.util;

/**
 * Constants for mms message data.
 */
public class MmsConstants {

    public static final int PART_LIMIT = 120;

    public static final String MMS_ID_COLUMN = "mms_id";

    public static final String MMS_PART_URI_COLUMN = "mms_part_uri";

    /**
     * Content URI for mms part info
     */
    public static final String PART_CONTENT_URI = "content://mms/part";

    public static final String MMS_CONTENT_URI = "content://mms";

    public final static int MSG_FLAG_128 = 128;

    public final static int MSG_FLAG_130 = 130;

    public final static int MSG_FLAG_132 = 132;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    public static final int TYPE_FOURTH = 4;
    
    /**
     * Constants for mime type
     */
    public static final String MIME_TEXT = "text";

    public static final String MIME_IMAGE = "image";

    public static final String EXT_JPG = "jpg";

    public static final String EXT_JPEG = "jpeg";

    public static final String EXT_GIF = "gif";

    public static final String MIME_AUDIO = "audio";

    public static final String MIME_VIDEO = "video";

    /**
     * Columns of content://mms/part.
     */
    public static final String ID_COLUMN = "_id";

    public static final String MESSAGE_ID_COLUMN = "mid";

    public static final String DATA_COLUMN = "_data";

    public static final String TEXT_COLUMN = "text";

    public static final String CONTENT_TYPE_COLUMN = "ct";

    public static final String SEQ_COLUMN = "seq";

    public static final String CONTENT_LOCATION_COLUMN = "cl";

    public static final String CHARSET_COLUMN = "chset";

    /**
     * Lists all eight part columns in declaration order, so a cursor queried with this projection
     * has _id at index 0 and chset at index 7. Reordering the array shifts every index that relies
     * on it.
     */
    public static final String[] PART_PROJECTION = new String[] {
        ID_COLUMN,
        MESSAGE_ID_COLUMN,
        DATA_COLUMN,
        TEXT_COLUMN,
        CONTENT_TYPE_COLUMN,
        SEQ_COLUMN,
        CONTENT_LOCATION_COLUMN,
        CHARSET_COLUMN
    };

}
