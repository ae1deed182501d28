/*
 * Background service that checks for, downloads and installs app updates. Each start reads
 * KEY_STARTUP_TYPE. A boot start re-shows the stored state, and a check start fetches update info
 * on a thread or restarts a download that has stopped. A notification start acts on the stored
 * state: it opens the app, cancels or restarts the download, installs the file, or retries after a
 * failure. The state lives in UtilConfig under KEY_UPDATE_STATE and is shown through a single
 * notification; worker threads post their results to handler, whose tasks write the new state and
 * stop the service.
 */
package com.baidu.kx.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import com.baidu.contacts.Baidukx;
import com.baidu.contacts.R;
import com.baidu.kx.http.HttpUpdater;
import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.sql.Date;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

public class UpdaterSvc extends Service
{

    /**
     * Registers the daily alarm unless it is already registered. KEY_ALARM_CREATED is persisted,
     * so later starts skip this while the alarm is still registered.
     */
    private void createAlarmClock()
    {
        KxLog.logDebug(TAG, "CreateAlarmClock");
        // FLAG_NO_CREATE only looks up an existing matching PendingIntent and returns null if
        // there is none, so a saved flag with no live PendingIntent (as after a reboot) still
        // leads to a new alarm.
        boolean alarmVar = UtilConfig.getBoolean(KEY_ALARM_CREATED, false)
                && PendingIntent.getBroadcast(this, 0, new Intent("timerclock"), PendingIntent.FLAG_NO_CREATE) != null;
        if(alarmVar){
            KxLog.logDebug(TAG, "CreateAlarmClock return");
        }else{
            int randomTime;
            // Math.random() lies in [0,1), so the truncated product is an hour from 0 to 23; it is
            // saved under KEY_UPDATE_TIME.
            randomTime = (int) (Math.random()*24);
            UtilConfig.putInteger(KEY_UPDATE_TIME, randomTime);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = new Intent("timerclock");
            // Same action, request code 0 and flags as the lookup above, so that lookup finds this
            // PendingIntent on later starts.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this,0, intent, 0);
            Calendar currentDate = Calendar.getInstance();
            long currentTime =System.currentTimeMillis();
            Date date = new Date(currentTime);
            // Date.getYear()从1900起算，Date.getDate()为月中的日期
            currentDate.set(date.getYear() + 1900,date.getMonth(),date.getDate(),randomTime,0);
            long datetime =currentDate.getTimeInMillis();
            // If the chosen hour has already passed today, the first alarm moves to tomorrow; for
            // example, now 15:20 with hour 9 gives 09:00 today, which is earlier, so the alarm
            // fires at 09:00 tomorrow. Seconds and milliseconds keep their current values.
            if(datetime < currentTime){
                datetime = datetime + ONE_DAY_MILLIS;
            }
            currentDate.setTimeInMillis(datetime);
            datetime =currentDate.getTimeInMillis();
            // RTC_WAKEUP uses wall-clock time and wakes the device, repeating every 86,400,000 ms.
            am.setRepeating(AlarmManager.RTC_WAKEUP, datetime,
                    ONE_DAY_MILLIS, pendingIntent);
            // Written only after the alarm is set, so an exception before this point leads to
            // another attempt on the next start.
            UtilConfig.putBoolean(KEY_ALARM_CREATED, true);
            UtilConfig.save();
        }
    }

    /**
     * Created on the thread that constructs the service (the main thread for a Service), so the
     * Runnables that worker threads post, and UpdateResultHandler's messages, run there.
     */
    Handler      handler = new Handler();

    final public static String  TAG                      = "UpdaterSvc";
    final public static String  KEY_UPDATE_TIME             = "updatetime";

    /**
     * 24*3600*1000 = 86,400,000, which fits in an int.
     */
    final public static int ONE_DAY_MILLIS = 24*3600*1000; //一天的毫秒数
    final public static int  UPDATE_INTERVAL_DAYS      = 7;
    final public static String  KEY_UPDATE_INTERVAL    = "update_update_interval";
    final public static String  KEY_INSTALL_INTERVAL   = "update_install_interval";
    final public static String  KEY_LAST_UPDATE_DATE = "update_last_date";

