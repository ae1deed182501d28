/*
 * Runnable that reads the current user's profile image from the site of type 0 and, when one
 * exists, sets it as the card photo, uploads the card and refreshes the avatar and progress.
 */
package com.baidu.contacts;

import android.graphics.Bitmap;

import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.sns.site.SiteManager;

import java.lang.ref.SoftReference;

class PersonalCardPhotoLoader implements Runnable {
	final PersonalCardActivity activity;
	PersonalCardPhotoLoader(PersonalCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Bitmap prt = SiteManager.getInstance().getSiteByType(0).getCurrentUser().getProfileImage();
		SoftReference<Bitmap> protrait = null;
		if (prt != null) {
			protrait = new SoftReference<Bitmap>(prt);
		}
        
		// The local prt holds a strong reference, so the referent stays reachable for the rest of
		// this method once it is non-null.
		if(null != protrait && null != protrait.get()) {
			PersonalCard.getInstance().setPhoto(protrait.get());
			PersonalCard.getInstance().upload(activity.getApplicationContext());
	        activity.refreshAvatar();
	        activity.refreshProgress();
		}
	}
}
