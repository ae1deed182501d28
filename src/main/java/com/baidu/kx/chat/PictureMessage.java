package com.baidu.kx.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.sim.util.Util;

import java.lang.ref.SoftReference;
import java.util.Date;

public class PictureMessage extends FileMessage {
    protected SoftReference bitmapRef;
    protected String url;

    public PictureMessage(String messageId, String address, Date date, Object body, int status, int type, int readState,
            String thread, String source, String url, String localPath, int size, String content, Date expireDate,
            Date updateDate, String ext, String title) {
        super(messageId, address, date, body, status, type, readState, thread, "image/jpg", source, localPath, size,
                content, expireDate, updateDate, ext, title);
        // An empty reference means no bitmap is cached yet.
        this.bitmapRef = new SoftReference(null);
        this.url = url;
    }

    public Bitmap getBitmap(Context context) {
        Bitmap bmp = (Bitmap) this.bitmapRef.get();
        if (bmp == null && this.url != null && this.url.length() > 0) {
            if (this.url.startsWith("content://")) {
                bmp = Util.loadBitmap(context.getApplicationContext(), Uri.parse(this.url));
            } else {
                bmp = Util.decodeBitmap(this.url);
            }
            this.bitmapRef = new SoftReference(bmp);
        }
        // Also reached when loading returned null or the url is empty, so a missing or undecodable
        // image yields the default bitmap, which is then cached.
        if (this.bitmapRef == null || this.bitmapRef.get() == null) {
            bmp = Util.getDefaultBitmap(context);
            this.bitmapRef = new SoftReference(bmp);
        }
        return (Bitmap) this.bitmapRef.get();
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
        // Emptying the cache makes the next getBitmap load from the new url.
        this.bitmapRef.clear();
    }

    public void clearData() {
        if (this.data != null) {
            this.data = null;
        }
    }

    @Override
    public String toString() {
        return "<KXPIC>" + super.toString();
    }
}
