/*
 * Opens the detail screen for a call-log row: the clicked view's tag must hold that row's
 * CallLogItem, which is handed to the adapter's openCallLogDetail.
 */
package com.baidu.kx.adapter;

import android.view.View;

import com.baidu.kx.calllog.CallLogItem;

class DetailClickListener implements android.view.View.OnClickListener {

    final DialpadCallLogAdapter adapter;

    DetailClickListener(DialpadCallLogAdapter dialpadcalllogadapter) {
        super();
        adapter = dialpadcalllogadapter;
    }

    public void onClick(View view) {
        CallLogItem calllogitem = (CallLogItem) view.getTag();
        adapter.openCallLogDetail(calllogitem);
    }
}
