/*
 * Runs the app's update cycle: checking for a new version, downloading it, and reporting progress
 * through notifications and a dialog. The current step lives in the static state field, which
 * every instance shares and getState reads. It is also persisted under KEY_UPDATE_STATE, and
 * onStart reloads that value and dispatches on the startup type extra. HttpUpdater does the
 * network work and is given handler. updateStatus passes a new state and progress to the
 * registered UpdateProcessListener and, through updateNotify and its limit in shouldNotifyNow, to
 * the status bar. Clients bind through LocalBinder, and a binding to KxService lets a download
 * resume when the network returns.
 */
package com.baidu.kx.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.baidu.contacts.R;
import com.baidu.contacts.UpdateDialog;
import com.baidu.contacts.VersionUpdateActivity;
import com.baidu.kx.http.HttpUpdater;
import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.math.BigInteger;
import java.util.Date;
import android.os.Binder;

public class UpdateService extends Service implements KxService.NetWorkChangedListener {
    public static final String TAG = "UpdateService";

    /**
     * Epoch milliseconds of the last day a daily or notification start was allowed; read and
     * written by isStartUpdateServiceNeeded.
     */
    public static final String KEY_LAST_UPDATE_DATE = "update_last_date";
	
	public static final String KEY_UPDATE_VERSION = "update_ver";
	public static final String KEY_UPDATE_VERSION_NAME = "update_ver_name";
	public static final String KEY_UPDATE_LOCAL_FILENAME = "update_localfilename";
	public static final String KEY_UPDATE_STARTUP_TYPE = "update_startup_type";
	public static final String KEY_UPDATE_URL = "update_url";
	public static final String KEY_UPDATE_MD5 = "update_md5";
	public static final String KEY_UPDATE_FILESIZE = "update_filesize";
	public static final String KEY_UPDATE_TIMESTAMP = "update_timestamp";
	public static final String KEY_UPDATE_FORCE_UPDATE = "update_force_update";
	public static final String KEY_UPDATE_FORCE_UPDATE_VERSION_NAME = "update_force_update_versionname";
    public static final String KEY_UPDATE_DESC_DISPLAY = "update_desc_display";
	public static final String KEY_UPDATE_DESC_DETAIL = "update_desc_detail";
	public static final String KEY_UPDATE_SPLIT = "update_SPLIT";
	public static final String KEY_UPDATE_NOTIFY_TIMES = "update_notify_times";	
	
	/**
	 * Shares the value 1 with STARTUP_TYPE_NOTIFICATION, so onStart hands a startup extra of 1 to
	 * handleNotificationOperation.
	 */
	public static final int STARTUP_TYPE_RESERVED_1 = 1;
	public static final int STARTUP_TYPE_DAILY_CHECK = 0;// 检查是否需要
	public static final int STARTUP_TYPE_NOTIFICATION = 1; // 检查有状态
	public static final int STARTUP_TYPE_CHECK = 2; // 检查新版本
	public static final int STARTUP_TYPE_DOWNLOAD = 3; // 下载新版本
	/**
	 * Config key under which the UPDATE_STATE values below are persisted; the startup-type values
	 * above travel as the KEY_UPDATE_STARTUP_TYPE intent extra.
	 */
	public static final String KEY_UPDATE_STATE = "update_state";
	public static final int UPDATE_STATE_NONE = 0;
	public static final int UPDATE_STATE_CHECKING = 1;
	public static final int UPDATE_STATE_CHECK_FAILED = 2;
	public static final int UPDATE_STATE_FOUND = 3;
	public static final int UPDATE_STATE_DOWNLOADING = 4;
	public static final int UPDATE_STATE_DOWNLOADED = 5;
	public static final int UPDATE_STATE_DOWNLOAD_FAILED = 6;
	public static final int UPDATE_STATE_RESERVED_7 = 7;
	public static final int UPDATE_STATE_RESERVED_8 = 8;
	public static final int UPDATE_STATE_RESERVED_9 = 9;
	public static final int UPDATE_STATE_NOTIFY = 10;
	/**
	 * Current update state, one of the UPDATE_STATE values. It is static, so every instance in the
	 * process shares it and getState can read it without binding.
	 */
	static int state = 0;

