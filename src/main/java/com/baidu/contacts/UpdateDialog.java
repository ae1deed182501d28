/*
 * Drives an update prompt shown as a dialog over a wrapper activity: start() launches it with a
 * status and a progress value, onCreate stores them, and showDialog in onResume leads to
 * createDialog, which builds the dialog, binds the update service and posts a first refresh. The
 * service reports through onUpdateProgress, which records the status and forwards the progress to
 * the handler. updateInfo redraws title, message, progress bar and button labels from status and
 * two flags. Buttons and the back key branch on the same status, and exit() tears everything down;
 * onPause also calls exit(), so leaving the screen finishes it.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.kx.service.KxService;
import com.baidu.kx.service.UpdateService;
import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.StatisticsAgent;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.io.File;

public class UpdateDialog extends Activity implements DialogInterface.OnKeyListener, View.OnClickListener, UpdateService.UpdateProcessListener {
    private static final String TAG = "UpdateDialog";
    public static final String EXTRA_DIALOG_ID = "dialog_id";
    public static final String EXTRA_DIALOG_PROCESS = "dialog_process";
    /**
     * Last progress value, used as a 0 to 100 share for the bar width and size text; updateInfo
     * overwrites it with its phase argument, and the button handlers redraw with it.
     */
    int process;
    boolean finished = false;

    private Dialog dialog = null;
    private View dialogView = null;
    private AnimationDrawable animation = null;
    UpdateService updateService = null;
    /**
     * Package size from the config key update_filesize, read lazily on the first size-text
     * refresh; -1 marks it as not yet loaded.
     */
    private int fileSize = -1;
    /**
     * True while the dialog asks whether to cancel the download; it replaces the labels in
     * updateInfo and changes what both buttons do for statuses 4 and 6.
     */
    private boolean bCancelConfirm = false;
    /**
     * True while the dialog offers to fetch the package again; its text overrides the
     * cancel-question text, and for status 5 it makes the left button redownload instead of
     * install.
     */
    private boolean bReDownLoad = false;
    /**
     * Chooses between the centered message, with the progress area hidden, and the message under
     * the progress bar; updateInfo sets it true and updateProcessStatus clears it.
     */
    private boolean isCenter = false;
    /**
     * Phase values that updateInfo compares against to pick the redownload message: file not found
     * versus install error.
     */
    private int REDOWNLOAD_MODE = 1;
    private int ERROR_MODE = 2;
    private ServiceConnection serviceConnection = new UpdateServiceConnection(this);

    /**
     * Created along with the activity, so the progress messages and the runnable posted from
     * createDialog run on the main thread, where views may be touched.
     */
    Handler handler = new UpdateDialogHandler(this);

    /**
     * Inflates and shows the dialog, caches each view that updateInfo and updateProcessStatus use,
     * and routes both buttons and key events to this activity. The views are cached before the
     * service is bound and the refresh is posted, so later callbacks find them set. The id
     * argument is only logged.
     */
    private Dialog createDialog(int id) {
        KxLog.logVerbose(TAG, "CreateUpdateDialog:" + id);
        dialogView = getLayoutInflater().inflate(R.layout.update_notice, null);
        dialog = new Dialog(this, R.style.BaiduKxDialogTheme);
        dialog.setContentView(dialogView);
        dialog.show();
        dialog.setOnKeyListener(this);

        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        progressBar = (ProgressBar) dialog.findViewById(R.id.dialog_progress_circle);
        sizeView = (TextView) dialog.findViewById(R.id.dialog_progress_size);
        progressFill = (ImageView) dialog.findViewById(R.id.dialog_progress_fill);
        progressFrame = (ImageView) dialog.findViewById(R.id.dialog_progress_frame);
        iconView = (ImageView) dialog.findViewById(R.id.dialog_rocket);

        leftButton = (Button) dialog.findViewById(R.id.dialog_left_button);
        leftButton.setOnClickListener(this);
        rightButton = (Button) dialog.findViewById(R.id.dialog_right_button);
        rightButton.setOnClickListener(this);

        // bind service
        Intent service = new Intent();
        // The service is addressed by explicit package and class name; BIND_AUTO_CREATE creates it
        // if it is not running, and the connection object receives the binder.
        service.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.service.UpdateService"));
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

        // Runs UpdateDialogRunnable on the handler 10 ms from now, after this method has returned
        // the dialog.
        handler.postDelayed(new UpdateDialogRunnable(UpdateDialog.this), 10);

        return dialog;
    }

    /**
     * Sizes the progress fill for statuses 4 and 6 unless the cancel question is showing, in which
     * case isCenter stays true and the centered layout is used. The fill is a share of a 240 dp
     * track: if dipToPx gives 360 px and process is 40, the width is 360 * 40 / 100 = 144 px.
     * Multiplying before dividing keeps small values from truncating to 0.
     */
    private void updateProcessStatus() {
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        if (!bCancelConfirm) {
            isCenter = false;
            progressFill.setVisibility(View.VISIBLE);
            int length = Util.dipToPx(UpdateDialog.this, 240);
            KxLog.logVerbose(TAG, "setProcessStatus,length:" + length);

            // Any running animation on the fill is cleared before its background and width change.
            progressFill.clearAnimation();
            if (status == 4
                    || status == 6) {
                progressFrame.setVisibility(View.VISIBLE);
                progressFill.setBackgroundResource(R.drawable.update_progressbar);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) progressFill.getLayoutParams();
                param.width = length * process / 100;
                KxLog.logVerbose(TAG, "setProcessStatus,process length:" + param.width + "," + process + "," + status);
                progressFill.setLayoutParams(param);

                updateSizeText();
            } else if (status == 6) {}
        }
    }

    /**
     * Entry point for other components; the two extras become status and process in onCreate.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity, and Android
     * refuses such starts without it.
     */
    public static void start(Context context, int updateState, int phase) {
        Intent intent = new Intent(context, UpdateDialog.class);
        KxLog.logVerbose(TAG, "UpdateDialog: " + updateState + "," + phase );
        intent.putExtra(EXTRA_DIALOG_ID, updateState);
        intent.putExtra(EXTRA_DIALOG_PROCESS, phase);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Installs only when AppUpdateUtil reports the update ready: it resets the stored notify count
     * to 0 and saves, hands the file to the installer, cancels the notification with id
     * R.string.update and closes the dialog. Otherwise it switches to the redownload prompt with
     * the install-error message.
     */
    private void installApk(final String path) {
        KxLog.logVerbose(TAG, "install");
        if (AppUpdateUtil.isUpdateReady(UpdateDialog.this)) {
            UtilConfig.putInteger("update_notify_times", 0);

            UtilConfig.save();
            AppUpdateUtil.installApk(getApplicationContext(), path);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(R.string.update);
            exit();
        } else {
            bReDownLoad = true;
            updateInfo(ERROR_MODE);
        }
    }

    /**
     * Builds text such as 40%(4.9M/12.3M), counting size in units of 100000 and keeping tenths of
     * a megabyte in integers. With a stored size of 12345678 and process 40: total = 123, file =
     * 123 * 40 / 100 = 49, printed as 4.9M of 12.3M. A zero tenths digit is dropped, so a total of
     * 120 prints as 12M.
     */
    private void updateSizeText() {
        String sizeTxt = process + "%(";
        if (fileSize == -1) {
            fileSize = UtilConfig.getInteger("update_filesize");
        }
        int total = fileSize / 100000;
        int file = total * process / 100;
        sizeTxt += (int) (file / 10);
        int tmp = file % 10;
        if (tmp > 0)
            sizeTxt += "." + tmp;
        sizeTxt += "M/";
        sizeTxt += total / 10;
        tmp = total % 10;
        if (tmp > 0)
            sizeTxt += "." + tmp;
        sizeTxt += "M)";
        sizeView.setText(sizeTxt);
        sizeView.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the whole dialog. Status picks title, message and button labels; then the
     * cancel-question and redownload flags override them in that order, so a redownload prompt
     * wins over the cancel question. Optional views are hidden first so each status starts from
     * the same layout. phase becomes the new process value and, while bReDownLoad is set, selects
     * which redownload message appears.
     */
    final void updateInfo(int phase) {
        KxLog.logDebug(TAG, "setInfo: " + status + "," + phase + ",bCancelConfirm: " + bCancelConfirm + ",bReDownLoad: " + bReDownLoad + "," + progressFill);
        // Status 3 is not drawn here: it hands over to the full version screen and closes this
        // one.
        if (3 == status) {
            Intent intent = new Intent(this, VersionUpdateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            exit();
            return;
        }

        process = phase;
        String info = status + "";
        String title = getString(R.string.app_name) + UtilConfig.getString("update_ver_name");
        titleView.setText(title);
        progressBar.setVisibility(View.GONE);
        // exit() nulls progressFill, so a refresh arriving after the dialog has closed stops here
        // instead of touching dismissed views.
        if (progressFill == null) {
            return;
        }

        progressFill.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        sizeView.setVisibility(View.GONE);
        // Centered layout by default; updateProcessStatus clears this for the progress statuses.
        isCenter = true;
        dialog.findViewById(R.id.dialog_message).setVisibility(View.VISIBLE);
        TextView centerView = (TextView) dialog.findViewById(R.id.dialog_center_message);
        if (centerView != null) {
            centerView.setVisibility(View.GONE);
        }
        leftButton.setVisibility(View.VISIBLE);
        // Both buttons start at 128 dp; param is left pointing at the right button's params, so
        // statuses that hide the left button widen the right one to 180 dp.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
        param.width = Util.dipToPx(this, 128);
        param = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
        param.width = Util.dipToPx(this, 128);
        String leftStr = "";
        String rightStr = "";

        // A status with no case keeps the defaults: its number as the message text and empty
        // button labels.
        switch (status) {
            case 0:
                titleView.setText(R.string.update_newversion);
                info = getString(R.string.update_version) + AppUpdateUtil.getVersionName(this);
                rightStr = getString(R.string.update_IKonw);
                leftButton.setVisibility(View.GONE);
                param.width = Util.dipToPx(this, 180);
                break;
            case 1:
                titleView.setText(R.string.update_check_new);
                progressBar.setVisibility(View.VISIBLE);
                rightStr = getString(R.string.cancel);
                dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                param.width = Util.dipToPx(this, 180);
                break;
            case 2:
                titleView.setText(R.string.update_downloadfailed);
                info = getString(R.string.update_downloadfailed_DESC);
                leftStr = getString(R.string.tryagain);
                rightStr = getString(R.string.cancel);
                break;
            case 3:
                info = getString(R.string.update_desc_foundnewver);
                leftStr = getString(R.string.update_download_start);
                rightStr = getString(R.string.handle_later);
                break;
            case 4:
                updateProcessStatus();
                info = getString(R.string.update_title_downing_notice);
                leftStr = getString(R.string.update_download_background);
                rightStr = getString(R.string.update_download_cancel);
                break;
            case 5:
                info = getString(R.string.update_desc_downloaded_notice);
                leftStr = getString(R.string.update_install_now);
                rightStr = getString(R.string.handle_later);
                break;
            case 6:
                updateProcessStatus();
                info = getString(R.string.update_title_download_later);
                leftStr = getString(R.string.update_download_background);
                rightStr = getString(R.string.update_download_cancel);
                break;
            case 8:
                titleView.setText(R.string.update_notice_title);
                info = getString(R.string.update_force_notify);
                leftStr = getString(R.string.update_OK);
                rightStr = getString(R.string.handle_later);
                break;
            case 9:
                titleView.setText(R.string.update_notice_title);
                info = getString(R.string.update_force_openkx);
                leftStr = getString(R.string.update_rightnow);
                rightStr = getString(R.string.handle_later);
                break;
            // Status 10 is folded into status 5 with the redownload flag and the error phase, so
            // it shows the install-error message and later presses follow the status 5 branches.
            case 10:
                status = 5;
                bReDownLoad = true;
                phase = ERROR_MODE;
                break;
        }

        if (bCancelConfirm) {
            titleView.setText(R.string.update_cancel_title);
            info = getString(R.string.update_cancel_confirm);
            leftStr = getString(R.string.update_cancel_title);
            rightStr = getString(R.string.update_continue);
        }
        if (bReDownLoad) {
            titleView.setText(R.string.update_notice_title);
            // A phase matching neither mode shows the redownload title and buttons but keeps the
            // message chosen by the status.
            if (REDOWNLOAD_MODE == phase) {
                info = getString(R.string.update_redownload_notice_unfound);
            } else if (ERROR_MODE == phase) {
                info = getString(R.string.update_redownload_notice_error);
            }
            leftStr = getString(R.string.update_redownload_confirm);
            rightStr = getString(R.string.update_redownload_cancel);
        }
        TextView infoView = (TextView) dialog.findViewById(R.id.dialog_message);
        KxLog.logDebug(TAG, "isCenter:" + isCenter);
        dialog.findViewById(R.id.dialog_progress_layout).setVisibility(View.VISIBLE);
        // Status 1 keeps the progress layout with its spinner visible and both message views
        // hidden; other centered statuses show only the centered text.
        if (isCenter) {
            if (1 != status) {
                centerView.setText(info);
                centerView.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.GONE);
                dialog.findViewById(R.id.dialog_progress_layout).setVisibility(View.GONE);
            }
        } else {
            infoView.setText(info);
            infoView.setVisibility(View.VISIBLE);
            centerView.setVisibility(View.GONE);
        }
        leftButton.setText(leftStr);
        rightButton.setText(rightStr);
    }

    /**
     * Clears the redownload flag, stores update_state 4 and saves it, starts the update service
     * with argument 3, then redraws as status 4 at progress 0 so the bar starts empty.
     */
    private void redownload() {
        KxLog.logVerbose(TAG, "DownLoad again");
        bReDownLoad = false;
        UtilConfig.putInteger("update_state", 4);
        UtilConfig.save();
        AppUpdateUtil.startUpdateService(this, 3);

        status = 4;
        updateInfo(0);
    }

    /**
     * A stored name without a path separator is taken as relative to the app's files directory. A missing
     * file leads to the redownload prompt.
     */
    private void checkInstall() {
        String fileName = UtilConfig.getString("update_localfilename", "");
        if (!fileName.contains(File.separator)) {
            fileName = getFilesDir().getAbsolutePath() + "/" + fileName;
        }
        KxLog.logVerbose(TAG, "checkInstall: " + fileName);
        if (new File(fileName).exists()) {
            installApk(fileName);
        } else {
            bReDownLoad = true;
            updateInfo(REDOWNLOAD_MODE);
        }
    }

    /**
     * Each resource is released only while still set, so a second call, as when a button's exit()
     * is followed by onPause, skips what is already gone. Dropping the fill background releases
     * its drawable, and nulling progressFill makes later updateInfo calls return early.
     */
    private void exit() {
        KxLog.logVerbose(TAG, "exit: " + status + "," + dialog + "," + animation);
        finished = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        if (progressFill != null) {
            progressFill.clearAnimation();
            progressFill.setBackgroundResource(0);
            progressFill = null;
        }
        finish();
    }

    @Override
    public void onUpdateProgress(int state, int process) {
        KxLog.logVerbose(TAG, "notifyProcess\ufffd\ufffd " + state + " , " + process);
        status = state;
        handler.sendEmptyMessage(process);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_right_button:
                KxLog.logVerbose(TAG, "right btn:" + status + "," + bCancelConfirm + "," + bReDownLoad);
                switch (status) {
                    case 1:
                        if (updateService != null) {
                            updateService.cancelHttpDownload();
                        }
                        exit();
                        break;
                    case 4:
                        // Status 4 asks first: the first press shows the cancel question, and the
                        // second clears the flag and closes. The download itself is cancelled only
                        // from the left button.
                        if (bCancelConfirm) {
                            bCancelConfirm = false;
                            exit();
                        } else {
                            bCancelConfirm = true;
                            updateInfo(process);
                        }
                        break;
                    case 6:
                        // Status 6 toggles the question on and off without closing.
                        if (bCancelConfirm) {
                            bCancelConfirm = false;
                            updateInfo(process);
                        } else {
                            bCancelConfirm = true;
                            updateInfo(process);
                        }
                        break;
                    case 5:
                        if (bReDownLoad) {
                        }
                        exit();
                        break;
                    case 3:
                        exit();
                        break;
                    case 2:
                        exit();
                        break;
                    case 0:
                        exit();
                        break;
                    case 8:
                        // Status 8 disables KxService before closing.
                        KxService.setEnabled(false);
                        exit();
                        break;
                    case 9:
                        exit();
                        break;
                }
                break;
            case R.id.dialog_left_button:
                KxLog.logVerbose(TAG, "left btn:" + status + "," + bCancelConfirm + "," + bReDownLoad);
                switch (status) {
                    case 1:
                        break;
                    case 4:
                        // While the cancel question shows, the left button cancels the download
                        // through the bound service; otherwise it just closes.
                        if (bCancelConfirm) {
                            KxLog.logVerbose(TAG, "CancleDownload,mUpdateService: " + updateService);
                            if (updateService != null) {
                                updateService.cancelDownload();
                            }
                        }
                        exit();
                        break;
                    case 6:
                        if (bCancelConfirm && updateService != null) {
                            updateService.cancelDownload();
                        }
                        exit();
                        break;
                    case 2:
                        // Retry needs the bound service: status moves to 1, the checking layout is
                        // drawn, then a new version check starts. Without the service the press
                        // does nothing.
                        if (updateService != null) {
                            status = 1;
                            updateInfo(process);
                            updateService.checkNewVersion();
                        }
                        break;
                    case 5:
                        if (bReDownLoad) {
                            redownload();
                        } else {
                            checkInstall();
                        }
                        break;
                    case 3:
                        redownload();
                        break;
                    case 8:
                    case 9:
                        redownload();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KxLog.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wrapper);

        Intent intent = getIntent();
        status = intent.getIntExtra(EXTRA_DIALOG_ID, -1);
        process = intent.getIntExtra(EXTRA_DIALOG_PROCESS, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return createDialog(id);
    }

    @Override
    protected void onDestroy() {
        KxLog.logVerbose(TAG, "onDestroy:" + serviceConnection + " , " + updateService);
        // unbind service
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (updateService != null) {
            updateService.setUpdateProcessListener(null);
        }
        updateService = null;
        super.onDestroy();
    }

    private int modeNone = 0;

    private Button leftButton = null;
    private Button rightButton = null;
    private ImageView iconView = null;
    private ProgressBar progressBar = null;
    private ImageView progressFill = null;
    private ImageView progressFrame = null;
    private TextView sizeView = null;
    private TextView titleView = null;
    /**
     * Current update state, set from the start extra, by service callbacks and by button handlers;
     * every display and button decision branches on it.
     */
    private int status;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        KxLog.logVerbose(TAG, "keyCode:" + keyCode + "," + event.getAction());

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onClick(rightButton); // cancel
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPause() {
        KxLog.logVerbose(TAG, "onPause");
        exit();
        super.onPause();
        StatisticsAgent.flushStats(this);
    }

    @Override
    protected void onResume() {
        KxLog.logVerbose(TAG, "onResume");
        showDialog(status);
        super.onResume();
        StatisticsAgent.sendStats(this);
    }
}
