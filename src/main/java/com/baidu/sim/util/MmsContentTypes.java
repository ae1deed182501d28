/*
 * getContentType() maps a MIME string to one of the kind constants. loadImage() and
 * loadThumbnail() turn a part's Uri into a bitmap of bounded size. Images go through
 * decodeImage(), which opens the stream twice: once to read the bounds and once to decode with a
 * power-of-two inSampleSize. Video and audio go through MediaMetadataRetriever, and the result is
 * scaled down to the thumbnail size. Every failure is logged and gives null, never an exception.
 */
package com.baidu.sim.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Kinds of MMS part by content type, and the bitmaps shown for them: 0 text, 1 image, 2 video,
 * 3 audio, -1 anything else.
 */
public class MmsContentTypes {
    private static final String TAG = "MmsContentTypes";
    public static final int TEXT = 0;
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int AUDIO = 3;
    public static final int OTHER = -1;
    private static final int THUMBNAIL_DIP = 120;

    public static int getContentType(String contentType) {
        if (contentType == null) {
            return OTHER;
        }
        // Lowercasing with Locale.US keeps "IMAGE/JPEG" matching on devices whose locale has other
        // case rules, such as Turkish dotless i.
        String type = contentType.toLowerCase(Locale.US);
        // Only the exact type text/plain counts as TEXT; text/html falls through to OTHER.
        if (type.equals("text/plain")) {
            return TEXT;
        } else if (type.startsWith("image/")) {
            return IMAGE;
        } else if (type.startsWith("video/")) {
            return VIDEO;
        } else if (type.startsWith("audio/") || type.equals("application/ogg")) {
            return AUDIO;
        }
        return OTHER;
    }

    /**
     * The image of a part, scaled down by powers of two to fit the screen; null if it can't be read.
     */
    public static Bitmap loadImage(Context context, Uri uri) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The bound is the longer screen side, so an 800x480 screen gives 800 whichever way it is
        // held.
        return decodeImage(context, uri, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * A small picture for a part of the given kind: the image itself, a video's first frame or an
     * audio file's embedded cover; null when there is none.
     */
    public static Bitmap loadThumbnail(Context context, Uri uri, int type) {
        // 120 dp in pixels; at density 1.5 this is 180.
        int size = (int) (THUMBNAIL_DIP * context.getResources().getDisplayMetrics().density);
        switch (type) {
        case IMAGE:
            return decodeImage(context, uri, size);
        case VIDEO:
        case AUDIO:
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                Bitmap bitmap;
                if (type == VIDEO) {
                    bitmap = retriever.getFrameAtTime();
                } else {
                    byte[] picture = retriever.getEmbeddedPicture();
                    bitmap = picture != null ? BitmapFactory.decodeByteArray(picture, 0, picture.length) : null;
                }
                if (bitmap == null) {
                    return null;
                }
                // For example, a 640x480 frame with size 180 becomes 180x135, because 480*180/640
                // = 135.
                int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (max <= size) {
                    return bitmap;
                }
                return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / max,
                        bitmap.getHeight() * size / max, true);
            } catch (RuntimeException e) {
                KxLog.logVerbose(TAG, "no thumbnail for " + uri + ": " + e);
                return null;
            } finally {
                // release runs on every path, including the early returns; if release itself
                // fails, that is only logged.
                try {
                    retriever.release();
                } catch (Exception e) {
                    KxLog.logVerbose(TAG, e.toString());
                }
            }
        default:
            return null;
        }
    }

    private static Bitmap decodeImage(Context context, Uri uri, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in only the outWidth and outHeight dimensions; no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        // outWidth stays non-positive when the data is not a decodable image.
        if (!decodeBounds(context, uri, options) || options.outWidth <= 0) {
            return null;
        }
        int sample = 1;
        // Tracing a 3000 px image with maxSize 800: 3000/2 = 1500 >= 800 gives sample 2, then
        // 3000/4 = 750 < 800 stops, so the decode is 1500 px on its long side.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        // New options are used so that inJustDecodeBounds is off for the real decode.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in != null ? BitmapFactory.decodeStream(in, null, decodeOptions) : null;
        } catch (IOException e) {
            KxLog.logVerbose(TAG, "cannot read " + uri + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    // reads the bounds into options; false when the stream could not be opened
    private static boolean decodeBounds(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            // With inJustDecodeBounds set this returns no bitmap; the result is in options.
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException e) {
            KxLog.logVerbose(TAG, "cannot read " + uri + ": " + e);
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * Close failures are only logged, so they never hide the bitmap result.
     */
    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                KxLog.logVerbose(TAG, e.toString());
            }
        }
    }
}
