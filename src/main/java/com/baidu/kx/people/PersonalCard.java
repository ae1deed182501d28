/*
 * Holds the user's own profile card as one shared object and moves it between local storage and an
 * XMPP server through VCardTask. Setters edit the in-memory fields. load and upload each hand a
 * VCardInfo snapshot to VCardTask and raise a pending flag; save later acts on whichever flags are
 * raised, then clears both. applyVCard overwrites the fields from a received vCard. describe and
 * getCompleteness read the same fields, plus the account name from UserManager, to build a text
 * summary and a score from 0 to 100.
 */
package com.baidu.kx.people;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.contacts.R;
import com.baidu.kx.kxservice.KxXmppFacade;
import com.baidu.kx.smackx.vcard.KxVCardListener;
import com.baidu.kx.smackx.vcard.VCardInfo;
import com.baidu.kx.smackx.vcard.VCardTask;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;

import java.util.ArrayList;
import java.util.List;

public class PersonalCard {
	private static final String TAG = "PersonalCard";
	private static final String LOCATION_KEY = "personal_card_location";

	/**
	 * The one shared card, created on the first call to getInstance and returned on every later
	 * call.
	 */
	private static PersonalCard instance = null;

	String remark;
	Bitmap photo;
	int age;
	private String name = "";
	/**
	 * A value of -1 hides gender from describe and from the score. The default 0 is shown as man
	 * and earns the gender points.
	 */
	private int gender = 0;
	private String nickname = "";
	private List phones;
	private List entries;
	private String org = "";
	private Uri photoUri;
	/**
	 * Raised by upload and load respectively, and consumed by save.
	 */
	private boolean uploadPending = false;
	private boolean downloadPending = false;

	/**
	 * The listener gets a reference to this card; the constructor registers it with VCardTask.
	 */
	private KxVCardListener vcardListener = new PersonalCardVCardListener(this);
	List listeners;
	KxXmppFacade xmppFacade;

	private PersonalCard() {
		this.listeners = new ArrayList();
		VCardTask.setListener(vcardListener);
	}

	public static PersonalCard getInstance() {
		if (instance == null) {
			synchronized (PersonalCard.class) {
				instance = new PersonalCard();
			}
		}
		return instance;
	}

