/*
 * Static helpers for contact screens. They load a contact photo from the contacts provider, shrink
 * it to a thumbnail and clip it to rounded corners. They also map raw group and account names to
 * localized labels, and start activities or system intents for the personal card, search, maps,
 * email, web pages and login. The photo path runs from loadContactPhoto, which reads the thumbnail
 * size resource, to loadContactPhotoSized, which decodes the stream, then to
 * createRoundedScaledBitmap and toRoundedBitmap. The map, email and web helpers log any exception
 * from starting the activity and do not rethrow it.
 */
package com.baidu.kx.people;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.ContactsContract;

import com.baidu.contacts.PersonalCardActivity;
import com.baidu.contacts.R;
import com.baidu.contacts.SearchFellowActivity;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContactUtil {
    public static final String TAG = "ContactUtil";

    /**
     * Only shrinks an image. When either side exceeds thumbSize, both sides are multiplied by the
     * smaller of thumbSize/w and thumbSize/h, which keeps the aspect ratio. A smaller image is
     * rounded at its own size, and null input gives null.
     */
    public static Bitmap createRoundedScaledBitmap(Context context, Bitmap bmp, int thumbSize) {
        Bitmap bitMap = null;
        Bitmap roundedBitmap = null;
        Bitmap scaledBmp;
        int cornerRadius = context.getResources().getInteger(R.integer.contact_bitmap_corner_radius);

        if (bmp != null) {
            float w = bmp.getWidth();
            float h = bmp.getHeight();

            if (w > thumbSize || h > thumbSize) {
                float s;
                // For example, a 200x100 image with thumbSize 96 gives f0 0.48 and f1 0.96, so s
                // is 0.48 and the scaled bitmap is 96x48.
                float f0 = thumbSize / w;
                float f1 = thumbSize / h;
                if (f0 < f1) {
                    s = f0;
                } else {
                    s = f1;
                }
                scaledBmp = Bitmap.createScaledBitmap(bmp, (int)(w * s), (int)(h * s), false);
                if (scaledBmp != null) {
                    bitMap = scaledBmp;
                }
                scaledBmp = null;
            } else {
                scaledBmp = bmp;
            }

            // Uses the scaled copy when one was made, otherwise the original bitmap kept by the
            // no-scaling branch.
            roundedBitmap = toRoundedBitmap(bitMap != null ? bitMap : scaledBmp, cornerRadius);
        } else {
            roundedBitmap = null;
        }

        return roundedBitmap;
    }

    /**
     * Loads a contact photo, scaled in its original (w,h) aspect ratio
     * to the configured thumbnail size and given rounded corners.
     */
    public static Bitmap loadContactPhoto(Context context, Uri photoUri) {
        int thumbSize = context.getResources().getInteger(R.integer.contact_thumbnail_size);
        Bitmap result = loadContactPhotoSized(context, photoUri, thumbSize);
        return result;
    }

    /**
     * Returns null when photoUri is null or the provider gives no photo stream. Otherwise the
     * stream is decoded and closed, and the bitmap is scaled and rounded to maxWidSize; a failed
     * decode also ends as null.
     */
    public static Bitmap loadContactPhotoSized(Context context, Uri photoUri, int maxWidSize) {
        Bitmap bitMap = null;
        if (photoUri != null) {
            InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(
                    context.getContentResolver(), photoUri);
            if (stream != null) {
                Bitmap originalBitMap = BitmapFactory.decodeStream(stream);
                if (originalBitMap != null) {
                    KxLog.logDebug(TAG, "contact bitmap w = " + originalBitMap.getWidth() + " h = " + originalBitMap.getHeight() + " size = ");
                }
                bitMap = originalBitMap;
                try {
                    // A failure to close is only printed and does not stop the decoded photo from
                    // being returned.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitMap = createRoundedScaledBitmap(context, bitMap, maxWidSize);
            }
        }
        return bitMap;
    }

    /*
     * Make a rounded bitmap
     */
    public static  Bitmap toRoundedBitmap(Bitmap bitmap,int pixels) {

        // Fills a rounded rectangle of radius pixels on a transparent ARGB_8888 canvas of the
        // source size. It then draws the source with SRC_IN, so the photo survives only inside
        // that shape and the corners stay transparent.
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(rounded);
        final Paint paint = new Paint();
        final Rect r = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        final RectF R = new RectF(r);
        final float rx = pixels;
        final float ry = pixels;

        paint.setAntiAlias(true);

        c.drawARGB(0,0,0,0);

        // Only this colour's opacity matters, because SRC_IN keeps source pixels wherever the
        // rectangle was drawn.
        paint.setColor(0xFF424242);

        c.drawRoundRect(R,rx,ry,paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        c.drawBitmap(bitmap, r, r, paint);

        return rounded;

    }

    /**
     * Works in two passes. First, groupName containing "Favorite", or equal to Family, Friends or
     * Coworkers, maps to a localized string. If that leaves the label empty (including for "My
     * Contacts"), title is used instead, with a "System Group:" prefix stripped and the same names
     * mapped. For example, a null groupName with title "System Group: Friends" gives the
     * group_friend string.
     */
    public static String getGroupDisplayName(Resources aApp, String groupName, String title) {
        String groupDisplayName = "";

        if (groupName != null && !groupName.equals("")) {
            if (groupName.contains("Favorite")) {
                groupDisplayName = aApp.getString(R.string.group_favorite);
            } else if (groupName.equals("Family")) {
                groupDisplayName = aApp.getString(R.string.group_family);
            } else if (groupName.equals("Friends")) {
                groupDisplayName = aApp.getString(R.string.group_friend);
            } else if (groupName.equals("Coworkers")) {
                groupDisplayName = aApp.getString(R.string.group_coworker);
            } else if (groupName.equals("My Contacts")) {
                groupDisplayName = "";
            }
        }

        if (groupDisplayName.equals("")) {
            if (title != null && !title.equals("")) {
                groupDisplayName = title;
                if (title.contains("System Group:")) {
                    groupDisplayName = groupDisplayName
                            .substring(groupDisplayName.indexOf(":") + 1, groupDisplayName.length()).trim(); // Remove the "System Group:" prefix

                    if (groupDisplayName.equals("Favorites")) {
                        groupDisplayName = aApp.getString(R.string.group_favorite);
                    } else if (groupDisplayName.equals("Family")) {
                        groupDisplayName = aApp.getString(R.string.group_family);
                    } else if (groupDisplayName.equals("Friends")) {
                        groupDisplayName = aApp.getString(R.string.group_friend);
                    } else if (groupDisplayName.equals("Coworkers")) {
                        groupDisplayName = aApp.getString(R.string.group_coworker);
                    } else if (groupDisplayName.equals("My Contacts")) {
                        groupDisplayName = "";
                    }
                }
            } else {
                groupDisplayName = "";
            }
        }

        return groupDisplayName;
    }

    public static void openPersonalCard(Context context) {
        openPersonalCard(context, /* auto show = */false);
    }

    public static void openPersonalCard(Context context, boolean autoShow) {
        Intent i = new Intent();
        ComponentName name = new ComponentName(context, PersonalCardActivity.class);

        // Only when autoShow is true does the intent carry the extra weibo_auto_show with value
        // auto.
        if (autoShow) {
            i.putExtra("weibo_auto_show", "auto");
        }
        i.setComponent(name);
        context.startActivity(i);
    }

    public static void openSearchFellow(Context context) {
        Intent i = new Intent();
        ComponentName name = new ComponentName(context, SearchFellowActivity.class);
        i.setComponent(name);
        context.startActivity(i);
    }

    public static void openMap(Context context, String url) {
        try {
            // The argument is appended as-is as the q query of a geo URI at 0,0.
            Uri uri = Uri.parse("geo:0,0?q=" + url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {
            KxLog.logVerbose(TAG, "callSystemOpenWebUrl" + e.toString());
        }
    }

    public static void sendEmail(Context context, String url) {
        try {
            Uri uri = Uri.parse("mailto:" + url);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            context.startActivity(it);
        } catch (Exception e) {
            KxLog.logVerbose(TAG, e.toString());
        }
    }

    public static void openWebUrl(Context context, String url) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }

            Intent it = new Intent("android.intent.action.VIEW"); // open browser intent

            Uri uri = Uri.parse(url);
            it.setData(uri);
            context.startActivity(it);
        } catch (Exception e) {
            KxLog.logVerbose(TAG, "callSystemOpenWebUrl" + e.toString());
        }
    }

    /**
     * Compresses at JPEG quality 100 into memory. A null bitmap gives null.
     */
    public static byte[] toJpegBytes(Bitmap avatar) {
        byte[] imageBytes = null;
        if (avatar != null) {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            avatar.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            imageBytes = stream.toByteArray();
        }
        return imageBytes;
    }

    public static void openPassportLogin(Context context) {
        // The stored sync user name and password are blanked and saved before the login activity
        // is started by explicit component.
        UtilConfig.putString("sync_userName", "");
        UtilConfig.putString("sync_userPwd", "");
        UtilConfig.save();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.baidu.kx", "com.baidu.kx.PassportActivity"));
        context.startActivity(intent);
    }

    public static String getAccountDisplayName(Context context,String accountName){
        // accountName must be non-null. An empty name maps to the local account label, and a fixed
        // set of phone account names maps to the phone label. Any other name is returned
        // unchanged.
        if(accountName.equals("")){
            accountName = context.getString(R.string.account_local);
        }else if(accountName.equals("local-contacts") || accountName.equals("pcsc") || accountName.equals(".phone") ||accountName.equals("vnd.sec.contact.phone")){
            accountName = context.getString(R.string.account_phone);
        }
        return accountName;
    }
}
