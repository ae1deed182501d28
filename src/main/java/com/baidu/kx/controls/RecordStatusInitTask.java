/*
 * Runnable that switches the record status view into its recording look. On its first run it looks
 * up the view's child widgets and stores them in the view's fields, using a null statusText as the
 * not-yet-looked-up marker; later runs reuse them. It then hides the progress bar (GONE), sets the
 * recording text, makes the top and background images VISIBLE and calls refresh.
 */
package com.baidu.kx.controls;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.contacts.R;

class RecordStatusInitTask implements Runnable {
    final RecordStatusView statusView;

    RecordStatusInitTask(RecordStatusView arg1) {
        super();
        this.statusView = arg1;
    }

    @Override
    public void run() {
        if (this.statusView.statusText == null) {
            this.statusView.leftImage = ((ImageView) this.statusView.findViewById(R.id.image_recordstatus));
            this.statusView.rightImage = ((ImageView) this.statusView.findViewById(R.id.image_recordingtop));
            this.statusView.iconImage = ((ImageView) this.statusView.findViewById(R.id.image_recordingbg));
            this.statusView.progressBar = ((ProgressBar) this.statusView.findViewById(R.id.prepare_progressbar));
            this.statusView.statusText = ((TextView) this.statusView.findViewById(R.id.tv_recording));
        }

        this.statusView.progressBar.setVisibility(8);
        this.statusView.statusText.setText(R.string.recording);
        this.statusView.rightImage.setVisibility(0);
        this.statusView.iconImage.setVisibility(0);
        this.statusView.refresh();
    }
}
