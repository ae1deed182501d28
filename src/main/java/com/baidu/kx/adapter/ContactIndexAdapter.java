/*
 * Supplies only the row view for AbstractUserAdapter. The user list, the letter-to-position map
 * and the lookups stay in the superclass, reached through setData, getPositionForLetter and
 * getUser. getItemView takes its holder from the row tag and writes the name. It then shows a
 * rounded copy of the profile image, or, until one is loaded, a gender placeholder while it asks
 * the user to download the head image.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.list.AbstractUserAdapter;
import com.baidu.kx.people.ContactUtil;
import com.baidu.kx.sns.site.User;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * Weibo friends with a rounded head image and the name, indexed by the first letter of the name's
 * pinyin for the side bar.
 */
public class ContactIndexAdapter extends AbstractUserAdapter {

    public ContactIndexAdapter(Context context, List<User> users, HashMap<Character, Integer> letterIndex) {
        super(context, users, letterIndex);
    }

    public void updateData(List users, HashMap letterIndex) {
        setData(users, letterIndex);
    }

    /**
     * The first row of the letter, or -1 when no name starts with it.
     */
    public int getPositionForChar(char letter) {
        return getPositionForLetter(letter);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.weibo_associate_list_item, null);
            holder = new ItemViewHolder(this);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_avatar);
            holder.textView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        User user = getUser(position);
        holder.textView.setText(user.getName());

        // The old soft reference is cleared first, so a recycled row shows either this user's
        // image or a placeholder.
        if (holder.bitmapRef != null) {
            holder.bitmapRef.clear();
            holder.bitmapRef = null;
        }
        Bitmap image = user.getProfileImage();
        if (image != null) {
            // Rounded and scaled again on every bind; the superclass's columnCount is passed as
            // is.
            Bitmap scaled = ContactUtil.createRoundedScaledBitmap(context, image, columnCount);
            if (scaled != null) {
                holder.bitmapRef = new SoftReference(scaled);
            }
        }
        // get() is checked because a soft reference may be empty.
        if (holder.bitmapRef != null && holder.bitmapRef.get() != null) {
            holder.imageView.setImageBitmap((Bitmap) holder.bitmapRef.get());
        } else {
            // Only an exact "f" gets the female placeholder; any other value, null included, gets
            // the male one.
            if ("f".equals(user.getGender())) {
                holder.imageView.setImageResource(R.drawable.feed_female);
            } else {
                holder.imageView.setImageResource(R.drawable.feed_male);
            }
            // Requested on each bind without an image, so every redraw asks again until the image
            // arrives.
            user.downloadHeadImage();
        }
        return convertView;
    }
}
