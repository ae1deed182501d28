/*
 * Reads and updates a contact's details through the Android contacts content provider. A
 * process-wide instance keeps the first Context it is given. loadContactDetail reads the Data rows
 * matching an id or lookup key, sorted by MIME type, and folds each row kind into one
 * ContactsDetail. Phones go to their own list; email, IM, postal, organization, note, website,
 * event and nickname rows are tagged with a numeric type in the shared emails list, which is
 * sorted at the end. getRingtone, setRingtone and isStarred are single-row reads or writes against
 * the Contacts and RawContacts URIs; they are public and also called by the loader.
 */
package com.baidu.kx.service.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.baidu.contacts.R;
import com.baidu.kx.people.ContactDetailComparator;
import com.baidu.kx.people.ContactDetailItem;
import com.baidu.kx.people.ContactsDetail;
import com.baidu.kx.people.ContactsDetail.ID_TYPE;
import com.baidu.sim.util.ContactFieldTables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class ContactProvider
{
    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static ContactProvider instance = null;

    /**
     * Synchronized so that two threads cannot both create the instance. Only the first call stores
     * its context; later calls return the existing instance and ignore their argument, so the
     * stored context lives as long as the class.
     */
    public static synchronized ContactProvider getInstance(Context context_)
    {
        if (instance == null)
        {
            context = context_;
            instance = new ContactProvider();
        }

        return instance;
    }

    /**
     * The lookup key passed is empty and is only read when id_type is LOOKUP, so this entry point
     * fits the numeric id kinds.
     */
    public ContactsDetail getContactDetail(long id, ID_TYPE id_type)
    {
        return loadContactDetail(id, "", id_type);
    }

    /**
     * Returns null when the query gives no cursor. Otherwise it returns a ContactsDetail, which is
     * left with default fields when no Data rows match.
     */
    public ContactsDetail loadContactDetail(long id, String lookupKey, ID_TYPE id_type)
    {
        ContactsDetail contactDetail = null;

        ContentResolver resolver = context.getContentResolver();

        // Defaults to matching the raw contact id, and any id_type other than ID or LOOKUP keeps
        // this clause. For example, id 42 with ID_TYPE.ID produces the clause with the contact id
        // column equal to 42.
        String whereClause = Data.RAW_CONTACT_ID + "=" + id;
        String[] whereArgs = null;
        if (id_type == ID_TYPE.ID)
        {
            whereClause = Data.CONTACT_ID + "=" + id;
        }
        else if (id_type == ID_TYPE.LOOKUP)
        {
            // The lookup key is bound as a selection argument rather than concatenated, so quotes
            // in the key need no escaping.
            whereClause = Data.LOOKUP_KEY + "=?";
            whereArgs = new String[] { lookupKey };
        }

        // Sorting by MIME type keeps rows of one kind together. The first row after sorting
        // supplies the fields read under isFirst.
        final String SORT_ORDER = Data.MIMETYPE;

        // A null projection returns every Data column, which the loop needs because each MIME type
        // reads different columns.
        Cursor c = resolver.query(Data.CONTENT_URI, null, whereClause, whereArgs, SORT_ORDER);

        // Both label arrays are loaded on every call, before the cursor is checked.
        String[] addrTypes = context.getResources().getStringArray(R.array.addr_types);
        String[] emailTypes = context.getResources().getStringArray(R.array.email_types);

        // A null cursor makes the method return null without building a detail.
        if (c != null)
        {
            ContactsDetail result = new ContactsDetail();

            int colMime = c.getColumnIndex(Data.MIMETYPE);

            // These stay null until the first row of that kind needs them, so contacts without
            // organizations or events skip those resource loads.
            String[] organizationTypes = null;
            String[] specialDateTypes = null;

            // moveToNext starts before the first row, so an empty cursor skips the loop entirely.
            while (c.moveToNext())
            {
                if (c.isFirst())
                {
                    int colRawContactId = c.getColumnIndex(Data.CONTACT_ID);
                    result.rawContactId = c.getLong(colRawContactId);

                    int colContractId = c.getColumnIndex(Data.RAW_CONTACT_ID);
                    result.contactId = c.getLong(colContractId);

                    int colDisplayName = c.getColumnIndex(Data.DISPLAY_NAME);
                    result.lookupKey = c.getString(colDisplayName);
                }

                // The MIME type decides which columns hold the value; rows of kinds not tested
                // below are skipped.
                String mimetype = c.getString(colMime);

                if (mimetype.equals(GroupMembership.CONTENT_ITEM_TYPE))
                {
                    if (result.addresses == null)
                    {
                        result.addresses = new ArrayList<Long>();
                    }

                    int groupIdCol = c.getColumnIndex(GroupMembership.GROUP_ROW_ID);
                    long groupId = c.getLong(groupIdCol);

                    result.addresses.add(groupId);
                }
                else if (mimetype.equals(Phone.CONTENT_ITEM_TYPE))
                {
                    ContactDetailItem phoneItem = new ContactDetailItem();
                    int phoneNumberCol = c.getColumnIndex(Phone.NUMBER);
                    phoneItem.value = c.getString(phoneNumberCol);
                    // Phone rows with a null or empty number are dropped, label included.
                    if (phoneItem.value == null || phoneItem.value.equals(""))
                    {}
                    else
                    {
                        int typeCol = c.getColumnIndex(Phone.TYPE);
                        int type = c.getInt(typeCol);

                        phoneItem.label = c.getString(c.getColumnIndex(Phone.LABEL));

                        // A non-custom type replaces the stored label with the string at that
                        // index of addrTypes, so a type at or past the array length throws
                        // ArrayIndexOutOfBoundsException. A custom type keeps the LABEL column,
                        // which may be null.
                        if (type != Phone.TYPE_CUSTOM)
                        {
                            phoneItem.label = addrTypes[type];
                        }

                        result.phones.add(phoneItem);
                    }
                }
                else if (mimetype.equals(Email.CONTENT_ITEM_TYPE))
                {
                    ContactDetailItem emailItem = new ContactDetailItem();

                    int emailCol = c.getColumnIndex(Email.ADDRESS);
                    emailItem.value = c.getString(emailCol);

                    // Email rows with a null or empty address are dropped before any label work.
                    if (emailItem.value == null || emailItem.value.equals(""))
                    {

                    }
                    else
                    {
                        int emailTypeCol = c.getColumnIndex(Email.TYPE);
                        int emailType = c.getInt(emailTypeCol);
                        int emailLabelCol = c.getColumnIndex(Email.LABEL);
                        emailItem.label = c.getString(emailLabelCol);

                        // Same rule as phones: a non-custom type indexes emailTypes directly, and
                        // a custom type keeps LABEL.
                        if (emailType != Email.TYPE_CUSTOM)
                        {
                            emailItem.label = emailTypes[emailType];
                        }

                        // The type tags the item kind inside the shared list: 0 email, 1 IM, 2
                        // postal, 3 organization, 4 note, 5 nickname, 6 website, 9 event.
                        emailItem.type = 0;

                        result.emails.add(emailItem);
                    }
                }
                else if (mimetype.equals(Im.CONTENT_ITEM_TYPE))
                {
                    ContactDetailItem imItem = new ContactDetailItem();

                    int imCol = c.getColumnIndex(Im.DATA);
                    imItem.value = c.getString(imCol);

                    if (imItem.value == null || imItem.value.equals(""))
                    {

                    }
                    else
                    {
                        int imTypeCol = c.getColumnIndex(Im.PROTOCOL);
                        int imType = c.getInt(imTypeCol);

                        // Protocol -1 is the provider's custom protocol, whose name sits in
                        // CUSTOM_PROTOCOL. Any other protocol indexes
                        // ContactFieldTables.IM_PROTOCOL_LABELS directly and must be within its
                        // bounds.
                        if (imType == -1)
                        {
                            int labelCol = c.getColumnIndex(Im.CUSTOM_PROTOCOL);
                            imItem.label = c.getString(labelCol);
                        }
                        else
                        {
                            imItem.label = ContactFieldTables.IM_PROTOCOL_LABELS[imType];
                        }

                        imItem.type = 1;

                        result.emails.add(imItem);
                    }
                }
                else if (mimetype.equals(StructuredPostal.CONTENT_ITEM_TYPE))
                {
                    ContactDetailItem addrItem = new ContactDetailItem();

                    // tag builds a country, region, city, street string with a trailing space after
                    // each present part; for example "CN Beijing Haidian " when the street is
                    // null. The item is still kept or dropped based only on the formatted address
                    // in value.
                    addrItem.tag = "";

                    int addrFormattedCol = c.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS);
                    addrItem.value = c.getString(addrFormattedCol);

                    int addrCountryCol = c.getColumnIndex(StructuredPostal.COUNTRY);
                    String country = c.getString(addrCountryCol);

                    if (country != null)
                    {
                        addrItem.tag += country + " ";
                    }

                    int addrRegionCol = c.getColumnIndex(StructuredPostal.REGION);
                    String region = c.getString(addrRegionCol);

                    if (region != null)
                    {
                        addrItem.tag += region + " ";
                    }

                    int addrCityCol = c.getColumnIndex(StructuredPostal.CITY);
                    String city = c.getString(addrCityCol);

                    if (city != null)
                    {
                        addrItem.tag += city + " ";
                    }

                    int addrStreetCol = c.getColumnIndex(StructuredPostal.STREET);
                    String street = c.getString(addrStreetCol);

                    if (street != null)
                    {
                        addrItem.tag += street + " ";
                    }

                    if (addrItem.value == null || addrItem.value.equals(""))
                    {}
                    else
                    {
                        int addrTypeCol = c.getColumnIndex(StructuredPostal.TYPE);
                        int addrType = c.getInt(addrTypeCol);
                        int addrLabelCol = c.getColumnIndex(StructuredPostal.LABEL);
                        addrItem.label = c.getString(addrLabelCol);

                        // A non-custom postal type takes its label from emailTypes at the same
                        // index; a custom type keeps LABEL.
                        if (addrType != StructuredPostal.TYPE_CUSTOM)
                        {
                            addrItem.label = emailTypes[addrType];
                        }

                        addrItem.type = 2;

                        result.emails.add(addrItem);
                    }
                }
                else if (mimetype.equals(Organization.CONTENT_ITEM_TYPE))
                {
                    // Loaded on the first organization row and reused for the rest of this call.
                    if (organizationTypes == null)
                    {
                        organizationTypes = context.getResources().getStringArray(
                                R.array.organization_types);
                    }

                    ContactDetailItem organizationItem = new ContactDetailItem();

                    int companyCol = c.getColumnIndex(Organization.COMPANY);
                    String company = c.getString(companyCol);

                    int titleCol = c.getColumnIndex(Organization.TITLE);
                    String title = c.getString(titleCol);

                    // Company and title are joined with one space. For example, company "Sales"
                    // and title "Manager" give "Sales Manager", and a title alone gives "Manager".
                    // With neither, value stays null and the row is dropped below.
                    if (company != null && !company.equals(""))
                    {
                        organizationItem.value = company;
                    }

                    if (title != null && !title.equals(""))
                    {
                        // Starting from an empty string lets += append the title when there is no
                        // company, instead of producing "null" plus the title.
                        if (organizationItem.value != null && !organizationItem.value.equals(""))
                        {
                            organizationItem.value += " ";
                        }
                        else
                        {
                            organizationItem.value = "";
                        }

                        organizationItem.value += title;
                    }

                    if (organizationItem.value == null || organizationItem.value.equals(""))
                    {}
                    else
                    {
                        int organTypeCol = c.getColumnIndex(Organization.TYPE);
                        int organType = c.getInt(organTypeCol);
                        int organLabelCol = c.getColumnIndex(Organization.LABEL);
                        organizationItem.label = c.getString(organLabelCol);

                        // A non-custom organization type indexes organizationTypes directly; a
                        // custom type keeps LABEL.
                        if (organType != Organization.TYPE_CUSTOM)
                        {
                            organizationItem.label = organizationTypes[organType];
                        }

                        organizationItem.type = 3;
                        result.emails.add(organizationItem);
                    }
                }
                else if (mimetype.equals(Note.CONTENT_ITEM_TYPE))
                {
                    ContactDetailItem noteItem = new ContactDetailItem();

                    int noteCol = c.getColumnIndex(Note.NOTE);
                    noteItem.value = c.getString(noteCol);

                    // Notes and nicknames carry no label; only a non-empty value is kept.
                    if (noteItem.value == null || noteItem.value.equals(""))
                    {

                    }
                    else
                    {
                        noteItem.type = 4;

                        result.emails.add(noteItem);
                    }
                }
                else if (mimetype.equals(Website.CONTENT_ITEM_TYPE))
                {
                    ContactDetailItem webItem = new ContactDetailItem();

                    int webCol = c.getColumnIndex(Website.URL);
                    webItem.value = c.getString(webCol);

                    if (webItem.value == null || webItem.value.equals(""))
                    {

                    }
                    else
                    {
                        webItem.type = 6;

                        result.groups.add(webItem.value);

                        result.emails.add(webItem);
                    }
                }
                else if (mimetype.equals(Event.CONTENT_ITEM_TYPE))
                {
                    // Loaded on the first event row only, then reused.
                    if (specialDateTypes == null)
                    {
                        specialDateTypes = context.getResources().getStringArray(
                                R.array.special_date_types);
                    }

                    ContactDetailItem specialDateItem = new ContactDetailItem();

                    int specialDateCol = c.getColumnIndex(Event.START_DATE);
                    String specialDate = c.getString(specialDateCol);
                    // The START_DATE string is stored as read, without parsing.
                    specialDateItem.value = specialDate;

                    if (specialDateItem.value == null || specialDateItem.value.equals(""))
                    {}
                    else
                    {
                        int labelCol = c.getColumnIndex(Event.LABEL);
                        specialDateItem.label = c.getString(labelCol);

                        int specialDateTypeCol = c.getColumnIndex(Event.TYPE);
                        int specialDateType = c.getInt(specialDateTypeCol);

                        // A non-custom event type indexes specialDateTypes directly; a custom type
                        // keeps LABEL.
                        if (specialDateType != Event.TYPE_CUSTOM)
                        {
                            specialDateItem.label = specialDateTypes[specialDateType];
                        }

                        specialDateItem.type = 9;
                        result.emails.add(specialDateItem);
                    }

                }
                else if (mimetype.equals(Nickname.CONTENT_ITEM_TYPE))
                {
                    ContactDetailItem nickItem = new ContactDetailItem();

                    int noteCol = c.getColumnIndex(Nickname.NAME);
                    nickItem.value = c.getString(noteCol);

                    if (nickItem.value == null || nickItem.value.equals(""))
                    {

                    }
                    else
                    {
                        nickItem.type = 5;

                        result.emails.add(nickItem);
                    }
                }
                else if (mimetype.equals(Relation.CONTENT_ITEM_TYPE))
                {
                    ContactDetailItem relationItem = new ContactDetailItem();

                    int relationCol = c.getColumnIndex(Relation.NAME);
                    relationItem.value = c.getString(relationCol);

                    if (relationItem.value == null || relationItem.value.equals(""))
                    {

                    }
                    else
                    {
                        int relationTypeCol = c.getColumnIndex(Relation.TYPE);
                        int relationType = c.getInt(relationTypeCol);

                        int labelCol = c.getColumnIndex(Relation.LABEL);
                        relationItem.label = c.getString(labelCol);

                        if (relationType != Relation.TYPE_CUSTOM)
                        {
                            relationItem.label = ContactFieldTables.RELATION_TYPE_LABELS[relationType];
                        }

                        relationItem.type = 7;
                    }
                }
            }

            // Closed before the single-row lookups below open their own cursors, so this cursor is
            // not left open beside them.
            if (c != null)
            {
                c.close();
            }

            result.displayName = getRingtone(result.rawContactId);
            result.starred = isStarred(result.contactId);

            // Only sorted when at least one item was collected. Because every kind shares this
            // list, the sort replaces the MIME-type order of the query with the comparator's
            // order.
            if(result!=null&&result.emails!=null&&result.emails.size()>0){
                Collections.sort(result.emails, new ContactDetailComparator(Objects.requireNonNull(result)));
            }
            contactDetail = result;
        }

        return contactDetail;
    }

    /**
     * Returns the contact's custom ringtone column, or the empty string when the cursor is null or
     * has no row; a row whose column is null returns null.
     */
    public String getRingtone(long contactId)
    {
        String ringtone = "";

        String[] mProjection = new String[]
        {
            ContactsContract.Contacts.CUSTOM_RINGTONE
        };

        // The id is appended to the aggregate Contacts URI, so it is read as a contact id.
        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);

        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(contactUri, mProjection, null, null, null);

        if (cursor != null)
        {
            if (cursor.moveToNext())
            {
                ringtone = cursor.getString(0);
            }

            cursor.close();
        }

        return ringtone;
    }

    /**
     * Shared by every instance method. The first getInstance call sets it before creating the
     * instance, so any instance sees it set.
     */
    private static Context context;

    /**
     * Writes the ringtone string into the contact row. The update count is not inspected, so this
     * returns true even when no row matched.
     */
    public boolean setRingtone(long contactId, String ringtone)
    {
        ContentValues values = new ContentValues();

        values.put(Contacts.CUSTOM_RINGTONE, ringtone);

        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);

        context.getContentResolver().update(contactUri, values, null, null);

        return true;
    }

    /**
     * Returns true only when STARRED reads exactly 1; a null cursor or a missing row gives false.
     */
    public boolean isStarred(long contactId)
    {
        boolean res = false;

        String[] mProjection = new String[]
        {
            ContactsContract.RawContacts.STARRED
        };

        // Here the id is appended to the RawContacts URI, so it is read as a raw contact id,
        // unlike in getRingtone.
        Uri contactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, contactId);

        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(contactUri, mProjection, null, null, null);

        if (cursor != null)
        {
            if (cursor.moveToNext())
            {
                res = cursor.getInt(0) == 1;
            }

            cursor.close();
        }

        return res;
    }
}
