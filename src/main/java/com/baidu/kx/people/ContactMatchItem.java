/*
 * Carries one contact search result. It holds the contact's id, name, pinyin, phone and photo uri,
 * plus match data: matched text, highlight ranges, offset, rank, position and flags. The two build
 * methods hand this match data to Util to produce highlighted text. getPhoto loads the photo
 * through ContactUtil on first use and keeps it behind a SoftReference. Under memory pressure the
 * bitmap can be dropped, and a later call loads it again.
 */
package com.baidu.kx.people;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;

import com.baidu.sim.util.Util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ContactMatchItem {
    public static final String TAG = "ContactsMatchItem";

    public static final int MATCH_TYPE_NONE = 0;
    public static final int MATCH_TYPE_PARTIAL = 1;
    public static final int MATCH_TYPE_FULL = 2;

    private long contactId;
    private String name = null;
    private String pinyin = null;
    private String phone = null;
    private boolean selected = false;
    private Uri photoUri = null;
    public String matchText = null;
    public int rank = 0;
    public ArrayList highlights = null;
    public int offset = 0;
    public int position = 0;
    public int flags = 0;

    protected SoftReference photoCache;

    public ContactMatchItem() {
    }

    public ContactMatchItem(long id, String name, Uri uri, String pinyin, String phone, int rank, int position, String matchText,
                ArrayList highlights, int offset) {
        contactId = id;
        this.name = name;
        photoUri = uri;
        this.pinyin = pinyin;
        this.phone = phone;
        this.rank = rank;
        this.position = position;
        this.matchText = matchText;
        this.highlights = highlights;
        this.offset = offset;
    }

    /**
     * Same as the ten-argument constructor but also sets flags, which otherwise stays 0.
     */
    public ContactMatchItem(long id, String name, Uri uri, String pinyin, String phone, int rank, int position, String matchText,
                ArrayList highlights, int offset, int flags) {
        contactId = id;
        this.name = name;
        photoUri = uri;
        this.pinyin = pinyin;
        this.phone = phone;
        this.rank = rank;
        this.position = position;
        this.matchText = matchText;
        this.highlights = highlights;
        this.offset = offset;
        this.flags = flags;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long id) {
        this.contactId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPhone (String phone) {
        this.phone = phone;
    }

    public String getPhone () {
        return this.phone;
    }

    public void setSelected(boolean val) {
        selected = val;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Return the rounded, scaled bitmap for this contact, softly cached.
     * Returns null if there is no contact photo available.
     */
    public Bitmap getPhoto(Context context) {
        // A missing reference and a cleared referent are treated the same: both fall through to a
        // fresh load from photoUri.
        Bitmap bitmap = null;
        if(photoCache != null) {
            bitmap = (Bitmap) photoCache.get();
        }
        if(bitmap == null) {
            // Null when photoUri is null, no photo stream exists or decoding fails. In that case
            // nothing is cached and the next call tries again.
            bitmap = ContactUtil.loadContactPhoto(context, photoUri);
            if(bitmap != null) {
                photoCache = new SoftReference(bitmap);

                if(photoCache != null && photoCache.get() != null) {
                    bitmap = (Bitmap) photoCache.get();
                }
            }
        }

        return bitmap;
    }

    public SpannableStringBuilder buildHighlight(String prefix, int color) {
        // Passes matchText, the highlight list, offset, prefix and phone to Util.highlightMatches.
        // The span layout is decided there.
        SpannableStringBuilder builder = Util.highlightMatches(this.matchText, highlights, color, this.offset, prefix, phone);
        return builder;
    }

    public SpannableStringBuilder buildPrefixHighlight(String prefix, int color) {
        // Marks the range from offset to offset plus the length of matchText. For example, offset
        // 2 with matchText "ab" marks 2 to 4. matchText must be non-null here.
        SpannableStringBuilder builder = Util.highlightRange(prefix, -1, color, this.offset, this.offset + this.matchText.length());
        return builder;
    }
}
