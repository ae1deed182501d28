/*
 * Mutable holder for the details of one file transfer, handed to
 * IKxFileTransferListener.fileTransferReceived and also able to track progress. Every value goes
 * in and out through plain accessors with no checks or conversions, so it holds exactly what
 * callers store. Nothing ties the fields together; for example, progress is not computed from
 * fileSize.
 */
package com.baidu.kx.smackx;

public class KxFileTransferInfo {
    /**
     * The String fields start null and stay null until their setters run, so getters may return
     * null.
     */
    private String sender = null;
    private String receiver = null;
    private String fileName = null;
    private String path = null;
    private String md5 = null;
    private String url = null;
    /**
     * fileSize and progress default to 0; as int, fileSize cannot exceed 2,147,483,647.
     */
    private int fileSize;
    private int progress;

    public String getUrl() {
        return url;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getProgress() {
        return progress;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getPath() {
        return path;
    }
}
