/*
 * Mutable holder for one contact's ids, lookup key, photo, display name, starred flag and lists of
 * phones, emails, groups and addresses; the lists start empty, not null. The two type lookups
 * search the groups list through SnsUserUtils, and getIdByType builds on getValueByType.
 */
package com.baidu.kx.people;

import android.net.Uri;

import com.baidu.kx.sns.util.SnsUserUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsDetail {
	public long contactId;
	public long rawContactId;
	public String lookupKey;	
	public Uri photoUri = null;
	public List phones = new ArrayList();
	public List emails = new ArrayList();
	public List groups = new ArrayList();
	public List addresses = new ArrayList();
	public String displayName = null;
	public boolean starred = false;
	
	public ContactsDetail(long contactId){
		this.contactId = contactId;
	}
	
	public ContactsDetail(){}
	public String getValueByType(int type){
		// A null or empty groups list returns null here without calling SnsUserUtils, so
		// getIdByType then passes null on to parseUserIdFromUrl.
		if(groups == null || groups.size() == 0)
			return null;	
		
    	String value = SnsUserUtils.findWeiboProfileUrl(type, groups);
    	return value;
	}
	
	public long getIdByType(int type){
		String url = getValueByType(type);
    	long userId = SnsUserUtils.parseUserIdFromUrl(url);
    	return userId;
	}

    public enum ID_TYPE{RAWID, ID, LOOKUP}
}
