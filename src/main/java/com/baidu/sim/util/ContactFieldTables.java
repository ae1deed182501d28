/*
 * Maps Android ContactsContract data columns and type codes onto the program's own field names.
 * Each two-column table pairs a generic data column (data1, data4 …) with a readable key for one
 * data kind, so a reader can walk a row's columns and store each value under its key. The label
 * arrays turn a kind's integer TYPE value into a text label by plain array indexing. Nothing here
 * is computed, so the tables stay correct only while their order and column numbers match the
 * platform layout.
 */
package com.baidu.sim.util;

/**
 * Each label array is ordered so that the index equals the platform TYPE constant:
 * PHONE_TYPE_LABELS[2] is "mobile" for Phone.TYPE_MOBILE = 2. Index 0 is custom in every array
 * except IM_PROTOCOL_LABELS, which starts at PROTOCOL_AIM = 0. Im PROTOCOL_CUSTOM is -1 and has no
 * slot, so callers must range-check before indexing or face ArrayIndexOutOfBoundsException.
 */
public class ContactFieldTables {
	//for system table column names
	public static final String TYPE_WEBSITE = "type_website";
	public static final String TYPE_CONTACT = "type_contact";
	public static final String PROTOCOL = "protocol";
	public static final String PROTOCOL_CUSTOM = "protocol_custom";
	//ContactsContract.CommonDataKinds.Im
	public static final String IM_ID = "imid";
	//ContactsContract.CommonDataKinds.Organization
	public static final String DEPARTMENT = "department";
	public static final String JOB_DESCRIPTION = "job_des";
	public static final String OFFICE_LOCATION = "office_loc";
	public static final String PHONETIC_NAME = "phonetic_name";
	public static final String SYMBOL = "symbol";
	public static final String JOB_TITLE = "job_title";
	public static final String COMPANY = "company";
	//ContactsContract.CommonDataKinds.Photo
	public static final String PHOTO = "photo";
	//ContactsContract.CommonDataKinds.StructuredName
	public static final String DISPLAY_NAME = "display_name";
	public static final String GIVEN_NAME = "given_name";
	public static final String FAMILY_NAME = "family_name";
	public static final String PREFIX = "prefix";
	public static final String MIDDLE_NAME = "middle_name";
	public static final String SUFFIX = "suffix";
	public static final String PHONETIC_GIVEN_NAME = "phonetic_given_name";
	public static final String PHONETIC_MIDDLE_NAME = "phonetic_middle_name";
	public static final String PHONETIC_FAMILY_NAME = "phonetic_family_name";
	//ContactsContract.CommonDataKinds.StructuredPostal
	public static final String STREET = "street";
	public static final String POBOX = "pobox";
	public static final String NEIGHBORHOOD = "neighborhood";
	public static final String CITY = "city";
	public static final String DATA = "data";
	public static final String REGION = "region";
	public static final String POSTCODE = "postcode";
	public static final String COUNTRY = "country";
	public static final String ADDRESS = "address";
	public static final String TYPE = "type";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String LOCAL_ID = "local_id";
	public static final String ROSTER_ID = "roster_id";
	public static final String GROUP_ID = "group_id";
	public static final String ACCOUNT_NAME = "account_name";
	public static final String ACCOUNT_TYPE = "account_type";
	public static final String STARRED = "starred";
	//ContactsContract.Data
	public static final String DATA1 = "data1";
	/**
	 * For most kinds data2 is the TYPE column and data3 its custom LABEL, and the column tables
	 * below leave both out. StructuredName is the exception: there data2 and data3 hold the given
	 * and family names, which is why only NAME_COLUMNS lists them.
	 */
	public static final String DATA2 = "data2";
	public static final String DATA3 = "data3";
	/**
	 * Per-kind tags on this program's side, separate from the platform's MIME type strings for the
	 * same kinds.
	 */
	public static final String TYPE_EMAIL = "type_email";
	public static final String TYPE_EVENT = "type_event";
	public static final String TYPE_GROUP = "type_group";
	public static final String TYPE_IM  = "type_im";
	public static final String TYPE_NICKNAME = "type_nickname";
	public static final String TYPE_NOTE = "type_note";
	public static final String TYPE_ORGANIZATION = "type_organization";
	public static final String TYPE_PHONE = "type_phone";
	public static final String TYPE_PHOTO = "type_photo";
	public static final String TYPE_RELATION = "type_relation";
	public static final String TYPE_SIP_ADDRESS = "type_sip_addr";
	public static final String TYPE_INFO = "type_info";
	public static final String TYPE_POSTAL = "type_postal";
	//ContactsContract.CommonDataKinds.Im, data column -> field name
	public static final String[][] IM_COLUMNS =
	{
		{DATA1, IM_ID},
		{"data5", PROTOCOL},
		{"data6", PROTOCOL_CUSTOM}
	};
	/**
	 * Each row is {column, field key}: index 0 can feed a query projection, and index 1 names
	 * where the value is stored. Organization uses data1 for the company and data4 to data9 for
	 * title through office location.
	 */
	public static final String[][] ORGANIZATION_COLUMNS =
	{
		{DATA1, COMPANY},
		{"data4", JOB_TITLE},
		{"data5", DEPARTMENT},
		{"data6", JOB_DESCRIPTION},
		{"data7", SYMBOL},
		{"data8", PHONETIC_NAME},
		{"data9", OFFICE_LOCATION}
	};
	/**
	 * Postal uses data1 for the formatted address and data4 to data10 for its parts, with data10
	 * the country.
	 */
	public static final String[][] POSTAL_COLUMNS =
	{
		{DATA1, ADDRESS},
		{"data4", STREET},
		{"data5", POBOX},
		{"data6", NEIGHBORHOOD},
		{"data7", CITY},
		{"data8", REGION},
		{"data9", POSTCODE},
		{"data10", COUNTRY}
	};
	/**
	 * Rows follow data1 to data9 in order, so row i (counting from 0) names column data(i+1); row
	 * 3, for example, is data4 and the prefix.
	 */
	public static final String[][] NAME_COLUMNS =
	{
		{DATA1, DISPLAY_NAME},
		{DATA2, GIVEN_NAME},
		{DATA3, FAMILY_NAME},
		{"data4", PREFIX},
		{"data5", MIDDLE_NAME},
		{"data6", SUFFIX},
		{"data7", PHONETIC_GIVEN_NAME},
		{"data8", PHONETIC_MIDDLE_NAME},
		{"data9", PHONETIC_FAMILY_NAME}
	};
	//=================Next static String arrays for type labels
	//CommonDataKinds.Phone