    final public static String  KEY_UPDATE_VERSION             = "update_ver";
    final public static String  KEY_UPDATE_VERSION_NAME        = "update_ver_name";
    final public static String  KEY_UPDATE_URL                 = "update_url";
    final public static String  KEY_UPDATE_MD5                 = "update_md5";
    final public static String  KEY_UPDATE_FILESIZE            = "update_filesize";
    final public static String  KEY_UPDATE_TIMESTAMP           = "update_timestamp";
    final public static String  KEY_UPDATE_DESC_DISPLAY        = "update_desc_display";
    final public static String  KEY_UPDATE_DESC_DETAIL         = "update_desc_detail";
    final public static String  KEY_UPDATE_LOCAL_FILENAME      = "update_localfilename";
    final public static String  KEY_UPDATE_SPLIT               = "update_SPLIT";
    public final static String  KEY_UPDATE_TIP                 = "update_tip";
    public final static String  KEY_UPDATE_TIP_DIALOG          = "update_tip_dialog";
    public final static String KEY_ALARM_CREATED                ="updateAram";


    public final static String      KEY_STARTUP_TYPE        = "update_startup_type";

    public static final int STARTUP_TYPE_BOOT           = 1; //开机启动
    public static final int  STARTUP_TYPE_CHECK          = 2; //检查更新

    /**
     * Carried by the intent built in buildNotification, so a tap starts the service with this
     * type.
     */
    public static final int STARTUP_TYPE_NOTIFICATION   = 3;
    public static final int STARTUP_TYPE_RESERVED_4     = 4;

    public final static String KEY_UPDATE_STATE   = "update_state";

    public final static int STATE_NONE                         = 0;  //什么也不用做
    public final static int STATE_NOTIFY                       = 1;  //提示有新版本可以更新
    public final static int STATE_DOWNLOADING                  = 2;  //正在下载新版本
    public final static int STATE_DOWNLOADED                   = 3;  //新版本已下载完成
    public final static int STATE_DOWNLOAD_FAILED              = 4;  //新版本下载失败
    public final static int STATE_RESERVED_5                   = 5;

    public final static int STATE_RESERVED_6                   = 6;
    public final static int STATE_RESERVED_7                   = 7;

    /**
     * Incremented by the worker threads when a check or download fails and logged by
     * DownloadErrorTask; nothing in this class resets it.
     */
    int      retryCount                      = 0;
    /**
     * Set by the first onStart; while it is set, further starts of this instance only call
     * stopSelf.
     */
    private boolean running                 = false;

    /**
     * Written on the main thread by onStart and the result tasks, and read there by
     * UpdateResultHandler, which cancels the download at the next progress message.
     */
    boolean downloadCancelled               = false;

    /**
     * Created with the service and started from onStart: the check on a check start, the download
     * when the stored state calls for one.
     */
    private Thread checkThread = new UpdateCheckThread(this);
    private Thread downloadThread = new UpdateDownloadThread(this);
    /**
     * Static, so a later service instance still sees a download thread started by an earlier one
     * and can cancel it through that thread's own service.
     */
    private static UpdateDownloadThread activeDownload;

