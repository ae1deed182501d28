/*
 * Button that, while selected, draws an icon at its right edge, vertically centred beneath the
 * button's own content, and shows a pressed icon while touched. The two icons and the icon size
 * are static: they are decoded on the first initResources call and shared by every instance.
 * setSelected resets to the normal icon, onTouchEvent swaps icons on down and up, and
 * settwiceselected lets callers pick either icon and redraw.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.baidu.contacts.R;
import com.baidu.sim.util.KxLog;

/**
 * 类描述:分组按钮，选中时在右侧绘制图标，按下时切换图标
 */
public class GroupButton extends Button {
    private static final String TAG = "GroupButton";
    /**
     * Kept in step with the View's selected state by the setSelected override; onDraw and
     * onTouchEvent read this field.
     */
    boolean selected = false;
    private static Bitmap normalIcon;
    private static Bitmap pressedIcon;
    private Paint paint = null;
    private Bitmap currentIcon = null;
    /**
     * The width is the bitmap width plus one, which keeps the icon one pixel in from the right
     * edge.
     */
    private static int iconWidth;
    private static int iconHeight;

    /**
     * 构造函数,加载资源
     * @param  context 上下文
     * @param  attrs 配置的属性
     */
    public GroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This constructor and the context-only one create the paint and load the icons.
        initResources(context);
    }

    /**
     * 构造函数
     * @param  context 上下文
     */
    public GroupButton(Context context) {
        super(context);
        initResources(context);
    }

    /**
     * 构造函数
     * @param  context  上下文
     * @param  attrs 配置的属性
     * @param  defStyle 自定义style
     */
    public GroupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initResources(Context context) {
        paint = new Paint();
        // Only the first instance decodes; later ones reuse the static bitmaps and sizes.
        if (normalIcon == null) {
            normalIcon = BitmapFactory.decodeStream(context
                    .getResources()
                    .openRawResource(R.drawable.button_icon));
            iconWidth = normalIcon.getWidth() + 1;
            iconHeight = normalIcon.getHeight();
        }
        if (pressedIcon == null) {
            pressedIcon = BitmapFactory.decodeStream(context
                    .getResources()
                    .openRawResource(R.drawable.button_icon_press));
        }
    }

    /**
     * 方法描述：在按钮右侧垂直居中绘制当前图标
     * @param  canvas 标准画布
     */
    private void drawIcon(Canvas canvas) {
        KxLog.logDebug(TAG, "DrawIcon");
        int rightTop = this.getWidth();
        int bottom = this.getHeight();
        // Example: a 200 by 60 button with a 30 by 20 icon draws it at x 169 (200 minus 31) and y
        // 20.
        canvas.drawBitmap(currentIcon,
                rightTop - iconWidth,
                (bottom - iconHeight) / 2,
                paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selected) {
            // Drawn before super.onDraw so the button's text paints over the icon.
            drawIcon(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selected) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    currentIcon = pressedIcon;
                    break;
                case MotionEvent.ACTION_UP:
                    currentIcon = normalIcon;
                    break;
                default:
                    break;
            }
        }
        // Icons change only while selected, and the event always reaches Button for normal press
        // and click handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        // Resets to the normal icon whatever the new state is.
        currentIcon = normalIcon;
        this.selected = selected;
        super.setSelected(selected);
    }

    /**
     * 用于切换展开按钮的图标
     * @param  selected
     */
    public void settwiceselected(boolean selected) {
        currentIcon = selected ? pressedIcon : normalIcon;
        // Only the icon field changes, so invalidate is needed for onDraw to show it; the icon is
        // visible only while selected.
        this.invalidate();
    }
}
