/*
 * Downloads an update file over HTTP on its own thread. It takes the URL, expected size, local
 * file name and piece count from UtilConfig and fetches each piece through owner.buildPieceUrl
 * into one output stream, which is on the SD card when that is mounted and has room, and in
 * app-private storage otherwise. When the network is lost or a connection or read fails, the
 * thread sends -1 to the handler, blocks on owner.lock until notified, then retries the same piece
 * and skips the bytes already written. When the received total equals the expected size,
 * owner.checkDownloaded decides success; other outcomes send -3 and clear owner.downloadThread.
 */
package com.baidu.kx.http;

import android.content.Context;
import android.os.Handler;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * http更新下载器
 * 
 */
class HttpUpdateDownloader implements Runnable
{
    /**
     * Shared updater supplying the context, the lock this thread waits on and the helpers for
     * checking, progress, cancel and closing.
     */
    final HttpUpdater owner;

    /**
     * Receives -1 while the thread waits for the network and -3 when the download fails; it is
     * also passed to the owner's helpers.
     */
    private Handler handler = null;

    /**
     * Set when a read fails inside a piece, so the outer loop retries that piece instead of
     * advancing; cleared as soon as the loop acts on it.
     */
    private boolean ioErrorPending = false;

    HttpUpdateDownloader(HttpUpdater owner, Handler handler)
    {
        this.owner = owner;
        this.handler = handler;
    }

