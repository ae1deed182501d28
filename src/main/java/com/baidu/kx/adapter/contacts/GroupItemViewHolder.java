/*
 * Holds one group row's views, including four buttons, a more button and five small icons, plus a
 * soft image reference, tied to the adapter that created it.
 */
package com.baidu.kx.adapter.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

// 视图持有者
class GroupItemViewHolder {
    LinearLayout container;
    ImageView avatarView;
    ImageView statusIcon;
    Button firstButton;
    Button secondButton;
    Button thirdButton;
    Button fourthButton;
    ImageButton moreButton;
    ImageView arrowView;
    ImageView iconViews[]; // 五个小图标的视图数组
    View divider;
    TextView titleView;
    TextView subtitleView;
    SoftReference imageRef;  // 软引用-在内存足够的时候，垃圾回收器不会回收它，否则，它就会被回收
    final ContactsAdapter2 adapter;

    // 图标数组长度为5，软引用置空
    GroupItemViewHolder(ContactsAdapter2 contactsadapter) {
        adapter = contactsadapter;
        // The five slots start out null and must be assigned before any code loops over them.
        iconViews = new ImageView[5];
        imageRef = null;
    }
}
