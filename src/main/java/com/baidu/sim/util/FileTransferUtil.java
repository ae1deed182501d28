/*
 * Moves files between the device and a remote store over HTTP, taking the user id, token and
 * cookie from the Context on each call. An upload first asks for the file's status code and posts
 * the bytes only when the server answers 404, counting a 201 reply as success. A download is
 * skipped when the target path already exists; otherwise a GET answered with 200 is copied into a
 * temp file, which is then renamed to the target path. No mutable state is shared between calls
 * beyond the constants below.
 */
package com.baidu.sim.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class FileTransferUtil {
	private static final String TAG = "UtilFileLoadByTransProtocol";
	/**
	 * 20480*1000 gives 20,480,000; downloadFile passes this as the size argument when it builds
	 * the download URL.
	 */
	private static final long MAX_DOWNLOAD_SIZE = 20480*1000L;
	/**
	 * Chunk size for both the upload and the download copy loops.
	 */
	private static int BUFFER_SIZE = 2048;

	/**
	 * Returns true when the server already has the file (200) or accepts the POST (201); any other
	 * check status returns false without uploading.
	 */
	public static boolean uploadFile(Context context, String id, String inode_type, int fileSize,
			byte[] content, String sourceFilePath) {
	
		boolean isUploaded = false;
		String userId = Util.getUserId(context);
		String token = Util.getToken(context);
		String cookie = Util.getCookie(context);

		// Any type not starting with "image" becomes "file", so the branches below see only
		// image-prefixed types or "file".
		if (!inode_type.startsWith("image")) {
			inode_type = "file";
		}
		String checkUrl = "";
		// Image URLs carry the cookie, while file URLs are built with a null cookie.
		if (inode_type.startsWith("image")) {
			checkUrl = NetSyncUtil.buildFileUrl(id, 0, 0, cookie, userId, inode_type,
					token);
		} else {
			checkUrl = NetSyncUtil.buildFileUrl(id, 0, 0, null, userId, inode_type,
					token);
		}

		KxLog.logVerbose(TAG, "checkUrl=" + checkUrl);
		
		int checkHttpStatus = HttpClientUtil.getStatusCode(checkUrl);

		KxLog.logVerbose(TAG, "response "+ checkHttpStatus + " for check "+ checkUrl);
		
		if (checkHttpStatus == 200) { // 200 means "OK", so the file already exists.
			KxLog.logVerbose(TAG, "file exist");
			isUploaded = true;
		} else if (checkHttpStatus == 404) { // 404 means not exist, so upload
												// it.
			long fileBytes = 0;
			InputStream fileStream = null;

			// The signed URL is built from the caller's fileSize, but the X-FILE-SIZE header later
			// carries the byte count measured below.
			String uploadUrl = NetSyncUtil.buildSignedFileUrl(id, userId,
					0, fileSize, inode_type, token);

			// In-memory content wins over a path; an image given only a path leaves fileStream
			// null, so postFileToUrl returns false.
			if (content != null) {
				fileBytes = content.length;
				fileStream = new ByteArrayInputStream(content);
			} else if (sourceFilePath != null && !inode_type.startsWith("image")) {
				KxLog.logVerbose(TAG, "upload file: " + sourceFilePath);
				try {
					File file = new File(sourceFilePath);
					fileBytes = file.length();
					fileStream = new FileInputStream(sourceFilePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			isUploaded = postFileToUrl(uploadUrl, fileStream, fileBytes);
			// postFileToUrl does not close its input stream, so the caller closes it here after
			// the post.
			if(fileStream != null){
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			KxLog.logVerbose(TAG, "isUploaded=" + isUploaded);
			
			if (isUploaded) {
				KxLog.logVerbose(TAG, "upload success: " + uploadUrl);
			}
		}
		return isUploaded;
	}

	/**
	 * Returns true at once when filePath exists, without comparing size or content with the remote
	 * copy.
	 */
	public static boolean downloadFile(Context context, String id, String inode_type, String filePath) {
		String userId = Util.getUserId(context);
		String token = Util.getToken(context);
		String cookie = Util.getCookie(context);
		if (!inode_type.startsWith("image")) {
			inode_type = "file";
		}
		
		long fileRemoteSize = MAX_DOWNLOAD_SIZE;
		boolean isDownloaded = true;

		File file = new File(filePath);
		if (file.exists()) {
			long localSize = file.length();
			KxLog.logVerbose(TAG, "file exist " + filePath
					+ ", skip download");
		} else {
			String downloadUrl = "";
			if (inode_type.startsWith("image")) {
				// Image downloads pass the cookie and "0" as the last argument; file downloads
				// pass null for both.
				downloadUrl = NetSyncUtil.buildFileUrlWithThumb(id, 0, fileRemoteSize, cookie, userId, inode_type, token, "0");
			} else {
				downloadUrl = NetSyncUtil.buildFileUrlWithThumb(id, 0, fileRemoteSize, null, userId, inode_type, token, null);
			}

			KxLog.logVerbose(TAG, downloadUrl);
			isDownloaded  = FileTransferUtil.fetchToFile(downloadUrl, filePath);
		}

		return isDownloaded ;
	}


	/**
	 * write inputStream to a temp file, then rename it to the target path
	 * 
	 * @param inputStream
	 * @param targetFilePath
	 * @return whether the file was written
	 */
	private static boolean writeStreamToFile(InputStream inputStream, String targetFilePath) {
		boolean isDownloaded = false;
		if (inputStream != null && targetFilePath != null) {
			KxLog.logVerbose(TAG, "downloadFile: filePath=" + targetFilePath);
			try {
				// Bytes go to path+"_temp" first, so a failed copy leaves nothing at the target
				// path for downloadFile's existence check to mistake for a finished file.
				File TempFile = new File(targetFilePath + "_temp");
				FileOutputStream fos = new FileOutputStream(TempFile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int readLength = inputStream.read(buffer);
				while (readLength != -1) {
					fos.write(buffer, 0, readLength);
					readLength = inputStream.read(buffer);
				}
				KxLog.logVerbose(TAG, "finish downloading");
				fos.close();
				TempFile.renameTo(new File(targetFilePath));
				inputStream.close();
				isDownloaded = true;
			} catch (FileNotFoundException e) {
				KxLog.logVerbose(TAG, "FileNotFoundException");
				e.printStackTrace();
			} catch (IOException e) {
				KxLog.logVerbose(TAG, "IOException");
				e.printStackTrace();
			}
		}
		return isDownloaded;
	}

	/**
	 * Returns false for a null stream or a null or empty URL before any connection is opened.
	 */
	private static boolean postFileToUrl(String urlStr, InputStream fileStream, long fileBytes) {
		if (fileStream == null || urlStr == null || urlStr.length() == 0) {
			return false;
		}
		HttpURLConnection conn = null;
		OutputStream os = null;
		try {
			URL url = new URL(urlStr);

			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(8000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// The byte count measured by the caller is sent to the server as X-FILE-SIZE.
			conn.setRequestProperty("X-FILE-SIZE", String.valueOf(fileBytes));

			os = conn.getOutputStream();
			if (os == null) {
				return false;
			}

			byte[] buffer = new byte[BUFFER_SIZE];
			int readLength = fileStream.read(buffer);
			while (readLength != -1) {
				os.write(buffer, 0, readLength);
				// Each chunk is flushed as soon as it is written to the connection.
				os.flush();
				readLength = fileStream.read(buffer);
			}
			os.close();

			// Reading the response code after the body stream is closed completes the request.
			final int response = conn.getResponseCode();

			KxLog.logVerbose(TAG, "fileBytes:" + fileBytes + ", response:"
					+ response);

			// Only 201 Created counts as success; a 200 reply here returns false.
			if (HttpURLConnection.HTTP_CREATED == response) {
				return true;
			} else {
				KxLog.logVerbose(TAG, "checkPwdByHttpPost has exception."
						+ "HttpStatus:" + conn.getResponseCode() + " "
						+ conn.getResponseMessage());
				return false;
			}
		} catch (MalformedURLException e) {
			KxLog.logVerbose(TAG, "MalformedURLException");
			e.printStackTrace();
		} catch (IOException e) {
			KxLog.logVerbose(TAG, "IOException");
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early returns and caught exceptions, so the body
			// stream is closed again even when it was already closed above.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * fetch content of one url to a file
	 * 
	 * @param encryptParam url to fetch
	 * @param filePath target file
	 * @return does the file download successful or not.
	 */
	public static boolean fetchToFile(String encryptParam, String filePath) {
		// Fetches the URL with HttpClientUtil.doGet; a null response returns false.
		boolean isDownloaded = false;
		HttpResponse httpResponse = HttpClientUtil.doGet(encryptParam);
		if (httpResponse != null) {
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only 200 leads to writing the file; other statuses are logged and return false.
			if (statusCode == HttpStatus.SC_OK) {
				InputStream inputStream = null;
				try {
					inputStream = httpResponse.getEntity().getContent();
					isDownloaded = writeStreamToFile(inputStream, filePath);
					KxLog.logDebug(TAG, "isDownloaded = " + isDownloaded);
					if (isDownloaded) {
						return true;
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// writeStreamToFile closes the stream itself only on success, so on any failure
				// path the stream is closed here.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				KxLog.logVerbose(TAG, "download failed, http response: " + statusCode);
			}

		}
		return isDownloaded;
	}


}
