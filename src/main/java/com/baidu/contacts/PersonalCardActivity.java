/*
 * Shows and edits the user's personal card, which lives in the PersonalCard singleton. initViews
 * binds the layout, and the refresh methods copy card fields into it. Click handlers open dialogs
 * whose PersonalCard* listener objects write changes back. mActiveState is true once the card has
 * a location; until then, every tap except back opens the location dialog, and long clicks do
 * nothing. A new avatar comes from a pick or capture result, goes through a crop intent, and the
 * returned bitmap is stored and uploaded. Listeners are added in onCreate and initViews and
 * removed in onDestroy; the card is uploaded on pause and destroy while active.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.controls.Refreshable;
import com.baidu.kx.controls.WeiboSlidingDrawerView;
import com.baidu.kx.people.ContactUtil;
import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.PersonalCardListener;
import com.baidu.kx.people.StringHolder;
import com.baidu.kx.people.UserManager;
import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.SiteListener;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.OverlayManager;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;
import com.baidu.sim.util.UtilDialog;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PersonalCardActivity extends Activity implements View.OnClickListener,View.OnLongClickListener,Refreshable,SiteListener{
	
	private final static String TAG = "PersonalCardActivity";
	
	/**
	 * Request codes checked in onActivityResult. Pick and capture results both lead to a crop
	 * request, and only the crop result carries the final bitmap.
	 */
	private static final int REQUEST_CROP = 1;
	private static final int REQUEST_CAPTURE = 2;
	private static final int REQUEST_PICK = 3;
	private static final String CAMERA_PREFIX = "camera_";
	
	/**
	 * Compared against the string form of DateFormat.getDateFormatOrder in formatBirthday. Any
	 * order matching neither of the first two constants is printed day first.
	 */
	private static final String DATE_ORDER_YMD = "yMd";
	private static final String DATE_ORDER_MDY = "Mdy";
	private static final String DATE_ORDER_DMY = "dMy";
	
	private LayoutInflater mInflater = null;
	/**
	 * Created on first use in showWeiboTipIfNeeded, which onResume calls. onClick and onPause then
	 * use it as already set.
	 */
	private OverlayManager mTipPlayer = null;
	
	private ImageButton mBackButton;
	/**
	 * Made visible by checkLoginState when UserManager reports a connection.
	 */
	LinearLayout mLoginLayout;

	private ImageButton mAvatarButton;
	private RelativeLayout mNameRow;
	private TextView mNameText;
	private ImageButton mGenderButton;
	private RelativeLayout mLocationRow;
	private TextView mLocationText;
	private RelativeLayout mSignRow;
	private TextView mSignText;
	private RelativeLayout mBirthdayRow;
	private TextView mBirthdayText;
	
	private LinearLayout mTagsContainer;
	private LinearLayout mEducationContainer;
	
	private ProgressBar mProgressBar;
	private TextView mProgressText;
	private TextView mProgressHint;
	
	Handler mHandler = new PersonalCardHandler(this);
	
	/**
	 * Source image for the crop step. The pick result sets it from the returned data, but the
	 * capture result only reads it, so it must already hold the capture target.
	 */
	Uri mImageUri;
	
	private RelativeLayout mAvatarRow;
	private ImageView mAvatarCover;
	
	/**
	 * Replaced by each showEditDialog call with the notice for the field being edited.
	 */
	Toast mToast;
	
	//下拉抽屉
	private WeiboSlidingDrawerView mWeiboDrawer;	
	//用户是否已初始化，基础信息是否已填完
	private boolean mActiveState = false;
	/**
	 * Overlay whose visibility decides whether the page takes clicks. disableAllClick2 shows it
	 * and enableAllClick2 hides it.
	 */
	private LinearLayout mClickMask;
	
	/**
	 * Picked birthday, with the month 1-based. showBirthdayDialog seeds these fields from the
	 * DatePicker, whose months are 0-based.
	 */
	int mPickedYear;
	int mPickedMonth;
	int mPickedDay;
	
	/**
	 * Added to PersonalCard in onCreate and removed in onDestroy, so the card never keeps a
	 * reference to a destroyed activity.
	 */
	private PersonalCardListener mCardListener = new PersonalCardResultListener(this);
	
	/**
	 * The platform returns a char array, so it is wrapped in a String to compare with the
	 * DATE_ORDER constants; for example {'y','M','d'} becomes "yMd".
	 */
	private String getDateFormatOrder() {
		return new String(DateFormat.getDateFormatOrder(this));
	}
	
	/**
	 * The birthday is stored in the card's nickname field as "year/month/day" text and split on
	 * '/'; for example "1990/7/15" gives 1990, 7, 15. A null or empty value falls back to December
	 * 31 of the current year minus 25. A value with fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
	 */
	private BirthdayDate getBirthday() {
		BirthdayDate birthday;
		
		if(PersonalCard.getInstance().getNickname() != null && !PersonalCard.getInstance().getNickname().equals("")) {
			String[] birthdayStr;
			birthdayStr = PersonalCard.getInstance().getNickname().split("\\/");
			birthday = new BirthdayDate(this,Integer.valueOf(birthdayStr[0]),Integer.valueOf(birthdayStr[1]),Integer.valueOf(birthdayStr[2]));
		}else {
			Calendar calendar = Calendar.getInstance();
			birthday = new BirthdayDate(this,calendar.get(Calendar.YEAR) - 25,12,31);
		}
		return birthday;
	}
	
	/**
	 * Orders the three parts by the device's date format, with no zero padding. For 1990, 7, 15:
	 * "yMd" gives "1990/7/15", "Mdy" gives "7/15/1990", and any other order gives "15/7/1990".
	 */
	private String formatBirthday() {
		
		String order = getDateFormatOrder();
		KxLog.logDebug(TAG, order);
		
		BirthdayDate date = getBirthday();
		StringBuilder builder = new StringBuilder();
		if(order.equals(DATE_ORDER_YMD)) {
			builder.append(date.getYear())
					.append("/")
					.append(date.getMonth())
					.append("/")
					.append(date.getDay());
		}else if(order.equals(DATE_ORDER_MDY)) {
			builder.append(date.getMonth())
					.append("/")
					.append(date.getDay())
					.append("/")
					.append(date.getYear());
		}else {
			builder.append(date.getDay())
					.append("/")
					.append(date.getMonth())
					.append("/")
					.append(date.getYear());
		}
		
		return builder.toString();
	}
	
	/**
	 * getTimeInMillis is the epoch count, which does not depend on the Calendar's zone. Setting
	 * GMT changes only the field values, not this result.
	 */
	private long getGmtTimeMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		return calendar.getTimeInMillis();
	}
	
	/**
	 * The card counts as initialized exactly when its location is non-empty. onClick and
	 * onLongClick read this flag to decide what a tap may do.
	 */
	private void refreshActiveState() {
		String location = PersonalCard.getInstance().getLocation();
		if(location == null || location.equals("")) {
			mActiveState = false;
		}else {
			mActiveState = true;
		}
		KxLog.logDebug(TAG, "mActiveState = " + mActiveState);
	}
	
	/**
	 * Only education rows (bf_title) and tag rows (bf_layout_filter) get this listener, and only
	 * when their list has more than one entry. Both ids read the row's position tag and end in
	 * showGenderDialog.
	 */
	@Override
	public boolean onLongClick(View v) {
		
		boolean isConsumed = false;
		// Returning false while inactive leaves the press unhandled, so the normal click still
		// follows, and the click opens the location dialog.
		if(!mActiveState) {
			isConsumed = false;
			return isConsumed;
		}
		
		switch(v.getId()) {
		
			//点击教育经历的修改层
			case R.id.bf_title:
				showGenderDialogFromView(R.id.bf_title, v);
				break;
			//点击标签的修改层
			case R.id.bf_layout_filter:
				showConfirmDialogFromView(R.id.bf_layout_filter, v);
				break;
				
			default :
				break;
		}
		
		// Every long click while active is reported as consumed, including ids the switch does not
		// handle.
		isConsumed = true;
		return isConsumed;
	}
	
	private void disableAllClick2() {
		KxLog.logDebug(TAG, "disableAllClick()");
		mClickMask.setVisibility(View.VISIBLE);
	}
	
	final void enableAllClick2() {
		KxLog.logDebug(TAG, "enableAllClick()");
		mClickMask.setVisibility(View.GONE);
	}
	
	/**
	 * Only the month is zero-padded; for example 1990, 7, 5 gives "1990/07/5".
	 */
	String formatDate(int year, int month, int day) {
		StringBuilder builder = new StringBuilder();
		builder.append(year).append("/");
		if (month < 10) {
			builder.append(0);
		}
		return builder.append(month).append("/").append(day).toString();
	}

	/**
	 * Opens a cancelable list built from personal_card_modify_education under the education-modify
	 * title. v is the long-clicked row's view id and position its tag index; both are passed to
	 * PersonalCardRemoveItemClick, which handles the chosen item.
	 */
	private void showGenderDialog(int v, int position){
		Dialog dialog = new Dialog(PersonalCardActivity.this, R.style.Dialog_Fullscreen);
		final View layout = getLayoutInflater().inflate(R.layout.personal_card_popup_list, null);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
		TextView title = (TextView) dialog.findViewById(R.id.popup_title_text);
		title.setText(R.string.dialog_title_choose_education_modify);
		
		// The shared popup layout has two header variants. The list dialogs here hide frame_item
		// and show title_frame.
		LinearLayout firstLayout = (LinearLayout) dialog.findViewById(R.id.frame_item);
		firstLayout.setVisibility(View.GONE);
		LinearLayout sencondLayout = (LinearLayout) dialog.findViewById(R.id.title_frame);
		sencondLayout.setVisibility(View.VISIBLE);
		
		Button buttonClose = (Button) dialog.findViewById(R.id.button_close);
		buttonClose.setOnClickListener(new PersonalCardCloseClick(this,dialog));
		
		ListView list = (ListView) dialog.findViewById(R.id.instant_list);
		ArrayAdapter<String> adapter = 
				new ArrayAdapter<String>(this, R.layout.personal_card_one_line_item, this.getResources().getStringArray(R.array.personal_card_modify_education));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new PersonalCardRemoveItemClick(this,dialog,v,position));
		
	}
	
	private void showGenderDialogFromView(int viewId, View view) {
		// The tag is the row index set by fillEducationViews or fillTagViews. A view without an
		// Integer tag would throw here.
		int pos = (Integer) view.getTag();
		showGenderDialog(viewId, pos);
	}
	
	/**
	 * Asks the system crop action for a 240x240 square (aspect 1:1) and to return the bitmap in
	 * the result extras. The REQUEST_CROP branch of onActivityResult reads it back under the key
	 * "data". The chooser lets the user pick the cropping app.
	 */
	private void cropImage(Uri origin) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(origin, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(Intent.createChooser(intent, getText(R.string.dalog_title_choose_avatar_crop)),REQUEST_CROP);
	}
	
	private void editEducationFromView(View view) {
		int pos = (Integer) view.getTag();
		showEditDialog(R.string.dialog_title_choose_education, pos);
	}
	
	/**
	 * Rebuilds the tag rows from scratch. With no tags, a single placeholder row tagged 0 is
	 * added; tapping it edits position 0, which showEditDialog treats as a new entry because 0 is
	 * not below the list size.
	 */
	private void fillTagViews(LinearLayout layout, List<String> tags) {
		if (layout != null) {
			layout.removeAllViews();
			if (tags == null || tags.size() == 0) {
				View view = mInflater.inflate(R.layout.personal_card_filter_item, null);
				RelativeLayout filter = (RelativeLayout) view.findViewById(R.id.bf_layout_filter);
				filter.setTag(0);
				filter.setOnClickListener(this);
				layout.addView(view);
			} else {
				for (int i = 0; i < tags.size(); i++) {
					String tag = tags.get(i);
					View view = mInflater.inflate(R.layout.personal_card_filter_item, null);
					RelativeLayout filter = (RelativeLayout) view.findViewById(R.id.bf_layout_filter);
					TextView filterName = (TextView) view.findViewById(R.id.bf_filter_text);
					filter.setTag(i);
					filter.setOnClickListener(this);
					// Long click is attached only when more than one tag exists, so a lone tag has
					// no long-click action.
					if(tags.size() > 1) {
						filter.setOnLongClickListener(this);
					}
					filterName.setText(tag);
					layout.addView(view);
				}
			}

			layout.invalidate();
		}
	}
	
	/**
	 * Each of two guide images is shown at most once, because its UtilConfig flag is cleared and
	 * saved right after showing. The unbind guide needs the site to exist and be logged out. The
	 * bind guide needs the drawer idle and the site logged in.
	 */
	private void showWeiboTipIfNeeded() {
		if( mTipPlayer == null )
			mTipPlayer = OverlayManager.getInstance(getApplicationContext());
		
		BaseSite weiboSite = null;
		// 类型 0 为微博
		weiboSite = SiteManager.getInstance().getSiteByType(0);
		//显示首次绑定微博动画
		if( mWeiboDrawer.isDrawerBusy() || weiboSite == null || !weiboSite.isLoggedIn() ) {
			//如果没有绑定微博
			if( weiboSite != null && !weiboSite.isLoggedIn() && UtilConfig.getBoolean("is_weibo_personal_card_first_unbind", true) ) {
				mTipPlayer.showImage(R.drawable.weibo_girl_guide_unbind, 2005);
				UtilConfig.putBoolean("is_weibo_personal_card_first_unbind", false);
				UtilConfig.save();
			}
			return;
		}
		if( UtilConfig.getBoolean("is_weibo_personal_card_first_bind", true) ) {
			mTipPlayer.showImage(R.drawable.pick_weibo_content_guide, 2005);
			//记录引导图已显示
			UtilConfig.putBoolean("is_weibo_personal_card_first_bind", false);
			UtilConfig.save();
		}
		return;
	}
	
	/**
	 * Not cancelable, so only the cancel or OK buttons close it. OK passes viewId and position to
	 * PersonalCardDeleteClick.
	 */
	void showConfirmDialog(int viewId, int position) {
		Dialog dialog = new Dialog(PersonalCardActivity.this, R.style.Dialog_Fullscreen);
		final View layout = getLayoutInflater().inflate(R.layout.personal_card_alert_dialog, null);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		TextView title = (TextView) dialog.findViewById(R.id.window_title_text);
		title.setText(R.string.dialog_title_remove_tag_notice);
		
		TextView msg = (TextView) dialog.findViewById(R.id.window_confirm_message);
		msg.setText(R.string.dialog_msg_remove_tag_notice);
		
		dialog.findViewById(R.id.window_confirm_cancel).setOnClickListener(new PersonalCardCancelClick(this,dialog));
		dialog.findViewById(R.id.window_confirm_ok).setOnClickListener(new PersonalCardDeleteClick(this,dialog,viewId,position));
	}
	
	private void showConfirmDialogFromView(int viewId, View view) {
		// Reads the row index from the tag and opens the same list dialog that
		// showGenderDialogFromView opens.
		int pos = (Integer) view.getTag();
		showGenderDialog(viewId, pos);
	}
	
	private void editTagFromView(View view) {
		int pos = (Integer) view.getTag();
		showEditDialog(R.string.dialog_title_choose_tag, pos);
	}
	
	/**
	 * Rebuilds the education rows. The last row, or the lone placeholder when the list is empty,
	 * gets the empty dot, the top background and a 10dp left padding on bf_clos_top. Earlier rows
	 * keep the layout's own styling.
	 */
	private void fillEducationViews(LinearLayout layout, List<StringHolder> educations) {
		if (layout != null) {
			layout.removeAllViews();
			if (educations == null || educations.size() == 0) {
				View view = mInflater.inflate(R.layout.personal_card_edication_item, null);
				TextView closTop = (TextView) view.findViewById(R.id.bf_clos_top);
				RelativeLayout educationLayout = (RelativeLayout) view.findViewById(R.id.bf_title);
				closTop.setBackgroundResource(R.drawable.zl_empty_dot);
				educationLayout.setTag(0);
				educationLayout.setBackgroundResource(R.drawable.zl_blank_bg_top);
				educationLayout.setOnClickListener(this);
				closTop.setPadding(Util.dipToPx(this, 10), 0, 0, 0);
				layout.addView(view);
			} else {
				for (int i = 0; i < educations.size(); i++) {
					StringHolder edu = educations.get(i);
					View view = mInflater.inflate(R.layout.personal_card_edication_item, null);
					TextView closTop = (TextView) view.findViewById(R.id.bf_clos_top);
					RelativeLayout educationLayout = (RelativeLayout) view.findViewById(R.id.bf_title);
					TextView titeText = (TextView) view.findViewById(R.id.bf_title_text);
					if (i == educations.size() - 1) {
						closTop.setBackgroundResource(R.drawable.zl_empty_dot);
						educationLayout.setBackgroundResource(R.drawable.zl_blank_bg_top);
						closTop.setPadding(Util.dipToPx(this, 10), 0, 0, 0);
					}
					educationLayout.setTag(i);
					educationLayout.setOnClickListener(this);
					if(educations.size() > 1) {
						educationLayout.setOnLongClickListener(this);
					}
					titeText.setText(edu.value);
					layout.addView(view);
				}
			}

			layout.invalidate();
		}
	}
	
    /**
     * Runs only when the site of type 0 is logged in and the card has no photo. If the site's
     * profile image is already loaded, it becomes the card photo and is uploaded. Otherwise a
     * download starts, and its completion comes back through onProgress.
     */
    private void syncSitePhoto() {
        BaseSite weiboSite = SiteManager.getInstance().getSiteByType(0);
        if(weiboSite != null && weiboSite.isLoggedIn() && PersonalCard.getInstance().getPhoto() == null ){
        	Bitmap bitmap = weiboSite.getCurrentUser().getProfileImage();
        	SoftReference<Bitmap> ref = null;
        	if(bitmap != null)
        		ref = new SoftReference<Bitmap>(bitmap);
        	if(ref!= null && ref.get() != null){
        		PersonalCard.getInstance().setPhoto(ref.get());
        		PersonalCard.getInstance().upload(getApplicationContext());
        		refreshAvatar();
                refreshProgress();
        	}else{
        		weiboSite.getCurrentUser().downloadHeadImage();
        	}
        }
    }
    
	/**
	 * viewId is a string resource used both as the dialog title and to pick the field: name maps
	 * to getName, sign to getOrg, tag to getPhones and education to getEntries. position indexes
	 * the tag or education list; an index past the end leaves the box empty. Names are limited to
	 * 15 characters and the other fields to 99.
	 */
	final void showEditDialog(int viewId, final int position) {
		Dialog dialog = new Dialog(PersonalCardActivity.this, R.style.Dialog_Fullscreen);
		final View layout = getLayoutInflater().inflate(R.layout.personal_card_edit_dialog, null);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
		TextView title = (TextView) dialog.findViewById(R.id.window_title_text);
		title.setText(viewId);
		EditText text = (EditText) dialog.findViewById(R.id.keywords);

		switch (viewId) {
			case R.string.dialog_title_name:
				text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15)});
				if(PersonalCard.getInstance().getName() != null && PersonalCard.getInstance().getName() != "") {
					text.setText(PersonalCard.getInstance().getName());
				}
				mToast = Toast.makeText(PersonalCardActivity.this,R.string.forced_input_username_notice, Toast.LENGTH_SHORT);
				break;
			case R.string.dialog_title_sign:
				text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(99) });
				if(PersonalCard.getInstance().getOrg() != null && !PersonalCard.getInstance().getOrg().equals("")) {
					text.setText(PersonalCard.getInstance().getOrg());
				}
				mToast = Toast.makeText(PersonalCardActivity.this,R.string.forced_input_signature_notice, Toast.LENGTH_SHORT);
				break;
			case R.string.dialog_title_choose_tag:
				text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(99) });
				if(PersonalCard.getInstance().getPhones() != null 
					&& position < PersonalCard.getInstance().getPhones().size()) {
					text.setText(PersonalCard.getInstance().getPhones().get(position));
				}
				mToast = Toast.makeText(PersonalCardActivity.this,R.string.forced_input_tags_notice, Toast.LENGTH_SHORT);
				break;
			case R.string.dialog_title_choose_education:
				text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(99) });
				if(PersonalCard.getInstance().getEntries() != null
					&& position < PersonalCard.getInstance().getEntries().size()) {
					text.setText(PersonalCard.getInstance().getEntries().get(position).value);
				}
				mToast = Toast.makeText(PersonalCardActivity.this,R.string.forced_input_education_notice, Toast.LENGTH_SHORT);
				break;
		}
		
		// Puts the cursor after any prefilled text, so typing continues the existing value.
		if(text.getText() != null) {
			Editable editable =  text.getText();
			Selection.setSelection(editable, editable.length());
		}
		
		// PersonalCardEditClick gets the EditText, field id and position, so the OK button writes
		// the text back to the matching card field.
		dialog.findViewById(R.id.window_confirm_cancel).setOnClickListener(new PersonalCardPopupDismiss(this,dialog));
		dialog.findViewById(R.id.window_confirm_ok).setOnClickListener(new PersonalCardEditClick(this,text,viewId,dialog,position));
		Util.showSoftKeyboard(this);
	}
	
	/**
	 * When connected, shows the login frame, pushes the card over XMPP and raises the click mask,
	 * which blocks further taps on the page.
	 */
	private void checkLoginState(){
        if( UserManager.getInstance().isConnected() ){
        	mLoginLayout.setVisibility(View.VISIBLE);
        	PersonalCard.getInstance().uploadToXmpp(PersonalCardActivity.this);
        	disableAllClick2();
        }		
	}

	//初始化整个页面控件
	private void initViews() {
		mBackButton = (ImageButton) this.findViewById(R.id.bf_back);
		mBackButton.setOnClickListener(this);
		
		mLoginLayout = (LinearLayout) this.findViewById(R.id.bf_login_contact_frame);

		mAvatarButton = (ImageButton) this.findViewById(R.id.bf_iv_titleicon);
		mAvatarButton.setOnClickListener(this);
		
		mNameRow = (RelativeLayout) this.findViewById(R.id.bf_name_layout);
		mNameText = (TextView) findViewById(R.id.bf_title_name);
		mNameRow.setOnClickListener(this);
		
		mGenderButton = (ImageButton) this.findViewById(R.id.bf_gender_button);
		mGenderButton.setOnClickListener(this);
		
		mLocationRow = (RelativeLayout) this.findViewById(R.id.bf_location_layout);
		mLocationText = (TextView) this.findViewById(R.id.bf_location_text);
		mLocationRow.setOnClickListener(this);
		
		mSignRow = (RelativeLayout) this.findViewById(R.id.bf_sign_layout);
		mSignText = (TextView) findViewById(R.id.bf_sign_text);
		mSignRow.setOnClickListener(this);
		
		mBirthdayRow = (RelativeLayout) this.findViewById(R.id.bf_birthday_layout);
		mBirthdayText = (TextView) this.findViewById(R.id.bf_birthday_text);
		mBirthdayRow.setOnClickListener(this);

		mTagsContainer = (LinearLayout) this.findViewById(R.id.bf_filter_container);
		mEducationContainer = (LinearLayout) this.findViewById(R.id.bf_current_av_container);
		
		mProgressBar = (ProgressBar) this.findViewById(R.id.bf_profile_progress);
		mProgressText = (TextView) this.findViewById(R.id.bf_progress_text);
		mProgressHint = (TextView) this.findViewById(R.id.bf_progress_hint);
		
		mAvatarCover = (ImageView) this.findViewById(R.id.bf_cover_photo);
		mAvatarRow = (RelativeLayout) this.findViewById(R.id.bf_img_top);
		mAvatarRow.setOnClickListener(this);
		
		mClickMask=  (LinearLayout) this.findViewById(R.id.bf_click_mask);
		
		//下拉抽屉
		mWeiboDrawer = (WeiboSlidingDrawerView)findViewById(R.id.weibo_drawer);
		
		// Both the drawer and this activity listen to the site of type 0. onDestroy removes the
		// same pair.
		BaseSite weiboSite = SiteManager.getInstance().getSiteByType(0);
		if( weiboSite != null ){
			weiboSite.addListener(mWeiboDrawer);
			weiboSite.addListener((SiteListener) this);
		}
	}

	/**
	 * Updates the text fields, gender, lists and progress. The avatar is refreshed separately by
	 * refreshAvatar.
	 */
	final void refreshAll() {
		refreshName();
		refreshGender();
		refreshLocation();
		refreshSign();
		refreshBirthday();
		refreshTags();
		refreshEducation();
		refreshProgress();
	}

	final void refreshEducation() {
		fillEducationViews(mEducationContainer, PersonalCard.getInstance().getEntries());
	}

	final void refreshTags() {
		fillTagViews(mTagsContainer, PersonalCard.getInstance().getPhones());
	}

	/**
	 * Shows the card's completeness as a percentage, for example "75%". The uncompleted hint shows
	 * for any value other than exactly 100.
	 */
	final void refreshProgress() {
		
		int progress = PersonalCard.getInstance().getCompleteness();
		mProgressText.setText(progress+"%");
		
		if(progress != 100) {
			mProgressHint.setText(R.string.progress_hint_uncompleted);
		}else {
			mProgressHint.setText(R.string.progress_hint_completed);
		}
		
		mProgressBar.setProgress(progress);
	}

	/**
	 * A null or empty birthday leaves the row's existing text unchanged.
	 */
	final void refreshBirthday() {
		String birthday = PersonalCard.getInstance().getNickname();
		if(birthday != null && !birthday.equals("")) {
			mBirthdayText.setText(formatBirthday());	
		}
	}

	final void refreshSign() {
		String sign = PersonalCard.getInstance().getOrg();
		if(sign != null && !sign.equals("")) {
			mSignText.setText(sign);
		}
	}

	/**
	 * Once a location is set, its row stops being clickable, so it can no longer be chosen by
	 * tapping that row.
	 */
	private void refreshLocation() {
		String locationStr = PersonalCard.getInstance().getLocation();
		if(locationStr != null && !locationStr.equals("")) {
			mLocationText.setText(locationStr);
			mLocationText.setTextColor(this.getResources().getColor(R.color.text_common_textcolor));
			mLocationRow.setClickable(false);
		}
	}

	/**
	 * Any gender value other than -1, 0 or 1 leaves the button's background unchanged.
	 */
	private void refreshGender() {
		switch (PersonalCard.getInstance().getGender()) {
			case -1:
				mGenderButton.setBackgroundResource(R.drawable.zl_change_man);
				break;
			case 0:
				mGenderButton.setBackgroundResource(R.drawable.zl_change_woman);
				break;
			case 1:
				mGenderButton.setBackgroundResource(R.drawable.zl_change_alien);
				break;
		}
	}

	/**
	 * A card photo is passed through ContactUtil.toRoundedBitmap with 15 before display. Without a
	 * photo, the default photo drawable is set as the background.
	 */
	final void refreshAvatar() {
		Bitmap bitmap = PersonalCard.getInstance().getPhoto();
		if(bitmap != null){
			bitmap = ContactUtil.toRoundedBitmap(bitmap, 15);
			mAvatarButton.setImageBitmap(bitmap);
		}else {
			mAvatarButton.setBackgroundResource(R.drawable.photo);
		}
		
		refreshProgress();
	}
	
	/**
	 * With no name, the title string is shown as a hint-colored placeholder.
	 */
	final void refreshName() {
		String name = PersonalCard.getInstance().getName();
		if(name != null && !name.equals("")) {
			mNameText.setText(name);
			mNameText.setTextColor(this.getResources().getColor(R.color.text_common_textcolor));
		}else {
			mNameText.setText(R.string.dialog_title_name);
			mNameText.setTextColor(this.getResources().getColor(R.color.text_common_textcolor_hint));
		}
	}
	
	private void onAvatarClicked() {
		showAvatarSourceDialog();
	}

	private void onPhotoRowClicked() {
		showPhotoSourceDialog();
	}

	private void onBirthdayClicked() {
		showBirthdayDialog();
	}

	private void onSignClicked() {
		showEditDialog(R.string.dialog_title_sign, 0);
	}

	private void onLocationClicked() {
		UtilDialog.showLocationDialog(this, this);
	}

	/**
	 * The new gender is saved locally only. The upload happens later in onPause or onDestroy while
	 * active.
	 */
	private void onGenderClicked() {
		//三种性别状态循环切换：-1 -> 0 -> 1 -> -1
		switch (PersonalCard.getInstance().getGender()){
		case -1:
			PersonalCard.getInstance().setGender(0);
			mGenderButton.setBackgroundResource(R.drawable.zl_change_woman);
			break;
		case 0:
			PersonalCard.getInstance().setGender(1);
			mGenderButton.setBackgroundResource(R.drawable.zl_change_alien);
			break;
		case 1:
			PersonalCard.getInstance().setGender(-1);
			mGenderButton.setBackgroundResource(R.drawable.zl_change_man);
			break;
		}
		PersonalCard.getInstance().save(getApplicationContext());
		refreshProgress();
	}

	private void onNameClicked() {
		showEditDialog(R.string.dialog_title_name, 0);
	}

	private void finishActivity(){
		finish();
	}
	
	private void showAvatarSourceDialog() {
		Dialog dialog = new Dialog(PersonalCardActivity.this,R.style.Dialog_Fullscreen);
		final View layout = getLayoutInflater().inflate(R.layout.personal_card_popup_list, null);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
		TextView title = (TextView) dialog.findViewById(R.id.popup_title_text);
		title.setText(R.string.dalog_title_choose_avatar);
		
		LinearLayout firstLayout = (LinearLayout) dialog.findViewById(R.id.frame_item);
		firstLayout.setVisibility(View.GONE);
		LinearLayout sencondLayout = (LinearLayout) dialog.findViewById(R.id.title_frame);
		sencondLayout.setVisibility(View.VISIBLE);
		
		Button buttonClose = (Button) dialog.findViewById(R.id.button_close);
		buttonClose.setOnClickListener(new PersonalCardDismissClick(this,dialog));
		
		ListView list = (ListView) dialog.findViewById(R.id.instant_list);
		ArrayAdapter<String> adapter = 
				new ArrayAdapter<String>(this, R.layout.personal_card_one_line_item, this.getResources().getStringArray(R.array.personal_card_select_avatar));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new PersonalCardPhotoPickClick(this,dialog));
	}

	private void showPhotoSourceDialog() {
		Dialog dialog = new Dialog(PersonalCardActivity.this, R.style.Dialog_Fullscreen);
		final View layout = getLayoutInflater().inflate(R.layout.personal_card_popup_list, null);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
		TextView title = (TextView) dialog.findViewById(R.id.popup_title_text);
		title.setText(R.string.dalog_title_choose_cover_photo);
		
		LinearLayout firstLayout = (LinearLayout) dialog.findViewById(R.id.frame_item);
		firstLayout.setVisibility(View.GONE);
		LinearLayout sencondLayout = (LinearLayout) dialog.findViewById(R.id.title_frame);
		sencondLayout.setVisibility(View.VISIBLE);
		
		Button buttonClose = (Button) dialog.findViewById(R.id.button_close);
		buttonClose.setOnClickListener(new PersonalCardPickerDismissClick(this,dialog));
		
		ListView list = (ListView) dialog.findViewById(R.id.instant_list);
		ArrayAdapter<String> adapter = 
						new ArrayAdapter<String>(this, R.layout.personal_card_one_line_item, this.getResources().getStringArray(R.array.personal_card_select_photo));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new PersonalCardAddItemClick(this,dialog));
	}

	/**
	 * The DatePicker uses 0-based months while the card stores 1-based ones. A stored 7 is passed
	 * as 6, read back as 6, and saved in mPickedMonth as 7.
	 */
	private void showBirthdayDialog() {
		Dialog dialog = new Dialog(PersonalCardActivity.this, R.style.Dialog_Fullscreen);
		final View layout = getLayoutInflater().inflate(R.layout.personal_card_data_picker, null);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
		final TextView title = (TextView) dialog.findViewById(R.id.window_title_text);
		title.setText(R.string.dialog_title_birthday);
		final DatePicker picker = (DatePicker) dialog.findViewById(R.id.datepicker);
		
		final BirthdayDate date = getBirthday();
		KxLog.logVerbose(TAG, "Year = " + date.getYear() + "Month = " + date.getMonth() + "Day = " + date.getDay());
		picker.init(date.getYear(), date.getMonth()  - 1, date.getDay(), new PersonalCardDateListener(this));
		mPickedYear = picker.getYear();
		mPickedMonth = picker.getMonth();
		mPickedMonth = mPickedMonth + 1;
		mPickedDay = picker.getDayOfMonth();
		KxLog.logVerbose(TAG, " current Year = " + mPickedYear + " current Month = " + mPickedMonth + " current Day = " + mPickedDay);
		
		dialog.findViewById(R.id.window_confirm_cancel).setOnClickListener(new PersonalCardPickerDismissClick(this,dialog));
		dialog.findViewById(R.id.window_confirm_ok).setOnClickListener(new PersonalCardDateConfirmClick(this,picker,dialog));
	}

	@Override
	public void onSuccess(int taskType, int result, long taskId) {
		
	}

	@Override
	public void onFailure(int taskType, int result, long taskId, String message) {
		
	}
	
	/**
	 * Recomputes mActiveState first, so once a location arrives, later taps reach the field
	 * editors instead of the location dialog.
	 */
	@Override
	public void refresh() {
		refreshActiveState();
		refreshLocation();
		refreshName();
		refreshProgress();
	}

	/**
	 * A download finishing while the card still has no photo hands off to PersonalCardPhotoLoader.
	 * It runs on the UI thread because the avatar views can only be changed there.
	 */
	@Override
	public void onProgress(int taskType, int result, long taskId) {
		// 10012: the weibo avatar has been downloaded (User.onLoaded)
		if(taskType == 10012 &&
				PersonalCard.getInstance().getPhoto() == null ) {
			this.runOnUiThread(new PersonalCardPhotoLoader(this));
		}
	}
	
	@Override
	public void onFinish() {
		
	}
	
	/**
	 * A pick result replaces mImageUri only when data is non-null, so a pick with no data crops
	 * the previous URI if one is set. A crop result stores the source URI and, when present, the
	 * returned bitmap, then uploads and refreshes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_PICK && resultCode == RESULT_OK) {	
			if(data != null) {
				mImageUri = data.getData();
			}
			if(mImageUri != null) {
				cropImage(mImageUri);
			}
		}
		if(requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
			Bitmap avatar = null;
			// This branch reads data without a null check, so a RESULT_OK crop is expected to
			// return an Intent.
			Bundle extras = data.getExtras();
            if (extras != null) {
                avatar = (Bitmap) extras.getParcelable("data");
                
                PersonalCard.getInstance().setPhotoUri(mImageUri);
                
                SoftReference<Bitmap> ref = null;
        		if(avatar != null)
        			ref = new SoftReference<Bitmap>(avatar);
        		if(ref != null && ref.get() != null)
        			PersonalCard.getInstance().setPhoto(ref.get());
        		
        		PersonalCard.getInstance().upload(getApplicationContext());
        		
        		refreshAvatar();
                refreshProgress();
            }
		}
		if(requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
			if(mImageUri != null) {
				cropImage(mImageUri);
			}
		}
	}

	/**
	 * Back always finishes. Any other tap first hides a showing guide image, then opens the
	 * location dialog while inactive, whichever view was tapped.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.bf_back ){
			finishActivity();
		}else {
			//隐藏引导图
			if(mTipPlayer.isShowing()) {
				mTipPlayer.hideImage();
			}
			
			if(!mActiveState) {
				UtilDialog.showLocationDialog(this,this);
			}else {
				
				switch (v.getId()) {
					case R.id.bf_gender_button:
						onGenderClicked();
						break;
					case R.id.bf_birthday_layout:
						onBirthdayClicked();
						break;
					case R.id.bf_sign_layout:
						onSignClicked();
						break;
					case R.id.bf_location_layout:
						onLocationClicked();
						break;
					case R.id.bf_img_top:
						onPhotoRowClicked();
						break;
					case R.id.bf_iv_titleicon:
						onAvatarClicked();
						break;
					case R.id.bf_name_layout:
						onNameClicked();
						break;
					case R.id.bf_title:
						editEducationFromView(v);
						break;
					case R.id.bf_layout_filter:
						editTagFromView(v);
						break;
					default:
						break;

				}
			}
		}
		
	}
	
    /**
     * The order matters: mInflater must exist before refreshAll, because the fill methods inflate
     * rows. initViews must bind the views before any refresh touches them. mActiveState is
     * computed first so checkLoginState runs only for an initialized card.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal_card_activity);
        
        mInflater = LayoutInflater.from(this);
        refreshActiveState();
        initViews();
    	refreshAvatar();
        refreshAll();
        KxLog.logVerbose(TAG, "PersonalCard.onCreate.toString:" + PersonalCard.getInstance().describe(getApplicationContext()));
        
        PersonalCard.getInstance().addListener(mCardListener);
        if( mActiveState ){
        	checkLoginState();
        }
        
    }
    
    /**
     * Removes every listener added in initViews and onCreate, so the site and the card stop
     * calling back into a destroyed activity.
     */
    @Override
	protected void onDestroy() {
    	KxLog.logVerbose(TAG, "onDestroy");
    	//上传
    	if( mActiveState ){
	    	PersonalCard.getInstance().upload(PersonalCardActivity.this);
	    	KxLog.logVerbose(TAG, "PersonalCard.getInstance().upload(this)");
    	}
    	
		BaseSite weiboSite = SiteManager.getInstance().getSiteByType(0);
		if( weiboSite != null ){
			weiboSite.removeListener(mWeiboDrawer);
			weiboSite.removeListener(this);
		}		
		mWeiboDrawer.clearBlogs();
		
		PersonalCard.getInstance().removeListener(mCardListener);
    	super.onDestroy();
	}

	/**
	 * Uploads the card on every pause while active, so edits are sent even if onDestroy never
	 * runs.
	 */
	@Override
	protected void onPause() {
		
		if(mActiveState) {
			PersonalCard.getInstance().upload(this);
		}
		
		//隐藏引导图
		if(mTipPlayer.isShowing()) {
			mTipPlayer.hideImage();
		}
		
		if(mTipPlayer != null){
			mTipPlayer.hideToast();
		}
		super.onPause();
	}

	/**
	 * mTipPlayer is created here through showWeiboTipIfNeeded, before any click or pause needs it.
	 * syncSitePhoto runs on each resume, so it retries while the card still has no photo.
	 */
	@Override
	protected void onResume() {
		mWeiboDrawer.updateMode();	
		syncSitePhoto();
		showWeiboTipIfNeeded();		
		super.onResume();
	}

}
