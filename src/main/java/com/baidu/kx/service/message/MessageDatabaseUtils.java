/*
 * Stores chat messages and per-address thread summaries through Android's ContentResolver,
 * converting KxMessage objects to ContentValues rows and cursor rows back into message objects.
 * Messages live under MessageColumns.CONTENT_URI, while RecentMessageColumns.CONTENT_URI holds one
 * summary row per address with message_count, unread_count and a copy of the latest message's
 * columns. insertMessage calls insertOrUpdateThread first, so the message carries its thread id
 * before buildMessageValues turns it into a row. Most address lookups use "like" with a leading
 * "%", so any row whose address ends with the given text matches. Deletes and read marks touch
 * both tables, usually the thread table first.
 */
package com.baidu.kx.service.message;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.kx.chat.AudioMessage;
import com.baidu.kx.chat.Chat2;
import com.baidu.kx.chat.ChatMessage;
import com.baidu.kx.chat.Conversation;
import com.baidu.kx.chat.FileMessage;
import com.baidu.kx.chat.KxMessage;
import com.baidu.kx.chat.KxVCardMessage;
import com.baidu.kx.chat.NoticeCardMessage;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.kx.chat.UnknownMessage;
import com.baidu.kx.provider.MessageColumns;
import com.baidu.kx.provider.RecentMessageColumns;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no state except the log tag, so every method reaches the database only through the Context
 * passed to it.
 */
class MessageDatabaseUtils {
    private static final String LOG_TAG = "KxDatabaseUtils";

    /**
     * Copies the chat's unread count onto its thread row, matched by _id, then sets read to 1 on
     * the one message row. Returns only the message rows changed, so 0 means the message id
     * matched nothing. A null chat skips the thread update; chatMessage must be non-null.
     */
    public static int markThreadAndMessageRead(Context context, Chat2 chat, ChatMessage chatMessage) {
        int result = 0;
        ContentResolver _Resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        String chatId = "";
        if (chat != null) {
            chatId = String.valueOf(chat.getId());
            String[] selectionArgs = new String[]{chatId};
            values.clear();
            // The count is taken from chat as it stands, not recomputed or reset here.
            values.put("unread_count",
                    String.valueOf(chat.getUnreadCount()));
            _Resolver.update(RecentMessageColumns.CONTENT_URI, values, "_id = ? ",
                    selectionArgs);
        }

        values.clear();
        String msgId = chatMessage.getMessageId();
        String[] selectionArgs = new String[]{msgId};
        values.put("read", "1");
        result = _Resolver.update(MessageColumns.CONTENT_URI, values,
                "_id = ? ", selectionArgs);
        return result;
    }

    /**
     * Builds an SQL id list and returns the number of rows deleted; ids 4, 7 and 9 give "_id in (
     * 4, 7, 9 )". The list must hold at least one KxMessage, because the last element is read
     * outside the loop. Thread rows are left as they are.
     */
    public static int deleteMessages(Context context, List messages) {
        String arg = "( ";
        // The loop stops one short so the last id can be appended with the closing bracket and no
        // trailing comma.
        for (int i = 0; i < messages.size() - 1; i++) {
            arg += ((KxMessage) messages.get(i)).getMessageId() + ", ";
        }
        arg = arg + ((KxMessage) messages.get(messages.size() - 1)).getMessageId() + " )";
        String selection = "_id in " + arg;
        // Selection args are null because the ids are already written into the selection text.
        return context.getContentResolver().delete(MessageColumns.CONTENT_URI, selection,
                null);
    }

