/*
 * Reads the parts of one MMS message from the system MMS provider and turns them into a ChatInfo
 * of MediaAttachment items. One ChatInfo is cached per message id for the life of the singleton.
 * loadParts queries parts with seq 0 ordered by _id and puts the message subject in chat.path. It
 * sorts each part by the code from MmsContentTypes.getContentType: code 0 keeps the inline text,
 * codes 1 to 3 keep a part URI, and other codes keep neither. This class never removes or
 * refreshes a cached entry, so later changes to a message are not seen.
 */
package com.baidu.kx.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.kx.chat.ChatInfo;
import com.baidu.kx.chat.MediaAttachment;
import com.baidu.sim.util.MmsContentTypes;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class MmsPartProvider {
	
	public static final String MMS_TAG = "MmsProvider";
	
	/**
	 * The context given on the first getInstance call; later calls do not replace it.
	 */
	private Context context;
	private static MmsPartProvider instance = null;

	/**
	 * Keyed by the MMS id string and holding ChatInfo values. It is public, so other code can read
	 * or clear it.
	 */
	public HashMap partCache;

	private MmsPartProvider(Context context){
		this.context = context;
	}
	
	public static MmsPartProvider getInstance(Context context){
		if(instance == null){
			synchronized (MmsPartProvider.class) {
				instance = new MmsPartProvider
						(context);
			}
		}
		return instance;
	}

	// loads and caches the first-sequence parts of the given MMS message
	public ChatInfo loadParts(String mmsId){
		// Created lazily on the first load rather than in the constructor.
		if(partCache == null){
			partCache = new HashMap();
		}
		// When the part query returns a null cursor, nothing is cached, so get returns null and
		// the next call queries again.
		if( !partCache.containsKey(mmsId)){
			Uri uri = Uri.parse("content://mms/part");
			String selection = "mid=? and seq=?";
			String[] args = {mmsId,"0"};
			String sortOrder = "_id";
			Cursor cursor = context.getContentResolver().query(uri,
                    null, selection, args, sortOrder);
			if(cursor != null){
				ChatInfo chat = new ChatInfo();
				chat.items = new ArrayList<MediaAttachment>();
				// path is the subject that the detail screen heads its parts with, decoded as the
				// message list decodes it (ISO-8859-1 read back as UTF-8)
				Cursor mms = context.getContentResolver().query(Uri.parse("content://mms/" + mmsId),
						new String[] {"sub"}, null, null, null);
				if (mms != null) {
					if (mms.moveToFirst() && mms.getString(0) != null) {
						chat.path = EncodingUtils.getString(EncodingUtils.getBytes(mms.getString(0), "ISO-8859-1"), "utf-8");
					}
					mms.close();
				}
				// The cursor starts before the first row, so moveToNext visits every row from the
				// first.
				while(cursor.moveToNext()){
					MediaAttachment item = new MediaAttachment();
					String subtitle = cursor.getString(cursor.getColumnIndex("cl"));
					item.setSubtitle(subtitle);
					String id = cursor.getString(cursor.getColumnIndex("_id"));
					String type = cursor.getString(cursor.getColumnIndex("ct"));
					// The returned code is stored as the item's count and also picks which field
					// the switch fills.
					int count = MmsContentTypes.getContentType(type);
					item.setCount(count);
					switch(count){
					case 0:
					    String text = cursor.getString(cursor.getColumnIndex("text"));
						if (text != null) {
							// CRLF line breaks become plain LF; null text leaves the path unset.
							item.setPath(text.replace("\r\n", "\n"));
						}
						break;
					case 1:
						uri = Uri.parse("content://mms/part/" + id);
						item.setUri(uri);
						break;
					// Codes 1 to 3 all get the same part URI built from the part's _id, so its
					// content can be opened later.
					case 2:
						uri = Uri.parse("content://mms/part/" + id);
						item.setUri(uri);
						break;
					case 3:
						uri = Uri.parse("content://mms/part/" + id);
						item.setUri(uri);
						break;
					// Other codes add an item carrying only the subtitle and count.
					default:
						break;
					}
					chat.items.add(item);
				}
				cursor.close();
				// Cached even when no part matched, as a ChatInfo with an empty items list.
				partCache.put(mmsId, chat);
			}
		}
		// Returns null when the part query gave no cursor.
		return (ChatInfo)partCache.get(mmsId);
	}


}
