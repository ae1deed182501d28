package com.baidu.kx.controls;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Binds the status view's children on first run, then resets it to its idle look.
 */
class RecordStatusInitTask implements Runnable {
    final RecordStatusView statusView;

    RecordStatusInitTask(RecordStatusView arg1) {
        super();
        this.statusView = arg1;
    }

    @Override
    public void run() {
        // statusText acts as the "already bound" marker; all five views are looked up together.
        if (this.statusView.statusText == null) {
            this.statusView.leftImage = ((ImageView) this.statusView.findViewById(2131558969));
            this.statusView.rightImage = ((ImageView) this.statusView.findViewById(2131558970));
            this.statusView.iconImage = ((ImageView) this.statusView.findViewById(2131558967));
            this.statusView.progressBar = ((ProgressBar) this.statusView.findViewById(2131558968));
            this.statusView.statusText = ((TextView) this.statusView.findViewById(2131558971));
        }

        // 8 is View.GONE and 0 is View.VISIBLE.
        this.statusView.progressBar.setVisibility(8);
        this.statusView.statusText.setText(2131362403);
        this.statusView.rightImage.setVisibility(0);
        this.statusView.iconImage.setVisibility(0);
        this.statusView.refresh();
    }
}
