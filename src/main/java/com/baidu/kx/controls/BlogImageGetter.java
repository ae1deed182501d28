/*
 * Resolves image sources found by Html.fromHtml to drawable resources of the app's own package, by
 * name, for a BlogTextView.
 */
package com.baidu.kx.controls;

import android.graphics.drawable.Drawable;
import android.text.Html;

class BlogImageGetter implements Html.ImageGetter {
    
    final BlogTextView view;
    
    BlogImageGetter(BlogTextView view) {
        this.view = view;
    }
    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        
        // For a source "smile" this builds "<package>:drawable/smile", a full resource name, so
        // getIdentifier needs no separate type or package arguments.
        String name = view.getContext().getPackageName()+":drawable/"+source; 
        int id = view.getResources().getIdentifier(name, null, null);
        // getIdentifier returns 0 when no such resource exists, and null is then returned.
        if (id != 0) {
            drawable = view.getResources().getDrawable(id);
            if (drawable != null) {
                // Html draws an image span inside the drawable's bounds, so the bounds are set to
                // its intrinsic size.
                drawable.setBounds(0, 0,
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            }
        }

        return drawable;
    }
}
