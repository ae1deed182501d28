/*
 * Fills buddy rows for users, reusing row views through UserViewHolder and setting each name. The
 * avatar is either a rounded, scaled copy of the user's profile image or a gender placeholder
 * shown while the head image is requested. Both the original and the scaled bitmap are kept in
 * soft references on the holder, so either may be gone by the time the row is drawn.
 */
package com.baidu.kx.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.people.ContactUtil;
import com.baidu.kx.sns.site.User;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class UserListAdapter extends AbstractUserAdapter {

    public UserListAdapter(Context context, List items, HashMap letterIndex) {
        super(context, items, letterIndex);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        UserViewHolder item = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.buddy_item, null);
            item = new UserViewHolder(this);
            // 不与行类型相关的元素初始化
            item.avatarView = (ImageView) convertView.findViewById(R.id.imageview_avatar);
            item.nameView = (TextView) convertView.findViewById(R.id.buddy_name);
            item.badgeView = (ImageView) convertView.findViewById(R.id.buddy_badge);
            convertView.setTag(item);
        } else {
            item = (UserViewHolder) convertView.getTag();
        }

        User user = getUser(position);
        item.nameView.setText(user.getName());
        
        // load profile image, avatar
        Bitmap image = user.getProfileImage();
        // The scaled avatar is dropped on every bind, so a recycled row cannot show the previous
        // user's picture when this user has no image.
        if(item.scaledAvatarRef != null) {
            item.scaledAvatarRef.clear();
            item.scaledAvatarRef = null;
        }
        if (null != image) {
            if (null != item.originalAvatarRef) {
                item.originalAvatarRef.clear();
                item.originalAvatarRef = null;
            }
            item.originalAvatarRef = new SoftReference(image);
            if (null != item.originalAvatarRef && null != item.originalAvatarRef.get()) {
                // Scaling uses the column count read from resources in the base constructor.
                Bitmap scaledImage = ContactUtil.createRoundedScaledBitmap(context, (Bitmap) item.originalAvatarRef.get(),
                        columnCount);
                if (null != scaledImage) {
                    item.scaledAvatarRef = new SoftReference(scaledImage);
                }
            }
        }

        // The soft reference is checked again because its bitmap may already be cleared; in that
        // case the row falls back to the placeholder.
        if (null != item.scaledAvatarRef && null != item.scaledAvatarRef.get()) {
            item.avatarView.setImageBitmap((Bitmap) item.scaledAvatarRef.get());
        } else {
            // Only "f" selects the female placeholder; any other gender value gets the male one.
            if(user.getGender().equals("f")) {//female
                item.avatarView.setImageResource(R.drawable.feed_female);
            } else {
                item.avatarView.setImageResource(R.drawable.feed_male);
            }
            // Called on every bind that ends without a scaled avatar.
            user.downloadHeadImage();
        }

        return convertView;
    }

}