    /**
     * Snapshots the current fields into a VCardInfo for VCardTask.saveLocalVCard. It also marks
     * downloadPending, so the next save sends the vCard through the XMPP facade.
     */
    public void load(Context context) {
        VCardTask.saveLocalVCard(context, new VCardInfo(this));
        downloadPending = true;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public void setXmppFacade(KxXmppFacade xmppFacade) {
        // A null facade is logged and ignored, so any facade set earlier stays in use.
        if (xmppFacade == null) {
            KxLog.logVerbose(TAG, "setXmppFacade.xmppFacade is null.");
            return;
        }
        this.xmppFacade = xmppFacade;
    }

    public void addListener(PersonalCardListener listener) {
        // Null listeners are ignored, and a listener already in the list is not added again.
        if (listener != null && !this.listeners.contains(listener)) {
            synchronized (this.listeners) {
                this.listeners.add(listener);
            }
        }
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhones(List phones) {
        this.phones = phones;
    }

    public Uri getPhotoUri() {
        return this.photoUri;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Order matters: the vCard goes first when downloadPending is set, then the avatar when
     * uploadPending is set. Each gets a fresh snapshot of the current fields.
     */
    public void save(Context context) {
        if (this.downloadPending) {
            VCardTask.uploadVCard(new VCardInfo(this), this.xmppFacade);
        }
        if (this.uploadPending) {
            VCardTask.uploadRemoteAvatar(context, new VCardInfo(this));
        }
        // Both flags are cleared even when neither call ran, so the next save does nothing until
        // load or upload runs again.
        resetPending();
    }

    public void removeListener(PersonalCardListener listener) {
        if (listener != null) {
            synchronized (this.listeners) {
                this.listeners.remove(listener);
            }
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Like load, but goes through the avatar path and marks uploadPending instead.
     */
    public void upload(Context context) {
        VCardTask.saveLocalAvatar(context, new VCardInfo(this));
        this.uploadPending = true;
    }

    public void stopSync(Context context) {
        VCardTask.loadLocalVCard();
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public int getGender() {
        return this.gender;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrg() {
        return this.org;
    }

    public void pullFromXmpp(Context context) {
        VCardTask.loadRemoteVCard(context, this.xmppFacade);
    }

    public List<String> getPhones() {
        return this.phones;
    }

    /**
     * Sends a snapshot to the same avatar call save uses, but right away, without touching the
     * pending flags.
     */
    public void download(Context context) {
        VCardTask.uploadRemoteAvatar(context, new VCardInfo(this));
    }

    public List<StringHolder> getEntries() {
        return this.entries;
    }

    public void uploadToXmpp(Context context) {
        VCardTask.checkRemoteOnline(context, this.xmppFacade);
    }

    /**
     * Builds one "label:value" line per non-empty field, with labels from the app's string
     * resources. For example, with only a name and gender 0 set, and no account name, it yields
     * two lines, name then sex with the man label.
     */
    public String describe(Context context) {
        int i;
        String str = "";
        if (!(this.name == null || this.name.equals(""))) {
            str = str + context.getString(R.string.name) + ":" + this.name + "\n";
        }
        // Gender 1 maps to woman and 0 to man. Any other value except -1 is shown as unknown.
        if (this.gender != -1) {
            String desc = context.getString(R.string.pc_gender_unknown);
            if (this.gender == 1) {
                desc = context.getString(R.string.pc_gender_woman);
            } else if (this.gender == 0) {
                desc = context.getString(R.string.pc_gender_man);
            }
            str = str + context.getString(R.string.sex) + ":" + desc + "\n";
        }
        if (!(UserManager.getInstance().getUsername() == null || UserManager.getInstance().getUsername().equals(""))) {
            str = str + context.getString(R.string.kx_account) + ":" + UserManager.getInstance().getUsername() + "\n";
        }
        if (!(this.org == null || this.org.equals(""))) {
            str = str + context.getString(R.string.org) + ":" + this.org + "\n";
        }
        if (!(this.nickname == null || this.nickname.equals(""))) {
            str = str + context.getString(R.string.nickname) + ":" + this.nickname + "\n";
        }
        // Null phone or entry lists skip their loops. Entries with a null or empty value are also
        // left out.
        for (i = 0; this.phones != null && i < this.phones.size(); i++) {
            str = str + context.getString(R.string.kx_phone) + ":" + ((String) this.phones.get(i)) + "\n";
        }
        for (i = 0; this.entries != null && i < this.entries.size(); i++) {
            if (!(((StringHolder) this.entries.get(i)).value == null || ((StringHolder) this.entries.get(i)).value.equals(""))) {
                str = str + context.getString(R.string.email) + ":" + ((StringHolder) this.entries.get(i)).value + "\n";
            }
        }
        // Removes the newline after the last line; an empty summary stays empty.
        if (!str.equals("")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * The phone is the logged-in account name from UserManager, not one of the card's phone
     * entries.
     */
    public String getPhone() {
        return UserManager.getInstance().getUsername();
    }

    /**
     * The location the user entered for the card; it is kept in the settings, since the vCard
     * has no field for it.
     */
    public String getLocation() {
        return UtilConfig.getString(LOCATION_KEY, "");
    }

    /**
     * Writes the value and saves the settings at once, so it survives restarts.
     */
    public void setLocation(String location) {
        UtilConfig.putString(LOCATION_KEY, location);
        UtilConfig.save();
    }

    public Bitmap getPhoto() {
        return this.photo;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getAge() {
        return this.age;
    }

    public void syncToXmpp() {
        VCardTask.uploadVCard(new VCardInfo(this), this.xmppFacade);
    }

    /**
     * The weights are photo 25, name 25, account name 10, nickname 10, entries 10, phones 10, org
     * 5 and gender 5, for 100 in all. A card with just a name and the default gender scores 25 + 5
     * = 30.
     */
    public int getCompleteness() {
        int completeness = 0;
        // A photo counts if either the URI or the bitmap is set.
        if (!(this.photoUri == null && this.photo == null)) {
            completeness = 0 + 25;
        }
        if (!(this.name == null || this.name.equals(""))) {
            completeness += 25;
        }
        if (!(UserManager.getInstance().getUsername() == null || UserManager.getInstance().getUsername().equals(""))) {
            completeness += 10;
        }
        if (!(this.nickname == null || this.nickname.equals(""))) {
            completeness += 10;
        }
        if (!(this.entries == null || this.entries.size() <= 0)) {
            completeness += 10;
        }
        if (!(this.phones == null || this.phones.size() <= 0)) {
            completeness += 10;
        }
        if (!(this.org == null || this.org.equals(""))) {
            completeness += 5;
        }
        if (this.gender != -1) {
            return completeness + 5;
        }
        return completeness;
    }

    /**
     * Replaces each of these fields with the vCard's values, discarding any unsaved local edits to
     * them. The photo, photo URI and pending flags are left as they are.
     */
    void applyVCard(VCardInfo vCardInfo, int type) {
        this.nickname = vCardInfo.getBirthday();
        this.entries = vCardInfo.getCompanys();
        this.org = vCardInfo.getEmail();
        this.gender = vCardInfo.getSex();
        this.name = vCardInfo.getName();
        this.phones = vCardInfo.getSchools();
        this.remark = vCardInfo.getAvatarUrl();
        this.age = vCardInfo.getVersion();
    }

    public void resetPending() {
        this.uploadPending = false;
        this.downloadPending = false;
    }
}