    @Override
    public void onStart(Intent intent, final int startId)
    {
        if (running) {
            KxLog.logDebug(TAG, "Another update is running. terminate current");
            stopSelf();

        }else {
            running = true;
            super.onStart(intent, startId);
            // A null intent carries no startup type, so nothing is done.
            if (intent == null)
            {
                stopSelf();
                return;
            }

            // Runs on every start that has an intent, before the type is read, so the daily alarm
            // is rechecked each time.
            createAlarmClock();

            // A start without the extra counts as a check.
            int  startupType = intent.getIntExtra(KEY_STARTUP_TYPE, STARTUP_TYPE_CHECK);
            int  updateState = UtilConfig.getInteger(KEY_UPDATE_STATE, STATE_NONE);

            switch (startupType) {
                //开机启动的服务
                case STARTUP_TYPE_BOOT:
                {
                    // -1 makes setUpdateState re-read and re-show the stored state without
                    // changing it.
                    setUpdateState(-1, 0);
                }
                break;

                //状态提示和升级信息检查
                case STARTUP_TYPE_CHECK:
                {
                    //检查当前是否处于更新下载中
                    if (updateState == STATE_DOWNLOADING) {
                        //检查下载任务是否在运行中
                        if (activeDownload == null || !activeDownload.isAlive())
                        {
                            KxLog.logDebug(TAG, "INFO: download file thread found terminated while state is UPDATE_STATE_DOWNLOADING - STARTUP_TYPE_NORMAL. restart downloading task...");
                            // The stored state says a download is running but no thread is alive,
                            // so the download starts again with the cancel flag cleared.
                            downloadCancelled = false;
                            activeDownload = (UpdateDownloadThread) downloadThread;
                            downloadThread.start();
                        } else {
                            KxLog.logDebug(TAG, "another update download is in progress. cancel current");
                        }
                        // The stopSelf at the end still runs; the download thread keeps going and
                        // posts its result to handler later.
                        break;
                    }

                    //是否可以检查新版本
                    if (canCheckNow(this)) {
                        //在后台启动检查线程
                        if (!checkThread.isAlive())
                        {
                            KxLog.logDebug(TAG, "update info expired. get from network");
                            checkThread.start();
                            // Returns without stopSelf; ProgressReporter stops the service when
                            // the check ends.
                            return;
                        } else {
                            KxLog.logDebug(TAG, "Another check update is in progress. cancel current one");
                            stopSelf();
                            return;
                        }
                    } else {
                        KxLog.logDebug(TAG, "update info is valid. do not get from network.");
                    }
                }
                break;

                //后台通知提示消息的点击
                case STARTUP_TYPE_NOTIFICATION:
                {

                    //检查当前的更新状态
                    switch (updateState)
                    {
                        //处于已提供新版下载可题状态
                        case STATE_NOTIFY:
                        {
                            //关闭更新的提示
                            NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            // Uses the same id that setUpdateState posts under, so this removes
                            // the update notification.
                            mn.cancel(R.string.NU_UPDATE_TIP);

                            // 打开主程序
                            Intent it = new Intent(this, Baidukx.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                        }
                        break;

                        //处于正在下载新版中的状态
                        case STATE_DOWNLOADING:
                        {
                            KxLog.logDebug(TAG, "state: UPDATE_STATE_DOWNLOADING");

                            //检查下载线程是否已经退出
                            if (activeDownload != null && activeDownload.isAlive()) {
                                KxLog.logDebug(TAG, "now cancelling download...");
                                // Sets the flag on the service that owns the running thread, which
                                // may be an earlier instance; UpdateResultHandler passes the
                                // cancel on at the next progress message.
                                activeDownload.service.downloadCancelled = true;
                            } else {
                                KxLog.logDebug(TAG, "INFO: download file thread found terminated while state is UPDATE_STATE_DOWNLOADING. restart downloading...");
                                downloadCancelled = false;
                                activeDownload = (UpdateDownloadThread) downloadThread;
                                downloadThread.start();
                            }
                        }
                        break;

                        //处于已下载新版本的状态
                        case STATE_DOWNLOADED:
                        {
                            KxLog.logDebug(TAG, "state: UPDATE_STATE_DOWNLOADED - now perform install");

                            // Installs only if AppUpdateUtil reports the file ready and the device
                            // allows apps from unknown sources; otherwise a toast asks the user to
                            // change that setting and the state stays STATE_DOWNLOADED.
                            if (AppUpdateUtil.isUpdateReady(this)) {
                                if (Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 0)
                                {
                                    KxLog.logDebug(TAG, "Device do not allow non-market apps. ask user to change");
                                    Toast.makeText(this, R.string.NU_INSTALL_TIP, Toast.LENGTH_SHORT).show();
                                    break;
                                }

                                String localfilename = UtilConfig.getString(KEY_UPDATE_LOCAL_FILENAME, "");
                                // The apk sits in the app's private files directory under the
                                // stored name; deleteFile below looks in the same directory.
                                String cpath=getFilesDir().getAbsolutePath()+"/"+localfilename;


                                KxLog.logDebug(TAG, "Performing install: file=" + cpath);
                                AppUpdateUtil.installApk(this, cpath);
                            } else {
                                KxLog.logDebug(TAG, "Unable to install. reset update state");

                                String filename = UtilConfig.getString(KEY_UPDATE_LOCAL_FILENAME, "");

                                // An empty name means no file was stored, so there is nothing to
                                // delete.
                                if (!filename.equals(""))
                                {
                                    KxLog.logDebug(TAG, "Install update apk error. delete it: " + filename);
                                    deleteFile(filename);
                                }

                                // Removes every stored detail of the offered update;
                                // setUpdateState(STATE_NONE) then writes KEY_UPDATE_VERSION again
                                // with the installed version.
                                UtilConfig.remove(KEY_LAST_UPDATE_DATE);
                                UtilConfig.remove(KEY_UPDATE_VERSION);
                                UtilConfig.remove(KEY_UPDATE_VERSION_NAME);
                                UtilConfig.remove(KEY_UPDATE_URL);
                                UtilConfig.remove(KEY_UPDATE_MD5);
                                UtilConfig.remove(KEY_UPDATE_FILESIZE);
                                UtilConfig.remove(KEY_UPDATE_TIMESTAMP);
                                UtilConfig.remove(KEY_UPDATE_DESC_DISPLAY);
                                UtilConfig.remove(KEY_UPDATE_DESC_DETAIL);
                                UtilConfig.remove(KEY_UPDATE_SPLIT);
                                UtilConfig.remove(KEY_UPDATE_LOCAL_FILENAME);

                                UtilConfig.save();

                                setUpdateState(STATE_NONE, 0);
                            }
                        }
                        break;

                        //处于新版下载失败状态
                        case STATE_DOWNLOAD_FAILED:
                        {
                            KxLog.logDebug(TAG, "state: UPDATE_STATE_DOWNLOADFAILED");

                            //是否下载线程存在
                            if (!downloadThread.isAlive())
                            {
                                setUpdateState(STATE_DOWNLOADING, 0);
                                activeDownload = (UpdateDownloadThread) downloadThread;
                                downloadThread.start();
                            }
                        }
                        break;

                        default:
                            break;
                    }

                }
                break;
            }

            // Each path that reaches this point stops the service; this does not stop a worker
            // thread that is still running.
            stopSelf();
            super.onStart(intent, startId);
        }
    }

    /**
     * Posted by UpdateCheckThread when a check ends, whatever the result.
     */
    Runnable checkRunnable = new ProgressReporter(this);
    /**
     * Posted by UpdateDownloadThread when the result is STATE_FINISHED.
     */
    Runnable downloadRunnable = new DownloadCompleteTask(this);
    /**
     * Posted by UpdateDownloadThread when the result is STATE_NO_UPDATE; it runs
     * DownloadCancelTask.
     */
    Runnable installRunnable = new DownloadCancelTask(this);
    /**
     * Posted for any other download result, and when no network is available.
     */
    Runnable errorRunnable = new DownloadErrorTask(this);

    /**
     * A negative newState re-reads the stored state instead of writing one. Only STATE_NONE,
     * STATE_NOTIFY and STATE_DOWNLOADED change the notification. progress is used only to build the notification.
     */
    final void setUpdateState(int newState, int progress)
    {
        NotificationManager mn = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification = null;

        // newState<0时读取当前的状态
        if (newState < 0)
        {
            // Example: a stored STATE_NOTIFY with newState -1 posts the new-version notification
            // again without writing the state.
            newState = UtilConfig.getInteger(KEY_UPDATE_STATE, STATE_NONE);
        } else
        {
            UtilConfig.putInteger(KEY_UPDATE_STATE, newState);
        }

        //不采集下载中状态输出
        if (newState != STATE_DOWNLOADING)
        {
            KxLog.logDebug(TAG, "Update state changed to: " + newState);
        }

        switch (newState)
        {
            //没有更新提示
            case STATE_NONE:
            {
                //记录当前的版本号
                UtilConfig.putInteger(KEY_UPDATE_VERSION, AppUpdateUtil.getAppVersionCode(this));

                // Removes any update notification that is showing.
                mn.cancel(R.string.NU_UPDATE_TIP);
            }
            break;

            //显示提示有新版本需要更新
            case STATE_DOWNLOADED:
            case STATE_NOTIFY:
            {
                notification = buildNotification(newState, progress);

                //提示更新
                if (notification != null)
                {
                    // Posting under the same id replaces an earlier update notification instead of
                    // adding a second one.
                    mn.notify(R.string.NU_UPDATE_TIP, notification);
                }
            }
            break;

        }

        // Saves on every call; even the -1 case may have written KEY_UPDATE_VERSION when the
        // stored state is STATE_NONE.
        UtilConfig.save();
    }

    // 以KEY_LAST_UPDATE_DATE为判断依据，返回本次开机是否新的一天
    public static boolean shouldUpdateToday(Context ctx){
        Long lastDate = UtilConfig.getLong(KEY_LAST_UPDATE_DATE, 0L);
        Long currentDate = System.currentTimeMillis();
        KxLog.logDebug(TAG,"lastUpdate"+lastDate+"currentTime"+currentDate);
        Date date = new Date(currentDate);
        Date lDate = new Date(lastDate);
        // 本次开始是否是新的一天
        boolean shouldUpdate = true;
        // Compares only day of month and month, in local time; the default 0 is a 1970 date, so
        // the first call returns true unless today shares that day and month.
        if((date.getDate()==lDate.getDate()&&date.getMonth()==lDate.getMonth())){
            shouldUpdate = false;
            KxLog.logDebug(TAG,"isBootOnce return false");
        }else{
            KxLog.logDebug(TAG,"isBootOnce return true");
            // Stores the current time only when a new day is found, so a second call on the same
            // day returns false.
            UtilConfig.putLong(KEY_LAST_UPDATE_DATE, currentDate);
            UtilConfig.save();
        }
        return shouldUpdate;
    }

    // 总是允许检查更新
    public static boolean canCheckNow(Context ctx)
    {
        // Returns true on every call, so a check start always starts the check thread unless that
        // thread is already alive.
        return true;
    }


    private Notification buildNotification(int newState, int progress)
    {
        Notification notification = null;

        if (newState == STATE_NONE) {
            // setUpdateState calls this only for STATE_NOTIFY and STATE_DOWNLOADED.
            return null;
        }

        // 更新通知
        notification = new Notification();
        Intent intent = new Intent(this, UpdaterSvc.class);
        // A tap starts this service as a notification start; onStart then acts on the state stored
        // in UtilConfig, not on the KEY_UPDATE_STATE extra added here.
        intent.putExtra(KEY_STARTUP_TYPE, STARTUP_TYPE_NOTIFICATION);
        intent.putExtra(KEY_UPDATE_STATE, newState);
        PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);



        String first_line = getString(R.string.NU_UPDATE_TIP) + ": " + getString(R.string.NU_UPDATE_CURRENT_VERSION);
        String second_line = "";

        switch (newState)
        {
            // 发现新版本，可以更新
            case STATE_NOTIFY:
            {
                // Empty when nothing was stored, which leaves only the label and the colon.
                String dispDesc = UtilConfig.getString(KEY_UPDATE_DESC_DISPLAY, "");
                second_line = getString(R.string.NU_UPDATE_NEXT_VERSION) + ": " + dispDesc;
            }
            break;

            case STATE_DOWNLOADED:
            {
                second_line = getString(R.string.NU_UPDATE_DOWNLOADED);
            }
            break;
        }


        notification.icon = R.drawable.icon;
        notification.setLatestEventInfo(this, first_line, second_line, pi);
        // 0 turns off the default sound, vibration and lights.
        notification.defaults = 0;

        return notification;
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }

