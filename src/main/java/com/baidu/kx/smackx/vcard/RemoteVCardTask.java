/*
 * Moves the vCard and avatar between this device and the server. load and save go through the
 * KxXmppFacade set with setFacade, and checkConnection asks that facade whether it is connected;
 * without a facade these three return with no callback. The avatar moves through FileTransferUtil
 * under its MD5 digest, which is also the name LocalVCardTask uses for the cached file in the
 * vCard directory. Outcomes are positive status codes (4, 8, 64, 128, 256) or their negations, and
 * upload outcomes are also recorded as flags under upload_vcard and upload_avatar.
 */
package com.baidu.kx.smackx.vcard;

import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.kx.kxservice.KxXmppFacade;
import com.baidu.sim.util.FileTransferUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;
import com.baidu.sim.util.UtilConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class RemoteVCardTask extends VCardTask {
    private static final String TAG = "KxRemoteVCard";
    private KxXmppFacade facade;

    private boolean isInVCardDir(File f) {
        try {
            String base = new File(getVCardDir()).getCanonicalPath();
            return f.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Records an upload flag: 0 after success, -2 after failure or cancellation.
     */
    private void saveStatus(String save, int status) {
        UtilConfig.putInteger(save, status);
        UtilConfig.save();
    }

    /**
     * Returns 128 on success and -128 at the first step that fails. The bitmap comes from the
     * in-memory photo or else is loaded from avatarUri. Its bytes are hashed, and the digest
     * becomes both avatarUrl and the upload name.
     */
    private int uploadAvatarFile() {
        if (cardInfo == null || context == null) {
            KxLog.logVerbose(TAG, "mKxVCardInfo or mContext is null.");
            return -128;
        }

        VCardInfo kxlocalVCardInfo = cardInfo;

        int photoSize = 0;
        String md5 = null;
        byte[] photo = null;

        // 读取头像
        Bitmap bitmap = kxlocalVCardInfo.getPhoto();
        Uri avatarUri = kxlocalVCardInfo.getAvatarUri();

        if (bitmap == null && avatarUri == null) {
            return -128;

        } else if (bitmap == null && avatarUri != null) {
            // If loading fails, bitmap stays null and the SoftReference check below returns -128.
            bitmap = Util.loadBitmap(context, avatarUri);
        }

        // 从bitmap提取字节数组
        SoftReference<Bitmap> softBitmap = new SoftReference(bitmap);
        if (softBitmap == null || softBitmap.get() == null) {
            return -128;
        }

        photo = Util.bitmapToBytes(softBitmap.get());
        if (photo == null) {
            return -128;
        }

        photoSize = photo.length;

        // md5
        md5 = Util.getMd5(photo);
        if (md5 == null) {
            return -128;
        }

        // avatarUrl is set before the upload, so it holds the new digest even when the upload
        // fails.
        kxlocalVCardInfo.setAvatarUrl(md5);
        // 上传头像
        String avatarSrc = null;
        if (avatarUri != null) {
            avatarSrc = avatarUri.getPath();
        }
        KxLog.logVerbose(TAG, "uploadAvatar.paragrams.md5:" + md5 + ",fileSize:" + photoSize + ",fileSrc:" + avatarSrc);
        boolean ret = FileTransferUtil.uploadFile(context.getApplicationContext(),
                md5, "image/jpg", photoSize, photo, avatarSrc);
        if (!ret) {
            return -128;
        }

        return 128;
    }

    /**
     * Downloads the file named by avatarUrl into the vCard directory under that same name. Returns
     * 64 on success, or -64 when card, context or name is missing, the name resolves outside the
     * directory, or the transfer fails.
     */
    private int downloadAvatarFile() {
        if (cardInfo == null || context == null) {
            KxLog.logVerbose(TAG, "mKxVCardInfo or mContext is null.");
            return -64;
        }

        VCardInfo kvci = cardInfo;


        String md5 = kvci.getAvatarUrl();
        if (md5 == null) {
            KxLog.logVerbose(TAG, "mKxVCardInfo or md5 is null.");
            return -64;
        }

        String path = getVCardDir() + "/" + md5;
        if (!isInVCardDir(new File(path))) {
            KxLog.logVerbose(TAG, "invalid avatar name.");
            return -64;
        }
        final String ext = "image/jpg";
        KxLog.logVerbose(TAG, "downloadAvatar.md5:" + md5);

        boolean ret = FileTransferUtil.downloadFile(context.getApplicationContext(), md5, ext, path);
        if (!ret) {
            return -64;
        }

        return 64;
    }

    /**
     * Deletes the cached avatar file named by the current card before fetching the card from the
     * facade. Reports 4 with the fetched card, or -4 with null when the facade returns nothing.
     */
    @Override
    protected void load() {
        if (facade == null) {
            return;
        }

        // 删除旧头像缓存文件
        if (cardInfo != null && cardInfo.getAvatarUrl() != null) {
            deleteFile(cardInfo.getAvatarUrl());
        }

        VCardInfo info = facade.loadVCard();
        if (info != null) {
            notifyListener(info, context, 4);
        } else {
            notifyListener(null, context, -4);
        }
    }

    public void setFacade(KxXmppFacade kxFacade) {
        this.facade = kxFacade;
    }

    /**
     * On cancellation this maps the task type to its negative code and, for the two uploads,
     * records the failure flag. Check-connect has no case, so the passed errorResult is kept and
     * the callback is skipped when it is null.
     */
    protected void reportCancelled(Integer errorResult) {
        if (isCancelled()) {
            switch (this.taskType) {
                case TYPE_LOAD_VCARD:
                    errorResult = -4;
                    break;
                case TYPE_SAVE_VCARD:
                    errorResult = -8;
                    //上传失败，设置标志
                    saveStatus("upload_vcard", -2);
                    break;
                case TYPE_LOAD_AVATAR:
                    errorResult = -64;
                    break;
                case TYPE_SAVE_AVATAR:
                    errorResult = -128;
                    //上传失败，设置标志
                    saveStatus("upload_avatar", -2);
                    break;
            }
            if (errorResult != null) {
                notifyListener(null, context, errorResult);
            }
        }

    }

    @Override
    protected void save() {
        int status;

        if (facade == null) {
            return;
        }

        if (facade.saveVCard(cardInfo)) {
            //上传成功，移除标志
            saveStatus("upload_vcard", 0);
            status = 8;
        } else {
            status = -8;
            //上传失败，设置标志
            saveStatus("upload_vcard", -2);
        }
        // The version rises whether or not the upload succeeded; VCardBuilder writes it as the v
        // attribute on the next local save.
        cardInfo.setVersion(cardInfo.getVersion() + 1);
        notifyListener(cardInfo, context, status);
    }

    @Override
    protected void loadAvatar() {
        // cardInfo is passed along even when the download failed; only the status tells the
        // listener which happened.
        notifyListener(cardInfo, context, downloadAvatarFile());
    }

    @Override
    protected void saveAvatar() {
        int ret = uploadAvatarFile();
        if (128 == ret) {
            saveStatus("upload_avatar", 0);
            notifyListener(cardInfo, context, ret);
        } else {
            saveStatus("upload_avatar", -2);
            notifyListener(null, context, ret);
        }
    }

    @Override
    protected void checkConnection() {
        if (facade == null) {
            return;
        }
        if (facade.isConnected()) {
            notifyListener(null, context, 256);
        } else {
            notifyListener(null, context, -256);
        }
    }

    /**
     * Same cancellation path as LocalVCardTask, using this class's codes.
     */
    @Override
    protected void onPostExecute(Object result) {
        reportCancelled((Integer) result);
    }
}