    /**
     * Copies the message fields into the given values, clearing the file columns it does not use.
     */
    private static ContentValues fillMessageValues(ContentValues values, KxMessage message) {
        String address = message.getAddress();

        // Dates are stored as epoch milliseconds.
        values.put("date", message.getDate().getTime());
        values.put("body", (String) message.getBody());
        values.put("type", message.getType());
        values.put("address", address);
        values.put("status", message.getStatus());
        // At most one receipt date is written, and the expire date wins, so a message with both
        // dates stores only date_reach.
        if (message.getExpireDate() != null) {
            values.put("date_reach", message.getExpireDate().getTime());
        } else if (message.getUpdateDate() != null) {
            values.put("date_read", message.getUpdateDate().getTime());
        }
        // Optional values are written only when present; in an update, a missing key leaves the
        // stored column unchanged.
        if (message.getExtra() != null) {
            values.put("offline_msg_seq", message.getExtra());
        }
        if (message.getTitle() != null) {
            values.put("server_msg_time", message.getTitle());
        }

        // File columns take type2, size, source, the local path (stored in file_md5) and status2
        // (stored in audio_seconds).
        if (message instanceof FileMessage) {
            FileMessage file = (FileMessage) message;
            values.put("file_type", file.getType2());
            values.put("file_size", file.getSize());
            values.put("file_src", file.getSource());
            values.put("file_md5", file.getLocalPath());
            values.put("audio_seconds", file.getStatus2());
            // A null URL is written as an explicit null so that a URL left on the reused thread
            // row by an earlier message is cleared.
            if (message instanceof PictureMessage) {
                String url = ((PictureMessage) message).getUrl();
                if (url != null)
                    values.put("data4", url);
                else {
                    values.putNull("data4");
                }
            } else if (message instanceof UnknownMessage) {
                String url = ((UnknownMessage) message).getSourceUrl();
                if (url != null)
                    values.put("data4", url);
                else {
                    values.putNull("data4");
                }
            } else {
                // Any other file message, such as audio, clears all four data columns.
                values.putNull("data1");
                values.putNull("data2");
                values.putNull("data3");
                values.putNull("data4");
            }
        } else {
            // Non-file messages null every file and data column so the summary row keeps no
            // details from a previous file message.
            values.putNull("file_type");
            values.putNull("file_size");
            values.putNull("file_src");
            values.putNull("file_md5");
            values.putNull("audio_seconds");
            values.putNull("data1");
            values.putNull("data2");
            values.putNull("data3");
            values.putNull("data4");
        }
        return values;
    }

    /**
     * Builds a row for the messages table. Unlike fillMessageValues, it strips everything from '@'
     * onward in the address, adds read, thread_id and remote_id, and writes type and status as
     * strings. For non-file messages it nulls only the four file columns and leaves audio_seconds
     * and data1 to data4 out.
     */
    private static ContentValues buildMessageValues(KxMessage message) {
        ContentValues values = new ContentValues();
        String address = message.getAddress();
        if (address != null) {
            // "123@domain" becomes "123"; a null address leaves the key out entirely.
            values.put("address", address.contains("@") ?
                    address.substring(0, address.indexOf("@"))
                    : address);
        }
        values.put("body", (String) message.getBody());
        values.put("date", message.getDate().getTime());
        values.put("read",
                String.valueOf(message.getReadState()));
        // thread_id is whatever the message holds; insertMessage sets it just before this runs.
        values.put("thread_id", message.getThread());
        values.put("type", String.valueOf(message.getType()));
        values.put("status", String.valueOf(message.getStatus()));
        // remote_id is filled from getContent.
        values.put("remote_id", message.getContent());

        if (message.getExpireDate() != null) {
            values.put("date_reach", message.getExpireDate().getTime());
        } else if (message.getUpdateDate() != null) {
            values.put("date_read", message.getUpdateDate().getTime());
        }
        if (message.getExtra() != null) {
            values.put("offline_msg_seq", message.getExtra());
        }
        if (message.getTitle() != null) {
            values.put("server_msg_time", message.getTitle());
        }

        // A FileMessage that is neither a picture nor an unknown file gets no data4 key at all.
        if (message instanceof FileMessage) {
            FileMessage file = (FileMessage) message;
            values.put("file_src", file.getSource());
            values.put("file_md5", file.getLocalPath());
            values.put("file_type", file.getType2());
            values.put("file_size", file.getSize());
            values.put("audio_seconds", file.getStatus2());
            if (file instanceof PictureMessage) {
                String url = ((PictureMessage) message).getUrl();
                if (url != null)
                    values.put("data4", url);
                else {
                    values.putNull("data4");
                }
            } else if (message instanceof UnknownMessage) {
                String url = ((UnknownMessage) message).getSourceUrl();
                if (url != null)
                    values.put("data4", url);
                else {
                    values.putNull("data4");
                }
            }
        } else {
            values.putNull("file_type");
            values.putNull("file_size");
            values.putNull("file_src");
            values.putNull("file_md5");
        }

        return values;
    }

    /**
     * Copies an incoming chat message into a new object with no id or thread, then inserts it only
     * into the messages table, leaving thread rows untouched. Pictures become a PictureMessage and
     * every other message becomes a plain KxMessage. The row id from the returned URI becomes the
     * message id; if the insert returns null, the id stays null.
     */
    public static KxMessage createAndInsertMessage(Context context, ChatMessage chatMsg) {
        // Version 5 gives type -3; every other version gives -2.
        int type = chatMsg.getVersion() == 5 ? -3 : -2;
        KxMessage message;
        if (chatMsg instanceof PictureMessage) {
            PictureMessage msg = (PictureMessage) chatMsg;
            // The picture copy keeps source, URL, local path, extra and title, but its size is 0
            // and its remote id is null.
            message = new PictureMessage(null, msg.getAddress(), msg.getDate(), msg.getBody(),
                    msg.getStatus(), type, msg.getReadState(), null, msg.getSource(), ((PictureMessage) chatMsg).getUrl(), msg.getLocalPath(), 0, null, msg.getExpireDate(), msg.getUpdateDate(),
                    msg.getExtra(), msg.getTitle());
        } else {
            // The plain copy passes null for thread, remote id, extra and title, so unlike the
            // picture copy it carries no extra or title.
            message = new KxMessage(null, chatMsg.getAddress(), chatMsg.getDate(), chatMsg.getBody(),
                    chatMsg.getStatus(), type, chatMsg.getReadState(), null, null,
                    chatMsg.getExpireDate(), chatMsg.getUpdateDate(), null, null);
        }
        ContentValues values = buildMessageValues(message);
        Uri uri = context.getContentResolver().insert(MessageColumns.CONTENT_URI, values);
        if (uri != null) {
            // parseId reads the numeric last path segment of the insert URI.
            message.setMessageId(String.valueOf(ContentUris.parseId(uri)));
        }
        return message;
    }