    private void doNothing()
    {
        // DO NOTHING
    }

    /**
     * Asks the update server through HttpUpdater, which stores what it finds under the same
     * KEY_UPDATE_* keys, and waits for the answer. A newer version is stored as STATE_NOTIFY.
     */
    static class UpdateCheckThread extends Thread
    {
        final UpdaterSvc service;

        UpdateCheckThread(UpdaterSvc service)
        {
            super("UpdaterSvc check");
            this.service = service;
        }

        @Override
        public void run()
        {
            HttpUpdater updater = new HttpUpdater(service);
            // HttpUpdater reports through results, whose looper is the service's main thread, so
            // this thread only blocks in awaitResult.
            UpdateResultHandler results = new UpdateResultHandler(service, updater);
            updater.startCheck(results);
            int result = results.awaitResult();
            KxLog.logDebug(TAG, "check result: " + result);
            if (result == HttpUpdater.STATE_FINISHED) {
                // Compares the version stored by the check with the installed one; for example,
                // stored 25 against installed 24 gives STATE_NOTIFY. ProgressReporter shows the
                // result later.
                boolean newer = UtilConfig.getInteger(KEY_UPDATE_VERSION, 0)
                        > AppUpdateUtil.getAppVersionCode(service);
                UtilConfig.putInteger(KEY_UPDATE_STATE, newer ? STATE_NOTIFY : STATE_NONE);
                UtilConfig.save();
            } else if (result != HttpUpdater.STATE_NO_UPDATE) {
                service.retryCount++;
            }
            // Posted for every result, so each check ends by showing the state and stopping the
            // service.
            service.handler.post(service.checkRunnable);
        }
    }

