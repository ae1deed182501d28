/*
 * Account binding screen for two accounts: a passport login read from UtilConfig and a weibo user
 * taken from the site SiteManager returns for type 0. onCreate finds the views, and each onResume
 * runs refreshState. That method fills the views and sets the loggedIn and weiboBound flags, so
 * changes made in screens this one launched show up on return. A click on either account row reads
 * its flag: if it is bound, an unbind dialog opens; if not, the binding flow starts.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.kx.people.UserManager;
import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.UtilConfig;

public class AccountBindActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AboutUsActivity";

	/**
	 * These type codes choose the branch in showBindDialog and startBinding and are passed on to
	 * UnbindAccountClickListener.
	 */
	private static final int TYPE_PASSPORT = 0;
	private static final int TYPE_WEIBO = 1;

	private RelativeLayout weiboLayout;
	ImageView loginStatusIcon = null;
	ImageView weiboStatusIcon = null;
	RelativeLayout multiAssociateLayout;

	/**
	 * Both flags stay false until the first refreshState runs on resume, and onClick reads them to
	 * pick between unbinding and binding.
	 */
	boolean loggedIn = false;
	boolean weiboBound = false;

	TextView userNameText;
	TextView weiboNameText;

	/**
	 * The dialog is shown before its text and buttons are filled in. The unbind button gets the
	 * account type and the dialog, and the cancel button gets the dialog so it can close it.
	 */
	private void showBindDialog(int type) {

		final Dialog dialog = new Dialog(this, R.style.kx_dialog);
		final View view = this.getLayoutInflater().inflate(
				R.layout.layout_unbind_dialog, null);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();

		((TextView) view.findViewById(R.id.dialog_title_text))
				.setText(R.string.passport_unassociate_dialog_title);

		String accountName = "";
		if (type == TYPE_PASSPORT) {
			accountName = UtilConfig.getString("sync_userName");
		} else {
			// The weibo name is read back from the text view that refreshState filled, so it
			// depends on refreshState having run.
			accountName = weiboNameText.getText().toString();
		}

		// If no name is available, the message falls back to the name from UserManager.
		if (null == accountName || accountName.equals("")) {
			((TextView) view.findViewById(R.id.dialog_content_text))
					.setText(getApplicationContext().getString(
							R.string.passport_unassociate_dialog_msg,
							UserManager.getInstance().getUsername()));
		} else {
			((TextView) view.findViewById(R.id.dialog_content_text))
					.setText(getApplicationContext().getString(
							R.string.passport_unassociate_dialog_msg,
							accountName));
		}

		((Button) view.findViewById(R.id.btn_unassociate))
				.setOnClickListener(new UnbindAccountClickListener(this, type,
						dialog));

		((Button) view.findViewById(R.id.btn_cancel))
				.setOnClickListener(new AccountBindDismissClickListener(this, dialog));
	}

	private void refreshState() {

		boolean userLogedIn = UtilConfig.getBoolean("sync_isLogined");
		String userName = UtilConfig.getString("sync_userName");
		UtilConfig.getString("sync_userPwd");

		if (!userLogedIn) {
			loggedIn = false;
			userNameText.setText(R.string.not_bind);
			loginStatusIcon.setImageResource(R.drawable.status_icon_nologin);

		} else {
			loggedIn = true;
			userNameText.setText(userName);
			loginStatusIcon.setImageResource(R.drawable.status_icon_login);
		}

		// Site type 0 is the site used for every weibo action in this class. When it is missing,
		// no user is found and weibo is shown as not bound.
		BaseSite baseSite = SiteManager.getInstance().getSiteByType(0);
		User user = null;
		if (baseSite != null) {
			user = baseSite.getCurrentUser();
		}

		// Weibo counts as bound only when there is a user and the user has a name. Only then is
		// the multi-associate row shown, and the weibo row's background switches to the variant
		// used when that row sits above it.
		if (user != null && user.getName() != null) {
			weiboBound = true;
			weiboNameText.setText(user.getName());
			weiboStatusIcon.setImageResource(R.drawable.status_icon_weibo_login);
			multiAssociateLayout.setVisibility(View.VISIBLE);
			weiboLayout.setBackgroundResource(R.drawable.setting_item3_bg);

		} else {
			weiboBound = false;
			weiboNameText.setText(R.string.not_bind);
			weiboStatusIcon.setImageResource(R.drawable.status_icon_weibo_nologin);
			multiAssociateLayout.setVisibility(View.GONE);
			weiboLayout.setBackgroundResource(R.drawable.setting_item_bg);
		}
	}

	/**
	 * For passport, an explicit component in another package is launched. For weibo, nothing
	 * happens if there is no type-0 site; otherwise OAuthActivity starts with that site's type and
	 * a new, empty User.
	 */
	private void startBinding(int type) {
		
		if (type == TYPE_PASSPORT) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.baidu.kx",
					"com.baidu.kx.PassportActivity"));
			startActivity(intent);
		} else {
			BaseSite site = SiteManager.getInstance().getSiteByType(0);
			if (site == null) {
				return;
			}
			Intent intent = new Intent(this, OAuthActivity.class);
			intent.putExtra("siteID", site.getType());
			User user = new User();
			intent.putExtra("user", user);
			startActivity(intent);
		}
	}

	private void startWeiboAssociate() {
		Intent intent = new Intent(this, WeiboMultiAssociateActivity.class);
		startActivity(intent);

		// Each launch adds one to the statistics counter for this entry point.
		KxStatisticsLog.increment("batconweibsetct");
	}

	/**
	 * The profile address is the fixed prefix followed by the current user's id, or by -1 when
	 * there is no current user.
	 */
	public void openWeiboProfile() {

		User user = SiteManager.getInstance().getSiteByType(0).getCurrentUser();

		String url = "http://m.weibo.cn/users/";
		if (user != null) {
			url += user.getId();
		} else {
			url += -1;
		}

		Intent intent = new Intent(this, WeiboWebViewActivity.class);
		intent.putExtra("start_type", 1);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
    public void onClick(View v) {
        // Each account row and its arrow share a case, so both lead to the same action.
        switch (v.getId()) {
        case R.id.back_image_btn:
            finish();
            break;

        case R.id.small_account_info_layout:
        case R.id.bind_baidu_arrow_view:
			if (loggedIn) {
				showBindDialog(TYPE_PASSPORT);
			} else {
				startBinding(TYPE_PASSPORT);
			}
			break;

		case R.id.weibo_info_layout:
		case R.id.bind_sina_arrow_view:
			if (weiboBound) {
				showBindDialog(TYPE_WEIBO);
			} else {
				startBinding(TYPE_WEIBO);
			}
			break;

		case R.id.wb_multiassociate_information:
			startWeiboAssociate();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_bind_activity);

		findViewById(R.id.small_account_info_layout).setOnClickListener(this);
		findViewById(R.id.bind_baidu_arrow_view).setOnClickListener(this);
		findViewById(R.id.weibo_info_layout).setOnClickListener(this);
		findViewById(R.id.bind_sina_arrow_view).setOnClickListener(this);
		findViewById(R.id.back_image_btn).setOnClickListener(this);

		weiboLayout = (RelativeLayout) findViewById(R.id.weibo_info_layout);
		weiboNameText = (TextView) findViewById(R.id.weibo_info_text);

		userNameText = (TextView) findViewById(R.id.small_account_info_text);
        loginStatusIcon = (ImageView) findViewById(R.id.small_account_status_icon);
		weiboStatusIcon = (ImageView) findViewById(R.id.weibo_state_icon);
		multiAssociateLayout = (RelativeLayout) findViewById(R.id.wb_multiassociate_information);
		// Unlike the other rows, this one gets its listener through the field, because
		// refreshState also toggles its visibility.
		multiAssociateLayout.setOnClickListener(this);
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
		// refreshState runs after sendStats on every resume and needs the views that onCreate
		// found.
		refreshState();
	}
	
}
