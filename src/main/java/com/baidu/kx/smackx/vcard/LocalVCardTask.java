/*
 * Keeps the user's vCard and avatar in files under the task's vCard directory. load reads the file
 * named card and parses it with VCardParser, and save renders cardInfo with VCardBuilder and
 * writes it back as UTF-8. loadAvatar takes the photo from memory first, then from the avatar Uri,
 * then from a cached file named by avatarUrl. saveAvatar stores the photo under its MD5 digest and
 * points avatarUrl at that name. Each success goes to notifyListener with this class's status (1,
 * 2, 16, 32); failed steps report nothing, and cancellation is reported from onPostExecute.
 */
package com.baidu.kx.smackx.vcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;

public class LocalVCardTask extends VCardTask {

    private static final String TAG = "KxLocalVCard";
    private static final String ENCODING = "UTF-8";
    private static final String CARD_FILE_NAME = "card";

    /**
     * Resolves both paths canonically, so a name such as ../x or a symbolic link that lands
     * outside the directory fails. The appended separator also rejects a sibling such as vcard2
     * and the directory itself. An IOException counts as outside.
     */
    private boolean isInVCardDir(File f) {
        try {
            String base = new File(getVCardDir()).getCanonicalPath();
            return f.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replaces the file at fullPath with data and returns true only if creating, writing and
     * closing all succeeded; any IOException is printed and yields false.
     */
    private boolean writeFile(String fullPath, byte[] data) {
        boolean ret = false;
        File file = new File(fullPath);
        // An existing file is deleted first, so the stream below writes a fresh one.
        if (file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return ret;
        }
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(file);
            fo.write(data);
            fo.flush();
            fo.close();
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the whole file decoded as UTF-8, or null when the file is missing or reading fails.
     */
    private String readFile(String fullPath) {
        String data = null;
        File file = new File(fullPath);
        if (file.exists()) {
            KxLog.logDebug(TAG, "file size:" + file.length());
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                // Sized from the file length so a typical card needs no regrowth; the loop still
                // reads 4096-byte chunks until read returns -1.
                ByteArrayOutputStream bo = new ByteArrayOutputStream((int) file.length());
                byte[] buffer = new byte[4096];
                int len = in.read(buffer);
                while (len != -1) {
                    bo.write(buffer, 0, len);
                    len = in.read(buffer);
                }
                bo.close();
                data = bo.toString(ENCODING);
                KxLog.logVerbose(TAG, "data:" + bo.toString(ENCODING));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Returning from finally discards data already read, so a failed close
                        // yields null.
                        return null;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Reports status 1 with the parsed card; a missing file or unparseable XML produces no
     * callback.
     */
    @Override
    protected void load() {
        String data = readFile(getVCardDir() + "/" + CARD_FILE_NAME);
        if (data != null) {
            VCardParser parser = new VCardParser(this);
            VCardInfo info = parser.parse(data);
            if (info != null) {
                notifyListener(info, context, 1);
            }
        }
    }

    /**
     * Acts only for a cancelled task and maps its type to the negated success code (load -1, save
     * -2, avatar load -16, avatar save -32).
     */
    protected void reportCancelled(Integer errorResult) {
        if (isCancelled()) {
            switch (this.taskType) {
                case TYPE_LOAD_VCARD:
                    errorResult = -1;
                    break;
                case TYPE_SAVE_VCARD:
                    errorResult = -2;
                    break;
                case TYPE_LOAD_AVATAR:
                    errorResult = -16;
                    break;
                case TYPE_SAVE_AVATAR:
                    errorResult = -32;
                    break;
            }
            notifyListener(null, context, errorResult);
        }
    }

    /**
     * Writes the XML from VCardBuilder.build over the card file and reports status 2; a null
     * cardInfo, empty output or failed write produces no callback.
     */
    @Override
    protected void save() {
        if (cardInfo != null) {
            VCardBuilder builder = new VCardBuilder(this, cardInfo);
            String vcard = builder.build();
            if (vcard != null && vcard.length() != 0) {
                String path = getVCardDir() + "/" + CARD_FILE_NAME;
                byte[] bytes;
                try {
                    bytes = vcard.getBytes(ENCODING);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
                boolean isSaved = writeFile(path, bytes);
                if (isSaved) {
                    notifyListener(null, context, 2);
                }
            }
        }
    }

    @Override
    protected void loadAvatar() {
        if (cardInfo == null) {
            return;
        }
        SoftReference<Bitmap> softbmp;
        // A photo already in memory is reported at once with status 16, and no file or Uri is
        // read.
        if (cardInfo.getPhoto() != null) {
            notifyListener(cardInfo, context, 16);
        } else {
            boolean nodate = true;
            // 从头像Uri读取
            if (cardInfo.getAvatarUri() != null && context != null) {
                Bitmap bm = Util.loadBitmap(context, cardInfo.getAvatarUri());
                if (bm != null) {
                    // bm is still held strongly, so get() returns the bitmap here.
                    softbmp = new SoftReference<Bitmap>(bm);
                    if (softbmp != null && softbmp.get() != null) {
                        cardInfo.setPhoto(softbmp.get());
                        notifyListener(cardInfo, context, 16);
                        nodate = false;
                    }
                }
            }

            // vcard头像
            if (nodate && cardInfo.getAvatarUrl() != null) {
                Bitmap bm = null;
                String path = getVCardDir() + "/" + cardInfo.getAvatarUrl();
                File f = new File(path);
                if (f != null && isInVCardDir(f) && f.exists()) {
                    try {
                        // Decoding errors are only logged; bm stays null and no callback follows.
                        bm = BitmapFactory.decodeFile(path);
                    } catch (Exception e) {
                        KxLog.logVerbose(TAG, "readAvatar.ex:" + e.toString());
                    }

                    if (bm != null) {
                        softbmp = new SoftReference<Bitmap>(bm);
                        if (softbmp != null && softbmp.get() != null) {
                            cardInfo.setPhoto(softbmp.get());
                            notifyListener(cardInfo, context, 16);
                        }
                    }
                }
            }
        }
    }

    /**
     * Names the file after the MD5 of the photo's bytes, so identical bytes always map to the same
     * file. If avatarUrl already equals the digest and that file exists, nothing is written and 32
     * is reported. Otherwise the old file named by avatarUrl is deleted, the bytes are written,
     * avatarUrl becomes the digest, and then 32 is reported.
     */
    @Override
    protected void saveAvatar() {
        if (cardInfo == null || cardInfo.getPhoto() == null) {
            return;
        }

        byte[] data = Util.bitmapToBytes(cardInfo.getPhoto());
        if (data == null)
            return;

        String md5 = Util.getMd5(data);
        if (md5 == null)
            return;


        String path = getVCardDir() + "/" + md5;
        File f = new File(path);

        if (md5.equals(cardInfo.getAvatarUrl()) && f.exists()) {
            // 文件已存在，不需要重写
            notifyListener(cardInfo, context, 32);
        } else {
            // 先删除旧头像缓存文件

            if (cardInfo.getAvatarUrl() != null) {
                deleteFile(cardInfo.getAvatarUrl());
            }
            boolean ret = writeFile(path, data);
            if (ret) {
                cardInfo.setAvatarUrl(md5);
                notifyListener(cardInfo, context, 32);
            }
        }
    }

    /**
     * Runs on the main thread with runTask's result, which is null unless params was null;
     * reportCancelled ignores it unless the task was cancelled.
     */
    @Override
    protected void onPostExecute(Object result) {
        reportCancelled((Integer) result);
    }
}
