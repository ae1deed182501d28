/*
 * Shows a read-only card for the contact held in RecommendFriendsAdapter.pendingContact.
 * loadContactDetail copies its fields into a ContactsDetail, putting the phone in phones and the
 * birthday, email, companies and schools in the emails list. updateUi then renders the name,
 * photo, detail rows and status icon from it. The edit and reload buttons finish with result codes
 * from RecommendFriendsAdapter so the caller can act on the choice.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.kx.adapter.RecommendFriendsAdapter;
import com.baidu.kx.controls.ContactDetailBuilder;
import com.baidu.kx.people.ContactDetailItem;
import com.baidu.kx.people.ContactsDetail;
import com.baidu.kx.people.StringHolder;
import com.baidu.kx.smackx.vcard.VCardInfo;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

public class VCardDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "VCardDetailActivity";

	/**
	 * Not reassigned anywhere in this class, so bindContactList receives -1.
	 */
	private long contactId = -1;
	private VCardInfo vCard;
	private ContactsDetail contactDetail = null;

	private TextView nameView = null;
	private ImageButton photoButton = null;
	private ImageView statusIcon = null;
	private ContactDetailBuilder detailBuilder;
	private LinearLayout primaryContainer, detailContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vcard_detail_layout);

		loadContactDetail();

		findViewById(R.id.contact_detail_vcard_back).setOnClickListener(this);
		nameView = ((TextView) findViewById(R.id.contact_detail_vcard_name));
		photoButton = ((ImageButton) findViewById(R.id.contact_detail_vcard_photo));
		statusIcon = ((ImageView) findViewById(R.id.contact_detail_vcard_status_icon));
		findViewById(R.id.contact_detail_vcard_edit).setOnClickListener(this);
		findViewById(R.id.contact_detail_vcard_reload).setOnClickListener(this);
		updateUi();
	}

	/**
	 * Reads the shared pending contact without clearing it; if none is set the activity finishes
	 * and contactDetail stays null, which updateUi checks.
	 */
	private void loadContactDetail() {
		vCard = RecommendFriendsAdapter.pendingContact;
		if (null == vCard) {
			finish();
		} else {
			contactDetail = new ContactsDetail();
			// lookupKey holds the display name here; updateUi shows it as the title, or the
			// unknown-contact text when empty.
			contactDetail.lookupKey = vCard.getName();
			if (Util.isNotEmpty(vCard.getPhone())) {
				ContactDetailItem item = new ContactDetailItem();
				item.value = vCard.getPhone();

				item.label = getResources().getString(R.string.contact_detail_phone_type_mobile);
				contactDetail.phones.add(item);
			}
			if (Util.isNotEmpty(vCard.getBirthday())) {
				ContactDetailItem item = new ContactDetailItem();
				item.value = vCard.getBirthday();

				item.type = 9;
				item.label = getResources().getString(R.string.pcard_birthday);
				// emails serves as the general detail list: birthday, email, companies and schools
				// all go here in that order, and only this list is bound as detail rows.
				contactDetail.emails.add(item);
			}
			if (Util.isNotEmpty(vCard.getEmail())) {
				ContactDetailItem item = new ContactDetailItem();
				item.value = vCard.getEmail();
				item.type = 0;
				contactDetail.emails.add(item);
			}
			if (null != vCard.getCompanys()) {
				// Entries with an empty value are skipped, and a null list adds nothing.
				for (StringHolder company : (List<StringHolder>) vCard.getCompanys()) {
					if (Util.isNotEmpty(company.value)) {
						ContactDetailItem item = new ContactDetailItem();
						item.value = company.value;
						item.type = 3;
						item.label = getResources().getString(R.string.pcard_company);
						contactDetail.emails.add(item);
					}
				}
			}
			if (null != vCard.getSchools()) {
				for (String school : (List<String>) vCard.getSchools()) {
					if (Util.isNotEmpty(school)) {
						ContactDetailItem item = new ContactDetailItem();
						item.value = school;
						item.type = 3;
						item.label = getResources().getString(R.string.pcard_school);
						contactDetail.emails.add(item);
					}
				}
			}
		}
	}

	/**
	 * Still runs after loadContactDetail has called finish(), because finish() does not end
	 * onCreate; the null check keeps it from using the missing detail.
	 */
	private void updateUi() {
		KxLog.logVerbose(TAG, "UpdateUI");
		if (null == contactDetail) {
			finish();
		} else {
			if (contactDetail != null) {
				if (contactDetail.lookupKey == null || contactDetail.lookupKey.equals("")) {
					nameView.setText(R.string.unkown_contact);
				} else {
					nameView.setText(contactDetail.lookupKey);
				}
			}
			photoButton = ((ImageButton) findViewById(R.id.contact_detail_vcard_photo));
			SoftReference<Bitmap> bRef = null;
			// Without a readable photo file the default avatar is set as the background instead.
			Bitmap b = loadPhoto();
			if (b != null) {
				bRef = new SoftReference<Bitmap>(b);

			}
			if (bRef != null && bRef.get() != null)
				photoButton.setImageBitmap(bRef.get());
			else
				photoButton.setBackgroundResource(R.drawable.details_avatar);

			primaryContainer = (LinearLayout) findViewById(R.id.contact_detail_vcard_information);
			detailContainer = (LinearLayout) findViewById(R.id.contact_detail_vcard_detail_information);
			detailBuilder = new ContactDetailBuilder(VCardDetailActivity.this);
			detailBuilder.bindDetailList(detailContainer, contactDetail.emails);
			updateStatusIcon();
		}
	}

	/**
	 * Looks for pic_ plus the avatar value plus .jpg in the photo directory, so a value abc gives
	 * <photoDir>/pic_abc.jpg, and decodes it. Returns null when the value is empty, the file is
	 * absent or decoding fails.
	 */
	private Bitmap loadPhoto() {
		Bitmap bitmap = null;
		String fileName = null;
		if (null != vCard && Util.isNotEmpty(vCard.getAvatarUrl()))
			fileName = Util.getPhotoDir() + "/pic_" + vCard.getAvatarUrl() + ".jpg";
		if (Util.isNotEmpty(fileName) && new File(fileName).exists()) {
			bitmap = BitmapFactory.decodeFile(fileName);
			SoftReference<Bitmap> bRef = null;
			if (bitmap != null) {
				bRef = new SoftReference<Bitmap>(bitmap);
				if (bRef != null && bRef.get() != null)
					bitmap = bRef.get();
			}
		}
		return bitmap;
	}

	private void updateStatusIcon() {
		// bindContactList fills the primary rows from the phones and returns a status: 0 hides the
		// icon, 1 and 2 show the online or offline drawable, and other values leave the icon as it
		// was.
		int status = detailBuilder.bindContactList(primaryContainer, contactDetail.phones, contactId);
		if (status == 0)
			statusIcon.setVisibility(View.GONE);
		else if (status == 1) {
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setBackgroundResource(R.drawable.online_status);
		} else if (status == 2) {
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setBackgroundResource(R.drawable.offline_status);
		}
	}

	@Override
	public void onClick(View v) {
		// Each button closes the card; edit and reload first set distinct result codes, while back
		// leaves the default result.
		switch (v.getId()) {
		case R.id.contact_detail_vcard_back:
			finish();
			break;
		case R.id.contact_detail_vcard_edit:
			setResult(RecommendFriendsAdapter.REQUEST_CODE_TWO);
			finish();
			break;
		case R.id.contact_detail_vcard_reload:
			setResult(RecommendFriendsAdapter.REQUEST_CODE_THREE);
			finish();
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsAgent.flushStats(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(this);
	}

}