	/**
	 * Startup type from the last onStart intent; shouldNotifyNow lets a user-started check bypass
	 * the notification limit.
	 */
	private int startupType;
	private boolean mStarted = false;

	/**
	 * Created on first use by checkNewVersion or downloadNewVersion and reused for later checks
	 * and downloads.
	 */
	private HttpUpdater updateHttpTask = null;
	/**
	 * Cleared by cancelDownload when it unbinds; onNetWorkChanged resumes a download only while
	 * this is true.
	 */
	boolean boundToKxService = false;
	/**
	 * Download progress as a percentage from 0 to 100, shown in the notification and passed to the
	 * dialog.
	 */
	int progress = 0;

	public static int getState() {
		return state;
	}

	private final IBinder localBinder = new UpdateService.LocalBinder(this);

	/**
	 * Passed to HttpUpdater each time a check or download starts.
	 */
	Handler handler = new UpdateHandler(this);

    /**
	 * rebuilt The notification and set forent contentView
	 *
	 * @param notify
	 */
	private void updateNotificationViews(Notification notify, int state, int progress) {

		// Tapping the notification restarts this service as STARTUP_TYPE_NOTIFICATION, carrying
		// the passed state. The title text instead follows the static state field: the downloading
		// title appears only while that field is DOWNLOADING, and the download-later title
		// otherwise.
		Intent intent = new Intent(UpdateService.this, UpdateService.class);
		intent.putExtra(UpdateService.KEY_UPDATE_STARTUP_TYPE,
				UpdateService.STARTUP_TYPE_NOTIFICATION);
		intent.putExtra(UpdateService.KEY_UPDATE_STATE, state);
		PendingIntent pendingIntent = PendingIntent.getService(
				UpdateService.this, 0, intent, 0);

		RemoteViews updateView = new RemoteViews(getPackageName(),
				R.layout.notification_view);
		if (UPDATE_STATE_DOWNLOADING == UpdateService.state) {
			updateView.setTextViewText(R.id.notification_text,
					getString(R.string.update_title_downing));
		} else {
			updateView.setTextViewText(R.id.notification_text,
					getString(R.string.update_title_download_later));
		}

		// The label and the bar share one value against a fixed maximum of 100; progress 42 shows
		// "42%" and a bar filled to 42 of 100.
		updateView.setTextViewText(R.id.notification_procress, progress + "%");
		updateView.setProgressBar(R.id.notification_progress, 100, progress,
				false);

		notify.contentView = updateView;
		notify.contentIntent = pendingIntent;
	}

	/**
	 * Compares version names part by part, numerically where both parts are digits, so "1.10"
	 * sorts after "1.9". Returns true when the current version is at or below the forced version.
	 */
	public static boolean isForceUpdateRequired(Context context) {
		// Returns false when either version name is missing. Example: current "2.3" against forced
		// "2.3.0" compares equal, so an update is forced; current "2.10" against "2.9" is greater,
		// so it is not.
		String currentVerName = AppUpdateUtil.getVersionName(context);
		String  updateForceVer=UtilConfig.getString(UpdateService.KEY_UPDATE_FORCE_UPDATE_VERSION_NAME);
		if (currentVerName!=null&&updateForceVer!=null&&compareVersionNames(currentVerName, updateForceVer)<=0)
		{
			return true;
		}		
		return false;
	}

