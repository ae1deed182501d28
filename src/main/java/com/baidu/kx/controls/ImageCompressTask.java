/*
 * Compresses an image off the main thread, then hands the result to an InputViewController. The
 * constructor chosen fixes the source: a file path or a content Uri. onPreExecute shows a progress
 * dialog. doInBackground unpacks the compression helper's three-slot result into fields and hashes
 * the bytes. onPostExecute dismisses the dialog, shows the sizes and a preview, and moves the
 * bitmap, bytes and hash into the controller's pending fields.
 */
package com.baidu.kx.controls;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Md5Util;
import com.baidu.sim.util.Util;

public class ImageCompressTask extends AsyncTask {
    private static final int MODE_FROM_URI = 1;
    private static final int MODE_FROM_PATH = 2;
    private Dialog progressDialog;
    private Bitmap bitmap;
    private String encodedData;
    private byte[] data;
    private long size;
    private Uri uri;
    private String path;
    private int mode;

    final InputViewController controller;

    public ImageCompressTask(InputViewController controller, String path) {
        this.controller = controller;
        mode = MODE_FROM_PATH;
        this.path = path;
    }

    public ImageCompressTask(InputViewController controller, Uri uri) {
        this.controller = controller;
        mode = MODE_FROM_URI;
        this.uri = uri;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Start time only feeds the "compress cost" debug log below.
        long start = System.currentTimeMillis();
        Object[] objs = null;
        switch (mode) {
        case MODE_FROM_PATH:
            objs = Util.compressImageFromPath(path);
            break;
        case MODE_FROM_URI:
            objs = Util.compressImageFromUri(controller.activity, uri);
            break;
        default:
            break;
        }

        // Each of the three slots is copied only when non-null, so a partial result leaves the
        // matching field at null or 0.
        if (objs != null) {
            if (objs[0] != null)
                this.bitmap = (Bitmap) objs[0];
            if (objs[1] != null)
                this.data = (byte[]) objs[1];
            if (objs[2] != null)
                this.size = (Long) objs[2];
            // The MD5 hex is computed only when all three values are present; otherwise
            // encodedData stays null.
            if (bitmap != null && data != null && size != 0) {
                encodedData = new Md5Util().md5Hex(data);
                KxLog.logDebug("InputViewController", "compress cost " + (System.currentTimeMillis() - start));
            }
        }

        // The return value carries nothing; results reach onPostExecute through the fields, which
        // it reads on the UI thread.
        return null;
    }

    @Override
    protected void onCancelled() {
        // The dialog was created in onPreExecute, which runs before any cancel can be delivered
        // here.
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Object result) {
        progressDialog.dismiss();
        // Only data is checked, so a bitmap or hash may still be null past this point. On return
        // the controller keeps whatever pending image it already had.
        if (isCancelled() || data == null)
            return;

        int dataSize = data.length;
        KxLog.logVerbose("InputViewController", "compress file size " + dataSize);
        TextView sizeView = (TextView) controller.findView(R.id.image_size_text);
        sizeView.setVisibility(View.VISIBLE);
        // Equal sizes give one message with one size; for example, 2048 and 2048 show only the
        // no-compress text. Unequal sizes, say 2048 and 900, show both, with size first. Both
        // values are cast to int for formatting.
        String show = (dataSize == size) ? controller.activity.getString(R.string.compress_image_result_info_nocompress)
                + Util.formatSize((int) size)
                : controller.activity.getString(R.string.compress_image_result_info_compress) + Util.formatSize((int) size)
                        + controller.activity.getString(R.string.compress_image_result_info_compress2)
                        + Util.formatSize((int) dataSize);
        sizeView.setText(show);
        controller.showImagePreview(bitmap);
        // recycle old pending bitmap
        if (controller.pendingBitmap != null && !controller.pendingBitmap.isRecycled())                
            controller.pendingBitmap.recycle();
        // The new bitmap replaces the recycled one as the controller's pending image.
        controller.pendingBitmap = null;
        controller.pendingBitmap = bitmap;
        controller.updateSendButtonBackground();
        // Clearing the field passes ownership of the bitmap to the controller, so this task keeps
        // no reference to it.
        bitmap = null;
        controller.pendingBytes = data;
        controller.pendingData = encodedData;

        super.onPostExecute(result);

    }

    @Override
    protected void onPreExecute() {
        progressDialog = Util.createProgressDialog(controller.activity, R.string.compress_image_message);
        progressDialog.show();
    }

}
