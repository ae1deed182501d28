/*
 * Contact held in memory, with a name, phone list, sort key, avatar URI and flags set through
 * setters. getAvatar decodes the photo at photoUri, or a bundled drawable chosen by a fixed first
 * phone entry. getEmails and getPhoneNumber derive their values from phones and addresses rather
 * than from stored fields. Some accessors use fields with other names: setPhoneNumber stores the
 * sort key returned by getSortKey, and setDirty sets the flag read by isLocal. The dirty field
 * itself is changed only by reset and getAvatar.
 */
package com.baidu.kx.service.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.baidu.contacts.R;
import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactUtil;
import com.baidu.kx.sns.util.SnsUserUtils;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NormalContact implements Contact
{

    /**
     * Starts with empty phone and group lists, starred true, id -1, and addresses null until
     * getAddresses creates the list.
     */
    public NormalContact()
    {
        photoUri = null;
        phones = new ArrayList();
        pinyin = null;
        deleted = false;
        groups = new ArrayList();
        starred = true;
        dirty = false;
        primary = false;
        addresses = null;
        id = -1L;
        type = 0;
    }

    /**
     * Returns null for any name.
     */
    public static Contact createFromName(String name)
    {
        return null;
    }

    /**
     * The photo is loaded with the application context, and dirty is cleared after every call,
     * whether or not a bitmap was found.
     */
    @Override
    public Bitmap getAvatar(Context context)
    {
        Bitmap bitmap = null;
        if(photoUri != null)
        {
            KxLog.logDebug("NormalContact", "before");
            bitmap = ContactUtil.loadContactPhoto(context.getApplicationContext(), photoUri);
            KxLog.logDebug("NormalContact", "end");
        } else
        if(phones != null && phones.size() > 0)
        {
            // Only the first entry of phones selects a built-in avatar, and only for these fixed
            // keys; any other value gives null.
            if(((String)phones.get(0)).equals("admin"))
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sys_contact_avatar);
            else
            if(((String)phones.get(0)).equals("admin_recommend"))
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.recommend_friends_avatar);
            else
            if(((String)phones.get(0)).equals("admin_companysearch"))
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fellow_search_avatar);
            else
            if(((String)phones.get(0)).equals("admin_weibo"))
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_weibo_avatar);
        }
        dirty = false;
        return bitmap;
    }

    /**
     * Has no built-in fallback: it returns null whenever photoUri is null.
     */
    @Override
    public Bitmap getAvatar(Context context, int size)
    {
        if(photoUri != null)
            return ContactUtil.loadContactPhotoSized(context.getApplicationContext(), photoUri, size);
        else
            return null;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String getPhoneNumber(int index)
    {
        // Returns a profile URL found in addresses by index, or null when addresses is null or
        // empty.
        if(addresses != null && addresses.size() != 0)
            return SnsUserUtils.findWeiboProfileUrl(index, addresses);
        else
            return null;
    }

    @Override
    public void setInitial(char c)
    {
        initial = c;
    }

    @Override
    public void setId(long id)
    {
        this.id = id;
    }

    @Override
    public void setAvatarUri(Uri uri)
    {
        photoUri = uri;
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public void setPhones(List list)
    {
        phones = list;
    }

    @Override
    public void setStarred(boolean starred)
    {
        this.starred = starred;
    }

    /**
     * The index is passed on to getPhoneNumber, and the result is the user id parsed from that
     * profile URL.
     */
    @Override
    public long getRawId(int index)
    {
        // May pass null to the URL parser when addresses is empty.
        String profileUrl = getPhoneNumber(index);
        return SnsUserUtils.parseUserIdFromUrl(profileUrl);
    }

    @Override
    public String getNickname()
    {
        return nickname;
    }

    @Override
    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    @Override
    public void setGroups(List groups)
    {
        this.groups = groups;
    }

    @Override
    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }

    @Override
    public Uri getAvatarUri()
    {
        return photoUri;
    }

    /**
     * Stores the argument as the sort key returned by getSortKey, which queryRawMatches in
     * ContactMatchService lowercases and searches.
     */
    @Override
    public void setPhoneNumber(String sortKey)
    {
        pinyin = sortKey;
    }

    /**
     * Writes primary, which isLocal returns; the dirty field is not touched.
     */
    @Override
    public void setDirty(boolean dirty)
    {
        primary = dirty;
    }

    /**
     * Returns the live list, so changes made by callers alter this contact. phones must stay
     * non-null for getEmails and toString, which iterate it directly.
     */
    @Override
    public final List getPhones()
    {
        return phones;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public char getInitial()
    {
        return initial;
    }

    @Override
    public String getSortKey()
    {
        return pinyin;
    }

    /**
     * Only marks dirty; no other field is cleared.
     */
    @Override
    public void reset()
    {
        dirty = true;
    }

    @Override
    public boolean isStarred()
    {
        return starred;
    }

    @Override
    public boolean isDeleted()
    {
        return deleted;
    }

    @Override
    public List getGroups()
    {
        return groups;
    }

    @Override
    public List getEmails()
    {
        // Built from the phones list, formatted through Util.formatNumber; entries that format to
        // null or empty are skipped.
        List list = new ArrayList();
        String email;
        String formatted;
        for(Iterator iterator = phones.iterator(); iterator.hasNext();)
        {
            email = (String)iterator.next();
            formatted = Util.formatNumber(email);
            if(formatted != null && formatted.length() != 0)
                list.add(formatted);
        }

        return list;
    }

    /**
     * Creates the list on first use, so the result is never null and entries added through it are
     * seen by getPhoneNumber.
     */
    @Override
    public List getAddresses()
    {
        if(addresses == null)
            addresses = new ArrayList();
        return addresses;
    }

    @Override
    public boolean isLocal()
    {
        return primary;
    }

    /**
     * Each phone is followed by '|', then Object's toString is appended: id 5, name A and phones
     * [1, 2] give "[NOR] RawID=5, name=A, num=1|2|" followed by the identity text.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[NOR] RawID=").append(id);
        sb.append(", name=").append(name);
        sb.append(", num=");
        String s;
        for(Iterator iterator = phones.iterator(); iterator.hasNext(); sb.append(s).append('|'))
            s = (String)iterator.next();

        sb.append(super.toString());
        return sb.toString();
    }

    private static final String LOG_TAG = "NormalContact";
    protected char initial;
    protected long id;
    protected String name;
    protected String nickname;
    protected Uri photoUri;
    protected List phones;
    /**
     * Sort key, written by setPhoneNumber and returned by getSortKey.
     */
    protected String pinyin;
    protected boolean deleted;
    protected List groups;
    protected boolean starred;
    /**
     * Set by reset and cleared by getAvatar(Context).
     */
    protected boolean dirty;
    /**
     * Set by setDirty and returned by isLocal.
     */
    protected boolean primary;
    protected List addresses;
    /**
     * Set to 0 in the constructor and not read anywhere in this class.
     */
    protected int type;
}