	/**
	 * Returns a negative, zero or positive value like compareTo, comparing dot-separated parts
	 * from the left and stopping at the first difference. A part missing from the shorter name
	 * counts as "0". Digit-only parts go through BigInteger, so long digit runs cannot overflow.
	 * Any other pair is compared as strings, so "2a" against "10" is positive because '2' sorts
	 * after '1'.
	 */
	private static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			if (sa.matches("\\d+") && sb.matches("\\d+")) {
				c = new BigInteger(sa).compareTo(new BigInteger(sb));
			} else {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

    /**
	 * Checks whether the update service needs to start for this startup type.
	 *
	 * @param context
	 * @param startup_type
	 * @return
	 */
	public static boolean isStartUpdateServiceNeeded(Context context,
			int startup_type) {
		KxLog.logVerbose(TAG, "isStartUpdateServiceNeeded,startup_type:"
				+ startup_type);
		// User-requested checks and downloads always start and leave the stored date untouched.
		if (STARTUP_TYPE_CHECK == startup_type
				|| STARTUP_TYPE_DOWNLOAD == startup_type) {
			KxLog.logVerbose(TAG,
					"isStartUpdateServiceNeeded return true,because startup_type is: "
							+ startup_type);
			return true;
		}
		Long lastUpdate = UtilConfig
				.getLong(UpdateService.KEY_LAST_UPDATE_DATE, 0L);
		Long now = System.currentTimeMillis();

		Date date = new Date(now.longValue());

		KxLog.logVerbose(TAG, "lastUpdate:" + lastUpdate + "currentTime:" + now
				+ "," + date.getHours());

		Date lastDate = new Date(lastUpdate.longValue());

		// Only the day of month and the month are compared, which allows one start per calendar
		// day; the year is not part of the check.
		if (date.getDate() == lastDate.getDate()
				&& date.getMonth() == lastDate.getMonth()) {
			KxLog.logVerbose(TAG, "isStartUpdateServiceNeeded return false:"
					+ lastDate.getMonth() + "," + lastDate.getDate());
			return false;
		}

		// Daily and notification starts are allowed only from 9:00 to 21:59 local time.
		if (22 <= date.getHours() || date.getHours() < 9) {
			return false;
		}
		// A daily check also needs a network; a notification start does not.
		if (startup_type == STARTUP_TYPE_DAILY_CHECK
				&& !Util.isNetworkAvailable(context)) {
			KxLog
					.logVerbose(
							TAG,
							"isStartUpdateServiceNeeded return false,because it is daily check,but net cannot use now.");
			return false;
		}
		KxLog.logVerbose(TAG, "isStartUpdateServiceNeeded return true");
		// Recording the time here makes later calls on the same day return false. Only a start
		// that actually proceeds uses up the day.
		UtilConfig.putLong(KEY_LAST_UPDATE_DATE, now.longValue());
		UtilConfig.save();
		return true;

	}

    /**
	 * 创建升级通知
	 *
	 * @return needn't notify will return null,otherwise return a notify object
	 */
	private Notification createNotification(int state) {
		// Builds the status bar entry for a state. FOUND, DOWNLOADED and NOTIFY get a standard
		// title and text that reopen this service as a notification start. DOWNLOADING and
		// DOWNLOAD_FAILED are replaced by a new Notification with the progress layout and returned
		// early, and NONE gives null. updateNotify passes only these states, so any other state
		// would reach setLatestEventInfo with empty title and text.
		String title = "";
		String text = "";

		KxLog.logVerbose(TAG, "createNotify: " + state + " , " + progress);

		Notification notification = null;

		if (state == UPDATE_STATE_NONE) {
			return null;
		}
	
		notification = new Notification();

		Intent intent = new Intent(UpdateService.this, UpdateService.class);
		intent.putExtra(UpdateService.KEY_UPDATE_STARTUP_TYPE,
				UpdateService.STARTUP_TYPE_NOTIFICATION);
		intent.putExtra(UpdateService.KEY_UPDATE_STATE, state);
		PendingIntent pendingIntent = PendingIntent.getService(
				UpdateService.this, 0, intent, 0);
	
		notification.icon = R.drawable.update_notify;
		// 显示在屏幕顶的通知文字提示
		switch (state) {
		case UpdateService.UPDATE_STATE_FOUND:
			KxLog.logVerbose(TAG, "createNotify,UPDATE_STATE_FOUND " + state
					+ " , " + progress);
			title = getString(R.string.update_title_newver);
			text = getString(R.string.update_desc_foundnewver)
					+ UtilConfig.getString(UpdateService.KEY_UPDATE_VERSION_NAME)
					+ getString(R.string.update_desc_click);
			break;

		case UpdateService.UPDATE_STATE_DOWNLOAD_FAILED:
			KxLog.logVerbose(TAG, "createNotify,UPDATE_STATE_DOWNLOADFAILED "
					+ state + " , " + progress);
			notification = new Notification(
					R.drawable.update_notify,
					getString(R.string.update_title_download_later), System
							.currentTimeMillis());
			updateNotificationViews(notification, state, progress);
			
			return notification;			
		case UPDATE_STATE_DOWNLOADING:
			KxLog.logVerbose(TAG, "createNotify,UPDATE_STATE_DOWNLOADING "
					+ state + " , " + progress);
			notification = new Notification(
					R.drawable.update_notify,
					getString(R.string.update_title_downing), System
							.currentTimeMillis());
			updateNotificationViews(notification, state, progress);
			return notification;
		case UPDATE_STATE_DOWNLOADED:
			KxLog.logVerbose(TAG, "createNotify,UPDATE_STATE_DOWNLOADED "
					+ state + " , " + progress);
			title = getString(R.string.app_name)
					+ UtilConfig.getString(UpdateService.KEY_UPDATE_VERSION_NAME);
			text = getString(R.string.update_desc_downloaded);
			break;

		case UPDATE_STATE_NOTIFY:
			title = getString(R.string.update_redownload_notice_error);
			text = getString(R.string.update_redownload_confirm);
			break;
		}

		notification.setLatestEventInfo(UpdateService.this, title, text,
				pendingIntent);
		// No default sound, vibration or lights for these entries.
		notification.defaults = 0;
		return notification;
	}

	public static boolean shouldShowForceUpdateDialog() {
		// True only when the flag stored under KEY_UPDATE_FORCE_UPDATE is 1, the user has been
		// notified at least once, and UserManager reports isAgreeKx.
		Integer updateForce = UtilConfig
				.getInteger(UpdateService.KEY_UPDATE_FORCE_UPDATE);
		return (updateForce == 1 && isNotifyTimesExceeded() && UserManager
				.getInstance().isAgreeKx())
				;
	}

	public static boolean isNotifyTimesExceeded() {
		int notifyTimes = UtilConfig.getInteger(KEY_UPDATE_NOTIFY_TIMES,
				Integer.valueOf(0));
		KxLog.logVerbose(TAG, "isNotifyTimesExceed: " + notifyTimes);
		// One notification is enough; shouldNotifyNow raises the count to at most 2.
		return notifyTimes >= 1;
	}

	private UpdateService.UpdateProcessListener mUpdateProcessListener = null;

    /**
     * if processListener is not null ,call onUpdateProgress of the
     * processListener it will update progress on the UpdateDialog
     */
    private void notifyProcessListener() {
        // Pushes the current state and progress; updateStatus calls this before it refreshes the
        // notification.
        if (mUpdateProcessListener != null) {
            KxLog.logDebug(TAG, "mUpdateProcessListener: " + state + ","
                    + progress);
            mUpdateProcessListener.onUpdateProgress(state, progress);
        } else {
            KxLog.logDebug(TAG, "mUpdateProcessListener is null.");
        }
    }

	/**
	 * if 'processListener' is already showed
	 *
	 * @return
	 */
	private boolean isDialogShowing() {
		boolean hasShow = false;

		// A registered listener is taken to mean the dialog is open, so
		// setUpdateProcessListener(null) must be called when it closes, or showUpdateDialog never
		// opens another.
		if (mUpdateProcessListener == null) {
			KxLog.logVerbose(TAG, "Dialog not Show yet.");
		} else {
			hasShow = true;
			KxLog.logVerbose(TAG, "Dialog has Showed, repeated is no need.");
		}
		return hasShow;
	}

	private void showUpdateDialog() {
		if (!isDialogShowing()) {
		    // The notification is refreshed before the dialog opens, with the same state and
		    // progress.
		    updateNotify();
			UpdateDialog.start(this, state, progress);
		}
	}

	/**
	 * check whether this availe to notify
	 *
	 * @return return true when to allow to notify,otherwise return false.
	 */
	private boolean shouldNotifyNow() {
		// Only the FOUND state is limited, and a user-started check showing FOUND is exempt.
		// Otherwise the stored count decides: at 0 it notifies and stores 1; at 1 it notifies and
		// stores 2 only when the active network is Wi-Fi; at 2 or more it never notifies. Example:
		// the first FOUND notifies, the next notifies only on Wi-Fi, and later ones stay silent.
		if (STARTUP_TYPE_CHECK == startupType && UPDATE_STATE_FOUND == state) {
			return true;
		} else if (UPDATE_STATE_FOUND != state) {
			return true;
		}

		int times = UtilConfig.getInteger(UpdateService.KEY_UPDATE_NOTIFY_TIMES,
				Integer.valueOf(0));
		if (times < 1) {
			times++;
			KxLog.logVerbose(TAG, "notify for the time:" + times);
			UtilConfig.putInteger(UpdateService.KEY_UPDATE_NOTIFY_TIMES,
					Integer.valueOf(times));
			UtilConfig.save();
			return true;
		} else if (times == 1) {
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			// With no usable network the count stays at 1, so a later start on Wi-Fi can still use
			// the second notification.
			if (netInfo == null || !netInfo.isAvailable()) {
				KxLog.logVerbose(TAG, "notify 3 already, no need notify again.");
				return false;
			}
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				times++;
				KxLog.logVerbose(TAG, "notify for the time:" + times);
				UtilConfig.putInteger(UpdateService.KEY_UPDATE_NOTIFY_TIMES,
						Integer.valueOf(times));
				UtilConfig.save();
				return true;
			}

		}

		return false;
	}

