/*
 * Holds one chat message as a Parcelable value so it can be passed through Android Parcels. A
 * message is built either locally from a recipient and a type code, or from a received Smack
 * message packet. In the packet case, Smack's enum type is mapped onto the integer TYPE_ codes and
 * the file, offline and server-time fields are copied. writeToParcel and the private Parcel
 * constructor, reached through CREATOR, must handle the same fields in the same order. Integer
 * file fields start at -1 and the other file and offline strings start at null until they are set.
 */
package com.baidu.kx.kxservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.sim.util.KxLog;

import java.util.Date;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.packet.DelayInformation;

public class Message implements Parcelable {

    /**
     * Integer codes for the message kind. The packet constructor maps each Smack type to one of
     * these, and only the code travels through a Parcel.
     */
    public static final int TYPE_NORMAL = 100;
    public static final int TYPE_CHAT = 200;
    public static final int TYPE_GROUPCHAT = 300;
    public static final int TYPE_ERROR = 400;

    private int type;
    private String to;
    private String body;
    private String subject;
    private String thread;
    private String from;
    private Date time;
    private String packetId;
    private String attach;
    private String fileMD5;
    /**
     * fileType, fileSize and audioSeconds use -1 to mean "not set". Both public constructors leave
     * them at -1, and the packet constructor overwrites them only for non-error packets.
     */
    private int fileType = -1;
    private String fileName;
    private int fileSize = -1;
    private String isOfflineMsg;
    private String offlineMsgSeq;
    private String serverMsgTime;
    private int audioSeconds = -1;
    /**
     * flagged stays local: writeToParcel does not write it, so a message rebuilt from a Parcel
     * always starts with it false.
     */
    private boolean flagged = false;

    public Message(String to) {
        this(to, TYPE_CHAT);
    }

    /**
     * body, subject and thread start empty rather than null, from stays null, and the timestamp is
     * the moment of construction. The one-argument form passes TYPE_CHAT.
     */
    public Message(String to, int type) {
        this.to = to;
        this.type = type;
        body = "";
        subject = "";
        thread = "";
        from = null;
        time = new Date();
    }

    /**
     * @param fileType 设置fileType
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * @param fileSize 设置fileSize
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setIsOfflineMsg(String isOfflineMsg) {
        this.isOfflineMsg = isOfflineMsg;
    }

    public void setFlagged(boolean flag) {
        flagged = flag;
    }

    /**
     * Sets the audio length in seconds, sent as audioSeconds.
     */
    public void setFileStatus(int audioSeconds) {
        this.audioSeconds = audioSeconds;
    }

    public void setOfflineMsgSeq(String offlineMsgSeq) {
        this.offlineMsgSeq = offlineMsgSeq;
    }

    private Message(Parcel in) {
        // beware of order
        type = in.readInt();
        to = in.readString();
        body = in.readString();
        subject = in.readString();
        thread = in.readString();
        from = in.readString();
        // The time crosses the Parcel as epoch milliseconds and is rebuilt into a new Date here.
        time = new Date(in.readLong());
        packetId = in.readString();
        attach = in.readString();
        fileMD5 = in.readString();
        fileType = in.readInt();
        fileName = in.readString();
        fileSize = in.readInt();
        isOfflineMsg = in.readString();
        offlineMsgSeq = in.readString();
        serverMsgTime = in.readString();
        audioSeconds = in.readInt();

    }

    public void setType(int type) {
        this.type = type;
    }

    public void setServerMsgTime(String serverMsgTime) {
        this.serverMsgTime = serverMsgTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors or other special objects are written.
        return 0;
    }

    public String getIsOfflineMsg() {
        return isOfflineMsg;
    }

    /**
     * Sets the file's address, sent as attach.
     */
    public void setFileUrl(String attach) {
        this.attach = attach;
    }

    /**
     * The server's offline sequence number (offlineMsgSeq).
     */
    public String getLevel() {
        return offlineMsgSeq;
    }

