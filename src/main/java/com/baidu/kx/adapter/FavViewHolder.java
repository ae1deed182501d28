/*
 * Plain holder with no logic; every field starts null and is filled after construction.
 * avatarCache is a soft reference, so the avatar bitmap can be reclaimed under memory pressure
 * while the holder lives on.
 */
package com.baidu.kx.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

/**
 * Row views of FavContactAdapter: four contact cells and the action panel under them.
 */
class FavViewHolder {
    ImageView[] avatars;
    ImageView[] markIcons;
    TextView[] nameTexts;
    RelativeLayout[] rowLayouts;
    // The call / message / ip call panel shown under the chosen cell
    View expandPanel;
    View callButton;
    View msgButton;
    View ipCallButton;
    ImageView arrowIcon;
    SoftReference<Bitmap> avatarCache;

    FavViewHolder() {
    }
}