    /**
	 * Update notify
	 *
	 */
	private void updateNotify() {
		// When the limit refuses, nothing is persisted either, not even the new state.
		if (!shouldNotifyNow()) {
			return;
		}

		KxLog.logVerbose(TAG, "updateNotify: " + state + " , " + progress);

		NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// A negative state reloads the persisted one; any other value is written to config and
		// saved at the end of this method.
		if (state < 0) {
			state = UtilConfig.getInteger(KEY_UPDATE_STATE, Integer.valueOf(0));
		} else {
			UtilConfig.putInteger(UpdateService.KEY_UPDATE_STATE,
					Integer.valueOf(state));
		}
		if (state != UPDATE_STATE_DOWNLOADING) {
			KxLog.logVerbose(TAG, "Update state changed to: " + state);
		}

		Notification nf;
		
		switch (state) {
		case UpdateService.UPDATE_STATE_NONE:
			// Returning to NONE records the installed version code as the known version, which
			// makes refreshUpdateState find no newer version.
			UtilConfig.putInteger(UpdateService.KEY_UPDATE_VERSION, Integer
					.valueOf(AppUpdateUtil.getAppVersionCode(this)));
			// The resource id R.string.update doubles as the single update notification id, so
			// each new update notification replaces the last.
			notification.cancel(R.string.update);
			break;

		case UpdateService.UPDATE_STATE_FOUND:
		case UpdateService.UPDATE_STATE_DOWNLOADING:
		case UpdateService.UPDATE_STATE_DOWNLOADED:
		case UpdateService.UPDATE_STATE_DOWNLOAD_FAILED:
		case UpdateService.UPDATE_STATE_NOTIFY:
			nf = createNotification(state);
			if (nf != null)
				notification.notify(R.string.update, nf);
			break;
		}
		UtilConfig.save();

	}

