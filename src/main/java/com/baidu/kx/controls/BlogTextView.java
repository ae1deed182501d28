/*
 * TextView whose setBlogText turns plain text into HTML and renders it with a BlogImageGetter
 * bound to this view; no tag handler is passed.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the text of a blog. The text is rendered as HTML whose images are drawables of this app,
 * named by their source (BlogImageGetter).
 */
public class BlogTextView extends TextView {

    public BlogTextView(Context context) {
        super(context);
    }

    public BlogTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlogText(String text) {
        // Escaping comes first, so characters of the text itself show literally. Newlines then
        // become line breaks, which HTML rendering would otherwise fold into spaces. Null shows as
        // empty text.
        String html = TextUtils.htmlEncode(text == null ? "" : text).replace("\n", "<br/>");
        setText(Html.fromHtml(html, new BlogImageGetter(this), null));
    }
}
