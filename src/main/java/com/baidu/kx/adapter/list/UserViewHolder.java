/*
 * Holds one buddy row's views plus soft references to the original and scaled avatar bitmaps. The
 * garbage collector may clear these references when memory runs low.
 */
package com.baidu.kx.adapter.list;

import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;

public class UserViewHolder {

    final UserListAdapter outerAdapter;

    TextView nameView;

    ImageView avatarView;

    public ImageView badgeView;
    
    SoftReference originalAvatarRef;
    
    SoftReference scaledAvatarRef;

    public UserViewHolder(UserListAdapter adapter) {
        outerAdapter = adapter;
        this.scaledAvatarRef = null;
        this.originalAvatarRef = null;
    }
    	
}