    /**
     * Reads every message row and builds the matching subclass. Rows with a non-null file_md5 are
     * file messages typed by file_type; other rows become a plain KxMessage, or card messages when
     * the address is "admin_recommend". Rows with a missing or unsupported file type, and some
     * card rows, are skipped, so the list can be shorter than the cursor count. Unknown-type rows
     * that resolve to a different object are written back with updateMessage while the cursor is
     * still open.
     */
    public static List getAllMessages(Context context) {
        ContentResolver _Resolver = context.getContentResolver();
        List list = new LinkedList();
        Cursor cursor = _Resolver.query(MessageColumns.CONTENT_URI, null, null, null, null);
        int count = cursor.getCount();
        if (count > 0) {
            // Column indexes are looked up once, before the loop.
            int addressIndex = cursor.getColumnIndex("address");
            int idIndex = cursor.getColumnIndex("_id");
            int dateIndex = cursor.getColumnIndex("date");
            int bodyIndex = cursor.getColumnIndex("body");
            int statusIndex = cursor.getColumnIndex("status");
            int typeIndex = cursor.getColumnIndex("type");
            int threadIdIndex = cursor.getColumnIndex("thread_id");
            int fileSrcIndex = cursor.getColumnIndex("file_src");
            int fileMd5Index = cursor.getColumnIndex("file_md5");
            int fileTypeIndex = cursor.getColumnIndex("file_type");
            int fileSizeIndex = cursor.getColumnIndex("file_size");
            int readIndex = cursor.getColumnIndex("read");
            int remoteIndex = cursor.getColumnIndex("remote_id");
            // urlIndex and data4Index both point at data4; the first feeds pictures and the second
            // feeds unknown files.
            int urlIndex = cursor.getColumnIndex("data4");
            int data4Index = cursor.getColumnIndex("data4");
            int audioSecondsIndex = cursor.getColumnIndex("audio_seconds");
            int dateReachIndex = cursor.getColumnIndex("date_reach");
            int dateReadIndex = cursor.getColumnIndex("date_read");
            int offlineSeqIndex = cursor.getColumnIndex("offline_msg_seq");
            int serverMsgTimeIndex = cursor.getColumnIndex("server_msg_time");
            while (cursor.moveToNext()) {
                String address = cursor.getString(addressIndex);
                // A null address becomes "" so the constructors and the "admin_recommend" check
                // below get a non-null value.
                address = address == null ? "" : address;
                String Id = cursor.getString(idIndex);
                Date date = new Date(cursor.getLong(dateIndex));
                String body = cursor.getString(bodyIndex);
                int status = cursor.getInt(statusIndex);
                int type = cursor.getInt(typeIndex);
                int readStatus = cursor.getInt(readIndex);

                // file_md5 holds the local path (buildMessageValues writes getLocalPath there),
                // and a non-null value alone marks the row as a file message.
                String url = cursor.getString(fileMd5Index);
                String thread = cursor.getString(threadIdIndex);
                String remoteId = cursor.getString(remoteIndex);
                String expireTime = cursor.getString(dateReachIndex);
                String updateTime = cursor.getString(dateReadIndex);

                // Receipt dates are read as text and parsed as epoch milliseconds; a null stays
                // null, and non-numeric text throws NumberFormatException.
                Date expireDate = expireTime == null ? null : new Date(Long.parseLong(expireTime));
                Date updateDate = updateTime == null ? null : new Date(Long.parseLong(updateTime));

                String extra = cursor.getString(offlineSeqIndex);
                String title = cursor.getString(serverMsgTimeIndex);
                KxMessage message = null;

                if (url != null) {
                    String src = cursor.getString(fileSrcIndex);
                    String fileType = cursor.getString(fileTypeIndex);
                    String fileSize = cursor.getString(fileSizeIndex);
                    // A null file_size counts as 0.
                    int size = fileSize == null ? 0 : Integer.parseInt(fileSize);

                    if (fileType == null) {
                        KxLog.logVerbose(LOG_TAG, "getAllMessage WARN: fileType is null");
                        continue;
                    }

                    // Only these two exact strings become pictures; for example, "image/jpeg"
                    // falls through to the unsupported branch and is skipped.
                    if (fileType.equals("image/jpg") || fileType.equals("image/png")) {
                        String sourceUrl = cursor.getString(urlIndex);
                        PictureMessage pictureMessage = new PictureMessage(Id, address, date,
                                body, status, type, readStatus, thread, src, sourceUrl, url, size,
                                remoteId, expireDate, updateDate, extra, title);
                        pictureMessage.setType(fileType);
                        message = pictureMessage;
                    } else if (fileType.equals("audio/mp3")) {
                        // audio_seconds is read only for audio rows.
                        int audioSeconds = cursor.getInt(audioSecondsIndex);
                        AudioMessage audioMessage = new AudioMessage(Id, address,
                                date, body, status, type, readStatus, thread, src, url, size,
                                remoteId, expireDate, updateDate, extra, title, audioSeconds);
                        audioMessage.setType(fileType);
                        message = audioMessage;
                    } else if (fileType.startsWith("unknown")) {
                        String sourceUrl = cursor.getString(data4Index);
                        UnknownMessage unknownMessage = new UnknownMessage(Id, address, date, body, status,
                                type, readStatus, thread, fileType, src, sourceUrl, url, size, remoteId, expireDate, updateDate, extra, title);
                        // resolveMessage may return a different object; when it differs, the
                        // resolved form is saved to the same row by id, so later reads start from
                        // the stored result.
                        message = unknownMessage.resolveMessage();
                        if (!message.equals(unknownMessage)) {
                            updateMessage(context, message);
                        }
                    } else {
                        KxLog.logVerbose(LOG_TAG, "getAllMessage WARN: unsupport file type: " + fileType);
                        continue;
                    }
                } else {
                    if ("admin_recommend".equals(address)) {
                        // type 2 cards are only kept while failed or sending; type 4096 is always skipped
                        if (!(2 == type && 128 != status && 8 != status)
                                && 4096 != type) {
                            // Only cards that pass the filter above are parsed from the body.
                            KxVCardMessage vCardMessage = new KxVCardMessage(Id, address, date, body, status, type, readStatus,
                                    thread, remoteId, expireDate, updateDate, extra, title, null, null);
                            message = vCardMessage.parseMessage(body);
                            // A type 2 row gets this far only with status 128 or 8, so for type 2
                            // a notice card is dropped every time and only other card kinds are
                            // kept.
                            if (message instanceof NoticeCardMessage && 2 == type
                                    && (128 == status || 8 == status)) {
                                KxLog.logVerbose(LOG_TAG, "KxVCardInquireMessage.failed or sending.");
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // Plain text rows carry no file fields.
                        message = new KxMessage(Id, address, date, body, status, type, readStatus,
                                thread, remoteId, expireDate, updateDate, extra, title);
                    }
                }
                list.add(message);
            }
        }
        // The cursor is closed only after the loop has finished.
        cursor.close();
        return list;
    }

    /**
     * Saves the outcome of a download for one file message: status, file_size, file_src (nulled
     * when absent) and, for pictures, data4. Without a message id it logs and returns without
     * touching the database. The thread row is not updated.
     */
    public static void updateDownloadResult(Context context, FileMessage message) {
        String id = message.getMessageId();
        if (id == null) {
            KxLog.logVerbose("KxDatabaseUtils", "updateMsgDownloadResult ERROR: id == null, abort");
            return;
        }
        ContentResolver _Resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("status", String.valueOf(message.getStatus()));
        // file_size is filled from getLevel, not getSize.
        values.put("file_size", String.valueOf(message.getLevel()));
        if (message.getSource() != null)
            values.put("file_src", message.getSource());
        else {
            values.putNull("file_src");
        }
        if (message instanceof PictureMessage) {
            String url = ((PictureMessage) message).getUrl();
            if (url != null)
                values.put("data4", url);
            else {
                values.putNull("data4");
            }
        }
        String[] selectionArgs = new String[]{id};
        // The changed row count is only logged.
        int row = _Resolver.update(MessageColumns.CONTENT_URI, values,
                "_id = ? ", selectionArgs);

        KxLog.logDebug("KxDatabaseUtils", "updateMsgDownloadResult "
                + " MSGTable row" + row);
    }

    /**
     * Overwrites every column that buildMessageValues produces, including thread_id and read, in
     * the row with this id, so the message must hold current values for all of them. A message
     * without an id is ignored silently.
     */
    public static void updateMessage(Context context, KxMessage message) {
        String id = message.getMessageId();
        if (id != null) {
            ContentValues values = buildMessageValues(message);
            String[] selectionArgs = new String[]{message.getMessageId()};
            context.getContentResolver().update(MessageColumns.CONTENT_URI, values,
                    "_id = ? ", selectionArgs);
        }
    }

    /**
     * Sets unread_count to 0 on every thread whose address ends with num, then marks those
     * addresses' unread type 1 messages as read. Because of the leading "%", num "1234" matches
     * both "861234" and "1234".
     */
    public static void markThreadRead(Context context, String num) {
        ContentResolver _Resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        String whereArgs = "%" + num;
        String[] selectionArgs = new String[]{whereArgs};
        values.clear();
        values.put("unread_count", "0");
        _Resolver.update(RecentMessageColumns.CONTENT_URI, values,
                "address like ? ", selectionArgs);

        values.clear();
        // Only rows with type 1 and read 0 change; type 1 is also the only type that
        // insertOrUpdateThread counts as unread.
        selectionArgs = new String[]{whereArgs, "1", "0"};
        values.put("read", "1");
        _Resolver.update(MessageColumns.CONTENT_URI, values, "address like?  AND type =?  AND read =? ", selectionArgs);
    }

    /**
     * Deletes one message by id and, if a row went, either rewrites the address's thread row from
     * lastMessage with the counts supplied by the caller, or, when thMsgs is 0 or lastMessage is
     * null, removes all message and thread rows for the address. Returns false for a null message
     * or when nothing was deleted. None of the counts are recomputed here.
     */
    public static boolean deleteMessageAndRefreshThread(Context context, KxMessage message, int thMsgs, int thUnread, KxMessage lastMessage) {
        ContentResolver _Resolver = context.getContentResolver();
        boolean isFinished = false;
        if (message != null) {
            boolean isDeleted = false;
            // The id is placed directly into the selection text, with no selection args.
            String selection = "_id=" + message.getMessageId();
            int noMessageDeleted = _Resolver.delete(MessageColumns.CONTENT_URI,
                    selection, null);
            if (noMessageDeleted > 0) {
                isDeleted = true;
            }
            if (isDeleted) {
                // 如果还有messages
                if (!(thMsgs == 0 || lastMessage == null)) {
                    if (isDeleted) {
                        // 更新ThreadID表对应ID记录信息
                        ContentValues values = new ContentValues();
                        // fillMessageValues replaces the summary columns with lastMessage's
                        // values, so the row shows the new latest message.
                        values = fillMessageValues(values, lastMessage);
                        values.put("message_count", thMsgs);
                        values.put("unread_count", thUnread);
                        String where = "address = ? ";
                        // The match is exact on the raw address; String.valueOf turns a null
                        // address into the text "null".
                        _Resolver.update(RecentMessageColumns.CONTENT_URI,
                                values, where, new String[]{String.valueOf(message.getAddress())});
                    } else {
                        // 删除会话列表中的threadID记录
                        String where = "address = ? ";
                        _Resolver.delete(
                                RecentMessageColumns.CONTENT_URI, where,
                                new String[]{String.valueOf(Util.normalizeAddress(message.getAddress()))});
                    }
                    // The result is true whether or not the thread update matched any row.
                    isFinished = true;
                } else {
                    // 将对应ThreadID表PhoneNumber相关的记录都删除
                    int delMsgnum = deleteByAddress(context, message.getAddress());
                    // The count covers both tables, so deleting only thread rows still reports
                    // success.
                    if (delMsgnum > 0) {
                        isFinished = true;
                    }
                }
            }
        }
        return isFinished;
    }

    /*
     * delete msg and thread record
     */
    public static int deleteByAddress(Context context, String whereSourceAddress) {
        int delMsgNum = 0;
        try {
            ContentResolver _Resolver = context.getContentResolver();
            String[] selectionArgs = new String[]{"%" + whereSourceAddress};
            int deletedNum = _Resolver.delete(MessageColumns.CONTENT_URI,
                    "address like? ",
                    selectionArgs);
            deletedNum += _Resolver.delete(RecentMessageColumns.CONTENT_URI,
                    "address like? ",
                    selectionArgs);
            delMsgNum = deletedNum;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return delMsgNum;
    }

    /**
     * Deletes the thread rows whose _id equals each message's thread value, then the listed
     * message rows by id, and returns only the message count. Messages with threads 3, 3 and ids
     * 10, 11 give "_id in ( 3, 3 )" and "_id in ( 10, 11 )". Whole thread summaries are removed,
     * but only the listed messages. Exceptions are printed and the count so far is returned.
     */
    public static int deleteMessagesAndThreads(Context context, List messages) {
        int num = 0;
        try {
            ContentResolver _Resolver = context.getContentResolver();

            // The early return is needed because the last element is read unconditionally below.
            if (messages.size() == 0) {
                return num;
            }
            String deletedArg = "( ";
            for (int i = 0; i < messages.size() - 1; i++) {
                deletedArg += ((KxMessage) messages.get(i)).getThread() + ", ";
            }
            deletedArg = deletedArg + ((KxMessage) messages.get(messages.size() - 1)).getThread() + " )";
            String selection = "_id in " + deletedArg;

            _Resolver.delete(RecentMessageColumns.CONTENT_URI,
                    selection, null);

            deletedArg = "( ";
            for (int i = 0; i < messages.size() - 1; i++) {
                deletedArg += ((KxMessage) messages.get(i)).getMessageId() + ", ";
            }
            deletedArg = deletedArg + ((KxMessage) messages.get(messages.size() - 1)).getMessageId() + " )";
            selection = "_id in " + deletedArg;
            num = _Resolver.delete(MessageColumns.CONTENT_URI, selection, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return num;
    }

    /**
     * Sets unread_count to 0 on every thread row with no filter, then marks every unread type 1
     * message as read.
     */
    public static void markAllRead(Context context) {
        ContentResolver _Resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.clear();
        values.put("unread_count", "0");
        _Resolver.update(RecentMessageColumns.CONTENT_URI, values, null, null);

        values.clear();
        String[] selectionArgs = new String[]{"1", "0"};
        values.put("read", "1");
        _Resolver.update(
                MessageColumns.CONTENT_URI,
                values,
                "type =? " + " AND "
                        + "read =? ", selectionArgs);
    }

    /**
     * Writes the status to the message row with this id, then updateOutboxStatus copies it to the
     * thread row whose date matches the message.
     */
    public static void updateMessageStatus(Context context, KxMessage message) {
        ContentResolver _Resolver = context.getContentResolver();
        String id = message.getMessageId();

        ContentValues values = new ContentValues();
        values.put("status", String.valueOf(message.getStatus()));
        String[] selectionArgs = new String[]{id};
        int row = _Resolver.update(MessageColumns.CONTENT_URI, values,
                "_id = ? ", selectionArgs);
        KxLog.logDebug("KxDatabaseUtils", "updateMsgStatus "
                + " MSGTable row" + row);

        updateOutboxStatus(context, message);
    }

    /**
     * Turns each thread row into a Conversation with its one address, date, summary body, id and
     * counts. A null cursor gives an empty list.
     */
    public static List getAllThreads(Context context) {
        List list = new LinkedList();
        ContentResolver _Resolver = context.getContentResolver();
        Cursor cursor = _Resolver.query(RecentMessageColumns.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            return list;
        }
        int count = cursor.getCount();
        if (count > 0) {
            int addressIndex = cursor.getColumnIndex("address");
            int idIndex = cursor.getColumnIndex("_id");
            int dateIndex = cursor.getColumnIndex("date");
            int bodyIndex = cursor.getColumnIndex("body");
            int unreadCountIndex = cursor.getColumnIndex("unread_count");
            int messageCountIndex = cursor.getColumnIndex("message_count");

            while (cursor.moveToNext()) {
                String address = cursor.getString(addressIndex);
                Date date = new Date(cursor.getLong(dateIndex));
                String id = cursor.getString(idIndex);
                String body = cursor.getString(bodyIndex);
                String messageCount = cursor.getString(messageCountIndex);
                int unreadCount = cursor.getInt(unreadCountIndex);

                Conversation obj = new Conversation();
                obj.getNumbers().add(address);
                obj.setDate(date);
                // The id is parsed with Integer.parseInt and widened, so stored ids must fit in an
                // int.
                obj.setId((long) Integer.parseInt(id));
                obj.setSummary(body);
                // message_count is read as text and must be numeric; a null value throws.
                obj.setCount(Integer.parseInt(messageCount));
                obj.setUnreadCount(unreadCount);

                list.add(obj);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes thread rows for conversations with positive ids, then messages whose thread_id is in
     * the full id list, and returns the message count. Ids 5, 0 and 8 give "_id in ( 5 ,8 )" for
     * threads but "thread_id in ( 5 ,0 ,8 )" for messages.
     */
    public static int deleteThreads(Context context, List conversations) {
        int num = 0;
        try {
            ContentResolver _Resolver = context.getContentResolver();

            if (conversations.size() == 0) {
                return num;
            }
            String deletedArg = "( ";
            // flag is true until the first id is written, so the separator goes only before later
            // ids.
            boolean flag = true;
            for (int i = 0; i < conversations.size(); i++) {
                if (((Conversation) conversations.get(i))
                        .getId() > 0) {
                    if (flag) {
                        flag = false;
                        deletedArg += ((Conversation) conversations
                                .get(i)).getId();
                    } else {
                        deletedArg += " ,"
                                + ((Conversation) conversations.get(i)).getId();
                    }
                }
            }
            deletedArg = deletedArg + " )";
            String selection = "_id in " + deletedArg;

            _Resolver.delete(RecentMessageColumns.CONTENT_URI,
                    selection, null);

            deletedArg = "( ";
            flag = true;

            for (int i = 0; i < conversations.size(); i++) {
                // The first id is added without a separator and each later one with " ,"; unlike
                // the loop above, this loop adds every id, even non-positive ones.
                deletedArg += flag ? ((Conversation) conversations
                        .get(i)).getId() : " ,"
                        + ((Conversation) conversations.get(i)).getId();

                flag = flag ? false : flag;
            }
            deletedArg = deletedArg + " )";
            selection = "thread_id in " + deletedArg;
            num = _Resolver.delete(MessageColumns.CONTENT_URI, selection, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return num;
    }

    /**
     * Copies the status onto thread rows whose date equals the message's date in milliseconds. The
     * thread row stores its latest message's date, so once a newer message has replaced it, no row
     * matches and nothing changes. Exceptions are logged and swallowed.
     */
    public static void updateOutboxStatus(Context context, KxMessage message){
        try {
            ContentResolver _Resolver = context.getContentResolver();
            String date = String.valueOf(message.getDate().getTime());
            ContentValues values = new ContentValues();
            values.put("status", String.valueOf(message.getStatus()));
            String[] selectionArgs = new String[]{date};
            int row = _Resolver.update(RecentMessageColumns.CONTENT_URI, values, "date = ? ", selectionArgs);
            KxLog.logDebug("KxDatabaseUtils", "UpdateOutBoxMsgListStatus "
                    + " MSGTable row" + row);
        } catch (Exception e){
            e.printStackTrace();
            KxLog.logDebug("KxDatabaseUtils",
                    "UpdateOutBoxMsgListStatus exception");
        }
    }

    /**
     * Applies a receipt first to message rows, then to thread rows, both matched by the message's
     * date in milliseconds rather than by id. It writes the status and either date_reach or
     * date_read. Only when the status is 16 and both extra and title are present does it also
     * write offline_msg_seq and server_msg_time.
     */
    public static void updateMessageReceipt(Context context, KxMessage message){
        try {
            ContentResolver _Resolver = context.getContentResolver();
            String date = String.valueOf(message.getDate().getTime());
            ContentValues values = new ContentValues();
            values.put("status",
                    String.valueOf(message.getStatus()));
            if (message.getExpireDate() != null) {
                values.put("date_reach", message.getExpireDate().getTime());
            } else if (message.getUpdateDate() != null) {
                values.put("date_read", message.getUpdateDate().getTime());
            }
            if (message.getStatus() == 16 && message.getExtra() != null && message.getTitle() != null) {
                values.put("offline_msg_seq", message.getExtra());
                values.put("server_msg_time", message.getTitle());
            }
            String[] selectionArgs = new String[]{date};
            int row = _Resolver.update(MessageColumns.CONTENT_URI, values, "date = ? ", selectionArgs);
            KxLog.logDebug("KxDatabaseUtils", "UpdateOutBoxMsgListStatus "
                    + " MSGTable row" + row);

            // The values are cleared and built again with the same fields for the thread table.
            values.clear();
            values.put("status", String.valueOf(message.getStatus()));
            if (message.getExpireDate() != null) {
                values.put("date_reach", message.getExpireDate().getTime());
            } else if (message.getUpdateDate() != null) {
                values.put("date_read", message.getUpdateDate().getTime());
            }
            if (message.getStatus() == 16 && message.getExtra() != null && message.getTitle() != null) {
                values.put("offline_msg_seq", message.getExtra());
                values.put("server_msg_time", message.getTitle());
            }
            selectionArgs = new String[]{date};
            row = _Resolver.update(RecentMessageColumns.CONTENT_URI, values, "date = ? ", selectionArgs);

            KxLog.logDebug("KxDatabaseUtils", "UpdateOutBoxMsgListStatus "
                    + " MSGTable row" + row);


        } catch (Exception e){
            e.printStackTrace();
            KxLog.logDebug("KxDatabaseUtils",
                    "UpdateOutBoxMsgListStatus exception");
        }
    }

    /**
     * Updates or creates the thread first and stores its id on the message, so buildMessageValues
     * writes it as thread_id. A thread id of -1 (failed thread write, or a type 2 card with no
     * thread) is stored as "-1". Returns the insert URI, or null, and sets the message id from the
     * URI.
     */
    public static Uri insertMessage(Context context, KxMessage message) {
        long threadID = insertOrUpdateThread(context, message);
        message.setThread(String.valueOf(threadID));
        ContentValues values = buildMessageValues(message);

        Uri uri = context.getContentResolver().insert(MessageColumns.CONTENT_URI, values);
        if (uri != null) {
            long id = ContentUris.parseId(uri);
            message.setMessageId(String.valueOf(id));
        }
        return uri;
    }

    /**
     * Finds the thread by suffix match on the normalized address with the '@' part removed. It
     * then either updates that thread with this message as the latest or inserts a new one, and
     * returns the thread id, or -1 when nothing was written. A message older than the stored
     * thread date leaves the row unchanged, and a type 2 card never writes a thread row.
     */
    private static long insertOrUpdateThread(Context context, KxMessage message) {
        String address_to_query = Util.normalizeAddress(message.getAddress());
        ContentResolver _Resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        long threadID = -1L;

        // "123@domain" is cut to "123" before matching.
        if (address_to_query != null) {
            int index = address_to_query.indexOf("@");
            if (index > -1) {
                address_to_query = address_to_query.substring(0, index);
            }
        }

        String address = "%" + address_to_query;
        // When several addresses share the suffix, only the first row returned is used.
        Cursor cursor = _Resolver.query(
                RecentMessageColumns.CONTENT_URI,
                null,
                "address like? ",
                new String[]{address}, null);

        int MessageNumber = 1;
        String unreadNumber = "0";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            long databaseTime = cursor.getLong(cursor
                    .getColumnIndex("date"));
            threadID = cursor.getLong(cursor
                    .getColumnIndex("_id"));
            // With a stored date of 2000 and a message date of 1500, the existing id is returned
            // and the counts stay as they are; equal dates carry on and update the row.
            if (databaseTime > message.getDate().getTime()) {
                cursor.close();
                KxLog.logDebug("KxDatabaseUtils",
                        "Time Error: message is too old");
                if (message.getThread() == null) {
                    message.setThread(String.valueOf(threadID));
                }
                return threadID;
            }
            // The count starts at 1, so a stored "4" becomes 5 and a new thread starts at 1.
            MessageNumber += Integer.parseInt(cursor
                    .getString(cursor
                            .getColumnIndex("message_count")));

            unreadNumber = cursor.getString(cursor
                    .getColumnIndex("unread_count"));
        }

        values.put("message_count",
                String.valueOf(MessageNumber));

        // The unread count goes up only for an unread type 1 message; any other message resets it
        // to 0. A stored "2" becomes 3 for an unread incoming message but 0 for a type 2 message,
        // and an empty or null stored value also gives 0.
        values.put("unread_count",
                String.valueOf(((message.getType() == 1)
                        && (message.getReadState() == 0)) ? ((unreadNumber != null && unreadNumber.length() > 0) ? (Integer.parseInt(unreadNumber) + 1) : 0) : 0));

        // The latest message's columns are added alongside the two counts.
        values = fillMessageValues(values, message);
        // The id is reset so that it becomes valid only after a successful update or insert.
        threadID = -1L;

        if (cursor.getCount() > 0) {
            String strThreadID = cursor.getString(cursor
                    .getColumnIndex("_id"));
            int rowNum = 0;
            // An existing thread is returned unchanged for a type 2 card, without updating its
            // counts or summary.
            if ((message instanceof KxVCardMessage)
                    && (message.getType() == 2)) {
                KxLog.logVerbose(LOG_TAG, "insertRecentMessage.KxVCardMessage not update.");
                cursor.close();
                return Long.parseLong(strThreadID);
            }
            String[] selectionArgs = new String[]{strThreadID};
            rowNum = _Resolver.update(RecentMessageColumns.CONTENT_URI, values,
                    "_id =? ",
                    selectionArgs);
            // The message gets the thread id even when the update changed no rows, though -1 is
            // returned in that case.
            message.setThread(strThreadID);
            if (rowNum > 0) {
                threadID = Long.parseLong(strThreadID);
            }
        } else {

            // With no existing thread, a type 2 card creates none and -1 is returned.
            if ((message instanceof KxVCardMessage)
                    && (message.getType() == 2)) {
                KxLog.logVerbose(LOG_TAG, "insertRecentMessage.KxVCardMessage not insert.");
                cursor.close();
                return threadID;
            }

            Uri uri = _Resolver.insert(RecentMessageColumns.CONTENT_URI,
                    values);
            KxLog.logVerbose(LOG_TAG,
                    "uri+" + uri);
            String getThreadID = null;
            if (uri != null) {
                // The new thread id is the URI's last path segment, and parseLong throws if it is
                // not numeric.
                getThreadID = uri.getLastPathSegment();
                KxLog.logVerbose(LOG_TAG,
                        "success insert recent message, threadID= "
                                + getThreadID);
                message.setThread(getThreadID);
                threadID = Long.parseLong(getThreadID);
            }
        }
        // This close covers the update and insert paths; the early returns above close the cursor
        // themselves.
        cursor.close();
        return threadID;
    }
}