	/**
	 * last_state is the in-memory state from before onStart reloaded the persisted one. From NONE
	 * or FOUND it becomes CHECKING. The check itself starts in setUpdateProcessListener, when the
	 * dialog opened here registers while the state is CHECKING. Other states, such as a running
	 * download, are shown in the dialog unchanged.
	 */
	public void startCheckOperation(int last_state) {
		KxLog.logVerbose(TAG, "operation_CheckType:" + state);
		if (last_state == UPDATE_STATE_NONE
				|| last_state == UPDATE_STATE_FOUND) {
			KxLog.logVerbose(TAG,
					"operation_CheckType:UPDATE_STATE_CHECKING");
			state = UpdateService.UPDATE_STATE_CHECKING;

		}

		showUpdateDialog();

	}

	/**
	 * Updates the state and download progress.
	 */
	public void updateStatus(int progressState, int progressUpdateTemp) {
		// A failed download keeps the last progress, so the notification shows how far it got. Any
		// other state takes the new value, with negatives clamped to 0.
		state = progressState;
		if (progressState!= UPDATE_STATE_DOWNLOAD_FAILED) {
			progress = (progressUpdateTemp>=0?progressUpdateTemp:0);
		}
		else {
			KxLog.logDebug(TAG, "notifyProcess,progress before pause: "
							+ progressUpdateTemp + "mProcess:" + progress);						
		}
		if (progress < 0 && state == UPDATE_STATE_DOWNLOADING) {			
			progress = 0;			
		}
		
		// The dialog sees the change before the notification does.
		notifyProcessListener();
		KxLog.logVerbose(TAG, "UpdateStatus: " + progressState + " , " + progressUpdateTemp);

		switch (state) {
		case UpdateService.UPDATE_STATE_NONE:
		case UpdateService.UPDATE_STATE_CHECK_FAILED:
		case UpdateService.UPDATE_STATE_FOUND:
		case UpdateService.UPDATE_STATE_DOWNLOADING:
		case UpdateService.UPDATE_STATE_DOWNLOADED:
		case UpdateService.UPDATE_STATE_DOWNLOAD_FAILED:
		case UpdateService.UPDATE_STATE_NOTIFY:
		    updateNotify();
			break;
		}
		// CHECK_FAILED is reported once and then reset to NONE in memory, so the next start can
		// check again; the value updateNotify persisted is not changed here.
		switch (state) {
		case UpdateService.UPDATE_STATE_CHECK_FAILED:
			state = UpdateService.UPDATE_STATE_NONE;
			break;
		}

	}

