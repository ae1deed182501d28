/*
 * Shows a weibo page in a WebView. When started in unbind mode it also offers an unbind button
 * with a confirm dialog. onCreate reads the start type, url and raw id from the intent, shows a
 * loading dialog, configures the WebView without caching and loads the url. unbindAccount logs the
 * whole account out when no raw id was given, and otherwise resets that contact's type; either way
 * it ends with a toast and closes the activity.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.people.ContactManager;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;

public class WeiboWebViewActivity extends Activity implements OnClickListener {

	public static final String EXTRA_START_TYPE = "start_type";
	
	public static final String EXTRA_URL = "url";
	
	public static final String EXTRA_RAW_ID = "raw_id";
	
	public static final String EXTRA_CONTACT_NAME = "contact_name";
	
	public static final String EXTRA_WEIBO_NAME = "weibo_name";
	
	private static final String TAG = "WeiboWebViewActivity";
	
	public static final int START_TYPE_VIEW = 0;
	
	public static final int START_TYPE_UNBIND = 1;
	
	public static final int START_TYPE_OTHER = 2;
	
	private WebView webView;
	
	/**
	 * View mode is used when the intent gives no start type.
	 */
	private int startType = START_TYPE_VIEW;
	
	Dialog loadingDialog;
	
	private String url = "";
	
	/**
	 * -1 means no contact. Unbinding then logs out the whole account instead of one contact's
	 * link.
	 */
	private long rawId = -1;
	
	private void showLoading() {
		// A single dialog is reused across refreshes.
		if (loadingDialog == null) {
			loadingDialog = Util.createProgressDialog(this, R.string.getting_data);
		}
		loadingDialog.show();
	}
	
	final void unbindAccount() {
		// With rawId -1 the account is logged out of the site. Otherwise the contact's type is set
		// to 0. Each branch counts its own statistic.
		if (rawId == -1) {
			SiteManager.getInstance().getSiteByType(0).logout(getApplicationContext());
			KxStatisticsLog.increment("unbdweibcardct");
		} else {
			ContactManager.getInstance().updateContactType(rawId, 0);
			KxStatisticsLog.increment("disconweibct");
		}
		
		Toast.makeText(this, R.string.note_unbind_success, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	private void showUnbindDialog() {
		View view = getLayoutInflater().inflate(R.layout.unbind_confirm, null);
		final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		int titleRes = R.string.unbind_account;
		// The title and text depend on rawId. A contact unbind names both the contact and the
		// weibo account, taken from the intent extras.
		if (rawId != -1) {
			titleRes = R.string.unbind_weibo_account;
		}
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(titleRes);
		
		// Content
		TextView content = (TextView) dialog.findViewById(R.id.content);
		if (rawId != -1) {
			String weiboName = getIntent().getStringExtra(EXTRA_WEIBO_NAME);
			String contactName = getIntent().getStringExtra(EXTRA_CONTACT_NAME);
			content.setText(getResources().getString(R.string.unbind_question_contact, contactName) + 
					getResources().getString(R.string.unbind_question_weibo, weiboName));
		} else {
			content.setText(R.string.unbind_account_sure);
		}
		
		// Confirm
		Button confirm = (Button) dialog.findViewById(R.id.confirm);
		confirm.setOnClickListener(new WeiboWebViewClickListener(this, dialog));

		// Cancel
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		
		cancel.setOnClickListener(new WeiboDismissClickListener(this, dialog));
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.web_back:
			finish();
			break;

		case R.id.refresh:
			showLoading();
			webView.reload();
			break;
		case R.id.btn_unbind:
			showUnbindDialog();
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_view_layout);
		webView = (WebView) findViewById(R.id.web_view);
		// The phone and function areas of the layout are hidden here.
		findViewById(R.id.phone_layout).setVisibility(View.GONE);
		findViewById(R.id.functions).setVisibility(View.GONE);
		findViewById(R.id.web_back).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		
		Intent intent = getIntent();
		// Each extra is read only when present, so the field defaults hold otherwise.
		if (intent.hasExtra(EXTRA_START_TYPE)) {
			startType = intent.getIntExtra(EXTRA_START_TYPE, START_TYPE_VIEW);
		}
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.weibo_account);
		// Only START_TYPE_VIEW hides the unbind container, and only START_TYPE_UNBIND shows and
		// wires the button. Any other type changes neither.
		if (startType == START_TYPE_VIEW) {
			findViewById(R.id.unbind_container).setVisibility(View.GONE);
		} else if (startType == START_TYPE_UNBIND) {
			// Unbind
			Button unbind = (Button) findViewById(R.id.btn_unbind);
			unbind.setVisibility(View.VISIBLE);
			unbind.setOnClickListener(this);
		}
		if (intent.hasExtra(EXTRA_URL)) {
			url = intent.getStringExtra(EXTRA_URL);
		}
		
		if (intent.hasExtra(EXTRA_RAW_ID)) {
			rawId = intent.getLongExtra(EXTRA_RAW_ID, -1);
		}
		KxLog.logDebug(TAG, "start_type:" + startType + " ," + url);
		showLoading();
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		// Caching is off, so each load and refresh fetches the page again.
		setting.setAppCacheEnabled(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.loadUrl(url);
		// The client is attached just after loadUrl. Because WebView loads asynchronously, it is
		// in place for the page events.
		webView.setWebViewClient(new WeiboWebViewClient(this));
	}
	
	@Override
	protected void onDestroy() {
		KxLog.logDebug(TAG, "onDestroy:" + loadingDialog);
		// The dialog is dismissed, then the WebView is freed and destroyed, all before
		// super.onDestroy runs.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		if (webView != null) {
			webView.freeMemory();
			webView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first. Only when there is no history does the
		// activity handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stats are flushed on pause and sent on resume.
		StatisticsAgent.flushStats(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.sendStats(this);
	}

}
