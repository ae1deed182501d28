/*
 * Adds file details to a KxMessage: a type string, source and local paths, in-memory bytes, a
 * progress value and a second status. The file size is kept in the inherited level field, which
 * setSize and getSize read and write.
 */
package com.baidu.kx.chat;

import java.util.Date;

public class FileMessage extends KxMessage {
    protected byte[] data;
    protected String localPath;
    protected int progress;
    protected String source;
    protected int status2;
    protected String type2;

    public FileMessage(String messageId, String address, Date date, Object body, int status, int type, int readState,
            String thread, String type2, String source, String localPath, int size, String content, Date expireDate,
            Date updateDate, String ext, String title) {
        super(messageId, address, date, body, status, type, readState, thread, content, expireDate, updateDate, ext,
                title);
        // progress and status2 stay at -1 until a setter changes them.
        this.progress = -1;
        // This empty default is overwritten two lines down by the argument, so a null argument
        // leaves type2 null.
        this.type2 = "";
        this.status2 = -1;
        this.type2 = type2;
        this.source = source;
        this.localPath = localPath;
        this.level = size;
    }

    public void setSize(int size) {
        this.level = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getSource() {
        return this.source;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setType(String type) {
        this.type2 = type;
    }

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public byte[] getData() {
        return this.data;
    }

    public String getType2() {
        return this.type2;
    }

    public int getSize() {
        return this.level;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getStatus2() {
        return this.status2;
    }

    @Override
    public String toString() {
        // Progress is printed before a percent sign, so an unset progress shows as -1%.
        return "<KXFILE>" + this.progress + "% , type=" + this.type2 + ", size=" + this.level + ", src=" + this.source
                + super.toString();
    }
}
