/*
 * Feeds a ListView with two kinds of row: blog rows for positions below the blog count, and one
 * trailing more row. getCount, getItem and getItemViewType all compare the position with
 * blogCount(), which treats a null list as empty, so the more row is always last and exists even
 * with no blogs. getView recycles rows per type, then binds the text, retweet, time, source,
 * counts and thumbnail of the blog. A missing thumbnail starts a load instead.
 */
package com.baidu.kx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.controls.BlogTextView;
import com.baidu.kx.sns.site.Blog;
import com.baidu.sim.util.AppConstants;
import com.baidu.sim.util.Util;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * The blogs of one weibo user, newest first, followed by a "more" row that leads to the user's
 * profile. A blog row carries its Blog as tag and its holder under the row layout's key; the more
 * row carries no tag.
 */
public class BlogListAdapter extends BaseAdapter {
    private static final int TYPE_BLOG = 0;

    private static final int TYPE_MORE = 1;

    /**
     * May be null. setBlogs does not notify the list, so the caller has to refresh it.
     */
    private List blogs;

    private final Context context;

    private final LayoutInflater inflater;

    public BlogListAdapter(List blogs, Context context) {
        this.blogs = blogs;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setBlogs(List blogs) {
        this.blogs = blogs;
    }

    private int blogCount() {
        return blogs == null ? 0 : blogs.size();
    }

    @Override
    public int getCount() {
        // One extra row for the more row: 3 blogs give 4 rows, and a null list gives 1.
        return blogCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The more row has no item and returns null.
        return position < blogCount() ? blogs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep blog rows and more rows in separate recycle pools, so a convertView
        // passed in always matches the row's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < blogCount() ? TYPE_BLOG : TYPE_MORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_MORE) {
            // The more row has no data to bind, so a recycled one is returned as it is.
            return convertView != null ? convertView : inflater.inflate(R.layout.weibo_more_layout, null);
        }

        BlogViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.blogview, null);
            holder = new BlogViewHolder(this);
            holder.blogTextView = (BlogTextView) convertView.findViewById(R.id.msg_content);
            holder.bodyView = (TextView) convertView.findViewById(R.id.sub_content);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.content_image);
            holder.timeView = (TextView) convertView.findViewById(R.id.msg_created_on);
            holder.footerView = (TextView) convertView.findViewById(R.id.msg_created_from);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            // The holder is stored under a keyed tag because the plain tag holds the Blog; the
            // layout id serves only as a unique key.
            convertView.setTag(R.layout.wiki_entity_detail_activity, holder);
        } else {
            holder = (BlogViewHolder) convertView.getTag(R.layout.wiki_entity_detail_activity);
        }

        Blog blog = (Blog) blogs.get(position);
        // Set on every bind so the tag follows the row through recycling.
        convertView.setTag(blog);
        holder.blogTextView.setBlogText(blog.getText());

        // The retweet line reads "@name: text" and is hidden for plain blogs so a recycled row
        // loses it.
        if (blog.hasRetweeted()) {
            holder.bodyView.setVisibility(View.VISIBLE);
            holder.bodyView.setText("@" + blog.getRetweetedScreenName() + ": " + blog.getRetweetedText());
        } else {
            holder.bodyView.setVisibility(View.GONE);
        }

        // A null date clears the text rather than leaving a recycled row's time in place.
        if (blog.getCreatedAt() != null) {
            holder.timeView.setText(Util.formatDateTime(context, blog.getCreatedAt(), AppConstants.CODE_1063));
        } else {
            holder.timeView.setText("");
        }
        // The source is a link such as <a href="...">client</a>; only its text is shown.
        holder.footerView.setText(context.getString(R.string.weibofrom,
                Html.fromHtml(blog.getSource() == null ? "" : blog.getSource()).toString()));
        holder.countView.setText(context.getString(R.string.weibo_blog_counts, blog.getRepostsCount(),
                blog.getCommentsCount()));

        // Cleared first so a recycled row does not keep the previous blog's bitmap.
        holder.bitmapRef = null;
        Bitmap small = blog.getSmallBitmap();
        if (small != null) {
            holder.bitmapRef = new SoftReference(small);
            holder.thumbView.setImageBitmap(small);
            holder.thumbView.setVisibility(View.VISIBLE);
        } else {
            // The image is cleared and hidden, so a recycled row does not show another blog's
            // picture while this one loads.
            holder.thumbView.setImageDrawable(null);
            holder.thumbView.setVisibility(View.GONE);
            if (Util.isNotEmpty(blog.getSmallPic())) {
                // The site reports the loaded picture (10010), and the list is shown again.
                blog.loadSmallImage();
            }
        }
        return convertView;
    }
}