	/**
	 * Passing null marks the dialog as closed for isDialogShowing. A listener registered while the
	 * state is CHECKING starts the check, which is how the dialog from startCheckOperation
	 * triggers it.
	 */
	public void setUpdateProcessListener(UpdateService.UpdateProcessListener listener) {
		mUpdateProcessListener = listener;
		KxLog.logVerbose(TAG, "setUpdateProcessListener:"
				+ mUpdateProcessListener + ", " + state);
		if (mUpdateProcessListener != null) {
			if (state == UpdateService.UPDATE_STATE_CHECKING) {
				checkNewVersion();
			}
		}
	}

	@Override
	public void onNetWorkChanged(boolean isNetworkConnected) {
		KxLog.logVerbose(TAG, "notifyNetWorkChanged:" + isNetworkConnected
				+ "," + boundToKxService);
		// A download resumes on reconnect only while bound to KxService.
		if (isNetworkConnected && boundToKxService) {			
			downloadNewVersion();
		}
	}

	ServiceConnection serviceConnection = new UpdateServiceConnection(this);

	public void cancelDownload() {
		KxLog.logVerbose(TAG, "CancleDownload: " + updateHttpTask);
		// Stops the transfer and drops the KxService binding, so network changes no longer resume
		// it. It then reports NONE with progress 0, which through updateNotify removes the
		// notification and stores the installed version as known.
		if (updateHttpTask != null) {
			updateHttpTask.cancelDownload();
		}
		// Unbinding only while bound avoids calling unbindService on a connection that is not
		// bound, which throws IllegalArgumentException.
		if (boundToKxService) {
		    KxLog.logVerbose(TAG, "CancleDownload, so unbind kxservice");
		    boundToKxService = false;		 
			unbindService(serviceConnection);
		}
		state = UpdateService.UPDATE_STATE_NONE;
		updateStatus(state, 0);
	}

