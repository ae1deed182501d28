/*
 * Shows three independent system overlays through WindowManager: a full-width image or layout held
 * in topView, a progress toast, and a tip image at the top. Each show method first removes its own
 * earlier overlay, adds the new view and schedules a timeout on a daemon Timer. The timer tasks
 * post codes to handler, so removal and fading run on the handler's thread instead of the timer
 * thread. The toast goes away in two steps: it fades after five seconds and is removed one second
 * later.
 */
package com.baidu.sim.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.contacts.R;

import java.util.Timer;
import java.util.TimerTask;

public class OverlayManager {

    private static OverlayManager instance = null;

    private static final int FADE_DURATION_MS = 1000;
    private static final int ANIM_DURATION_MS = 1000;
    private static final int DISPLAY_TIMEOUT_MS = 5000;

    private static final int MSG_FADE = 1;
    private static final int MSG_REMOVE_VIEW = 2;
    private static final int MSG_REMOVE_TOAST = 3;
    private static final int MSG_REMOVE_TIP = 4;

    private Context context = null;

    private View topView = null;
    private View toastView = null;
    private View tipView = null;
    private TimerTask tipTask = null;
    /**
     * One timer is shared by all overlays; hiding the toast or image cancels it, which also drops
     * pending timeouts of the others.
     */
    Timer timer;

    private boolean showing = false;

    private OverlayManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument and return the instance built with the first one.
     */
    public static synchronized OverlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayManager(context);
        }
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    public void showImage(int layoutId, int type) {
        // Removing the old view first keeps a single view in topView; hideImage also sets timer to
        // null, so a fresh timer is made below.
        if (topView != null) {
            hideImage();
        }
        topView = new ImageView(context);
        // A TYPE_PHONE window gets 25dp of top padding; other window types get none.
        if (type == WindowManager.LayoutParams.TYPE_PHONE) {
            topView.setPadding(0, Util.dpToPx(context, 25), 0, 0);
        }

        ((ImageView) topView).setBackgroundResource(layoutId);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        lp.gravity = Gravity.BOTTOM;
        topView.setOnClickListener(new ToastClickListener(this));
        wm.addView(topView, lp);
        showing = true;
        if (timer == null) {
            // Timer(true) is a daemon timer, so it does not keep the process alive.
            timer = new Timer(true);
        }
        RemoveImageTask removeTask = new RemoveImageTask(this);
        timer.schedule(removeTask, DISPLAY_TIMEOUT_MS);
    }

    public void showLayoutWithButton() {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (topView != null) {
            hideImage();
        }
        // This layout fills the screen, sets no timeout and leaves showing false; it stays until
        // its close button calls hideImage, which can remove it because it is held in topView.
        topView = inflater.inflate(R.layout.layout_auth_failed, null);
        topView.setPadding(0, Util.dpToPx(context, 25), 0, 0);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.BOTTOM;
        View closeButton = topView.findViewById(R.id.close);
        closeButton.setOnClickListener(new CloseClickListener(this));

        wm.addView(topView, layoutParams);
    }

    public void showToast(int layoutId, int layoutParamsId, int marginTop) {
        showToastLayout(layoutId, layoutParamsId, marginTop, 0);
    }

    public void showToastLayout(int layoutId,
            int layoutParamsId,
            int marginTop,
            int resId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (toastView != null) {
            hideToast();
        }
        toastView = inflater.inflate(layoutId, null);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        // Only these two layouts get the top margin; for any other layout marginTop has no effect.
        if (layoutId == R.layout.layout_ts
                || layoutId == R.layout.layout_ts2) {
            RelativeLayout layout = (RelativeLayout) toastView.findViewById(R.id.ts_bg);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
                    .getLayoutParams();
            params.topMargin = marginTop;
        }

        AlphaAnimation animationIn = new AlphaAnimation(0.0f, 1.0f);
        animationIn.setDuration(ANIM_DURATION_MS);

        TextView tv = (TextView) toastView.findViewById(R.id.ts_message);
        // A resId of 0, as passed by showToast, keeps the text set in the layout.
        if (resId != 0) {
            tv.setText(resId);
        }

        // One AlphaAnimation drives both the text and the progress bar, so they fade in together
        // over one second.
        tv.startAnimation(animationIn);
        ((ProgressBar) toastView.findViewById(R.id.ts_progress))
                .startAnimation(animationIn);

        wm.addView(toastView, lp);

        if (timer == null) {
            timer = new Timer(true);
        }
        FadeTask ft = new FadeTask(this);
        // After 5000 ms FadeTask posts code 1, fadeOut fades for 1000 ms, and then RemoveToastTask
        // posts code 2 to remove the view, about 6 s after it was shown.
        timer.schedule(ft, DISPLAY_TIMEOUT_MS);
    }

    public void showTip() {
        if (tipView != null) {
            hideTip();
        }
        tipView = new ImageView(context);

        ((ImageView) tipView).setBackgroundResource(R.drawable.tip);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        lp.gravity = Gravity.TOP;
        tipView.setOnClickListener(new TipClickListener(this));
        wm.addView(tipView, lp);

        if (timer == null) {
            timer = new Timer(true);
        }
        RemoveTipTask task = new RemoveTipTask(this);
        // The task is kept so hideTip can cancel only this timeout without stopping the shared
        // timer.
        tipTask = task;
        timer.schedule(task, DISPLAY_TIMEOUT_MS);
    }

    public void hideToast() {
        if (toastView != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            ((TextView) toastView.findViewById(R.id.ts_message)).clearAnimation();
            if (timer != null) {
                timer.cancel();
            }
            // Setting timer to null makes the next show method create a new Timer, since a
            // cancelled Timer rejects further schedule calls.
            timer = null;

            wm.removeView(toastView);
            toastView = null;
        }
    }

    public void hideImage() {
        if (topView != null) {
            // showing tracks only topView; showImage sets it but showLayoutWithButton does not.
            showing = false;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (timer != null) {
                timer.cancel();
            }

            timer = null;

            wm.removeView(topView);
            topView = null;
        }
    }

    public void hideTip() {
        if (tipView != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (tipTask != null) {
                // Cancelling just the tip task leaves the image and toast timeouts on the shared
                // timer running.
                tipTask.cancel();
            }

            tipTask = null;

            wm.removeView(tipView);
            tipView = null;
        }
    }

    /**
     * Called through handler on code 1; it does nothing if the toast has already been removed.
     */
    final void fadeOut() {
        if (toastView != null) {
            AlphaAnimation animationOut = new AlphaAnimation(1.0f, 0.0f);
            animationOut.setDuration(FADE_DURATION_MS);

            ((TextView) toastView.findViewById(R.id.ts_message))
                    .startAnimation(animationOut);
            ((ProgressBar) toastView.findViewById(R.id.ts_progress))
                    .startAnimation(animationOut);

            RemoveToastTask rt = new RemoveToastTask(this);
            // Uses the shared timer, so the removal is scheduled one fade duration, 1000 ms, after
            // the fade starts.
            timer.schedule(rt, FADE_DURATION_MS);
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates this instance, so getInstance must
     * first run on a thread with a Looper, such as the main thread; all timer callbacks then run
     * there.
     */
    Handler handler = new OverlayHandler(this);
}