    /**
     * Downloads the stored update through HttpUpdater and waits until it ends. A request to
     * cancel (downloadCancelled) is passed on at the next progress report.
     */
    static class UpdateDownloadThread extends Thread
    {
        final UpdaterSvc service;

        UpdateDownloadThread(UpdaterSvc service)
        {
            super("UpdaterSvc download");
            this.service = service;
        }

        @Override
        public void run()
        {
            // HttpUpdater would wait for the network with no end, so no download starts without one.
            if (!Util.isNetworkAvailable(service)) {
                service.retryCount++;
                service.handler.post(service.errorRunnable);
                return;
            }
            HttpUpdater updater = new HttpUpdater(service);
            UpdateResultHandler results = new UpdateResultHandler(service, updater);
            // The download's progress and final code arrive through results on the main looper,
            // while this thread waits for the final code.
            updater.startDownload(results);
            int result = results.awaitResult();
            KxLog.logDebug(TAG, "download result: " + result);
            if (result == HttpUpdater.STATE_FINISHED) {
                service.handler.post(service.downloadRunnable);
            } else if (result == HttpUpdater.STATE_NO_UPDATE) {
                service.handler.post(service.installRunnable);
            } else {
                service.retryCount++;
                service.handler.post(service.errorRunnable);
            }
        }
    }

