/*
 * Value holder for one raw contact row: name, number, website, photo URI and raw id, with a null
 * name, number or website stored as an empty string so equals can compare them directly.
 */
package com.baidu.kx.people;

import android.net.Uri;

public class RawContactData {
	
	public static final String TAG = "RawContact";
	
	public String phoneNumber = "";
	
	public String displayName = "";
	
	public String website = "";
	
	public Uri photoUri; 
	
	public long rawId;
	
	/**
	 * The website stays empty with this constructor.
	 */
	public RawContactData(String name, String number, long rawID, Uri photo) {//need ID of rawContact
		if (name != null) {
			displayName = name;
		}
		
		if (number != null) {
			phoneNumber = number;
		}
		
		photoUri = photo;
		
		rawId = rawID;
		
		website = "";
	}
	
    public RawContactData(String name, String number, long rawID, String myWebsite, Uri photo) {
        if (name != null) {
            displayName = name;
        }
        
        if (number != null) {
            phoneNumber = number;
        }
        
        photoUri = photo;
        
        rawId = rawID;
        
        if (myWebsite != null) {
            website = myWebsite;
        }else {
            website = "";
        }
        
    }
    
	/**
	 * Equal only when the raw id, name, number and website match and both photo URIs are null or
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		
		if (o instanceof RawContactData) {
			RawContactData alis = (RawContactData) o;
			if (rawId == alis.rawId) {
				if (alis.displayName.equals(displayName) 
			            && alis.phoneNumber.equals(phoneNumber)
			            && alis.website.equals(website) 
			            && (((photoUri != null && photoUri.equals(alis.photoUri)) || (photoUri == null && alis.photoUri == null)))) {
					ret = true;
				}
			}
		}

		return ret;
	}

	@Override
	public int hashCode() {
		// Leaves out rawId and website, which equals also compares, so equal objects still hash
		// alike; the null check mirrors the null case in equals.
		int hash = displayName.hashCode() + phoneNumber.hashCode();
		
		if (photoUri != null) {
			hash += photoUri.hashCode();
		}

		return hash;
	}

	@Override
	public String toString() {
		return "RawContact rawID=" + rawId + ", name=" + displayName + ", num=" + phoneNumber
				+ ", photo=" + photoUri + ", mWebsite=" + website + " " + super.toString();
	}
	
	
}
