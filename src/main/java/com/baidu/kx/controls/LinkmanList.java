/*
 * Contact list that paints a floating index header over its top edge, showing the key of the first
 * visible row with four float buttons and five side icons whose state the adapter sets. onScroll
 * stores the first visible position and asks the adapter for that row's key. dispatchDraw compares
 * that key with the one last drawn, reapplying button state on a change and letting the adapter
 * refresh otherwise, then draws the header as an extra child. The header appears only in list mode
 * 0, chosen when the adapter is a ContactsAdapter2. Touches reach the header before the list, and
 * scroll-state changes post messages to LinkmanListHandler.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.contacts.R;
import com.baidu.kx.adapter.contacts.ContactsAdapter2;
import com.baidu.kx.adapter.contacts.ContactsBaseAdapter;
import com.baidu.sim.util.KxLog;

import java.util.HashMap;

public class LinkmanList extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "LinkmanList";
    private ContactsBaseAdapter adapter = null;
    private LayoutInflater inflater = null;
    //当前第一个可见item对应的字母
    private String currentLetter = "";
    private HashMap indexCache = new HashMap();
    //headlayout布局
    private LinearLayout headerLayout = null;
    private int headerWidth = 0;
    private int headerHeight = 0;
    //header上显示的字母
    private TextView headerText = null;
    //四个悬浮按钮
    private FloatButton buttonOne = null;
    private FloatButton buttonTwo = null;
    private FloatButton buttonThree = null;
    private FloatButton buttonFour = null;
    //保存五个imageview
    private ImageView[] sideIcons = new ImageView[5];
    //第一个可见item的位置
    public int firstVisibleIndex = 0;
    // 滚动的监听器
    private IAdapterScrollListener scrollListener;
    //是否为列表模式
    private int listMode = 0;
    // 默认最后的滚动状态是空闲的
    private int lastScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Receives message 3010, delayed by 100 ms when a touch scroll or fling comes to rest, and
     * 3011, sent at once when a fling begins.
     */
    private Handler scrollHandler = new LinkmanListHandler(this);
    //用于内部计算的，已经显示的letter
    String displayedLetter = "";
    int scrollOffset = 0;
    LinkmanList self = null;
    private Context context;

    public LinkmanList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.self = this;
        initHeader();
        setOnScrollListener(this);
    }

    /**
     * 方法描述：滚动到指定字母对应的位置
     */
    public void scrollToLetter(char letter, int y) {
        // The y argument is not used; the row the adapter maps to the letter is placed flush with
        // the list's top.
        if (adapter != null) {
            int position = adapter.getPositionForChar(letter);
            setSelectionFromTop(position, 0);
        }
    }

    private void initHeader() {
        inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the header never becomes a child of the list; this
        // class measures, lays out, draws and feeds touches to it itself.
        headerLayout = (LinearLayout)inflater.inflate(R.layout.floating_layer_textview, this, false);
        headerText = (TextView)headerLayout.findViewById(R.id.index_text);
        buttonOne = (FloatButton)headerLayout.findViewById(R.id.index_button_1);
        buttonTwo = (FloatButton)headerLayout.findViewById(R.id.index_button_2);
        buttonThree = (FloatButton)headerLayout.findViewById(R.id.index_button_3);
        buttonFour = (FloatButton)headerLayout.findViewById(R.id.index_button_4);
        sideIcons[0] = (ImageView)headerLayout.findViewById(R.id.side_icon_1);
        sideIcons[1] = (ImageView)headerLayout.findViewById(R.id.side_icon_2);
        sideIcons[2] = (ImageView)headerLayout.findViewById(R.id.side_icon_3);
        sideIcons[3] = (ImageView)headerLayout.findViewById(R.id.side_icon_4);
        sideIcons[4] = (ImageView)headerLayout.findViewById(R.id.side_profileIcon);

        // One listener instance serves all four buttons.
        OnTouchListener touchListener = new FloatButtonTouchListener(this);
        //为悬浮按钮设置触摸监听器
        buttonOne.setOnTouchListener(touchListener);
        buttonTwo.setOnTouchListener(touchListener);
        buttonThree.setOnTouchListener(touchListener);
        buttonFour.setOnTouchListener(touchListener);
    }

    /**
     * 方法描述：根据列表位置布局悬浮ｈｅａｄｅｒ
     * @param position 列表中的位置
     */
    public void layoutHeaderForPosition(int position) {
        // Both handled layout types place the header at the top-left with its measured size; any
        // other type leaves the header where it was last laid out.
        switch (adapter.getLayoutType(position)) {
        case 1031:
            headerLayout.layout(0, 0, headerWidth, headerHeight);
            break;
        case 1032:
            if (headerLayout.getTop() != 0) {
                headerLayout.layout(0, 0, headerWidth, 0 + headerHeight);
            } else {
                headerLayout.layout(0, 0, headerWidth, headerHeight);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 功能详细描述：绘制悬浮ｈｅａｄｅｒ，字母变化时更新ｈｅａｄｅｒ的按钮和文字
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerLayout == null) return;
        // In list mode 1 no header is drawn at all.
        if (listMode != 0) return;
        long drawingTime = getDrawingTime();
        // Button state is reapplied only when the key changes between frames; other frames only
        // call refreshIfChanged.
        if (!displayedLetter.equals(currentLetter)) {
            if (displayedLetter.equals("")) {
                headerLayout.layout(0, 0, headerWidth, headerHeight);
            }
            //针对adapter产生和一些小按钮偏移影响
            adapter.applyButtonState(currentLetter, buttonOne, buttonTwo, buttonThree, buttonFour, sideIcons, null);
            // Scrolling from a keyed row to one whose key is empty hides the buttons and icons.
            if (!displayedLetter.equals("") && currentLetter.equals("")) {
                adapter.setButtonsVisibility(View.GONE, buttonOne, buttonTwo, buttonThree, buttonFour, sideIcons);
            }
            displayedLetter = currentLetter;
            headerText.setText(currentLetter);
        } else {
            if (adapter != null) {
                //针对adapter产生和一些小按钮偏移影响
                adapter.refreshIfChanged(currentLetter, buttonOne, buttonTwo, buttonThree, buttonFour, sideIcons, null);
            }
        }
        // The header is drawn last so it sits above the rows, and only when the adapter has rows
        // and the first visible row has a key.
        if ((adapter != null) && (adapter.getCount() > 0)
                && (!currentLetter.equals(""))) {
            super.drawChild(canvas, headerLayout, drawingTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerLayout != null) {
            // The header sees every touch first and uses the list's coordinates, because it is
            // laid out at 0,0; a touch it consumes never reaches the list.
            if (headerLayout.dispatchTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (headerLayout != null) {
            // The header is positioned for the current first visible row before the rows are laid
            // out.
            layoutHeaderForPosition(this.getFirstVisiblePosition());
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerLayout != null) {
            // The header is measured with the list's own specs, and its size is stored for the
            // layout calls.
            measureChild(headerLayout, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerLayout.getMeasuredWidth();
            headerHeight = headerLayout.getMeasuredHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        firstVisibleIndex = firstVisibleItem;
        KxLog.logVerbose("LinkmanList", "onScroll");
        if (headerLayout == null) return;
        if (adapter != null) {
            currentLetter = adapter.getItemKey(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        KxLog.logVerbose("LinkmanList", "onScrollStateChanged.scrollState:" + scrollState);
        // Example: touch scroll, then fling, then idle sends 3011 when the fling starts and 3010
        // 100 ms after rest; another rest within that delay replaces the pending 3010.
        if ((OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == lastScrollState || OnScrollListener.SCROLL_STATE_FLING == lastScrollState)
                && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            KxLog.logVerbose("LinkmanList", "onScrollStateChanged.loadimage");
            // 每次需要加载的时候先取消上次未执行操作
            scrollHandler.removeMessages(3010);
            scrollHandler.sendEmptyMessageDelayed(
                    3010, 100);
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) { // SCROLL_STATE_FLING
            KxLog.logVerbose("LinkmanList", "onScrollStateChanged.clearimage");
            // 先取消未执行的加载操作
            scrollHandler.removeMessages(3010);
            scrollHandler.sendEmptyMessage(3011);
        }
        // Stored after the comparison, so the next call sees this state as the previous one.
        lastScrollState = scrollState;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Consumes every trackball event, so the list does not react to the trackball.
        return true;
    }

    public void setListAdapter(ContactsBaseAdapter adapter) {
        this.adapter = adapter;
        // The adapter also serves as the scroll listener and as the item click and long-click
        // listener.
        scrollListener = this.adapter;
        if (this.adapter instanceof ContactsAdapter2) {
            listMode = 0;
        } else {
            listMode = 1;
        }
        setOnItemClickListener(this.adapter);
        setOnItemLongClickListener(this.adapter);
        super.setAdapter(adapter);

    }

    public void setSelectByXing(int index) {

        //悬浮header的高度
        int offset = headerLayout.getHeight();
        //判断当前的view是否可以被选中
        boolean selectable = adapter.isSelectable(index);
        // A selectable row goes to the very top, and any other row is dropped below the floating
        // header. Example: header height 48 and an unselectable index 12 call
        // setSelectionFromTop(12, 48).
        if (selectable) {
            offset = 0;
        }
        setSelectionFromTop(index, offset);
    }
}
