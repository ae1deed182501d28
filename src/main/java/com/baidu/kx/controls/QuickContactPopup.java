/*
 * Shows a contact's quick-action bubble next to an anchor view. The constructor inflates the
 * bubble layout and loads the entrance animation. show then sets up an inner PopupWindow and
 * measures the bubble. It centres the bubble horizontally on screen, just below the anchor, or
 * above it if it would run past the bottom. It then points the matching arrow at the anchor's
 * centre, binds the three action buttons and starts the animation. The button and outside-touch
 * listeners read this object's inner window, context and info fields, so setInfo must be called
 * before any button is clicked.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.searchfellow.SearchFellowInfo;

/**
 * 快速查看窗口
 */
public class QuickContactPopup extends PopupWindow {
    private final String logTag = "QuickContactPopWindow";

    /**
     * View the bubble is positioned against; its screen rectangle drives all placement in show.
     */
    protected final View anchor;

    /**
     * Inner window that is actually shown and dismissed; the listeners dismiss this one, not the
     * outer PopupWindow this class extends.
     */
    protected final PopupWindow popup;

    /**
     * Supplies the display width and height used to centre the bubble and to decide whether it
     * fits below the anchor.
     */
    protected final WindowManager windowManager;

    /**
     * The two arrows are mutually exclusive: on each show, updateArrow makes one visible and the
     * other invisible.
     */
    private final ImageView arrowUp;

    private final ImageView arrowDown;

    private final LayoutInflater inflater;

    private final ViewGroup rootView;

    /**
     * Anchor's context, read directly by the click listeners to place calls and start messages.
     */
    final Context context;

    /**
     * When null, prepareWindow installs an empty BitmapDrawable instead.
     */
    private Drawable background = null;

    private final Animation enterAnimation;

    /**
     * Child of the root layout that receives the entrance animation, rather than the whole window.
     */
    private ViewGroup contentContainer;

    /**
     * True after construction; when false, show displays the bubble without animating
     * contentContainer.
     */
    private boolean animationEnabled;

    /**
     * Contact whose number, name and id the buttons act on; null until setInfo is called, and each
     * listener dereferences it only when clicked.
     */
    SearchFellowInfo info = null;

    /**
     * 创建QuickContactPopup
     * 
     * @param anchor
     */
    public QuickContactPopup(View anchor) {
        // super(anchor) sets up the outer window, but the bubble is shown through a separate inner
        // PopupWindow built from the anchor's context, whose touches go first to
        // OutsideTouchListener.
        super(anchor);
        this.anchor = anchor;

        popup = new PopupWindow(anchor.getContext());
        popup.setTouchInterceptor(new OutsideTouchListener(this));

        windowManager = (WindowManager)anchor.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        context = anchor.getContext();
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = (ViewGroup)inflater.inflate(R.layout.layer_quick_contact,
                null);

        arrowDown = (ImageView)rootView
                .findViewById(R.id.quick_contact_arrowdown_iv);
        arrowUp = (ImageView)rootView
                .findViewById(R.id.quick_contact_arrowup_iv);

        setContentView(rootView);

        enterAnimation = AnimationUtils.loadAnimation(anchor.getContext(),
                R.anim.quickcontact_quickaction);
        enterAnimation.setInterpolator(new QuickContactInterpolator(this));

        contentContainer = (ViewGroup)rootView
                .findViewById(R.id.quick_contact_bubble_container_ll);

        animationEnabled = true;
    }