    /**
     * Sets the file id, sent as fileMD5: the md5, then "_" and more.
     */
    public void setFileId(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    /**
     * The server's time for the message (serverMsgTime).
     */
    public String getStatus() {
        return serverMsgTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getAttach() {
        return attach;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFileId() {
        return fileMD5;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getFileType() {
        return fileType;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getPacketId() {
        return packetId;
    }

    public int getDuration() {
        return this.audioSeconds;
    }

    public int getType() {
        return this.type;
    }

    public String getBody() {
        return body;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public String getThread() {
        return thread;
    }

    public Date getTimestamp() {
        return time;
    }

    /**
     * The chained constructor first sets to, the empty-string defaults and a timestamp. The switch
     * then replaces the chat type code, and any Smack type without its own case falls back to
     * TYPE_NORMAL.
     */
    public Message(org.jivesoftware.smack.packet.Message packet) {
        this(packet.getTo());

        switch (packet.getType()) {
            case chat:
                type = TYPE_CHAT;
                break;
            case groupchat:
                type = TYPE_GROUPCHAT;
                break;
            case normal:
                type = TYPE_NORMAL;
                break;
            case error:
                type = TYPE_ERROR;
                break;
            default:
                type = TYPE_NORMAL;
                break;
        }

        from = packet.getFrom();
        packetId = packet.getPacketID();
        KxLog.logDebug("chat adapter message", "pid:" + packetId);

        // An error packet keeps only the error text: body takes the error's message, or its
        // condition when there is no message. Subject, thread, and the file and offline fields
        // keep their defaults; for example, fileSize stays -1.
        if (type == TYPE_ERROR) {
            XMPPError error = packet.getError();

            String message = error.getMessage();
            if (message != null) {
                body = message;
            } else {
                body = error.getCondition();
            }

        } else {
            // Non-error packets copy each value as the packet reports it, overwriting the
            // empty-string and -1 defaults.
            body = packet.getBody();
            subject = packet.getSubject();
            thread = packet.getThread();
            attach = packet.getAttach();
            fileMD5 = packet.getFileMD5();
            fileType = packet.getFileType();
            fileName = packet.getFileName();
            fileSize = packet.getFileSize();
            isOfflineMsg = packet.getIsOfflineMsg();
            offlineMsgSeq = packet.getOfflineMsgSeq();
            serverMsgTime = packet.getServerMsgTime();
            audioSeconds = packet.getAudioSeconds();
        }

        // A delayed-delivery extension in the urn:xmpp:delay namespace supplies the original send
        // time. Without it, the timestamp is reset to now, replacing the one set by the chained
        // constructor.
        PacketExtension ext = packet.getExtension("delay", "urn:xmpp:delay");
        if (ext instanceof DelayInformation) {
            time = ((DelayInformation) ext).getStamp();
        } else {
            time = new Date();
        }
    }

    /**
     * Android looks this field up by name when unmarshalling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ContactFieldTables();

    /**
     * Rebuilds a Message from a Parcel written by writeToParcel.
     */
    private static class ContactFieldTables implements Parcelable.Creator<Message> {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 17 values in exactly the order the private Parcel constructor reads them; a new
        // field must go at the same position in both. time must be non-null here because it is
        // written as time.getTime().
        dest.writeInt(type);
        dest.writeString(to);
        dest.writeString(body);
        dest.writeString(subject);
        dest.writeString(thread);
        dest.writeString(from);
        dest.writeLong(time.getTime());
        dest.writeString(packetId);
        dest.writeString(attach);
        dest.writeString(fileMD5);
        dest.writeInt(fileType);
        dest.writeString(fileName);
        dest.writeInt(fileSize);
        dest.writeString(isOfflineMsg);
        dest.writeString(offlineMsgSeq);
        dest.writeString(serverMsgTime);
        dest.writeInt(audioSeconds);
    }

}
