/*
 * Reads, writes, counts and deletes device contacts and contact groups through the Android
 * contacts provider. A single shared instance from getInstance holds the context and content
 * resolver that every method uses. loadContactDetails walks all data rows ordered by raw contact
 * id, builds one Contact2 per raw contact and hands them to a BackupContactListener in batches.
 * saveContacts turns a list of Contact2 back into one batch of provider inserts, using
 * toContentValues to convert each field map. The group methods read groups as an id-to-title map
 * and insert them from titles, returning a title-to-id map, while the delete and count methods act
 * on raw contacts or groups, optionally limited to one account.
 */
package com.baidu.kx.provider;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.baidu.kx.people.BackupContactListener;
import com.baidu.kx.people.Contact2;
import com.baidu.kx.people.ContactUtil;
import com.baidu.sim.util.ContactFieldTables;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ContactSyncHelper {
	/**
	 * Context captured by the first getInstance call; its resolver is cached in resolver, though
	 * several methods ask the context for a resolver again.
	 */
	private Context context;
	private ContentResolver resolver;
	private static String logTag = "SyncContactProvider";
	/**
	 * Single shared instance; volatile so the double-checked creation in getInstance publishes a
	 * fully built object to other threads.
	 */
	private static volatile ContactSyncHelper instance = null;
	
	/**
	 * Private so instances come only from getInstance; the resolver is fetched once here.
	 */
	private ContactSyncHelper(Context c){
		context = c;
		resolver = context.getContentResolver();
	}
	/**
	 * Returns 1 when the raw contact with this id is starred and 0 otherwise, including when the
	 * query yields no cursor. The id is appended to the raw contacts URI and the STARRED = 1
	 * selection narrows it further, so any row at all means starred. loadContactDetails stores the
	 * result in Contact2.starred and saveContacts writes it back unchanged.
	 */
	private int isStarred(Context context, long rawContactId) {
		Uri rowContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI,
				rawContactId);
		Cursor cursor = context.getContentResolver().query(rowContactUri, null,
				RawContacts.STARRED + " =  1 ", null, RawContacts._ID);
		if (cursor != null) {
			int result = (cursor.getCount() > 0) ? 1 : 0;
			cursor.close();
			return result;
		}
		return 0;
	}

	/**
	 * Builds the values of one data row: the MIME type first, then every map entry with its key
	 * used as the column name exactly as given, so a key equal to the MIME type column would
	 * overwrite it. Keys and values are cast to String; a non-String entry throws, the exception
	 * is logged, and the values copied so far are returned without the rest.
	 */
	private ContentValues toContentValues(HashMap fields, String mimeType) {
		ContentValues values = new ContentValues();
		Iterator it = fields.entrySet().iterator();
		values.put(Data.MIMETYPE, mimeType);
		try {
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				values.put((String) entry.getKey(), (String) entry.getValue());
			}
		} catch (Exception e) {
			KxLog.logVerbose(logTag, e.toString());
		}
		return values;
	}
	
	/**
	 * Double-checked lazy creation: the unlocked test skips locking after the first call, and the
	 * second test inside the lock stops two threads that both saw null from each building an
	 * instance. Only the first caller's context is kept; later arguments are ignored.
	 */
	public static ContactSyncHelper getInstance(Context c){
		if (null == instance){
			synchronized (ContactSyncHelper.class) {
				if (null == instance)
					instance = new ContactSyncHelper(c);
			}			
		}
		return instance;
	}
	
	/**
	 * 获取手机联系人组信息
	 */
	public Map getGroupNames(){
		// Stays null when the query returns no cursor, so callers must handle a null map.
		Map groups = null; //HashMap<Integer, String>
		String[] projection = null; 
		// Rows flagged as deleted are left out.
		String selection = Groups.DELETED +" =0 ";
		Cursor c = context.getContentResolver().query(Groups.CONTENT_URI,
				projection, selection, null, Groups._ID);
		if (null != c){
			int titleIndex = c.getColumnIndex(Groups.TITLE);
			int idIndex = c.getColumnIndex(Groups._ID);
			int systemidIndex= c.getColumnIndex(Groups.SYSTEM_ID);
			groups = new HashMap<Integer, String>(c.getCount());
			// Declared outside the loop, so when a column index fails the test below, the value
			// from the previous row is reused.
			String systemgroup = "";
			String subgroup = "";
			while (c.moveToNext()) {
				if(systemidIndex > 0){
					systemgroup = c.getString(systemidIndex);
				}
				if(titleIndex > 0){
					subgroup = c.getString(titleIndex) ;
				}
				// Combines the system id and title into a display name; rows whose name comes back
				// null or empty are skipped, so the map holds only named groups keyed by their row
				// id narrowed to int.
				String groupname = ContactUtil.getGroupDisplayName(context.getResources(), systemgroup, subgroup);
				if(groupname == null || groupname.equals("")){
					continue;
				}else{
					groups.put((int)c.getLong(idIndex),groupname);
				}
			}
			c.close();
		}
		return groups;
	}
	
	/**
	 * 批量插入联系人组
	 */
	public Map insertGroups(Map groups){
		// Null or empty input returns null, the same value a failed batch returns.
		if( groups == null || groups.size() == 0){
			return null;
		}
		Uri groupsUri = ContactsContract.Groups.CONTENT_URI;
		ContentProviderResult[] results = null;
		Map ids = null;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		Set entry = groups.entrySet();
		if(entry != null && entry.size() != 0){
			// names[k] records the title of the k-th insert so the k-th batch result, which
			// applyBatch returns in operation order, can be matched back to its title.
			String[] names = new String[entry.size()];
			ids = new HashMap(entry.size());
			Iterator it = entry.iterator();
			int i = 0;
			while(it.hasNext()){
				Map.Entry next = (Map.Entry)it.next();
				ContentValues values = new ContentValues(); 
				// Every group gets the same fixed notes text, account name and account type and is
				// marked visible; the input map's keys are not used, only its values as titles.
				values.put(Groups.NOTES, "acmekx");
				values.put(Groups.GROUP_VISIBLE, 1);
				values.put(Groups.TITLE, (String)next.getValue());
				values.put(Groups.ACCOUNT_NAME, "acme");
				values.put(Groups.ACCOUNT_TYPE, "com.acme");
				names[i] = (String)next.getValue();
				operations.add(ContentProviderOperation.
						newInsert(Groups.CONTENT_URI).
						withValues(values).build());
				++i;
			}
			 try{
				  ContentResolver cr = context.getContentResolver();
				  // All group inserts run in one applyBatch call.
				  results = cr.applyBatch(ContactsContract.AUTHORITY, operations);
				  if(results != null){
					  for(int k = 0; k < results.length; ++k){
							  // parseId reads the new group row id from the end of the result URI,
							  // and duplicate titles end up mapped to the id of the last one
							  // inserted. Example: input {3: "Friends", 8: "Work"} gives names
							  // ["Friends", "Work"] in iteration order and a result such as
							  // {"Friends": 41, "Work": 42}.
							  long id = ContentUris.parseId(results[k].uri);
							  ids.put(names[k], (int)id);
					  }
			  }
			  }catch( OperationApplicationException e){
				  KxLog.logVerbose(logTag, "applyInsertGroups failed, "+ e.toString());
				  // On a failed batch the partly filled map is dropped and null is returned.
				  ids = null;
			  }
			  catch(RemoteException e){
				  KxLog.logVerbose(logTag, "applyInsertGroups failed, "+ e.toString());
				  ids = null;
			  }
		}
		return ids;
	}

	/**
	 * 分批次读取联系人
	 */
	public void loadContactDetails(BackupContactListener listener, int CONTACT_SIZE) {
		Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
				null, null, null, Data.RAW_CONTACT_ID); 
		if (cursor != null) {
			// Holds the contacts of the current batch keyed by raw contact id; the capacity
			// argument is only a sizing hint.
			HashMap<Long, Contact2> contactlist = new HashMap<Long, Contact2>(cursor
					.getColumnCount());
			Contact2 contactlink = null;
			// Number of contacts in the current batch; it is also passed as the size of the final
			// delivery.
			int retrive_count = 0;
			try {
				while (cursor.moveToNext()) {
					String mimetype = cursor.getString(cursor
							.getColumnIndex(Data.MIMETYPE));
					long rawcontactid = cursor.getLong(cursor
							.getColumnIndex(Data.RAW_CONTACT_ID));
							
					if (contactlist.containsKey(rawcontactid)) {
						contactlink = contactlist.get(rawcontactid);
					}
					else {
						// A flush happens only when a new raw contact id appears and the batch is
						// full, so every row of the previous contact has been read. Example with
						// CONTACT_SIZE 2 and rows for ids 5, 5, 7, 9: at id 9 the count is 2, so
						// {5, 7} is sent with size 2, the map is cleared, and 9 starts a new batch
						// sent at the end with size 1.
						if (retrive_count >= CONTACT_SIZE) {
							// A copy is passed because contactlist is cleared right after; the
							// Contact2 objects themselves are shared by the copy.
							listener.onBackupFilesReady(new HashMap(contactlist), CONTACT_SIZE);
							retrive_count = 0;
							contactlist.clear();
						}
						++retrive_count;
						// Every list starts empty so the MIME-type branches below can append
						// without null checks; starred needs its own query per new contact.
						contactlink = new Contact2();
						contactlink.info = new HashMap();
						contactlink.email = new ArrayList<HashMap>();
						contactlink.event = new ArrayList<HashMap>();
						contactlink.im = new ArrayList<HashMap>();
						contactlink.organization = new ArrayList<HashMap>();
						contactlink.phone = new ArrayList<HashMap>();
						contactlink.relation = new ArrayList<HashMap>();
						contactlink.postal = new ArrayList<HashMap>();
						contactlink.groupIds = new ArrayList<Integer>();
						contactlink.website = new ArrayList<HashMap>();
						contactlink.nickname = new ArrayList<String>();
						contactlink.note = new ArrayList<String>();
						contactlink.localId = rawcontactid;
						contactlink.starred = isStarred(context, rawcontactid);
						contactlist.put(rawcontactid, contactlink);
					}
					// Each branch copies one MIME type's columns into the current contact; rows of
					// other MIME types are read but add nothing.
					if (mimetype.equals(StructuredName.CONTENT_ITEM_TYPE)) {
						contactlink.info.put("display_name",
								cursor.getString(cursor
										.getColumnIndex(Data.DATA1)));
						contactlink.info.put("given_name",
								cursor.getString(cursor
										.getColumnIndex(Data.DATA2)));
						contactlink.info
								.put("family_name", cursor
										.getString(cursor
												.getColumnIndex(Data.DATA3)));
						contactlink.info
								.put("prefix", cursor
										.getString(cursor
												.getColumnIndex(Data.DATA4)));
						contactlink.info.put(
								"middle_name",
								cursor.getString(cursor
										.getColumnIndex(Data.DATA5)));
						contactlink.info
								.put("suffix", cursor
										.getString(cursor
												.getColumnIndex(Data.DATA6)));
						contactlink.info.put(
								"phonetic_given_name", cursor
										.getString(cursor
												.getColumnIndex(Data.DATA7)));
						contactlink.info.put(
								"phonetic_middle_name", cursor
										.getString(cursor
												.getColumnIndex(Data.DATA8)));
						contactlink.info.put(
								"phonetic_family_name", cursor
										.getString(cursor
												.getColumnIndex(Data.DATA9)));
					}
					// Each group id is kept once even if membership rows repeat it.
					if (mimetype.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
						int groupid = cursor.getInt(cursor
								.getColumnIndex(GroupMembership.GROUP_ROW_ID));
						if (!contactlink.groupIds.contains(groupid))
							contactlink.groupIds.add(groupid);
					}
					// Each phone becomes a one-entry map from label to number; a custom label is
					// used when present, otherwise the numeric TYPE indexes the phone label table.
					// A TYPE outside that table throws, which ends the whole read through the
					// outer catch.
					if (mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
						HashMap phone = new HashMap();
						String label = null;
						label = cursor.getString(cursor
								.getColumnIndex(Phone.LABEL));
						if (label != null && !label.equals(""))
							phone.put(label,
									cursor.getString(cursor
											.getColumnIndex(Phone.NUMBER)));
						else {
							label = ContactFieldTables.PHONE_TYPE_LABELS[cursor
									.getInt(cursor.getColumnIndex(Phone.TYPE))];
							phone.put(
									label,
									cursor.getString(cursor
											.getColumnIndex(Phone.NUMBER)));
						}
						contactlink.phone.add(phone);
					}
					// Same label-to-value shape as phones, with the address taken from Email.DATA.
					if (mimetype.equals(Email.CONTENT_ITEM_TYPE)) {
						HashMap email = new HashMap();
						String label = null;
						label = cursor.getString(cursor
								.getColumnIndex(Email.LABEL));
						if (label != null && !label.equals(""))
							email.put(label,
									cursor.getString(cursor
											.getColumnIndex(Email.DATA)));
						else {
							label = ContactFieldTables.EMAIL_TYPE_LABELS[cursor
									.getInt(cursor.getColumnIndex(Email.TYPE))];
							email.put(label,
									cursor.getString(cursor
											.getColumnIndex(Email.DATA)));
						}

						contactlink.email.add(email);
					}
					// Unlike phones, the label goes under a fixed "type" key beside the IM id and
					// protocol columns; an empty label falls back to a table lookup by TYPE.
					if (mimetype.equals(Im.CONTENT_ITEM_TYPE)) {
						HashMap im = new HashMap();
						String label = null;
						label = cursor.getString(cursor
								.getColumnIndex(Im.LABEL));
						if (label != null && !label.equals(""))
							;
						else {
							label = ContactFieldTables.EMAIL_TYPE_LABELS[cursor
									.getInt(cursor.getColumnIndex(Im.TYPE))];
						}
						im.put("type", label);
						im.put("imid", cursor.getString(cursor
								.getColumnIndex(Im.DATA)));
						im.put("protocol", cursor
								.getString(cursor.getColumnIndex(Im.PROTOCOL)));
						im.put("protocol_custom", cursor
								.getString(cursor
										.getColumnIndex(Im.CUSTOM_PROTOCOL)));
						contactlink.im.add(im);
					}
					// Same fixed-key shape as IM, with the formatted address and each address part
					// stored under its own key.
					if (mimetype.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
						HashMap postalAddress = new HashMap();
						String label = null;
						label = cursor.getString(cursor
								.getColumnIndex(StructuredPostal.LABEL));
						if (label != null && !label.equals(""))
							;
						else {
							label = ContactFieldTables.EMAIL_TYPE_LABELS[cursor
									.getInt(cursor
											.getColumnIndex(StructuredPostal.TYPE))];
						}
						postalAddress.put("type", label);
						postalAddress.put(
								"address",
								cursor.getString(cursor
										.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS)));
						postalAddress
								.put("street", cursor
										.getString(cursor
												.getColumnIndex(StructuredPostal.STREET)));
						postalAddress
								.put("pobox", cursor
										.getString(cursor
												.getColumnIndex(StructuredPostal.POBOX)));
						postalAddress
								.put("neighborhood", cursor
										.getString(cursor
												.getColumnIndex(StructuredPostal.NEIGHBORHOOD)));
						postalAddress
								.put("city", cursor
										.getString(cursor
												.getColumnIndex(StructuredPostal.CITY)));
						postalAddress
								.put("region", cursor
										.getString(cursor
												.getColumnIndex(StructuredPostal.REGION)));
						postalAddress.put(
								"postcode",
								cursor.getString(cursor
										.getColumnIndex(StructuredPostal.POSTCODE)));
						postalAddress
								.put("country", cursor
										.getString(cursor
												.getColumnIndex(StructuredPostal.COUNTRY)));
						contactlink.postal.add(postalAddress);
					}
					// Fixed-key map; the type label comes from the organization label table when
					// no custom label is set.
					if (mimetype.equals(Organization.CONTENT_ITEM_TYPE)) {
						HashMap organization = new HashMap();
						String label = null;
						label = cursor.getString(cursor
								.getColumnIndex(Organization.LABEL));
						if (label != null && !label.equals(""))
							;
						else {
							label = ContactFieldTables.ORGANIZATION_TYPE_LABELS[cursor
									.getInt(cursor
											.getColumnIndex(Organization.TYPE))];
						}
						organization.put("type", label);
						organization.put(
								"company",
								cursor.getString(cursor
										.getColumnIndex(Organization.COMPANY)));
						organization
								.put("job_title", cursor
										.getString(cursor
												.getColumnIndex(Organization.TITLE)));
						organization
								.put("department", cursor
										.getString(cursor
												.getColumnIndex(Organization.DEPARTMENT)));
						organization
								.put("job_des", cursor
										.getString(cursor
												.getColumnIndex(Organization.JOB_DESCRIPTION)));
						organization
								.put("symbol", cursor
										.getString(cursor
												.getColumnIndex(Organization.SYMBOL)));
						organization.put("phonetic_name",
								cursor.getString(cursor
										.getColumnIndex(Organization.PHONETIC_NAME)));
						organization
								.put("office_loc", cursor
										.getString(cursor
												.getColumnIndex(Organization.OFFICE_LOCATION)));
						contactlink.organization.add(organization);
					}
					// Notes are kept as plain strings, one per row.
					if (mimetype.equals(Note.CONTENT_ITEM_TYPE)) {
						contactlink.note.add(cursor.getString(cursor
								.getColumnIndex(Note.NOTE)));
					}
					// Label-to-URL map built the same way as phones.
					if (mimetype.equals(Website.CONTENT_ITEM_TYPE)) {
						HashMap website = new HashMap();
						String label = null;
						label = cursor.getString(cursor
								.getColumnIndex(Website.LABEL));
						if (label != null && !label.equals(""))
							website.put(label,
									cursor.getString(cursor
											.getColumnIndex(Website.URL)));
						else {
							label = ContactFieldTables.WEBSITE_TYPE_LABELS[cursor
									.getInt(cursor
											.getColumnIndex(Website.TYPE))];
							website.put(
									label,
									cursor.getString(cursor
											.getColumnIndex(Website.URL)));
						}
						contactlink.website.add(website);
					}
					// Maps the label to the event's start date as stored in the row.
					if (mimetype.equals(Event.CONTENT_ITEM_TYPE)) {
						HashMap event = new HashMap();
						String label = null;
						label = cursor.getString(cursor
								.getColumnIndex(Event.LABEL));
						if (label != null && !label.equals(""))
							event.put(label,
									cursor.getString(cursor
											.getColumnIndex(Event.START_DATE)));
						else {
							label = ContactFieldTables.EVENT_TYPE_LABELS[cursor
									.getInt(cursor.getColumnIndex(Event.TYPE))];
							event.put(
									label,
									cursor.getString(cursor
											.getColumnIndex(Event.START_DATE)));
						}
						contactlink.event.add(event);
					}
					// Nicknames are kept as plain strings, one per row.
					if (mimetype.equals(Nickname.CONTENT_ITEM_TYPE)) {
						contactlink.nickname.add(cursor.getString(cursor
								.getColumnIndex(Nickname.NAME)));
					}
					// Maps the label to the related person's name.
					if (mimetype.equals(Relation.CONTENT_ITEM_TYPE)) {
						HashMap relation = new HashMap();
						String label = null;
						label = cursor.getString(cursor
								.getColumnIndex(Relation.LABEL));
						if (label != null && !label.equals(""))
							relation.put(label,
									cursor.getString(cursor
											.getColumnIndex(Relation.NAME)));
						else {
							label = ContactFieldTables.RELATION_TYPE_LABELS[cursor
									.getInt(cursor.getColumnIndex(Relation.TYPE))];
							relation.put(
									label,
									cursor.getString(cursor
											.getColumnIndex(Relation.NAME)));
						}
						contactlink.relation.add(relation);
					}
					// Only one photo is kept per contact; a later photo row replaces an earlier
					// one.
					if (mimetype.equals(Photo.CONTENT_ITEM_TYPE)) {
						contactlink.photo = cursor.getBlob(cursor
								.getColumnIndex(Photo.PHOTO));
					}

				}
			}
			catch (Exception ex) {
				// Any failure stops reading, but the contacts collected so far are still delivered
				// below.
				KxLog.logVerbose(logTag,
						"getContactsDetailList:" + ex.toString());
			}
			// This final delivery always happens, even with an empty map and a count of 0 when the
			// table has no rows.
			listener.onBackupFilesReady(new HashMap(contactlist), retrive_count);
			cursor.close();
		}
	}
	
	/**
	 * Inserts every Contact2 in the list as a new raw contact with its data rows, all in one
	 * applyBatch call. A null account leaves the account name and type null. Field maps go to
	 * toContentValues unchanged, so their keys must already be data column names; a failed batch
	 * is only logged.
	 */
	public void saveContacts(ArrayList contactLists, Account account) {

		String accoutName = null;
		String accoutType = null;
		if (account != null) {
			accoutName = account.name;
			accoutType = account.type;
		}

		ArrayList<ContentProviderOperation> operations = new ArrayList();
		for (Iterator i = contactLists.iterator(); i.hasNext();) {
			Contact2 account_contact = (Contact2) i.next();
			// The raw contact insert's position in the batch; data rows refer back to it, so the
			// provider fills RAW_CONTACT_ID with the id produced by that insert. Example: if 12
			// operations already exist, the raw insert is operation 12 and every following data
			// row of this contact uses result 12.
			int rawContactId = operations.size();
			// Yields are allowed only on raw contact inserts, so the provider can break the long
			// batch between contacts but not inside one.
			operations.add(ContentProviderOperation.newInsert(
					RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_NAME, accoutName)
					.withValue(RawContacts.ACCOUNT_TYPE, accoutType)
					.withValue(RawContacts.STARRED, account_contact.starred)
					.withYieldAllowed(true)
					.build());

			// The info map becomes one structured name row.
			if (account_contact.info != null)
				operations.add(ContentProviderOperation.newInsert(
						Data.CONTENT_URI).withValueBackReference(
						Data.RAW_CONTACT_ID, rawContactId).withValues(
						toContentValues(account_contact.info,
								StructuredName.CONTENT_ITEM_TYPE)).build());
			if (account_contact.email != null)
				for (int i1 = 0; i1 < account_contact.email.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValues(
											toContentValues(
													(HashMap) account_contact.email
															.get(i1),
													Email.CONTENT_ITEM_TYPE))
									.build());
				}

			if (account_contact.phone != null)
				for (int i1 = 0; i1 < account_contact.phone.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValues(
											toContentValues(
													(HashMap) account_contact.phone
															.get(i1),
													Phone.CONTENT_ITEM_TYPE))
									.build());
				}

			// Group memberships write the stored ids directly as GROUP_ROW_ID, so they must name
			// groups present in this provider.
			if (account_contact.groupIds != null) {
				for (int i1 = 0; i1 < account_contact.groupIds.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValue(Data.MIMETYPE,
											GroupMembership.CONTENT_ITEM_TYPE)
									.withValue(GroupMembership.GROUP_ROW_ID,
											account_contact.groupIds.get(i1))
									.build());
				}
			}

			if (account_contact.im != null)
				for (int i1 = 0; i1 < account_contact.im.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValues(
											toContentValues(
													(HashMap) account_contact.im
															.get(i1),
													Im.CONTENT_ITEM_TYPE))
									.build());
				}
			if (account_contact.postal != null)
				for (int i1 = 0; i1 < account_contact.postal.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValues(
											toContentValues(
													(HashMap) account_contact.postal
															.get(i1),
													StructuredPostal.CONTENT_ITEM_TYPE))
									.build());
				}
			if (account_contact.relation != null)
				for (int i1 = 0; i1 < account_contact.relation.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValues(
											toContentValues(
													(HashMap) account_contact.relation
															.get(i1),
													Relation.CONTENT_ITEM_TYPE))
									.build());
				}
			if (account_contact.organization != null)
				for (int i1 = 0; i1 < account_contact.organization.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValues(
											toContentValues(
													(HashMap) account_contact.organization
															.get(i1),
													Organization.CONTENT_ITEM_TYPE))
									.build());
				}
			if (account_contact.event != null)
				for (int i1 = 0; i1 < account_contact.event.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValues(
											toContentValues(
													(HashMap) account_contact.event
															.get(i1),
													Event.CONTENT_ITEM_TYPE))
									.build());
				}
			// Nicknames and notes are single strings, so their columns are set directly instead of
			// through toContentValues.
			if (account_contact.nickname != null)
				for (int i1 = 0; i1 < account_contact.nickname.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValue(Data.MIMETYPE,
											Nickname.CONTENT_ITEM_TYPE)
									.withValue(
											Nickname.NAME,
											account_contact.nickname.get(i1))
									.build());
				}
			// The MIME type is set here and again by toContentValues with the same value.
			if (account_contact.website != null)
				for (int i1 = 0; i1 < account_contact.website.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValue(Data.MIMETYPE,
											Website.CONTENT_ITEM_TYPE)
									.withValues(
											toContentValues(
													(HashMap) account_contact.website
															.get(i1),
													Website.CONTENT_ITEM_TYPE))
									.build());
				}

			if (account_contact.note != null)
				for (int i1 = 0; i1 < account_contact.note.size(); i1++) {
					operations
							.add(ContentProviderOperation
									.newInsert(Data.CONTENT_URI)
									.withValueBackReference(
											Data.RAW_CONTACT_ID, rawContactId)
									.withValue(Data.MIMETYPE,
											Note.CONTENT_ITEM_TYPE)
									.withValue(
											Note.NOTE,
											account_contact.note.get(i1))
									.build());
				}

			// The photo bytes become the PHOTO blob of one data row.
			if (account_contact.photo != null) {
				operations
						.add(ContentProviderOperation
								.newInsert(Data.CONTENT_URI)
								.withValueBackReference(Data.RAW_CONTACT_ID,
										rawContactId)
								.withValue(Data.MIMETYPE,
										Photo.CONTENT_ITEM_TYPE)
								.withValue(Photo.PHOTO,
										account_contact.photo).build());
			}
		}
		// One batch covers all contacts; an exception is logged and the method returns normally,
		// leaving the caller no result to check.
		try {
			ContentResolver cr = context.getContentResolver();
			cr.applyBatch(ContactsContract.AUTHORITY, operations);
		}
		catch (Exception e) {
			KxLog.logVerbose(logTag, e.toString());
		}
	}
	
	/**
	 * Deletes raw contacts of the given account, or every raw contact when account is null because
	 * the selection stays empty. The caller_is_syncadapter query parameter asks the contacts
	 * provider to remove rows outright instead of only marking them deleted. Returns false only
	 * when the delete throws.
	 */
	public boolean deleteRawContacts(Account account){
		boolean success = true;
		String select = "";
		String[] selectArgs = null;
		try{
			ContentResolver cr =resolver;
			if(account != null){
				select = RawContacts.ACCOUNT_NAME+"=?" +
						" and " +RawContacts.ACCOUNT_TYPE+"=?";
				selectArgs = new String[]{account.name, account.type};
			}
			cr.delete(Uri.parse(RawContacts.CONTENT_URI.toString()+
					"?caller_is_syncadapter=true"), select, selectArgs);
		}catch(Exception ex){
			success = false;
		}
		return success;
	}
	
	/**
	 * Counts non-deleted raw contacts, returning -1 when the query throws or gives no cursor.
	 */
	public Integer countRawContacts(Account account){
		// Contacts._ID is the same _id column name that the raw contacts table uses.
		String[] projection = {Contacts._ID};
		String selection = "";
		String[] selectionArgs = null;
		int result = -1;
		// Without an account, counts contacts whose account name is empty or null.
		if(account == null){
			selection = " deleted=0 and ("+RawContacts.ACCOUNT_NAME 
			+"='' or "+ RawContacts.ACCOUNT_NAME +" is null)";
		}else{
			selection = " deleted=0 and "+RawContacts.ACCOUNT_NAME 
			+" like ?" 
			+" and "+ RawContacts.ACCOUNT_TYPE +" like ?";
			// The patterns wrap name and type in %, so LIKE matches them as substrings: an account
			// named "ab" also counts rows of an account named "xaby", and % or _ inside a name act
			// as wildcards.
			selectionArgs = new String[]{"%" + account.name + "%", "%" + account.type + "%"};
		}
		try {
			Cursor c = resolver.query(RawContacts.CONTENT_URI, projection, selection, selectionArgs,
					null);
			if (c!= null) {
				result = c.getCount();
				c.close();
			}

		} catch (Exception ex) {
			KxLog.logDebug(logTag, ex.toString());
		}
		return result;
	}

	/**
	 * Removes every group of every account as a sync adapter, so rows are removed rather than
	 * flagged; returns true only if the delete call returns without throwing.
	 */
	public boolean deleteAllGroups() {
		boolean success = false;
		ContentResolver cr = resolver;
		try {
			cr.delete(Uri.parse(Groups.CONTENT_URI.toString() + "?caller_is_syncadapter=true"),
					null, null);
			success = true;
		}
		catch (Exception ex) {
			KxLog.logVerbose(logTag, "delAllGroups failed, " + ex.toString());
		}
		return success;
	}
	
	/**
	 * Counts non-deleted raw contacts of all accounts; -1 means the query threw or returned no
	 * cursor.
	 */
	public Integer countAllRawContacts(){
		String[] projection = {Contacts._ID};
		int result = -1;
		String selection = " deleted=0 ";
		try{
			Cursor c = resolver.query(RawContacts.CONTENT_URI, projection, selection, null,
					null);
			if (c != null) {
				result = c.getCount();
				c.close();
			}
			
		}catch(Exception ex){
			KxLog.logDebug(logTag, ex.toString());
		}
		return result;
	}
}
