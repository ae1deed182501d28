/*
 * Declares, through getters and setters only, what the screens read and set on one phone-book
 * contact. ContactManager hands contacts out as this type and makes new ones as NormalContact,
 * setting only the name and phones on them. Phone numbers and raw ids are read by index rather
 * than as single values.
 */
package com.baidu.kx.people;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

/**
 * One contact of the phone book as the app shows it. NormalContact is the implementation; see it
 * for which field each getter and setter uses.
 */
public interface Contact {

    Bitmap getAvatar(Context context);

    Bitmap getAvatar(Context context, int size);

    String getName();

    String getPhoneNumber(int index);

    void setInitial(char c);

    void setId(long id);

    void setAvatarUri(Uri uri);

    void setName(String name);

    void setPhones(List list);

    void setStarred(boolean starred);

    long getRawId(int index);

    String getNickname();

    void setNickname(String nickname);

    void setGroups(List groups);

    void setDeleted(boolean deleted);

    Uri getAvatarUri();

    void setPhoneNumber(String sortKey);

    void setDirty(boolean dirty);

    List getPhones();

    long getId();

    char getInitial();

    String getSortKey();

    void reset();

    boolean isStarred();

    boolean isDeleted();

    List getGroups();

    List getEmails();

    List getAddresses();

    boolean isLocal();
}
