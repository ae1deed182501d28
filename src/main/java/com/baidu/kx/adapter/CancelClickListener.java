/*
 * Click handler that, for any view it is attached to, cancels the dialog currently held in the
 * dialog field of the owning FavContactAdapter.
 */
package com.baidu.kx.adapter;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final FavContactAdapter adapter;

    CancelClickListener(FavContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                adapter.dialog.cancel();
                break;
        }
    }
}