    public static final String[] PHONE_TYPE_LABELS = {
    	"custom", "home", "mobile", "work", "fax_work",
    	"fax_home", "pager", "other", "callback", "car",
    	"company_main", "Isdn", "main", "other_fax", "radio", "telex",
    	"tty_ttd", "mobile_work", "work_pager", "assistant", "mms"
    };

	//CommonDataKinds.Relation
    public static final String[] RELATION_TYPE_LABELS = {
    	"custom", "assistant", "brother", "child",  
        "domestic_parent", "father", "friend", "manager", 
        "mother","parent", "partner", 
        "referred_by", "relative", "sister", "spouse"
    };
    //CommonDataKinds.Email
    public static final String[] EMAIL_TYPE_LABELS = {
    	"custom", "home", "work", "other", "mobile"
    };
    //CommonDataKinds.Website
    public static final String[] WEBSITE_TYPE_LABELS = {
    	"custom", "homepage", "blog", "profile", "home", "work", 
        "ftp", "other"
    };
    //CommonDataKinds.Event
    public static final String[] EVENT_TYPE_LABELS = {
    	"custom", "anniversary", "other", "birthday"
    };
    //CommonDataKinds.Organization
    public static final String[] ORGANIZATION_TYPE_LABELS = {
    	"custom", "company", "other"
    };
    //CommonDataKinds.Im
    public static final String[] IM_PROTOCOL_LABELS = {
        "AIM", "MSN", "YAHOO", "SKYPE", "QQ",
        "GOOGLE_TALK", "ICQ", "JABBER", "NETMEETING"
    };
}
