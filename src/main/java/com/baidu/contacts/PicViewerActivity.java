/*
 * Full-screen viewer for one bitmap handed over through the static pendingBitmap and shouldRecycle
 * fields, which a caller sets before starting it. onCreate takes the bitmap only if it is non-null
 * and not recycled, and copies the recycle flag into the instance. onDestroy recycles the bitmap
 * only when that flag was set.
 */
package com.baidu.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.sim.util.StatisticsAgent;

public class PicViewerActivity extends Activity {

    private Bitmap bitmap = null;
    private boolean mRecycle = false;
    public static boolean shouldRecycle = false;
    public static Bitmap pendingBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pic_layout);

        if (isUsable(pendingBitmap)) {
            bitmap = pendingBitmap;
            mRecycle = shouldRecycle;
            ImageView image = (ImageView) findViewById(R.id.image_view);
            image.setImageBitmap(bitmap);
            // Resetting the static flag keeps a later viewer from recycling a bitmap it was not
            // handed with that flag.
            shouldRecycle = false;
        }
    }

    private boolean isUsable(Bitmap bm) {
        if (bm == null || bm.isRecycled()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (isUsable(bitmap)) {
            if (mRecycle) {
                bitmap.recycle();
                mRecycle = false;
            }
        }
        bitmap = null;
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        StatisticsAgent.flushStats(this);
    }

    protected void onResume() {
        // Clears the static handoff once taken, so this class no longer holds the bitmap
        // statically; a newly created viewer then shows no image.
        pendingBitmap = null;
        super.onResume();
        StatisticsAgent.sendStats(this);
    }

}
