/*
 * Plain holder for a MatchContact_Adapter row, filled after construction. bitmapRef holds the
 * avatar softly, so the bitmap can be reclaimed while the row stays cached.
 */
package com.baidu.kx.adapter;

import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;

/**
 * Row views of MatchContact_Adapter, kept as the row's tag so recycled rows reuse them.
 */
class MatchContactViewHolder {
    ImageButton avatarButton;
    TextView nameText;
    TextView phoneText;
    ImageView callButton;
    ImageView statusIcon;
    // Read from resources once, when the row is inflated
    int highlightColor;
    SoftReference<Bitmap> bitmapRef;
    final MatchContact_Adapter adapter;

    MatchContactViewHolder(MatchContact_Adapter adapterIn) {
        adapter = adapterIn;
    }
}
