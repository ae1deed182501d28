/*
 * Checks a server for a newer build of this app, records the offered update in UtilConfig, and
 * starts the check and the download on background threads. startCheck runs an UpdateCheckTask,
 * which fetches update XML and passes its root to processUpdateXml. processUpdateXml hands each
 * product element to processProduct, which stores version, URL, MD5, size and description under
 * "update_*" keys and chooses the local file name. The download thread and the check task share
 * the cancelled flag, the checkTask and downloadThread fields and the lock. Results reach the
 * caller as Handler message codes.
 */
package com.baidu.kx.http;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HttpUpdater {

    private static final String TAG = "HttpUpdate";

    /**
     * Status codes are sent as the Handler message's what value. updateProgress sends progress as
     * values 1 to 99, so STATE_FINISHED (100) is the only value at or above 100.
     */
    public static final int STATE_ERROR = -1;

    public static final int STATE_NO_UPDATE = 0;

    public static final int STATE_FOUND = 1;

    public static final int STATE_NO_INFO = -2;

    public static final int STATE_UNKNOWN_ERROR = -3;

    public static final int STATE_FINISHED = 100;

    /**
     * Set by cancelDownload and read by handleCancel, which clears it again so the next download
     * is not cancelled straight away.
     */
    private boolean cancelled = false;

    Context context = null;

    private static volatile HttpUpdater sInstance = null;

    /**
     * Always false, because the only constructor sets it that way.
     */
    public final boolean enabled;

    /**
     * Target directory on external storage; prepareLocalFile treats any name containing
     * "/appcontacts/" as already being a path in it.
     */
    static String sDownloadDir = Environment.getExternalStorageDirectory()
            + "/appcontacts/";
    /**
     * A non-null value means a download is running, so startDownload wakes that thread through
     * lock instead of starting a second one.
     */
    Thread downloadThread = null;

    /**
     * Holds at most one running check; the task clears it when it ends, and cancelCheck clears it
     * at once.
     */
    UpdateCheckTask checkTask = null;

    /**
     * Monitor that startDownload notifies to resume a download thread waiting on it.
     */
    Object lock = new Object();

    /**
     * The context is kept for package name, version and private-file access in later calls.
     */
    public HttpUpdater(Context context) {
        enabled = false;
        this.context = context;
    }

    /**
     * Returns the new last-reported percent, which the caller passes back in on its next call.
     * total must be non-zero.
     */
    int updateProgress(Handler handler, int downloaded, int total,
            int lastPercent) throws InterruptedException {
        // Example: lastPercent 10, downloaded 450, total 3000 gives percent 15; 15 - 10 = 5, so 15
        // is sent and returned.
        int percent = downloaded * 100 / total;
        // only report when progress advanced by at least 5 percent
        if (percent - lastPercent >= 5) {
            // 0 and 100 are never sent as progress, so the finished signal stays separate from
            // progress values.
            if (percent > 0 && percent < 100 && lastPercent < percent) {
                handler.sendEmptyMessage(percent);
                KxLog.logVerbose(TAG, "process to: " + percent);
                Thread.sleep(10L);
            }
            // Updated even when nothing was sent, such as on reaching 100, so the step is measured
            // from this value next time.
            lastPercent = percent;
        }
        return lastPercent;
    }

    /**
     * Builds the query string that buildPieceUrl appends to a single-piece download URL: screen
     * size, model and version in ua, the device ID in uid, SDK level, channel and locale.
     */
    private String getUrlParams(Context context) {
        Context appContext = context.getApplicationContext();
        Display display = ((WindowManager) appContext
                .getSystemService("window")).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Underscores and spaces would mix with ua's own "_" separators, so a model "Model X_2"
        // becomes "Model-X-2".
        String model = Build.MODEL.replace('_', '-').replace(' ', '-');
        String versionName = AppUpdateUtil.getVersionName(appContext);
        String from = AppUpdateUtil.getChannelId(appContext);
        String ua = "ua=bd_" + width + "_" + height + "_"
                + URLEncoder.encode(model) + "_" + versionName;
        String uid = "uid=bd_"
                + ((TelephonyManager) appContext.getSystemService("phone"))
                        .getDeviceId();
        String osver = "osver=android_" + Build.VERSION.SDK;
        String fromParam = "from=" + from;
        Locale locale = Locale.getDefault();
        String oslang = "oslang="
                + URLEncoder.encode(locale.getLanguage() + "_"
                        + locale.getCountry());
        // Parameter order is fixed, and pid is always 01.
        return ua + "&" + uid + "&" + osver + "&pid=01&" + fromParam + "&"
                + oslang;
    }

    /**
     * Resolves where the download will be written and deletes any earlier file there. Returns the
     * path to write to, which is the name unchanged when no SD card is available.
     */
    String prepareLocalFile(Context context, String fileName) {
        boolean fileExists = true;
        boolean exists = new File(fileName).exists();
        KxLog.logVerbose(TAG, "try to delete old file on apk dir:" + exists);
        // A name without the download directory is a private app file, so it is removed through
        // the context.
        if (exists && !fileName.contains("/appcontacts/")) {
            context.deleteFile(fileName);
        }
        KxLog.logVerbose(TAG, "try to delete old file on apk dir ok");
        boolean onSdCard;
        if (Util.isSdCardAvailable()) {
            // A bare name is placed under sDownloadDir and saved, so processProduct later finds
            // the full path under "update_localfilename". A name that already has the directory is
            // kept as it is.
            if (!fileName.contains("/appcontacts/")) {
                fileName = sDownloadDir + fileName;
                UtilConfig.putString("update_localfilename", fileName);
                onSdCard = true;
                UtilConfig.save();
            }
            else {
                onSdCard = true;
            }
        }
        else {
            onSdCard = false;
        }
        // Deletion on external storage happens only when the SD card is available, so without one
        // an existing file is left in place.
        if (!fileName.equals("")) {
            File file = new File(fileName);
            if (file == null || !file.exists()) {
                fileExists = false;
            }
            KxLog.logVerbose(TAG, "try to delete old file on SD card:"
                    + fileExists + "," + onSdCard);
            if (fileExists && onSdCard) {
                file.delete();
            }
            KxLog.logVerbose(TAG, "try to delete old file on SD card ok");
        }
        return fileName;
    }

    /**
     * For split >= 2 each piece has its own URL with "_" and the piece number added, for example
     * url "u" and piece 2 give "u_2". A one-piece download instead gets the device query string,
     * joined with "?" or "&" depending on whether url already has a query.
     */
    String buildPieceUrl(Context context, String url, int split, int piece) {
        String pieceUrl;
        if (split >= 2) {
            pieceUrl = url + "_" + piece;
            KxLog.logVerbose(TAG, "uripart=" + pieceUrl);
        }
        else if (url.indexOf('?') == -1) {
            pieceUrl = url + "?" + getUrlParams(context);
        }
        else {
            pieceUrl = url + "&" + getUrlParams(context);
        }
        KxLog.logVerbose(TAG, "Download file piece: " + piece + " from url: "
                + pieceUrl);
        return pieceUrl;
    }

    /**
     * Flushes the output before closing it so buffered bytes reach the file. A null stream or
     * connection is skipped.
     */
    final void closeStreams(FileOutputStream out, InputStream in,
            HttpURLConnection connection) throws IOException {
        if (out != null) {
            out.flush();
            out.close();
        }
        if (in != null) {
            in.close();
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void processProductElements(NodeList products) {
        KxLog.logVerbose(TAG, "processProductElementFromServer:"
                + products.getLength());
        for (int i = 0; i < products.getLength(); i++) {
            processProduct((Element) products.item(i));
        }
    }

    /**
     * Checks with the stored context, not the parameter. When the update file is already in place
     * it reports STATE_FINISHED and clears downloadThread, so the next startDownload starts a new
     * thread.
     */
    boolean checkDownloaded(Context context, Handler handler) {
        if (AppUpdateUtil.isUpdateReady(this.context)) {
            KxLog.logVerbose(TAG, "Update file downloaded. use it now");
            handler.sendEmptyMessage(STATE_FINISHED);
            downloadThread = null;
            return true;
        }
        return false;
    }

    /**
     * Returns true when a cancel was requested: it closes both streams, deletes the partial file
     * (by path on the SD card, by name in private storage), reports STATE_NO_UPDATE and clears
     * downloadThread. An empty fileName skips the delete.
     */
    final boolean handleCancel(Handler handler, FileOutputStream out,
            InputStream in, String fileName, boolean onSdCard)
            throws IOException {
        if (cancelled) {
            cancelled = false;
            closeStreams(out, in, null);
            if (!fileName.equals("")) {
                if (onSdCard) {
                    new File(fileName).delete();
                }
                else {
                    context.deleteFile(fileName);
                }
            }
            KxLog.logVerbose(TAG, "download apk cancel");
            handler.sendEmptyMessage(STATE_NO_UPDATE);
            downloadThread = null;
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever at least one product element exists, even if none matches this
     * package. Config elements are processed in either case.
     */
    boolean processUpdateXml(Element root) {
        boolean found = false;
        NodeList products = root.getElementsByTagName("product");
        if (products != null && products.getLength() != 0) {
            KxLog.logVerbose(TAG, "product node size: " + products.getLength());
            found = true;
            processProductElements(products);
        }
        else {
            KxLog.logVerbose(TAG, "product node not exit, so no need to update");
        }
        processConfigElements(root.getElementsByTagName("config"));
        return found;
    }

    /**
     * Saves each child element's first child node value under the child's tag name, then saves
     * UtilConfig once for the whole group.
     */
    private void processChildElement(Element element) {
        KxLog.logVerbose(TAG, "processChildElement:" + element.getNodeName());
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // Non-element nodes, such as whitespace text, and empty elements are skipped, so an
            // empty tag never overwrites a stored value.
            if (node.getNodeType() != Node.ELEMENT_NODE
                    || node.getFirstChild() == null) {
                continue;
            }
            Element child = (Element) node;
            // Only the first child node is read, so for <k>v</k> the stored value is "v".
            UtilConfig.putString(child.getNodeName(), child.getFirstChild()
                    .getNodeValue());
            KxLog.logVerbose(TAG, "processChildElement,getNodeType: "
                    + child.getNodeType() + "," + child.getNodeName() + ","
                    + child.getFirstChild().getNodeValue());
        }
        UtilConfig.save();
    }

    /**
     * Walks the two levels config, group, entry. Each element child of a config is passed to
     * processChildElement, which stores its own children as key/value pairs.
     */
    private void processConfigElements(NodeList configs) {
        KxLog.logVerbose(TAG, "processConfigElementFromServer:"
                + configs.getLength());
        for (int i = 0; i < configs.getLength(); i++) {
            Element config = (Element) configs.item(i);
            // The ver attribute is only logged; it does not decide whether entries are stored.
            String configVersion = config.getAttribute("ver");
            NodeList descChild = config.getChildNodes();
            KxLog.logVerbose(TAG, "descChild:" + descChild.getLength()
                    + ",configVersion:" + configVersion);
            for (int j = 0; j < descChild.getLength(); j++) {
                Node node = descChild.item(j);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    processChildElement((Element) node);
                }
            }
        }
    }

    /**
     * Returns false only when the product's name attribute differs from this app's package.
     * Otherwise it stores all update details, removes an older download whose name no longer
     * matches, and returns true.
     */
    final boolean processProduct(Element element) {
        // if this app support update and server version is new, then notify the
        // update information to user.

        String packageName = element.getAttribute("name");
        String thispackageName = context.getPackageName();
        KxLog.logVerbose(TAG, "thispackageName=" + thispackageName);
        if (!packageName.equals(thispackageName)) {
            return false;
        }

        int currentVer = AppUpdateUtil.getAppVersionCode(context);
        // Attribute names are case-sensitive, so "vername" here and "verName" below are read as
        // separate attributes.
        int verServer = AppUpdateUtil
                .parseInt(element.getAttribute("vername"));
        KxLog.logVerbose(TAG, "currentVer is:" + currentVer + ", new ver is:"
                + verServer);

        String verName = element.getAttribute("verName");
        String url = element.getAttribute("url");
        String md5 = element.getAttribute("md5");
        int filesize = AppUpdateUtil.parseInt(element.getAttribute("size"));
        Long timestamp = AppUpdateUtil.parseLong(element.getAttribute("time"));
        int split = AppUpdateUtil.parseInt(element.getAttribute("part"));
        int isForceUpdateCurrentVersion = AppUpdateUtil.parseInt(element
                .getAttribute("force_update"));
        UtilConfig.putInteger("update_force_update",
                isForceUpdateCurrentVersion);

        UtilConfig.putString("update_force_update_versionname",
                AppUpdateUtil.getVersionName(context));
        KxLog.logVerbose(TAG, "UPDATE_INFO_FORCE_UPDATE:"
                + isForceUpdateCurrentVersion);
        // A part value below 1 is treated as a single piece.
        if (split < 1) {
            split = 1;
        }

        String descDisplay = "";
        String descDetail = "";

        // Only the first desc element is read. The CDATA of its first link becomes descDisplay and
        // that of its first detail becomes descDetail, and the loop stops once both are non-empty.
        NodeList descs = ((Element) element).getElementsByTagName("desc");
        if (descs.getLength() > 0) {
            Node descNode = descs.item(0);
            NodeList descChild = ((Element) descNode).getChildNodes();
            for (int i = 0; i < descChild.getLength(); i++) {
                Node node = descChild.item(i);
                Element data = null;
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    data = (Element) node;
                }
                else {
                    continue;
                }
                if (data.getNodeName().equalsIgnoreCase("link")) {
                    descDisplay = getCdataText(data);
                    if (descDetail.length() > 0) {
                        break;
                    }
                }
                else if (data.getNodeName().equalsIgnoreCase("detail")) {
                    // Literal backslash-n pairs in the text become real line breaks.
                    descDetail = getCdataText(data).replace("\\n", "\n"); // 替换特殊字符
                    if (descDisplay.length() > 0) {
                        break;
                    }
                }
            }
        }

        // The name depends on package, version name and MD5, so a different build never reuses an
        // old file. For example verName "2.0/b" becomes "2.0_b".
        String localfilename = packageName + "_" + toFileNamePart(verName)
                + "_" + toFileNamePart(md5) + ".apk";

        String updateInfo = packageName + " ver=" + verServer + " verName="
                + verName + " url=[" + url + "] md5=[" + md5 + "] "
                + "file_size=[" + filesize + "] time=" + timestamp + " desc="
                + descDisplay + " detail=" + descDetail + " local file="
                + localfilename;

        KxLog.logVerbose(TAG, "Update information: " + updateInfo);

        // With no stored version the installed version code is used, so the comparison below then
        // uses the current app version.
        int oldVer = UtilConfig.getInteger("update_ver", currentVer);

        String sOldFileName = UtilConfig.getString("update_localfilename", "");

        // contains rather than equals is used because prepareLocalFile may have stored the full SD
        // path ending in this name.
        if (!sOldFileName.contains(localfilename) && !sOldFileName.equals("")) {
            KxLog.logVerbose(TAG, "Update found. delete old update file: "
                    + sOldFileName);
            // A stored value with a separator is a full path; a bare name is a private app file.
            if (sOldFileName.contains(File.separator)) {
                new File(sOldFileName).delete();
            }
            else {
                context.deleteFile(sOldFileName);
            }
        }

        UtilConfig.putInteger("update_ver", verServer);

        // The stored version name defaults to verName, so the notification count is reset only
        // when a different version name was stored before.
        String currentVerName = UtilConfig.getString("update_ver_name", verName);

        KxLog.logVerbose(TAG, "currentVerName:" + currentVerName);

        if (!verName.equals(currentVerName)) {
            KxLog.logVerbose(TAG, "reset notify times to zero");
            UtilConfig.putInteger("update_notify_times", 0);
        }

        // update current version name and update informations.
        UtilConfig.putString("update_ver_name", verName);
        UtilConfig.putString("update_url", url);
        UtilConfig.putString("update_md5", md5);
        UtilConfig.putInteger("update_filesize", filesize);
        UtilConfig.putLong("update_timestamp", timestamp);
        UtilConfig.putString("update_desc_display", descDisplay);
        UtilConfig.putString("update_desc_detail", descDetail);
        UtilConfig.putInteger("update_SPLIT", split);

        UtilConfig.save();

        // When the same version is already downloaded, the stored local name, possibly a full SD
        // path, is kept so the existing file is used.
        if (oldVer == verServer
                && AppUpdateUtil.isUpdateReady(context)) {
            KxLog.logVerbose(TAG,
                    "Update found. updateNotify(UPDATE_STATE_DOWNLOADED, 0)");
        }
        else {
            KxLog.logVerbose(TAG, "Update found. updateNotify(UPDATE_STATE_FOUND, 0)");

            UtilConfig.putString("update_localfilename", localfilename);

        }
        UtilConfig.save();

        return true;
    }

    /**
     * Replaces both slash kinds and the platform separator with "_" so the value cannot add
     * directory levels to the file name.
     */
    private static String toFileNamePart(String value) {
        return value.replace('/', '_').replace('\\', '_')
                .replace(File.separatorChar, '_');
    }

    /**
     * Returns the data of the element's first CDATA child, or "" when it has none; plain text
     * children are ignored.
     */
    private String getCdataText(Element node) {
        CDATASection cds = null;
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node data = children.item(i);
            if (data.getNodeType() == Node.CDATA_SECTION_NODE) {
                cds = (CDATASection) data;
                break;
            }
        }

        return cds != null ? cds.getData() : "";
    }

    /**
     * Cancels the current asynchronous update thread. Note that there is no
     * guarantee that the cancel operation will actually stop the download. If
     * the thread gets to the point where it doesn't check its cancel flag, then
     * the whole file will be downloaded.
     */
    public void cancelDownload() {
        cancelled = true;
        // Clearing the thread reference makes the next startDownload start a new thread instead of
        // notifying the old one.
        downloadThread = null;
    }

    /**
     * Does nothing while a check is running; the task clears checkTask itself when it ends.
     */
    public void startCheck(Handler handler) {
        if (HttpUpdater.this.checkTask == null) {
            HttpUpdater.this.checkTask = new UpdateCheckTask(HttpUpdater.this,
                    handler);
            Thread th = new Thread(HttpUpdater.this.checkTask);
            th.start();
        }
    }

    public void cancelCheck() {
        if (HttpUpdater.this.checkTask != null) {
            HttpUpdater.this.checkTask.cancelled = true;
            KxLog.logVerbose(TAG, "cancel check here:"
                    + HttpUpdater.this.checkTask);
            // Clearing the field lets a new check start at once; the old task sees it is no longer
            // checkTask and leaves the field alone.
            checkTask = null;
        }
    }

    /**
     * The first call starts an HttpUpdateDownloader thread; later calls while one is running wake
     * one thread waiting on lock.
     */
    public void startDownload(Handler handler) {
        if (HttpUpdater.this.downloadThread == null) {
            KxLog.logVerbose(TAG, "StartDownload, start");
            HttpUpdater.this.downloadThread = new Thread(
                    new HttpUpdateDownloader(HttpUpdater.this, handler));
            HttpUpdater.this.downloadThread.start();
        }
        else {
            KxLog.logVerbose(TAG, "StartDownload, notify continue");
            synchronized (this.lock) {
                this.lock.notify();
            }
        }
    }

    public boolean isUpdateSupported() {
        return false;
    }

}