    /**
     * 等待网络可用
     * 
     * @param reason
     */
    private void waitForNetwork(String reason)
    {
        KxLog.logVerbose("HttpUpdate", "waitForNetWorkVailable:" + reason);
        try
        {
            // The -1 message goes out before blocking so another thread can notify owner.lock; on
            // that notify or an interrupt the caller goes on and retries without checking the
            // network again.
            handler.sendEmptyMessage(-1);
            synchronized (owner.lock)
            {
                owner.lock.wait();
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        KxLog.logVerbose("HttpUpdate", "NetWork Vailable now:" + reason);
    }

    /**
     * 下载线程
     */
    @Override
    public void run()
    {
        KxLog.logVerbose("HttpUpdate", "start download new version");
        FileOutputStream outstream = null;
        InputStream inoutstream = null;
        HttpURLConnection conn = null;
        boolean isSDMounted = false;
        String localFilePath = "";
        byte[] buffer = new byte[4096];
        try
        {
            // Missing settings give an empty URL, a size of 0 and one piece, so an absent piece
            // count means a single request for the whole file.
            String url = UtilConfig.getString("update_url", "");
            String checkSum = UtilConfig.getString("update_md5", "");
            int filesize = UtilConfig.getInteger("update_filesize", 0);
            String localFileName = UtilConfig.getString("update_localfilename", "");
            int SPLIT = UtilConfig.getInteger("update_SPLIT", 1);
            KxLog.logVerbose("HttpUpdate", "now downloading update from [" + url
                    + "] MD5=" + checkSum + " Size=" + filesize);
            KxLog.logVerbose("HttpUpdate", "local file=" + localFileName);
            // An already finished download returns at once, without sending -3 or clearing
            // owner.downloadThread.
            if (owner.checkDownloaded(owner.context, handler))
            {
                return;
            }

            localFilePath = owner.prepareLocalFile(owner.context, localFileName);
            isSDMounted = Util.isSdCardMounted();
            boolean bSize = Util.checkDiskSize(filesize);
            // The SD card is used only if it is mounted and has room for the whole file.
            if (isSDMounted && bSize)
            {
                // download file to sdcard.
                File dir = new File(HttpUpdater.sDownloadDir);
                if (!dir.exists())
                {
                    dir.mkdir();
                }
                outstream = new FileOutputStream(new File(localFilePath));
            }
            else
            {
                // create a private file to store the downloading file.
                localFilePath = localFilePath.replace(HttpUpdater.sDownloadDir, "");
                UtilConfig.putString("update_localfilename", localFilePath);
                UtilConfig.save();
                outstream = owner.context.openFileOutput(localFilePath,
                        Context.MODE_WORLD_READABLE);
            }

            // cntnread counts bytes received over all pieces and is compared with filesize at the
            // end.
            int cntnread = 0;
            int nProgress = 0;
            int nBytesRead = 0;
            KxLog.logVerbose("HttpUpdate", "begin to download apk now." + localFilePath);
            int split_index = 0; // 下载第几个分块
            // bytes of the current part already written before an IOException, skipped when the part is read again
            int onSizeException = 0;
            while (split_index < SPLIT)
            {
                int blockReadLen = 0; // 下载过程中已下载大小
                // Stops early once more bytes than expected have arrived, e.g. 1,000 received of
                // an expected 900.
                if (cntnread > filesize)
                {
                    break;
                }
          
				if(!Util.isNetworkAvailable(owner.context)){
					waitForNetwork("pause download, network invailable");
				}
                String url_part = owner.buildPieceUrl(owner.context, url, SPLIT,
                        split_index);
            	try
				{
	                // open conn
	                URL u = new URL(url_part);
	                // The stream and connection from the previous piece or failed attempt are
	                // released before a new one opens.
	                if (inoutstream != null)
	                {
	                    KxLog.logVerbose("HttpUpdate", "close inoutstream here."
	                            + inoutstream);
	                    inoutstream.close();
	                    inoutstream = null;
	                }
	                if (conn != null)
	                {
	                    conn.disconnect();
	                    conn = null;
	                }
	                conn = (HttpURLConnection) u.openConnection();
                    KxLog.logVerbose("HttpUpdate", "HttpURLConnection:" + conn + "," + u);
	                KxLog.logVerbose("HttpUpdate", "HttpURLConnection url_part:" + url_part);
	                conn.setRequestProperty("Accept-encoding", "none");
	                inoutstream = conn.getInputStream();
	                KxLog.logVerbose("HttpUpdate", "HttpURLConnection getInputStream:" + inoutstream);
	                // A response with no header fields leaves isHeaderOK false, and the continue
	                // retries the same piece at once without waiting.
	                boolean isHeaderOK = false;
	                Set set = conn.getHeaderFields().keySet();
	                for (Iterator itor = set.iterator(); itor.hasNext();)
                    {
                		isHeaderOK = true;
                		Object obj = itor.next();
                		KxLog.logVerbose("HttpUpdate", "conn.getHeaderFields().keySet():" + split_index + ","+ obj);
                    }
	                Iterator itor = conn.getHeaderFields().values().iterator();
	                while(itor.hasNext()){
	                    List<String> slist = (List<String>)itor.next();
	                    for (String field : slist)
	                    {
		                	KxLog.logVerbose("HttpUpdate", "conn.getHeaderFields().values()" + split_index + ","+ field);
	                    }
	                }
	                if(!isHeaderOK){
	                	KxLog.logVerbose("HttpUpdate", "SocketException isHeaderOK is false");
	                	continue;
	                }
				}catch (SocketException e){
					waitForNetwork("SocketException:" + split_index + "," + e.getMessage());
					continue;
				} catch (IOException e) {
					waitForNetwork("IOException:" + split_index + "," + e.getMessage());
					KxLog.logVerbose("HttpUpdate", "Exception here:" + e.getMessage());
					continue;
				}
            	
                // A retried piece starts again at byte 0, so skipBytes drops what the failed
                // attempt wrote: with 10,000 bytes written and 4,096-byte reads, two reads are
                // dropped (1,808 left) and the third writes its last 2,288 bytes.
                int skipBytes = onSizeException;
                while (true)
                {
                    // test stays -1 after an EOFException, so that case ends the piece like a
                    // normal end of stream.
                    int test = -1;
                    try
                    {
                		test = inoutstream.read(buffer);
                    } catch (EOFException e) {
                    	KxLog.logVerbose("HttpUpdate", "EOFException here:-1,"+split_index);
                    } catch (IOException e) {
                    	// A failed read ends only this attempt; ioErrorPending makes the outer
                    	// loop undo this attempt's count and retry the piece.
                    	String execInfo = "";
                    	for(StackTraceElement st : e.getStackTrace()){
                    		execInfo += st.getClassName() + "," +
                    		st.getFileName() + "," +
                    		st.getLineNumber() + "," +
                    		st.getMethodName();
                    	}
                    	waitForNetwork("IOException:" + execInfo);
                    	ioErrorPending = true;
                        break;
                    }

                    nBytesRead = test;
                    KxLog.logVerbose("HttpUpdate", "nBytesRead here:"+nBytesRead+","+split_index+","+cntnread);
                    // Skipped bytes are still added to cntnread and blockReadLen below, balancing
                    // the subtraction made when the failed attempt ended, so cntnread keeps
                    // matching the bytes written.
                    if (nBytesRead > 0)
                    {
                        if (skipBytes > 0)
                        {
                        	if(skipBytes >= nBytesRead){
                        		KxLog.logVerbose("HttpUpdate", "skip:" + nBytesRead+","+skipBytes+","+split_index);
                        		skipBytes -= nBytesRead;
                        	}else{
                        		int writeOffset = skipBytes;
                        		int writeLength = nBytesRead - writeOffset;
                        		onSizeException = 0;
                        		skipBytes = 0;
                        		KxLog.logVerbose("HttpUpdate", "write half:" + writeOffset+","+writeLength+","+split_index);
                        		outstream.write(buffer, writeOffset, writeLength);
                        	}
                        }else{
                        	KxLog.logVerbose("HttpUpdate", "write all:" + nBytesRead+","+split_index);
                        	outstream.write(buffer, 0, nBytesRead);
                        	// Progress is reported with the total before this read is added, and
                        	// only for reads written in full.
                        	nProgress = owner.updateProgress(handler, cntnread, filesize, nProgress);
                        }

                        // Cancellation is checked after every read that returned data; returning
                        // here skips the closing steps and the -3 message at the end of run.
                        if (owner.handleCancel(handler, outstream, inoutstream,
                                localFilePath, isSDMounted))
                        {
                            return;
                        }
                        cntnread = cntnread + nBytesRead;
                        blockReadLen += nBytesRead;
                    }
                    else if (nBytesRead == -1 || cntnread >= filesize)
                    {
                        // end of the file
                        KxLog.logVerbose("HttpUpdate", "read end:"+nBytesRead+","+filesize+","+cntnread+","+split_index);
                        break;
                    }
                    else
                    {

                        KxLog.logVerbose("HttpUpdate", "Wait for network traffic.."+","+split_index);
                        Thread.sleep(100);
                    }
                    // stop reading once 50 MB have been received in total
                    if (cntnread >= 50 * 1024 * 1024)
                    {
                        break;
                    }
                }
                // The count is rolled back and onSizeException keeps the bytes written so far; it
                // is replaced only when zero, so a retry failing while still skipping (say at
                // 6,000 of 10,000) keeps 10,000.
                if (ioErrorPending)
                {
                	//当前遇到IOException要重新下载，但是网络又可用了，所以继续从断点下载
                	ioErrorPending = false;
                	cntnread -= blockReadLen; 
                	if(onSizeException == 0){
                		onSizeException = blockReadLen;
                	}
                	KxLog.logVerbose("HttpUpdate", "IOException last time,network can use now, so continue:"+split_index+","+blockReadLen);
                }
                else
                {
                	// A piece that ended without a read error advances, and the next piece starts
                	// with nothing to skip.
                	onSizeException = 0;
                    // split_index forward
                    KxLog.logVerbose("HttpUpdate", "File part: " + split_index
                            + " downloaded success");
                    split_index++;
                }

            }
            // end of file
            // check disk size
            if (isSDMounted && cntnread < filesize && !Util.checkDiskSize(filesize - cntnread))
            {
                handler.sendEmptyMessage(-3);
                owner.downloadThread = null;
                owner.closeStreams(outstream, inoutstream, conn);
                return;
            }
            else
            {
                if (outstream != null)
                    outstream.flush();
                owner.closeStreams(outstream, inoutstream, conn);
                // Clearing the references keeps the streams closed here from being passed to
                // closeStreams again at the end.
                outstream = null;
                inoutstream = null;
                conn = null;
            }

            // Only an exact byte count goes on to owner.checkDownloaded, and only a true result
            // there leaves without the failure message.
            if (cntnread == filesize)
            {
                KxLog.logVerbose("HttpUpdate", "file size is the same as server,check if available .");
                if (owner.checkDownloaded(owner.context, handler))
                {
                    return;
                }
                KxLog.logVerbose("HttpUpdate", "Download Error: md5 failed.");
            }
            else
            {
                KxLog.logVerbose("HttpUpdate", "Download Error: file size mismatch: "
                        + "expected:" + filesize + " finally:" + cntnread);
            }

        }
        catch (Exception e)
        {
            KxLog.logVerbose("HttpUpdate", "Download file error");
            KxLog.logVerbose("HttpUpdate", e.getMessage());
            e.printStackTrace();
        }
        // then, we close all streams we opened
        try
        {
            UtilConfig.getString("update_localfilename", "");
            // Every path that reaches this point, including a size mismatch or a failed check,
            // closes what is left open, sends -3 and clears owner.downloadThread.
            owner.closeStreams(outstream, inoutstream, conn);
        }
        catch (Exception e)
        {
            KxLog.logVerbose("HttpUpdate", "apk download error here");
        }
        KxLog.logVerbose("HttpUpdate", "apk download error");
        handler.sendEmptyMessage(-3);
        owner.downloadThread = null;
    }

}
