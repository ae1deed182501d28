/*
 * Abstract AsyncTask holding an image's bytes, bitmap, file name, MIME type and description. In
 * the background it writes a thumbnail to a timestamped file under Util.getStoragePath() and
 * stores that path in thumbPath. Subclasses supply onResult. releaseResources, which also runs on
 * cancellation, recycles the bitmap and nulls the fields.
 */
package com.baidu.kx.controls;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public abstract class PicMessagePreparingTask extends AsyncTask {
    private static final String LOG_TAG = "PicMessagePreparingTask";
    protected String thumbPath;
    protected String fileName;
    protected byte imageData[];
    protected String mimeType;
    protected String description;
    protected Bitmap bitmap;

    public PicMessagePreparingTask(String sFileName, byte imageData[],
            String sDescription, String mimeType, Bitmap bitmap) {
        fileName = sFileName;
        this.imageData = imageData;
        this.mimeType = mimeType;
        description = sDescription;
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            SoftReference bitmapRef = new SoftReference(this.bitmap);
            if (bitmapRef != null && bitmapRef.get() != null) {
                this.bitmap = null;
                this.bitmap = (Bitmap) bitmapRef.get();
            }
        }
    }

    /**
     * The bitmap is recycled only if it is not already recycled, and the field is nulled
     * afterward, so a second call leaves it alone.
     */
    protected void releaseResources() {
        fileName = null;
        imageData = null;
        description = null;
        mimeType = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    protected abstract void onResult(Object obj);

    /**
     * Requires imageData to be non-null; images of 20480 bytes or more use the bitmap encoded by
     * Util.bitmapToBytes instead.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        byte[] thumb_data = null;

        // Small images are used as their own thumbnail.
        if (imageData.length < 20480) {
            thumb_data = imageData;
        } else {
            thumb_data = Util.bitmapToBytes(bitmap);
        }
        KxLog.logVerbose(LOG_TAG,
                (new StringBuilder()).append("send pic message: thumb size ")
                        .append(thumb_data.length).toString());
        // The path is the storage path + "/thumb_" + the current milliseconds; thumbPath is set
        // before the write, so it holds the path even if writing fails.
        thumbPath = (new StringBuilder()).append(Util.getStoragePath())
                .append("/")
                .append("thumb_")
                .append(System.currentTimeMillis())
                .toString();
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(thumbPath);
            outStream.write(thumb_data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null; the outcome is carried in thumbPath.
        return null;
    }

    @Override
    protected void onCancelled() {
        releaseResources();
    }

}
