/*
 * Clickable text span that remembers a face name and index; when tapped, it logs the click and
 * opens the face picker from FaceGridAdapter for that face, using the stored context.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.sim.util.KxLog;

class FaceSpan extends ClickableSpan {

    private String faceName;
    private int faceIndex;
    private Context context;

    public FaceSpan(String faceName, int faceIndex, Context context) {
        this.faceName = faceName;
        this.faceIndex = faceIndex;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        KxLog.logDebug("FaceListAdapter", "onClick");
        FaceGridAdapter.showFacePicker(context, faceName, faceIndex);
    }

}
