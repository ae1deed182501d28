/*
 * Runs one update check on a background thread: it requests update XML with platform, OS level,
 * channel and app version, reads at most about 128 KiB, parses it with DOCTYPE declarations
 * refused, and passes the root element to HttpUpdater.processUpdateXml. The outcome goes to the
 * Handler as an HttpUpdater status code. The cancelled flag is checked between reads, and run
 * clears the owner's checkTask only if this task is still the current one.
 */
package com.baidu.kx.http;

import android.os.Build;
import android.os.Handler;

import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.DebugSettings;
import com.baidu.sim.util.HttpClientUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class UpdateCheckTask implements Runnable {

    /**
     * Shared with HttpUpdater: the check uses its context and processing methods and clears its
     * checkTask field.
     */
    final HttpUpdater owner;

    private static final String TAG = "HttpUpdate";

    private Handler handler = null;

    /**
     * Set by HttpUpdater.cancelCheck and checked only between reads in readXmlDocument.
     */
    public boolean cancelled = false;

    @Override
    public void run() {
        KxLog.logVerbose(TAG, "getCheckResultFromServer");
        requestUpdateInfo();
        // The identity check keeps a newer task, started after cancelCheck, from being cleared by
        // this older one.
        if (owner.checkTask == this) {
            KxLog.logVerbose(TAG, "check end:" + this);
            owner.checkTask = null;
        }
    }

    UpdateCheckTask(HttpUpdater owner, Handler handler) {
        this.owner = owner;
        this.handler = null;
        this.cancelled = false;
        this.handler = handler;
    }

    /**
     * Variant that sends no parameters: on HTTP 200 it passes each product to processProduct and
     * reports STATE_FINISHED at the first match, otherwise STATE_NO_INFO. Other responses and any
     * exception report STATE_ERROR.
     */
    private void checkForUpdate() {
        KxLog.logVerbose(TAG, "start check if has new version");
        HttpURLConnection http = null;
        String strURL = "";
        if (strURL == null || strURL.equals("")) {
            strURL = "http://update.example/update/index.php/update";
        }

        // A debug URL, when set, replaces the default endpoint.
        String debugUrl = DebugSettings.getInstance().getUpdateUrl();

        if (debugUrl != null) {
            // 若设置了调试的url，优先从url读取
            strURL = debugUrl;
        }

        KxLog.logVerbose(TAG, "strURL=" + strURL);
        try {
            URL url = new URL(strURL);

            http = (HttpURLConnection) url
                    .openConnection();
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = http.getInputStream();
                NodeList products;
                Element document = readXmlDocument(in);

                products = document.getElementsByTagName("product");

                for (int i = 0; i < products.getLength(); i++) {
                    Element product = (Element) products.item(i);
                    if (owner.processProduct(product)) {
                        KxLog.logVerbose(TAG, "check xml file down completed");
                        handler.sendEmptyMessage(HttpUpdater.STATE_FINISHED);

                        if (in != null) {
                            in.close();
                        }
                        return;
                    }
                }
                KxLog.logVerbose(TAG, "No update info found. check server for error: "
                        + strURL);

                if (in != null) {
                    in.close();
                }

                handler.sendEmptyMessage(HttpUpdater.STATE_NO_INFO);
            }
            else {
                KxLog.logVerbose(TAG, "Http Error in get update info");
                handler.sendEmptyMessage(HttpUpdater.STATE_ERROR);
            }
        }
        catch (Exception e) {
            String log = "load update meta info failed."
                    + " check url for detail:" + strURL;
            KxLog.logVerbose(TAG, log);
            handler.sendEmptyMessage(HttpUpdater.STATE_ERROR);
        }

    }

    /**
     * Result codes: no stream gives STATE_NO_UPDATE, a product element gives STATE_FINISHED, no
     * product gives STATE_NO_UPDATE, and a read or parse failure gives STATE_ERROR. A cancel
     * during reading sends nothing.
     */
    public void requestUpdateInfo() {
        String debugUrl = DebugSettings.getInstance().getUpdateUrl();

        String strURL = "http://update.example/update/index.php/update";

        if (debugUrl != null) {
            // 若设置了调试的url，优先从url读取
            strURL = debugUrl;
        }

        String currentVerionName = AppUpdateUtil.getVersionName(owner.context);

        String channel = Util.getChannel(owner.context);
        String strOs = Build.VERSION.SDK;
        InputStream in = null;

        // Query keys: pd product, p platform, ov SDK level, cn channel, av installed version name.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pd", "com.example.contacts");
        params.put("p", "android");
        params.put("ov", strOs);
        params.put("cn", channel);
        params.put("av", currentVerionName);

        in = HttpClientUtil.getStreamWithParams(strURL, params);
        KxLog.logVerbose(TAG, "channel:" + channel + ",currentVerionName: "
                + currentVerionName + "," + strOs + ",InputStream in: "
                + strURL);
        if (in == null) {
            KxLog.logVerbose(TAG, "InputStream from server is null, so no need to update");

            handler.sendEmptyMessage(HttpUpdater.STATE_NO_UPDATE);
        }
        else {
            Element document;
            try {
                document = readXmlDocument(in);
                if (document == null) {
                    // A cancel is silent, and the flag is reset here.
                    if (cancelled) {
                        KxLog.logVerbose(TAG, "check cancel:" + this);
                        cancelled = false;
                    }
                    else {
                        handler.sendEmptyMessage(HttpUpdater.STATE_ERROR);
                    }
                    return;
                }

                boolean isSuccProcessFile = owner.processUpdateXml(document);
                if (isSuccProcessFile) {
                    KxLog.logVerbose(TAG, "process xml file success");
                    handler.sendEmptyMessage(HttpUpdater.STATE_FINISHED);
                }
                else {
                    KxLog.logVerbose(TAG, "product node not exit, so no need to update");

                    handler.sendEmptyMessage(HttpUpdater.STATE_NO_UPDATE);
                }
            }
            catch (Exception e) {
                // A parse failure or an exception from the processing methods lands here and is
                // reported as STATE_ERROR.
                String log = "load update meta info failed."
                        + " check url for detail:" + strURL;
                KxLog.logVerbose(TAG, log);
                handler.sendEmptyMessage(HttpUpdater.STATE_ERROR);
                e.printStackTrace();
            }

            // Runs after both success and failure, so the response stream is always closed here
            // once it was opened.
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Buffers the whole response before parsing, so the parser never reads from the network.
     * Returns null when cancelled before the end or the size limit.
     */
    private Element readXmlDocument(InputStream in) throws Exception {
        // The buffer grows past its initial 2048 bytes as chunks are appended.
        ByteArrayBuffer bab = new ByteArrayBuffer(2048);
        byte[] buf = new byte[8192];
        // parsing starts once this many bytes have been buffered
        int miniLength = 1024 * 128;
        int count = 0; // the download length
        int length = 0; //the read stream length
        boolean complete = false;
        // read the update xml until the stream ends or the limit is reached
        while (!cancelled) {
            // A read of 0 bytes adds nothing and the loop polls the cancel flag again.
            length = in.read(buf);

            KxLog.logVerbose(TAG, "getDocumentElementByInputStream file read:"
                    + count + "," + length);

            if (length > 0) {
                bab.append(buf, 0, length);
                count += length;
            }
            else if (length < 0) {
                KxLog.logVerbose(TAG,
                        "getDocumentElementByInputStream file download end:"
                                + count + "," + length);
                complete = true;
                break;
            }

            // Stops after the first read that brings the total to at least 131072 bytes; for
            // example 16 full 8192-byte reads reach exactly that, and later bytes are not read.
            if (count >= miniLength) {
                complete = true;
                break;
            }
        }

        if (!complete) {
            KxLog.logVerbose(TAG, "cancel check");
            if (in != null) {
                in.close();
            }
            return null;
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // refuse DOCTYPE declarations so external entities are never resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e) {
            // Used when the parser does not support that feature: entity references are then left
            // unexpanded.
            dbf.setExpandEntityReferences(false);
        }
        DocumentBuilder db = dbf.newDocumentBuilder();

        // Parses only the filled part of the buffer's backing array, since that array may be
        // larger than the data.
        Document doc = db.parse(new ByteArrayInputStream(bab.buffer(), 0, bab.length()));
        return doc.getDocumentElement();
    }

}
