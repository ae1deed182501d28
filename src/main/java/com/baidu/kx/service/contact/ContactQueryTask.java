/*
 * Loads contact Data rows in the background and then drives the sync session. doInBackground calls
 * prepare, runs the query below, passes the cursor to parseCursor and closes it. prepare and
 * parseCursor do nothing here, and readRow fills the current-row fields from one cursor row.
 * onPreExecute marks the session as syncing. onPostExecute either starts session.helper or
 * finishes the sync with group setup, status and upload, then clears syncing.
 */
package com.baidu.kx.service.contact;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.Util;

class ContactQueryTask extends AsyncTask<Object, Void, Object>
{
    final ContactService session;

    ContactQueryTask(ContactService session_)
    {
        session = session_;
    }

    protected void prepare()
    {

    }

    protected Object parseCursor(Cursor c)
    {
        return null;
    }

    protected void readRow(Cursor c)
    {
        // Cleared first so that a row without a photo does not keep the previous row's URI; the
        // other fields are overwritten on every call.
        photoUri = null;

        mimeType = c.getString(colMimetype);

        long tmpContactId = c.getLong(colContactId);

        // Only phone rows get a number, normalized through Util.normalizeNumber; every other row
        // gets an empty string.
        if (mimeType.equals(Phone.CONTENT_ITEM_TYPE))
        {
            phoneNumber = c.getString(colData);
            phoneNumber = Util.normalizeNumber(phoneNumber);
        }
        else
        {
            phoneNumber = "";
        }

        if (mimeType.equals(Website.CONTENT_ITEM_TYPE))
        {
            websiteUrl = c.getString(colWebsite);
        }
        else
        {
            websiteUrl = "";
        }

        rawContactId = c.getLong(colRawContactId);

        displayName = c.getString(colDisplayName);

        // A null, empty or all-blank name falls back to session.title, and the result is then
        // trimmed; for example, "  Ann  " becomes "Ann". The fallback relies on session.title
        // being non-null.
        if (displayName == null || displayName.equals("") || (displayName.trim().equals("")))
        {
            displayName = session.title;
        }

        displayName = displayName.trim();

        String photoStr = c.getString(colPhotoId);
        // Any non-null photo id sets photoUri to the aggregate contact URI built from the contact
        // id, not from the photo id.
        if (photoStr != null)
        {
            photoUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, tmpContactId);
        }
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        prepare();

        Object result = null;

        // No selection is given, so every Data row of every MIME type comes back, ordered by raw
        // contact id.
        Cursor c = session.service.getContentResolver().query(uri, projection, null, null, sortOrder);

        if (c != null)
        {
            result = parseCursor(c);

            c.close();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        // A pending helper runs next, and the field is cleared so it starts only once; syncing
        // remains set.
        if (session.helper != null)
        {
            session.syncing = true;

            session.helper.execute();

            session.helper = null;
        }
        else
        {
            // Without a helper, the group manager is initialized with the loaded contacts, and the
            // signed-in user's status is set to 1 when connected. Contacts are then uploaded, and
            // only after that is syncing cleared.
            ContactGroupManager.getInstance().init(session, session.service, session.contacts);

            if (UserManager.getInstance().isConnected())
            {
                session.putStatus(UserManager.getInstance().getUsername(), 1);
            }

            session.uploadContacts();

            session.syncing = false;
        }
    }

    @Override
    protected void onPreExecute()
    {
        // Set before the background work starts, so PeriodicFlushTask does not signal a sync start
        // while this query runs.
        session.syncing = true;
    }

    // The data1 column is read twice: as phone number and as website URL
    final String[] projection =
    {
        Data.CONTACT_ID, Data.RAW_CONTACT_ID, Phone.NUMBER, Data.DISPLAY_NAME,

        Data.PHOTO_ID,

        Phone.NUMBER,

        Data.MIMETYPE
    };

    /**
     * Each index must follow the projection order above; moving an entry shifts which column every
     * read gets.
     */
    final int colContactId = 0;
    final int colRawContactId = 1;
    final int colData = 2;
    final int colDisplayName = 3;
    final int colPhotoId = 4;
    final int colWebsite = 5;
    final int colMimetype = 6;

    final Uri uri = Data.CONTENT_URI;

    /**
     * Not final, so a subclass can change the row order before the query runs.
     */
    String sortOrder = Data.RAW_CONTACT_ID;

    String mimeType = "";

    String phoneNumber = "";

    String displayName = "";

    Uri photoUri = null;

    long rawContactId = -1;

    String websiteUrl = "";
};
