/*
 * Popup anchored to a view that offers dial, SMS and contacts actions for the list given to
 * setContactList, which starts as null. The class extends PopupWindow, but its content is shown
 * through a second window held in popupWindow, which the listener classes dismiss. show calls
 * configure, measures the content and centres it horizontally. It places the popup just below the
 * anchor, or above it when it would pass the screen bottom, points the matching arrow at the
 * anchor's centre, binds the buttons and displays the window.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.baidu.contacts.R;
import com.baidu.sim.util.KxLog;

import java.util.List;

public class QuickContactPopWindow extends PopupWindow {
    private ViewGroup animatedView;
    private final Animation showAnimator;
    private final ImageView arrowDown;
    private final ImageView arrowUp;
    final Context context;
    List contactList;
    private final LayoutInflater inflater;

    protected final View anchorView;
    private final View contentView;
    protected final PopupWindow popupWindow;
    protected final WindowManager windowManager;
    private final String popupTag = "QuickContactPopWindow";
    private Drawable backgroundDrawable = null;
    private boolean showAnimation = false;

    public QuickContactPopWindow(View anchor) {
        super(anchor);
        contactList = null;
        anchorView = anchor;
        popupWindow = new PopupWindow(anchor.getContext());
        // A touch outside the inner window dismisses it through PopupTouchListener.
        popupWindow.setTouchInterceptor(new PopupTouchListener(this));
        windowManager = (WindowManager) anchor.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        context = anchor.getContext();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ViewGroup) inflater.inflate(
                2130903080, null);
        arrowDown = (ImageView) contentView
                .findViewById(R.id.bottom_pointer_arrow);
        arrowUp = (ImageView) contentView.findViewById(R.id.top_pointer_arrow);
        // The same content view is also given to the inner window in configure.
        setContentView(contentView);
        showAnimator = AnimationUtils.loadAnimation(anchor.getContext(),
                R.anim.quickcontact);
        showAnimator.setInterpolator(new PopupInterpolator(this));
        animatedView = (ViewGroup) contentView
                .findViewById(R.id.popup_main_view);
    }

    /**
     * 显示resId对应的箭头并设置其左边距，隐藏另一个箭头
     */
    private void positionArrow(int resId, int left) {
        ImageView arrowShow = (resId == R.id.top_pointer_arrow) ? arrowUp
                : arrowDown;
        ImageView arrowHide = (resId == R.id.top_pointer_arrow) ? arrowDown
                : arrowUp;
        // Both arrows use the up arrow's measured width, which exists only after show has measured
        // the content.
        int mrlWidth = arrowUp.getMeasuredWidth();
        arrowShow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowShow
                .getLayoutParams();
        // The caller adds 40 and this subtracts 40, so the margin is the anchor's centre x minus
        // half the arrow width. Example: centre 300 and arrow width 20 give left 340 and margin
        // 290.
        param.leftMargin = left - mrlWidth / 2 - 40;
        // INVISIBLE rather than GONE keeps the hidden arrow's space in the layout.
        arrowHide.setVisibility(View.INVISIBLE);
    }

    private void applyAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        // The same below-anchor style is set whatever the arguments are.
        popupWindow.setAnimationStyle(R.style.QuickContactBelowAnimation);
    }

    private void bindClickListeners() {
        View dialBtn = contentView.findViewById(R.id.button_dial);
        View smsBtn = contentView.findViewById(R.id.button_sms);
        View contactsBtn = contentView.findViewById(R.id.button_contacts);
        // New listeners are attached on every show, replacing the previous ones.
        dialBtn.setOnClickListener(new PopupDialClickListener(this));
        smsBtn.setOnClickListener(new PopupSmsClickListener(this));
        contactsBtn.setOnClickListener(new PopupContactsClickListener(this));
    }

    public void show() {
        configure();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // The anchor bounds are in screen coordinates, the same coordinates passed to
        // showAtLocation.
        final Rect anchorRect = new Rect(location[0], location[1],
                location[0] + anchorView.getWidth(), location[1]
                        + anchorView.getHeight());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final int rootWidth = contentView.getMeasuredWidth();
        final int rootHeight = contentView.getMeasuredHeight();
        final int screenWidth = windowManager.getDefaultDisplay().getWidth();
        final int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Example: screen width 720 and content width 600 give xPos 60.
        final int xPos = (screenWidth - rootWidth) / 2;
        // Below the anchor, the popup overlaps the anchor's bottom edge by 12 pixels.
        int yPos = anchorRect.bottom - 12;

        KxLog.logVerbose(popupTag,
                "rootHeight:" + rootHeight + ", anchorRect.bottom:"
                        + anchorRect.bottom + "screenHeight:" + screenHeight);
        boolean onTop = false;
        // Example: screen height 1280, anchor bottom 1100 and content height 300 need 1400 pixels,
        // so the popup goes above, at the anchor top minus 300 plus 20.
        if (screenHeight < anchorRect.bottom + rootHeight) {
            // 下部显示不下，在上部显示
            onTop = true;
            yPos = anchorRect.top - rootHeight + 20;
        }
        positionArrow((onTop ? R.id.bottom_pointer_arrow
                : R.id.top_pointer_arrow), anchorRect.centerX() + 40);
        applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
        bindClickListeners();
        popupWindow.showAtLocation(this.anchorView, 0, xPos, yPos);
        // The animation plays only when enabled through setShowAnimation; it is off by default.
        if (showAnimation) {
            animatedView.startAnimation(showAnimator);
        }
    }

    public void setContactList(List contacts) {
        contactList = contacts;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    /**
     * 设置弹出窗口的背景、大小和触摸属性
     */
    protected void configure() {
        // contentView is assigned once in the constructor, so this only fails if inflation there
        // returned null.
        if (contentView == null) {
            throw new IllegalStateException("layout set needed");
        }

        if (backgroundDrawable == null) {
            // An empty BitmapDrawable is used when no background was set, so the inner window
            // always has a background.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(backgroundDrawable);
        }
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable with outside touches enabled, which lets PopupTouchListener receive
        // ACTION_OUTSIDE and close the window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }
}
