/*
 * A panel that is visible only while the Recorder singleton reports state 1. showState sets its
 * visibility and posts the task that binds the child views. refresh writes the elapsed seconds and
 * re-posts refreshTask every 500 ms for as long as the recorder stays in state 1, so the loop
 * stops on its own once recording ends. Detaching from the window drops both pending tasks.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.contacts.R;

/**
 * The panel shown over the chat while a voice message is recorded: the recording icon, a blinking
 * mark and the seconds recorded so far. RecordStatusInitTask binds its children and
 * RecordStatusRefreshTask ticks it.
 */
public class RecordStatusView extends RelativeLayout {

    /**
     * How often the recorded time is brought up to date.
     */
    private static final long REFRESH_INTERVAL_MS = 500L;

    /**
     * Package-visible so the init task can fill them in; they stay null until then, which refresh
     * checks.
     */
    TextView statusText;
    ImageView leftImage;
    ImageView rightImage;
    ImageView iconImage;
    ProgressBar progressBar;

    private final Runnable initTask = new RecordStatusInitTask(this);
    private final Runnable refreshTask = new RecordStatusRefreshTask(this);

    public RecordStatusView(Context context) {
        super(context);
    }

    public RecordStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the panel while the recorder records (state 1) and hides it in every other state.
     */
    public void showState(int recorderState) {
        // Dropping any pending tick first keeps a loop from an earlier recording from running
        // alongside a new one, and stops ticking when the panel hides.
        removeCallbacks(refreshTask);
        if (recorderState == 1) {
            setVisibility(VISIBLE);
            // post defers the binding to the view's message queue, so it runs after this call has
            // returned.
            post(initTask);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Writes the seconds recorded so far and blinks the mark; repeats while the recording runs.
     */
    void refresh() {
        // Nothing is bound yet if the init task has not run, so there is nowhere to write.
        if (statusText == null) {
            return;
        }
        Recorder recorder = Recorder.getInstance();
        if (recorder.getState() != 1) {
            return;
        }
        int seconds = recorder.getDuration();
        // Seven seconds in, the text reads the recording string followed by a space and 7".
        statusText.setText(getContext().getString(R.string.recording) + " " + seconds + "\"");
        // The mark shows on even seconds and hides on odd ones. With 500 ms ticks, each phase is
        // drawn twice.
        leftImage.setVisibility(seconds % 2 == 0 ? VISIBLE : INVISIBLE);
        // Removing before posting keeps at most one tick pending, even if refresh is called from
        // elsewhere.
        removeCallbacks(refreshTask);
        postDelayed(refreshTask, REFRESH_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending tasks would otherwise still run against a view that has left the window.
        removeCallbacks(initTask);
        removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }
}