    /**
     * Collects HttpUpdater's messages on the service's thread. Progress (1 to 99) only passes on
     * a requested cancel; any other code ends the wait with that code.
     */
    static class UpdateResultHandler extends Handler
    {
        final UpdaterSvc service;
        final HttpUpdater updater;
        /**
         * Counted down once, by the first final code; any later final code only overwrites result.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Starts as STATE_ERROR, so an interrupted wait reports an error; volatile because the
         * main thread writes it and the worker reads it.
         */
        private volatile int result = HttpUpdater.STATE_ERROR;

        UpdateResultHandler(UpdaterSvc service, HttpUpdater updater)
        {
            // Takes the service handler's looper so messages run on that thread; a Handler made
            // without a looper on a worker thread would throw.
            super(service.handler.getLooper());
            this.service = service;
            this.updater = updater;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Codes from 1 up to just below STATE_FINISHED count as progress and only check the
            // cancel flag; 0, negative codes and STATE_FINISHED and above end the wait.
            if (msg.what > 0 && msg.what < HttpUpdater.STATE_FINISHED) {
                if (service.downloadCancelled) {
                    updater.cancelDownload();
                }
                return;
            }
            result = msg.what;
            done.countDown();
        }

        int awaitResult()
        {
            try {
                // Waits with no timeout; it must not be called on the service handler's thread, or
                // the message that releases it could never run.
                done.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Shows the stored update state after a check and ends this run of the service.
     */
    static class ProgressReporter implements Runnable
    {
        final UpdaterSvc service;

        ProgressReporter(UpdaterSvc service)
        {
            this.service = service;
        }

        @Override
        public void run()
        {
            // -1 shows whatever UpdateCheckThread stored, without writing a new state.
            service.setUpdateState(-1, 0);
            service.stopSelf();
        }
    }

    /**
     * The update is downloaded and checked; the notification then offers to install it.
     */
    static class DownloadCompleteTask implements Runnable
    {
        final UpdaterSvc service;

        DownloadCompleteTask(UpdaterSvc service)
        {
            this.service = service;
        }

        @Override
        public void run()
        {
            // Reset so the flag does not carry over into a later download.
            service.downloadCancelled = false;
            service.setUpdateState(STATE_DOWNLOADED, 100);
            service.stopSelf();
        }
    }

    /**
     * The user cancelled the download; the update is offered again.
     */
    static class DownloadCancelTask implements Runnable
    {
        final UpdaterSvc service;

        DownloadCancelTask(UpdaterSvc service)
        {
            this.service = service;
        }

        @Override
        public void run()
        {
            // Reset so a cancel request does not affect a later download.
            service.downloadCancelled = false;
            service.setUpdateState(STATE_NOTIFY, 0);
            service.stopSelf();
        }
    }

    /**
     * The download failed; a tap on the notification starts it again.
     */
    static class DownloadErrorTask implements Runnable
    {
        final UpdaterSvc service;

        DownloadErrorTask(UpdaterSvc service)
        {
            this.service = service;
        }

        @Override
        public void run()
        {
            KxLog.logDebug(TAG, "download failed, retries: " + service.retryCount);
            // setUpdateState leaves any notification already shown in place for this state;
            // tapping it starts a notification run, which restarts the download because of the
            // stored STATE_DOWNLOAD_FAILED.
            service.setUpdateState(STATE_DOWNLOAD_FAILED, 0);
            service.stopSelf();
        }
    }
}
