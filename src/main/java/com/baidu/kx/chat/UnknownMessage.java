/*
 * A file message of unrecognized kind that can rebuild itself as a picture or audio message.
 * resolveMessage reads the number after the slash in type2: 0 gives a PictureMessage, 1 an
 * AudioMessage, and any other value returns this message unchanged. Converted messages get status
 * -2, keep the remaining fields and use the local path cut at its first underscore.
 */
package com.baidu.kx.chat;

import com.baidu.sim.util.KxLog;

import java.util.Date;

public class UnknownMessage extends FileMessage {
    private static final String TAG = "KxUnknownMessage";
    protected String sourceUrl;

    public UnknownMessage(String messageId, String address, Date date, Object body, int status, int type, int readState,
            String thread, String type2, String source, String sourceUrl, String localPath, int size, String content,
            Date expireDate, Date updateDate, String ext, String title) {
        super(messageId, address, date, body, status, type, readState, thread, type2, source, localPath, size, content,
                expireDate, updateDate, ext, title);
        this.sourceUrl = sourceUrl;
    }

    private PictureMessage toImageMessage() {
        // Keeps the text before the first underscore, so abc_1 becomes abc and a path without an
        // underscore stays whole; localPath must not be null.
        String local = this.localPath.split("_")[0];
        if (this.sourceUrl != null) {
            String[] srcs = this.sourceUrl.split(".");
            // the png check has no effect; picture messages are always typed image/jpg
            if (srcs.length > 0 && srcs[srcs.length - 1].equals("png")) {
            }
        }
        // The url is null, so the new picture shows the default bitmap until a url is set.
        return new PictureMessage(this.messageId, this.address, this.date, this.body, -2, this.type, this.readState,
                this.thread, this.source, null, local, this.level, this.content, this.expireDate, this.updateDate,
                this.extra, this.title);
    }

    private AudioMessage toAudioMessage() {
        String local = this.localPath.split("_")[0];
        // status2 carries over into the audio message.
        return new AudioMessage(this.messageId, this.address, this.date, this.body, -2, this.type, this.readState,
                this.thread, this.source, local, this.level, this.content, this.expireDate, this.updateDate, this.extra,
                this.title, this.status2);
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public KxMessage resolveMessage() {
        FileMessage message = this;
        // For example, a type2 of kx/1 yields 1. A non-numeric second part is caught and leaves
        // -1, as does a type2 with no slash.
        String[] types = this.type2.split("/");
        int type = -1;
        if (types.length >= 2) {
            try {
                type = Integer.parseInt(types[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        KxLog.logVerbose(TAG, "handle unknow kx file type: " + type);
        if (type == 0) {
            message = toImageMessage();
        } else if (type == 1) {
            message = toAudioMessage();
        }
        return message;
    }
}