	public void cancelHttpDownload() {
		KxLog.logVerbose(TAG, "CancleDownload: " + updateHttpTask);
		// Stops a running check through cancelCheck and sets NONE without calling updateStatus, so
		// neither the listener nor the notification is updated.
		if (updateHttpTask != null) {
			updateHttpTask.cancelCheck();
		}
		state = UpdateService.UPDATE_STATE_NONE;
	}

	public void startNormalOperation() {
		KxLog.logVerbose(TAG, "operation_NormalType:" + state);

		// A daily start begins a check whatever state was loaded.
		checkNewVersion();

	}

    /**
	 * 连接服务器，获取新版本信息
	 *
	 */
	public void checkNewVersion() {
		// Without a network the failure is reported at once, and updateStatus turns it back into
		// NONE. Otherwise the updater, created on first use, runs the check and reports through
		// handler while the state shows CHECKING.
		if (!Util.isNetworkAvailable(this)) {
			state = UPDATE_STATE_CHECK_FAILED;
			updateStatus(UPDATE_STATE_CHECK_FAILED, 0);
		} else {
			if (updateHttpTask == null)
				updateHttpTask = new HttpUpdater(this);
			updateHttpTask.startCheck(handler);
			state = UpdateService.UPDATE_STATE_CHECKING;
			KxLog.logVerbose(TAG, "check if has new version");
		}
	}

	public void downloadNewVersion() {
		if (updateHttpTask == null)
			updateHttpTask = new HttpUpdater(this);
		updateHttpTask.startDownload(handler);
		KxLog.logVerbose(TAG, "download new version:" + progress);
		// A finished earlier download would leave 100, so the bar starts again at 0. Any other
		// value is kept, so a resumed download continues from its last percentage.
		if (progress == 100) {
			progress = 0;
		}
		updateStatus(UpdateService.UPDATE_STATE_DOWNLOADING, progress);
	}

	public void handleNotificationOperation() {
		KxLog.logVerbose(TAG, "operation_NotificationType:" + state);
		NotificationManager nm;

		// Runs when a notification is tapped; the state here is the persisted value loaded by
		// onStart. FOUND removes the notification and opens VersionUpdateActivity, which needs
		// FLAG_ACTIVITY_NEW_TASK because it is started from a service context. Download and notice
		// states open the dialog, and other states do nothing.
		switch (state) {
		case UpdateService.UPDATE_STATE_FOUND:
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(R.string.update);
			Intent infoIntent = new Intent(UpdateService.this,
					VersionUpdateActivity.class);
			infoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(infoIntent);
			break;
		case UpdateService.UPDATE_STATE_DOWNLOAD_FAILED:
		case UpdateService.UPDATE_STATE_DOWNLOADING:
		case UpdateService.UPDATE_STATE_NOTIFY:
		case UpdateService.UPDATE_STATE_DOWNLOADED:
			showUpdateDialog();
			break;
		}

	}

