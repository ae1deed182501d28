/*
 * Holds the widgets of one recommend-friends row, found once in createItemView and kept as the
 * row's tag, so binds and click handlers reach them without lookups.
 */
package com.baidu.kx.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RecommendViewHolder {

    final RecommendFriendsAdapter owner;

    ImageView avatar;

    RelativeLayout contentLayout;

    ImageView bottomDivider;

    TextView nameText;

    TextView statusText;

    Button deleteButton;

    Button exchangeButton;

    Button agreeButton;

    TextView waitingText;

    RecommendViewHolder(RecommendFriendsAdapter a) {
        owner = a;
    }
}
