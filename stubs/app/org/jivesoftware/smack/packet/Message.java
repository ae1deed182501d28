/*
 * Stand-in for org.jivesoftware.smack.packet.Message of the modified Smack that the app was
 * written against (no published artifact has it). Besides the stock message (type, thread,
 * language, bodies and subjects) it carries the server's file, offline and audio fields, which
 * travel as attributes of the <message> element: attach, fileMD5, fileType, fileName, fileSize,
 * isOfflineMsg, offlineMsgSeq, serverMsgTime and audioSeconds. XMPPConnection reads them from
 * incoming messages; an int field of -1 is unset and is not written.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class Message extends Packet {

    private Type type = Type.normal;
    private String thread;
    private String language;
    private final List<Subject> subjects = new ArrayList<Subject>();
    private final List<Body> bodies = new ArrayList<Body>();

    private String attach;
    private String fileMD5;
    private int fileType = -1;
    private String fileName;
    private int fileSize = -1;
    private String isOfflineMsg;
    private String offlineMsgSeq;
    private String serverMsgTime;
    private int audioSeconds = -1;

    public Message() {
    }

    public Message(String to) {
        setTo(to);
    }

    public Message(String to, Type type) {
        setTo(to);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        if (type == null) {
            throw new IllegalArgumentException("Type cannot be null.");
        }
        this.type = type;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** The language a body or subject without its own xml:lang is in. */
    private String languageOf(String lang) {
        if (lang != null) {
            return lang;
        }
        return language != null ? language : getDefaultLanguage();
    }

    public String getSubject() {
        return getSubject(null);
    }

    public String getSubject(String lang) {
        String wanted = languageOf(lang);
        synchronized (subjects) {
            for (Subject subject : subjects) {
                if (wanted.equals(subject.language)) {
                    return subject.subject;
                }
            }
        }
        return null;
    }

    public void setSubject(String subject) {
        String lang = languageOf(null);
        synchronized (subjects) {
            removeByLanguage(subjects, lang);
            if (subject != null) {
                subjects.add(new Subject(lang, subject));
            }
        }
    }

    public Subject addSubject(String lang, String subject) {
        Subject added = new Subject(languageOf(lang), subject);
        synchronized (subjects) {
            removeByLanguage(subjects, added.language);
            subjects.add(added);
        }
        return added;
    }

    public String getBody() {
        return getBody(null);
    }

    public String getBody(String lang) {
        String wanted = languageOf(lang);
        synchronized (bodies) {
            for (Body body : bodies) {
                if (wanted.equals(body.language)) {
                    return body.message;
                }
            }
        }
        return null;
    }

    public void setBody(String body) {
        String lang = languageOf(null);
        synchronized (bodies) {
            removeByLanguage(bodies, lang);
            if (body != null) {
                bodies.add(new Body(lang, body));
            }
        }
    }

    public Body addBody(String lang, String body) {
        Body added = new Body(languageOf(lang), body);
        synchronized (bodies) {
            removeByLanguage(bodies, added.language);
            bodies.add(added);
        }
        return added;
    }

    private static void removeByLanguage(List<? extends Text> texts, String lang) {
        for (Iterator<? extends Text> it = texts.iterator(); it.hasNext();) {
            if (lang.equals(it.next().language)) {
                it.remove();
            }
        }
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getIsOfflineMsg() {
        return isOfflineMsg;
    }

    public void setIsOfflineMsg(String isOfflineMsg) {
        this.isOfflineMsg = isOfflineMsg;
    }

    public String getOfflineMsgSeq() {
        return offlineMsgSeq;
    }

    public void setOfflineMsgSeq(String offlineMsgSeq) {
        this.offlineMsgSeq = offlineMsgSeq;
    }

    public String getServerMsgTime() {
        return serverMsgTime;
    }

    public void setServerMsgTime(String serverMsgTime) {
        this.serverMsgTime = serverMsgTime;
    }

    public int getAudioSeconds() {
        return audioSeconds;
    }

    public void setAudioSeconds(int audioSeconds) {
        this.audioSeconds = audioSeconds;
    }

    private static void appendAttribute(StringBuilder buf, String name, String value) {
        if (value != null) {
            buf.append(' ').append(name).append("=\"").append(StringUtils.escapeForXML(value))
                    .append('"');
        }
    }

    private static void appendAttribute(StringBuilder buf, String name, int value) {
        if (value != -1) {
            buf.append(' ').append(name).append("=\"").append(value).append('"');
        }
    }

    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<message");
        appendAttribute(buf, "xmlns", getXmlns());
        appendAttribute(buf, "xml:lang", language);
        appendAttribute(buf, "id", getPacketID());
        appendAttribute(buf, "to", getTo());
        appendAttribute(buf, "from", getFrom());
        if (type != Type.normal) {
            appendAttribute(buf, "type", type.toString());
        }
        appendAttribute(buf, "attach", attach);
        appendAttribute(buf, "fileMD5", fileMD5);
        appendAttribute(buf, "fileType", fileType);
        appendAttribute(buf, "fileName", fileName);
        appendAttribute(buf, "fileSize", fileSize);
        appendAttribute(buf, "isOfflineMsg", isOfflineMsg);
        appendAttribute(buf, "offlineMsgSeq", offlineMsgSeq);
        appendAttribute(buf, "serverMsgTime", serverMsgTime);
        appendAttribute(buf, "audioSeconds", audioSeconds);
        buf.append('>');
        String lang = languageOf(null);
        synchronized (subjects) {
            for (Subject subject : subjects) {
                appendText(buf, "subject", subject, lang);
            }
        }
        synchronized (bodies) {
            for (Body body : bodies) {
                appendText(buf, "body", body, lang);
            }
        }
        if (thread != null) {
            buf.append("<thread>").append(StringUtils.escapeForXML(thread)).append("</thread>");
        }
        if (type == Type.error && getError() != null) {
            buf.append(getError().toXML());
        }
        buf.append(getExtensionsXML());
        buf.append("</message>");
        return buf.toString();
    }

    private static void appendText(StringBuilder buf, String element, Text text, String lang) {
        buf.append('<').append(element);
        if (!lang.equals(text.language)) {
            appendAttribute(buf, "xml:lang", text.language);
        }
        buf.append('>').append(StringUtils.escapeForXML(text.getText())).append("</")
                .append(element).append('>');
    }

    /** A text of the message in one language. */
    abstract static class Text {
        final String language;

        Text(String language) {
            this.language = language;
        }

        abstract String getText();

        public String getLanguage() {
            return language;
        }
    }

    public static class Subject extends Text {
        private final String subject;

        Subject(String language, String subject) {
            super(language);
            this.subject = subject;
        }

        String getText() {
            return subject;
        }

        public String getSubject() {
            return subject;
        }
    }

    public static class Body extends Text {
        private final String message;

        Body(String language, String message) {
            super(language);
            this.message = message;
        }

        String getText() {
            return message;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum Type {
        normal, chat, groupchat, headline, error;

        /** Maps the type attribute; a missing or unknown value is normal. */
        public static Type fromString(String name) {
            if (name != null) {
                for (Type type : values()) {
                    if (type.name().equals(name)) {
                        return type;
                    }
                }
            }
            return normal;
        }
    }
}
