/*
 * Carries a contact card as a chat message whose content is a JSON string. buildBody writes a
 * message type, the frid and the card's fields under fixed keys, and parseMessage reads such a
 * string back into a new message object. The message type chooses the result: 0 gives a
 * RecommendMessage built straight from JSON fields, 1 and 2 give NoticeCardMessage and
 * ContactCardMessage wrapping a newly filled VCardInfo, and any other value returns this object.
 * Both directions log JSON failures and carry on with what they had so far.
 */
package com.baidu.kx.chat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.kx.people.StringHolder;
import com.baidu.kx.smackx.vcard.VCardInfo;
import com.baidu.sim.util.KxLog;

public class KxVCardMessage extends KxMessage {
	protected static final String MESSAGE_TAG = "KxVCardMessage";
    public static final int MSG_TYPE_RECOMMEND = 0;
    public static final int MSG_TYPE_NOTICE_CARD = 1;
    public static final int MSG_TYPE_CONTACT_CARD = 2;
    /**
     * The card given at construction; buildBody reads its own parameter instead, and parseMessage
     * fills a new card rather than this one.
     */
    protected VCardInfo vCard;
    protected String frid;

    public KxVCardMessage(String id, String threadid, Date date, Object text,
    		int version, int rank, int level, String address, String hash,
    		Date updated, Date expire, String tag, String serverId,
    		VCardInfo vCard, String frid) {
        super(id, threadid, date, text, version, rank, level,
        		address, hash, updated, expire, tag, serverId);
        this.vCard = vCard;
        this.frid = frid;
    }
 
    /**
     * These keys form the body format shared by buildBody and parseMessage, so the two sides must
     * keep the same spelling.
     */
    protected static final String KEY_MSG_TYPE = "msgtype";
    protected static final String KEY_FRID = "frid";
    protected static final String KEY_PHONE = "phone";
    protected static final String KEY_NAME = "name";
    protected static final String KEY_AVATAR_MD5 = "avatarmd5";
    protected static final String KEY_EMAIL = "email";
    protected static final String KEY_BIRTHDAY = "birthday";
    protected static final String KEY_GENDER = "gender";
    protected static final String KEY_VERSON = "verson";
    protected static final String KEY_SCHOOLS = "schools";
    protected static final String KEY_COMPANYS = "companys";
    protected static final String KEY_DUTIES = "duties";
    protected static final String KEY_REASON = "reason";
    protected static final String KEY_REASON_PARAM = "reasonParam";
    protected static final String KEY_COUNT = "count";
    
    /**
     * Copies a JSON array into strings and drops null entries; an entry whose getString throws is
     * logged and skipped, so the list can be shorter than the array. A null array gives null.
     */
    private ArrayList jsonArrayToList(JSONArray jsonArray) {
    	if (jsonArray == null) return null;
    	int length = jsonArray.length();
    	ArrayList list = new ArrayList(length);
    	for (int i=0; i<length; i++) {
        	if (!jsonArray.isNull(i)) {
        		try {
        			list.add(jsonArray.getString(i));
        		} catch (JSONException e) {
        			KxLog.logVerbose(MESSAGE_TAG, e.toString());
        		}
        	}
    	}
    	return list;
    }
    
    /**
     * A null list gives null, and null elements are left out, so ["a", null, "b"] becomes a
     * two-element array.
     */
    private JSONArray listToJsonArray(List list) {
    	if (list == null) return null;
        JSONArray jsonArray = new JSONArray();
    	for (int i=0; i<list.size(); i++) {
        	if (list.get(i) != null) {
        		jsonArray.put(list.get(i));
        	}
    	}
    	return jsonArray;
    }
    
    /**
     * Builds the JSON from msgType, the frid field and the given card, then stores it with
     * setContent; a null card leaves only type and frid.
     */
    public void buildBody(int msgType, VCardInfo vCard) {
    	
    	JSONObject json = new JSONObject();
		try {
			json.put(KEY_MSG_TYPE, msgType);

	    	json.put(KEY_FRID, frid);
			if (vCard != null) {
				if (vCard.getPhone() != null) {
					json.put(KEY_PHONE, vCard.getPhone());
				}
		        if (vCard.getName() != null) {
		        	json.put(KEY_NAME, vCard.getName());
		        }
		        if (vCard.getAvatarUrl() != null) {
		        	json.put(KEY_AVATAR_MD5, vCard.getAvatarUrl());
		        }
		        if (vCard.getEmail() != null) {
		        	json.put(KEY_EMAIL, vCard.getEmail());
		        }
		        if (vCard.getBirthday() != null) {
		        	json.put(KEY_BIRTHDAY, vCard.getBirthday());
		        }
		        // Gender and version are written even when unset, unlike the string fields above,
		        // which are skipped when null.
		        json.put(KEY_GENDER, vCard.getSex());
		        json.put(KEY_VERSON, vCard.getVersion());
		        // Written only for a non-empty list, so an empty list and a null list give the
		        // same body.
		        if (vCard.getSchools() != null && vCard.getSchools().size()>0)
		        	json.put(KEY_SCHOOLS, listToJsonArray(vCard.getSchools()));
		        
                if ((vCard.getCompanys() != null && vCard.getCompanys().size()>0)) {
                	List companyList = new ArrayList();
                	List dutyList = new ArrayList();
                	for (StringHolder holder : (List<StringHolder>) vCard.getCompanys()) {
                		if (holder.value != null) companyList.add(holder.value);

                	}
                    json.put(KEY_COMPANYS, listToJsonArray(companyList));
                    json.put(KEY_DUTIES, listToJsonArray(dutyList));
                }
			}
		} catch (JSONException e) {
			KxLog.logVerbose(MESSAGE_TAG, "bodyBuilder.JSONException.e:" + e.toString());
			e.printStackTrace();
		}

        // Runs even after a JSONException, so the content holds whatever keys were put before the
        // failure.
        setContent(json.toString());
    	
    }
    