	// register NetworkChanged with kxservice service
	public void registerNetWorkChangedListener() {		
		KxLog.logVerbose(TAG, "registerNetWorkChanagedListener.");
		Intent intent = new Intent();
		// Binds by explicit component name, and BIND_AUTO_CREATE creates KxService if it is not
		// running; serviceConnection, built on this service, receives the connection.
		intent.setComponent(new ComponentName("com.baidu.kx",
				"com.baidu.kx.service.KxService"));
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

	}

	public void refreshUpdateState() {
		// When the updater reports that updates are not supported, the result depends only on
		// isUpdateReady. Otherwise the stored known version is compared with the installed one,
		// defaulting to the installed code, so a missing entry means NONE. Example: known 12 and
		// installed 10 with the update ready give DOWNLOADED, or FOUND without it; known 10 gives
		// NONE.
		if (updateHttpTask!=null&&!updateHttpTask.isUpdateSupported()){
			if (AppUpdateUtil.isUpdateReady(this)) {
				state = UPDATE_STATE_DOWNLOADED;
				KxLog.logVerbose(TAG, "apk has download success1");
			} else {
				state = UPDATE_STATE_FOUND;
				KxLog.logVerbose(TAG, "new apk has found success1");
			}
		}
		else {
		    int currentVer=AppUpdateUtil.getAppVersionCode(this);
			
			int knownVer = UtilConfig.getInteger(KEY_UPDATE_VERSION,
					Integer.valueOf(currentVer));
			KxLog.logDebug(TAG,"currentVer"+currentVer+"knownVer"+knownVer);
			if (knownVer > currentVer) {
				if (AppUpdateUtil.isUpdateReady(this)) {
					state = UPDATE_STATE_DOWNLOADED;
					KxLog.logVerbose(TAG, "apk has download success");
				} else {
					KxLog.logVerbose(TAG, "new apk has found success");
					state = UPDATE_STATE_FOUND;
				}
			} else {
				state = UPDATE_STATE_NONE;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Bound clients get LocalBinder and reach this instance through getService.
		KxLog.logVerbose(TAG, "onBind:" + state);
		return localBinder;

	}

	@Override
	public void onStart(Intent intent, int startId) {
		mStarted = true;		
		super.onStart(intent, startId);
		// A null intent, as the system passes when it restarts a sticky service, stops the
		// service.
		if (intent == null) {
			stopSelf();
		} else {
			int lastState;
			KxLog.logVerbose(TAG, "onStart: " + this);
			// A missing extra counts as a daily check.
			startupType = intent.getIntExtra(
					UpdateService.KEY_UPDATE_STARTUP_TYPE, STARTUP_TYPE_DAILY_CHECK);
			// The in-memory state is kept before the persisted one replaces it, because
			// startCheckOperation decides on the former.
			lastState = state;
			state = UtilConfig.getInteger(UpdateService.KEY_UPDATE_STATE,
					Integer.valueOf(UPDATE_STATE_NONE));
			switch (startupType) {
			case UpdateService.STARTUP_TYPE_CHECK:
				startCheckOperation(lastState);
				break;
			case UpdateService.STARTUP_TYPE_DAILY_CHECK:
				startNormalOperation();
				break;
			case UpdateService.STARTUP_TYPE_NOTIFICATION:
				handleNotificationOperation();
				break;
			case UpdateService.STARTUP_TYPE_DOWNLOAD:
				downloadNewVersion();
				break;
			}
		}
	}

    /**
     * Holds the service instance so that bound clients in the same process can call it directly.
     */
    public static class LocalBinder extends Binder
    {

    	final UpdateService service;

    	public LocalBinder(UpdateService updateservice)
    	{
    		super();
    		service = updateservice;
    	}

    	public UpdateService getService()
    	{
    		return service;
    	}
    }

    /**
     * Receives the state and the percentage from notifyProcessListener each time updateStatus
     * runs.
     */
    public interface UpdateProcessListener
    {

    	public abstract void onUpdateProgress(int state , int process);

    }
}
