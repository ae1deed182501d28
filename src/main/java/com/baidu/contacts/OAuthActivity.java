/*
 * Runs an OAuth sign-in in a WebView and reports its outcome through a Handler. onCreate reads the
 * extras, registers the activity as a listener of the site and starts an OAuthClient that calls
 * back into onAuthorized, onError or onCancel. After authorization the site's profile request
 * answers through onSuccess or onFailure. Every outcome ends as an empty message (1 to 5) to the
 * handler, whose OAuthHandler runs on the thread that built the activity. The site listener must
 * be removed in onDestroy, so the two lifecycle methods stay paired.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.kx.sns.site.BaseSite;
import com.baidu.kx.sns.site.OAuthClient;
import com.baidu.kx.sns.site.OAuthListener;
import com.baidu.kx.sns.site.OAuthToken;
import com.baidu.kx.sns.site.SiteListener;
import com.baidu.kx.sns.site.SiteManager;
import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;

/**
 * Signs the user in to the weibo site with OAuth in a WebView. With the access token the site's
 * current user is set and its profile requested; the profile reply saves the account. Then the
 * given contact (rawId) is associated with a weibo friend, or the multi-associate offer is shown.
 * Extras: "siteID", "user" (the User that receives the token), "rawId", "name".
 */
public class OAuthActivity extends Activity implements OAuthListener, SiteListener {
	private static final String TAG = "OAuthActivity";

	/**
	 * Looked up in onCreate from the siteID extra, and used by every later callback.
	 */
	BaseSite site;

	/**
	 * May be null at any time, so it is closed only through dismissProgressDialog.
	 */
	Dialog progressDialog;

	/**
	 * -1 when no contact is to be associated after the sign-in.
	 */
	long rawContactId = -1L;

	String displayName;

	private User user;

	private OAuthClient client;

	/**
	 * Created with the activity on the main thread, so messages sent from worker-thread callbacks
	 * are handled by OAuthHandler on the UI thread.
	 */
	private Handler handler = new Handler(new OAuthHandler(this));

	/**
	 * Can be called when no dialog exists or it is already hidden; the reference is dropped in
	 * every case where one existed.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * Offers to associate weibo friends with contacts now (OAuthMultiAssociateClick) or later
	 * (OAuthDismissClick, which finishes).
	 */
	final void showMultiAssociateDialog() {
		// Reuses the logout layout for its title, msg, ok and cancel views.
		View layout = getLayoutInflater().inflate(R.layout.logout, null);
		Dialog dialog = new Dialog(this, R.style.Theme_ContactsDialog);
		// Not cancelable, so the back key cannot close it and only its two buttons can.
		dialog.setCancelable(false);
		dialog.show();
		// The content view is set after show(), once the dialog's window is in place.
		dialog.getWindow().setContentView(layout);

		((TextView) dialog.findViewById(R.id.title)).setText(R.string.weibo_associate_dialog_title);
		((TextView) dialog.findViewById(R.id.msg)).setText(R.string.weibo_associate_dialog_content1);
		Button ok = (Button) dialog.findViewById(R.id.ok);
		ok.setText(R.string.weibo_multi_associate_bind_now);
		ok.setOnClickListener(new OAuthMultiAssociateClick(this, dialog));
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setText(R.string.weibo_multi_associate_bind_later);
		cancel.setOnClickListener(new OAuthDismissClick(this, dialog));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oauth);

		Intent intent = getIntent();
		// A missing siteID extra looks up type 0.
		site = SiteManager.getInstance().getSiteByType(intent.getIntExtra("siteID", 0));
		user = (User) intent.getSerializableExtra("user");
		// A missing extra falls back to an empty User, so user is never null after this.
		if (user == null) {
			user = new User();
		}
		// No rawId extra leaves the -1 value, which means no contact to associate.
		rawContactId = intent.getLongExtra("rawId", -1L);
		displayName = intent.getStringExtra("name");

		// Registered so that onSuccess and onFailure receive the profile reply; onDestroy removes
		// it.
		site.addListener(this);
		WebView webView = (WebView) findViewById(R.id.web_view);
		// The client gets the site's owner id, nick and token, draws in the WebView and reports
		// back to this activity.
		client = new OAuthClient(site.getOwnerId(), site.getOwnerNick(), site.getOwnerToken(), webView, this);
		// The site's owner account names the HTTP method of the token calls.
		client.start(site.getUid(), site.getAppKey(), BaseSite.HTTP_GET.equals(site.getOwnerAccount()));
	}

	@Override
	protected void onDestroy() {
		site.removeListener(this);
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The cancel message is posted before the default handling finishes the activity.
		onCancel();
		super.onBackPressed();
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

	/**
	 * The access token arrived (on the HTTP worker thread): it becomes the site's current user's,
	 * whose profile is then requested.
	 */
	@Override
	public void onAuthorized(OAuthClient oauth) {
		OAuthToken token = oauth.getToken();
		// A null token is handled like a failure and posts message 2, the same message onError
		// sends.
		if (token == null) {
			handler.sendEmptyMessage(2);
			return;
		}
		KxLog.logVerbose(TAG, "authorized");
		// The token goes on the user, and the user becomes current, before the profile request
		// whose reply comes back with type 10000.
		user.setAccessToken(token.token);
		user.setAccessSecret(token.tokenSecret);
		site.setCurrentUser(user);
		// Message 3 is sent before the request starts, so it always comes before the reply's
		// message.
		handler.sendEmptyMessage(3);
		site.requestUserInfo(user.getId());
	}

	@Override
	public void onError() {
		// The toast goes through runOnUiThread because this callback may arrive off the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(OAuthActivity.this, R.string.weibo_net_error, Toast.LENGTH_SHORT).show();
			}
		});
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onCancel() {
		handler.sendEmptyMessage(1);
	}

	/**
	 * 10000 is the current user's profile, saved by its parser: the account is bound.
	 */
	@Override
	public void onSuccess(int type, int state, long userId) {
		if (type == 10000) {
			handler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onFailure(int type, int state, long userId, String result) {
		// Only these two types are handled; other failures are ignored.
		if (type == 10000 || type == 10009) {
			// Without a profile the token is not kept.
			site.setCurrentUser(null);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(OAuthActivity.this, R.string.weibo_get_net_error, Toast.LENGTH_SHORT).show();
				}
			});
			// Sent after the current user is cleared, so the handler sees the site without a user.
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Intermediate site events need no action here.
	 */
	@Override
	public void onProgress(int type, int state, long userId) {
	}

	@Override
	public void onFinish() {
	}
}