    /**
     * Shows the arrow named by arrowId and hides the other, then sets the shown arrow's left
     * margin to requestedX minus half the arrow width minus 40. For example, anchor centre 200 and
     * arrow width 24 give 200 - 12 - 40 = 148. The up arrow's measured width is used for both
     * arrows, so this must run after rootView has been measured.
     */
    private void updateArrow(int arrowId, int requestedX) {
        View showArrow = (arrowId == R.id.quick_contact_arrowup_iv) ? arrowUp
                : arrowDown;
        View hideArrow = (arrowId == R.id.quick_contact_arrowup_iv) ? arrowDown
                : arrowUp;

        final int arrowWidth = arrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow
                .getLayoutParams();
        param.leftMargin = requestedX - arrowWidth / 2 - 40;

        hideArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets one fixed animation style on the inner window; the screen width, anchor centre and
     * onTop arguments do not change which style is chosen.
     */
    private void applyAnimationStyle(int screenWidth, int requestedX,
            boolean onTop) {
        popup.setAnimationStyle(R.style.QuickContactAnimation);
    }

    /**
     * Attaches a new listener to each of the three action buttons on every show: a plain call, a
     * call through Util.callByKx, and an SMS. Each listener holds this popup and reads info only
     * at click time.
     */
    private void bindButtons() {
        TextView callUsualBt = (TextView)rootView
                .findViewById(R.id.quick_contact_call_usual_tv);
        TextView callFaceBt = (TextView)rootView
                .findViewById(R.id.quick_contact_call_kx_tv);
        TextView smsUsualBt = (TextView)rootView
                .findViewById(R.id.quick_contact_sms_usual_tv);

        callUsualBt.setOnClickListener(new QuickContactFirstClickListener(this));
        callFaceBt
                .setOnClickListener(new QuickContactSecondClickListener(this));
        smsUsualBt.setOnClickListener(new QuickContactThirdClickListener(this));
    }

    /**
     * 展示QuickContactPopup
     */
    public void show() {
        // prepareWindow must run first, so that the inner window has its background, size, touch
        // flags and content before it is positioned and shown.
        prepareWindow();

        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        final Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int rootWidth = rootView.getMeasuredWidth();
        final int rootHeight = rootView.getMeasuredHeight();
        final int screenWidth = windowManager.getDefaultDisplay().getWidth();
        final int screenHeight = windowManager.getDefaultDisplay().getHeight();

        // The bubble is centred on the screen whatever the anchor's x is. For example, a screen
        // 480 wide and a bubble 400 wide give xPos 40. By default the bubble starts 30 px above
        // the anchor's bottom edge, overlapping it.
        int xPos = (screenWidth - rootWidth) / 2;
        int yPos = anchorRect.bottom - 30;

        boolean onTop = false;
        com.baidu.sim.util.KxLog.logVerbose(logTag, "rootHeight:" + rootHeight
                + ", anchorRect.bottom:" + anchorRect.bottom + "screenHeight:"
                + screenHeight);
        // Flips above the anchor when the bubble, allowed 60 px of overhang, would pass the screen
        // bottom. Example: screen 800, anchor bottom 700, bubble 200 gives 700 + 200 - 60 = 840 >
        // 800, so it flips. With anchor top 650, yPos becomes 650 - 200 + 20 = 470.
        if (screenHeight < anchorRect.bottom + rootHeight - 60) {
            onTop = true;
            yPos = anchorRect.top - rootHeight + 20;
        }

        // Above the anchor the down arrow is shown; below it, the up arrow. In both cases the
        // arrow is aimed at the anchor's horizontal centre.
        updateArrow((onTop) ? R.id.quick_contact_arrowdown_iv
                : R.id.quick_contact_arrowup_iv, anchorRect.centerX());

        applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
        bindButtons();

        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        if (animationEnabled) {
            contentContainer.startAnimation(enterAnimation);
        }
    }

    /**
     * Set contact info for this popup.
     * 
     * @param info
     */
    public void setInfo(SearchFellowInfo info) {
        this.info = info;
    }

    /**
     * Enable/disable entrance animation
     * 
     * @param animationEnabled
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * Reconfigures the inner window before each show. A background is always set, falling back to
     * an empty BitmapDrawable when background is null. The size wraps the content, and the window
     * is touchable, focusable and outside-touchable, so that OutsideTouchListener receives
     * ACTION_OUTSIDE events.
     */
    protected void prepareWindow() {
        if (rootView == null) {
            throw new IllegalStateException(
                    "layout set needed");
        }
        if (background == null) {
            popup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popup.setBackgroundDrawable(background);
        }
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setContentView(rootView);
    }
}