    public VCardInfo getVCard() {
        return vCard;
    }
    
    public String getFrid() {
    	return frid;
    }
    
    /**
     * Returns null for a null or empty string; otherwise the new message copies this object's
     * inherited fields and takes the card data from the JSON.
     */
    public KxVCardMessage parseMessage(String jsonStr) {
    	KxVCardMessage sMessage = null;
    	if (jsonStr != null && !"".equals(jsonStr)) {
    		VCardInfo vCard = new VCardInfo();
    		int msgType = 0;
    		String frid = null;
    		try {
    			JSONObject json = new JSONObject(jsonStr);
    			// A missing msgtype throws here, leaving msgType at 0, so control reaches the
    			// final else and this object is returned.
    			msgType = json.getInt(KEY_MSG_TYPE);
    			frid = json.getString(KEY_FRID);
		        // Each getString and getInt here throws when its key is missing; the catch then
		        // skips the return, and since msgType is 0 the method returns this object.
		        if (msgType == MSG_TYPE_RECOMMEND) {
			        sMessage = new RecommendMessage(messageId, address,
	                        date, body, status, type, readState, thread,
	                        content, expireDate, updateDate, extra, title,
	                        null, json.getString(KEY_PHONE), json.getString(KEY_FRID), 
	                        json.getString(KEY_NAME), json.getString(KEY_REASON), 
	                        json.getString(KEY_REASON_PARAM), json.getString(KEY_AVATAR_MD5), 
	                        json.getInt(KEY_COUNT));
			        return sMessage;
		        }
		        
				//if msgtype = 1 or 2
				if (json.has(KEY_AVATAR_MD5)) vCard.setAvatarUrl(json.getString(KEY_AVATAR_MD5));
				if (json.has(KEY_BIRTHDAY)) vCard.setBirthday(json.getString(KEY_BIRTHDAY));
		        ArrayList companyList = null;
		        ArrayList dutyList = null;
		        if (json.has(KEY_COMPANYS)) {
		        	companyList = jsonArrayToList(json.getJSONArray(KEY_COMPANYS));
		        }
		        if (json.has(KEY_DUTIES)) {
		        	dutyList = jsonArrayToList(json.getJSONArray(KEY_DUTIES));
		        }
		        // Companies are set only when both the company and duty keys are present; a body
		        // with companys ["A"] but no duties leaves them unset.
		        if (companyList != null && dutyList != null) {
		            List<StringHolder> companys = new ArrayList<StringHolder>();
		            for (int i=0; i<companyList.size(); i++) {
		            	companys.add(new StringHolder((String)companyList.get(i)));
		            }
		            vCard.setCompanys(companys);
		        }
		    	if (json.has(KEY_EMAIL)) vCard.setEmail(json.getString(KEY_EMAIL));
		    	if (json.has(KEY_GENDER)) vCard.setSex(json.getInt(KEY_GENDER));
		        if (json.has(KEY_NAME)) vCard.setName(json.getString(KEY_NAME));
		        if (json.has(KEY_PHONE)) vCard.setPhone(json.getString(KEY_PHONE));
		        if (json.has(KEY_SCHOOLS)) vCard.setSchools(jsonArrayToList(json.getJSONArray(KEY_SCHOOLS)));
		    	if (json.has(KEY_VERSON)) vCard.setVersion(json.getInt(KEY_VERSON));
			} catch (JSONException e) {
    			KxLog.logVerbose(MESSAGE_TAG, "e:" + e.toString());
				e.printStackTrace();
			}
			// Also reached after a JSONException past the msgtype read, so a type 1 or 2 message
			// can carry a partly filled card.
			if (MSG_TYPE_NOTICE_CARD == msgType) {
				sMessage = new NoticeCardMessage(messageId, address,
		                date, body, status, type, readState, thread,
		                content, expireDate, updateDate, extra, title,
		                vCard, frid);
			} else if (MSG_TYPE_CONTACT_CARD == msgType) {
				sMessage = new ContactCardMessage(messageId, address,
		                date, body, status, type, readState, thread,
		                content, expireDate, updateDate, extra, title,
		                vCard, frid);
			} else {
				sMessage = this;
			}
    	}
        return sMessage;
    }

}
