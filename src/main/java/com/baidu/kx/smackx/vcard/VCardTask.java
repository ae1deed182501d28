/*
 * Base for background vCard jobs. Each static entry point stores its arguments in the static
 * context and cardInfo fields, creates a LocalVCardTask or RemoteVCardTask, and executes it with
 * one TYPE_ code. doInBackground passes that code to runTask, which records taskType and calls the
 * matching hook that subclasses override. Results reach the single static listener through
 * notifyListener. Because context, cardInfo and listener are static, a task started later replaces
 * the values that an earlier, still-running task reads.
 */
package com.baidu.kx.smackx.vcard;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.kx.kxservice.KxXmppFacade;

import java.io.File;
import java.io.IOException;

public abstract class VCardTask extends AsyncTask {

    protected final static int TYPE_LOAD_VCARD = 0;
    protected final static int TYPE_SAVE_VCARD = 1;
    protected final static int TYPE_LOAD_AVATAR = 2;
    protected final static int TYPE_SAVE_AVATAR = 3;
    protected final static int TYPE_CHECK_CONNECT = 4;
    /**
     * Shared by every task and set by the entry points before execute, so the background hook sees
     * it.
     */
    protected static VCardInfo cardInfo;
    protected static Context context;
    /**
     * Set with setListener; while it is null, every result is dropped.
     */
    private static KxVCardListener listener;

    protected int taskType;

    public static void loadRemoteVCard(Context context, KxXmppFacade kxfacade) {
        startRemoteLoad(context, kxfacade);
    }

    public static void saveLocalVCard(Context context, VCardInfo kxVCardInfo) {
        startLocalSave(context, kxVCardInfo);
    }

    public static void setListener(KxVCardListener listener) {
        VCardTask.listener = listener;
    }

    private static void startLocalAvatarSave(VCardInfo info) {
        cardInfo = info;
        LocalVCardTask task = new LocalVCardTask();
        task.execute(new Integer[]{TYPE_SAVE_AVATAR});
    }

    /**
     * Leaves context as an earlier call set it; RemoteVCardTask.save passes that context to the
     * listener.
     */
    public static void uploadVCard(VCardInfo kxlocalVCardInfo, KxXmppFacade kxFacade) {
        cardInfo = kxlocalVCardInfo;
        RemoteVCardTask task = new RemoteVCardTask();
        task.setFacade(kxFacade);
        task.execute(new Integer[]{TYPE_SAVE_VCARD});
    }

    public static void checkRemoteOnline(Context context, KxXmppFacade kxFacade) {
        VCardTask.context = context;
        RemoteVCardTask task = new RemoteVCardTask();
        task.setFacade(kxFacade);
        task.execute(new Integer[]{TYPE_CHECK_CONNECT});
    }

    public static void saveLocalAvatar(Context context, VCardInfo info) {
        VCardTask.context = context;
        startLocalAvatarSave(info);
    }

    private static void startRemoteLoad(Context context, KxXmppFacade kxFacade) {
        VCardTask.context = context;
        RemoteVCardTask task = new RemoteVCardTask();
        task.setFacade(kxFacade);
        task.execute(new Integer[]{TYPE_LOAD_VCARD});
    }

    public static void loadLocalAvatar(Context context, VCardInfo kxlocalVCardInfo) {
        VCardTask.context = context;
        cardInfo = kxlocalVCardInfo;
        LocalVCardTask task = new LocalVCardTask();
        task.execute(new Integer[]{TYPE_LOAD_AVATAR});
    }

    public static void downloadRemoteAvatar(Context context, VCardInfo kxlocalVCardInfo) {
        VCardTask.context = context;
        cardInfo = kxlocalVCardInfo;
        RemoteVCardTask task = new RemoteVCardTask();
        // No facade is set, because the remote avatar transfer does not use one.
        task.execute(new Integer[]{TYPE_LOAD_AVATAR});
    }

    public static void uploadRemoteAvatar(Context context, VCardInfo kxlocalVCardInfo) {
        VCardTask.context = context;
        cardInfo = kxlocalVCardInfo;
        RemoteVCardTask task = new RemoteVCardTask();
        task.execute(new Integer[]{TYPE_SAVE_AVATAR});
    }

    private static void startLocalSave(Context context, VCardInfo cardinfo) {
        VCardTask.context = context;
        cardInfo = cardinfo;
        LocalVCardTask task = new LocalVCardTask();
        task.execute(new Integer[]{TYPE_SAVE_VCARD});
    }

    /**
     * Does not set context, so the callback receives whatever context an earlier entry point
     * stored.
     */
    public static void loadLocalVCard() {
        startLocalLoad();
    }

    private static void startLocalLoad() {
        LocalVCardTask task = new LocalVCardTask();
        task.execute(new Integer[]{TYPE_LOAD_VCARD});
    }

    /**
     * Creates the base directory and its vcard subdirectory when they are missing, and returns the
     * subdirectory's absolute path. Every file name in these tasks is resolved against it.
     */
    protected String getVCardDir() {
        File dir = new File("/data/data/com.baidu.kx/baiducontacts");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(dir + "/vcard");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }

    /**
     * Only the first parameter is used, and a type with no case does nothing. Returns null for a
     * normal run and -2 when params is null; this becomes the result given to onPostExecute.
     */
    protected Integer runTask(Integer... params) {
        Integer errorResult = null;
        if (params != null) {
            taskType = params[0];
            switch (params[0]) {
                case TYPE_LOAD_VCARD:
                    load();
                    break;
                case TYPE_SAVE_VCARD:
                    save();
                    break;
                case TYPE_LOAD_AVATAR:
                    loadAvatar();
                    break;
                case TYPE_SAVE_AVATAR:
                    saveAvatar();
                    break;
                case TYPE_CHECK_CONNECT:
                    checkConnection();
                    break;
            }
        } else {
            errorResult = -2;
        }
        return errorResult;
    }

    /**
     * Hooks do nothing by default, so a type a subclass does not override sends no callback;
     * LocalVCardTask, for example, does not handle check-connect.
     */
    protected void load() {

    }

    /**
     * Called from hooks on the worker thread and from reportCancelled on the main thread, so
     * callbacks can arrive on either thread.
     */
    protected void notifyListener(VCardInfo kxVCardInfo, Context context, int status) {
        if (listener != null) {
            listener.onVCardResult(kxVCardInfo, context, status);
        }
    }

    /**
     * Ignores null names, names that resolve outside the vCard directory (such as ones containing
     * ..), and files that do not exist.
     */
    protected void deleteFile(String fileName) {
        if (fileName != null) {
            File f = new File(getVCardDir() + "/" + fileName);
            if (isInVCardDir(f) && f.exists()) {
                f.delete();
            }
        }
    }

    private boolean isInVCardDir(File f) {
        try {
            String base = new File(getVCardDir()).getCanonicalPath();
            return f.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    protected void save() {

    }

    protected void loadAvatar() {

    }

    protected void saveAvatar() {

    }

    /**
     * Runs on a worker thread; the Object array is the Integer array passed to execute.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return runTask((Integer[]) params);
    }

    protected void checkConnection() {

    }
}
