/*
 * Builds the chat's message objects, filling ids, status, type and read state with fixed defaults.
 * Two default sets recur: status 8, type 2 and read state 1, or status -2 or -1, type 1 and read
 * state 0. Card and recommendation messages are addressed to admin_recommend and get their body
 * built right after construction. Contact cards pass card type 2 to buildBody and notice cards
 * pass 1.
 */
package com.baidu.kx.chat;

import com.baidu.kx.smackx.vcard.VCardInfo;

import java.io.File;
import java.util.Date;

public class MessageFactory {
    public static final String IMAGE_JPG = "image/jpg";
    public static final String IMAGE_PNG = "image/png";

    /**
     * Delegates with no local path; src is treated as a file path because its length is read for
     * the size.
     */
    public static AudioMessage createAudio(String cid, Date date, String body, String src, int duration) {
        return createAudioFromFile(cid, date, body, src, null, duration);
    }

    /**
     * The duration ends up in status2; the source stays null while the local path and size are
     * kept as given.
     */
    public static AudioMessage createAudioWithTitle(String cid, Date date, String body, String local, int size,
            String content, String ext, String title, int duration) {
        AudioMessage msg = new AudioMessage(null, cid, date, body, -2, 1, 0, null, null, local, size, content, null,
                null, ext, title, duration);
        return msg;
    }

    public static AudioMessage createAudioFromFile(String cid, Date date, String body, String src, String local,
            int duration) {
        // File.length() returns 0 for a missing file, so the size becomes 0 instead of failing;
        // the long is cast to int.
        File file = new File(src);
        return new AudioMessage(null, cid, date, body, 8, 2, 1, null, src, local, (int) file.length(), null, null,
                null, null, null, duration);
    }

    public static KxMessage createText(String cid, Date date, String msg) {
        return new KxMessage(null, cid, date, msg, 8, 2, 1, null, null, null, null, null, null);
    }

    /**
     * Builds a plain KxMessage, not a FileMessage. The type goes into body, local into content,
     * title into extra and source into title.
     */
    public static KxMessage createFile(String cid, Date date, String type, String local, String title, String source) {
        return new KxMessage(null, cid, date, type, -1, 1, 0, null, local, null, null, title, source);
    }

    /**
     * Built with null source and null url, so getBitmap gives the default bitmap until setUrl is
     * called.
     */
    public static PictureMessage createPictureUrl(String cid, Date date, String body, String url, int size,
            String local, String content, String ext, String title) {
        PictureMessage msg = new PictureMessage(null, cid, date, body, -2, 1, 0, null, null, null, local, size, content,
                null, null, ext, title);
        return msg;
    }

    public static PictureMessage createPictureFromBytes(String cid, Date date, String body, byte[] data, String name,
            String source, String local, String url) {
        // The byte array's length becomes the size and the bytes are kept on the message, so data
        // must not be null.
        PictureMessage msg = new PictureMessage(null, cid, date, body, 8, 2, 1, null, source, url, local,
                data.length, null, null, null, null, null);
        msg.setData(data);
        return msg;
    }

    public static RecommendMessage createRecommend(String phone, String id, String name, String reason,
            String reasonParam, String avatarMd5, int count) {
        // content is the current time in milliseconds as a string. The constructor already builds
        // the body, and RecommendMessage.buildBody ignores its arguments, so this call rebuilds
        // the same JSON.
        RecommendMessage msg = new RecommendMessage(null, "admin_recommend", new Date(), null, -1, 1, 0, null,
                String.valueOf(new Date().getTime()), null, null, null, null, null, phone, id, name, reason,
                reasonParam, avatarMd5, count);
        msg.buildBody(-1, null);
        return msg;
    }

    public static UnknownMessage createUnknown(String cid, Date date, String body, String type, String source,
            int size, String local, String content, String ext, String title) {
        return new UnknownMessage(null, cid, date, body, -1, 1, 0, null, type, source, null, local, size, content,
                null, null, ext, title);
    }

    public static ContactCardMessage createContactCard(String title, String phone) {
        // Only the phone is set on the new card; title goes in as the constructor's last argument.
        VCardInfo info = new VCardInfo();
        info.setPhone(phone);
        ContactCardMessage msg = new ContactCardMessage(null, "admin_recommend", new Date(), "", 8, 2, 1, null, null,
                null, null, null, null, info, title);
        msg.buildBody(2, info);
        return msg;
    }

    public static NoticeCardMessage createRecommendCard(VCardInfo info, String title) {
        // Unlike createNoticeCard, this one takes a card, a null body and the time-string content,
        // with status -1, type 1 and read state 0.
        NoticeCardMessage msg = new NoticeCardMessage(null, "admin_recommend", new Date(), null, -1, 1, 0, null,
                String.valueOf(new Date().getTime()), null, null, null, null, info, title);
        msg.buildBody(1, info);
        return msg;
    }

    public static NoticeCardMessage createNoticeCard(String title) {
        NoticeCardMessage msg = new NoticeCardMessage(null, "admin_recommend", new Date(), "", 8, 2, 1, null, null,
                null, null, null, null, null, title);
        msg.buildBody(1, null);
        return msg;
    }

    public static ContactCardMessage createCard(VCardInfo info, String title) {
        ContactCardMessage msg = new ContactCardMessage(null, "admin_recommend", new Date(), null, -1, 1, 0, null,
                String.valueOf(new Date().getTime()), null, null, null, null, info, title);
        msg.buildBody(2, info);
        return msg;
    }
}
