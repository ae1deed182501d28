/*
 * Holds a contact card's profile values in one mutable object. It can be filled from a
 * PersonalCard or from a smack VCard packet, or built empty and filled through setters. Each
 * constructor hands its argument to the matching private loadFrom overload, which does nothing
 * when the argument is null, so the field defaults stay in place. Getters return the stored
 * references unchanged; only getAccountId reads outside state.
 */
package com.baidu.kx.smackx.vcard;

import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.UserManager;

import java.util.List;

import org.jivesoftware.smackx.packet.VCard;

public class VCardInfo {
	private int version;
	private String phone;
	
	private String name = "";
	/**
	 * Stays -1 until a loader or setSex assigns a value; the VCard loader keeps -1 when the MALE
	 * field is absent or not a number.
	 */
	private int sex = -1;
	private String birthday = "";
	private String email = "";
	private String avatarUrl;
	private Bitmap photo;
	/**
	 * Only setAvatarUri writes this; neither loader touches it, so it is null on every freshly
	 * built instance.
	 */
	private Uri avatarUri;

	private List schools;
	private List companys;

	public VCardInfo() {
		
	}
	
	public VCardInfo(PersonalCard vcard) {
		loadFrom(vcard);
	}

	/**
	 * 从VCard对象构建VCardInfo
	 * 
	 * @param vcard
	 */
	public VCardInfo(VCard vcard) {
		this.loadFrom(vcard);
	}

	/**
	 * Copies the photo and the other profile values from the card's own accessors; phone and
	 * avatarUri are not set here, so phone stays null for instances built from a PersonalCard.
	 */
	private void loadFrom(PersonalCard vcard) {
		if (vcard != null) {
			photo = vcard.getPhoto();

			name = vcard.getName();
			birthday = vcard.getNickname();
			avatarUrl = vcard.getRemark();
			email = vcard.getOrg();
			version = vcard.getAge();
			sex = vcard.getGender();
			schools = vcard.getPhones();
			companys = vcard.getEntries();
		}
	}

	private void loadFrom(VCard vcard) {
		if (vcard != null) {
			// Name, birthday, avatar and email take whatever getField returns for their keys,
			// replacing the empty-string defaults.
			name = vcard.getField(VCardKeys.FORMATTED_NAME);
			birthday = vcard.getField(VCardKeys.BIRTHDAY);
			avatarUrl = vcard.getField(VCardKeys.AVATAR);
			email = vcard.getField(VCardKeys.EMAIL);
			version = vcard.getVersion();
			try {
				// MALE is read as a decimal integer, so "1" gives sex 1; a missing field skips the
				// parse, and a non-numeric one is reported by printStackTrace, and in both cases
				// sex keeps its prior value.
				if (vcard.getField(VCardKeys.MALE) != null) {
					sex = Integer.parseInt(vcard.getField(VCardKeys.MALE));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			schools = vcard.getSchools();
			companys = vcard.getCompanys();
			phone = vcard.getPhone();
		}
	}

	public Uri getAvatarUri() {
		return avatarUri;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	public void setAvatarUri(Uri avatarUri) {
		this.avatarUri = avatarUri;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSchools(List schools) {
		this.schools = schools;
	}

	public String getName() {
		return name;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCompanys(List companys) {
		this.companys = companys;
	}

	public int getSex() {
		return sex;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getEmail() {
		return email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public List getSchools() {
		return schools;
	}

	public List getCompanys() {
		return companys;
	}

	/**
	 * The value is not stored on this object: each call asks the UserManager singleton for its
	 * username, so every instance returns the same value at a given moment.
	 */
	public String getAccountId() {
		return UserManager.getInstance().getUsername();
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getVersion() {
		return version;
	}

	public String getPhone() {
		return phone;
	}
}
