/*
 * Scrolls its content with the finger as InputLayout reports moves, and on release chooses between
 * cancel and finish. onScroll must see the moves before onFinishScroll2 reads the resulting scroll
 * offset. The strip snaps back before the listener hears the outcome.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The voice panel's strip that follows the finger while a voice message is recorded. Dragged to
 * the left by more than a third of its width and let go, the recording is cancelled; let go
 * anywhere else, it is finished and sent.
 */
public class AudioInputDraftLayout extends RelativeLayout implements InputLayout.OnScrollListener {

    private AudioInputDraftLayout.OnAudioRecorderActionListener actionListener;

    public AudioInputDraftLayout(Context context) {
        super(context);
    }

    public AudioInputDraftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmAudioRecorderActionListener(AudioInputDraftLayout.OnAudioRecorderActionListener listener) {
        actionListener = listener;
    }

    /**
     * Moves the strip with the finger; it stays between its start and its full width.
     */
    @Override
    public void onScroll(int moveDelta) {
        // A positive offset shifts the content left; with width 300 and offset 280, a delta of 50
        // gives 330, which is clamped to 300.
        int x = getScrollX() + moveDelta;
        if (x < 0) {
            x = 0;
        } else if (x > getWidth()) {
            x = getWidth();
        }
        scrollTo(x, 0);
    }

    @Override
    public void onFinishScroll2() {
        // With width 300, an offset of 101 cancels and an offset of 100 finishes. A width of 0
        // never cancels, so a strip that is not laid out cannot cancel at any offset.
        boolean cancel = getWidth() > 0 && getScrollX() > getWidth() / 3;
        scrollTo(0, 0);
        // Without a listener the strip still resets, but the result is dropped.
        if (actionListener != null) {
            if (cancel) {
                actionListener.onRecordCancel();
            } else {
                actionListener.onRecordFinish();
            }
        }
    }

    /**
     * Hears how a recording gesture ended.
     */
    public interface OnAudioRecorderActionListener {
        void onRecordFinish();

        void onRecordCancel();
    }
}
