/*
 * A Button that draws an indicator bitmap at its top-right corner while selected. The bitmap and
 * its size are decoded once into static fields and shared by every instance. Each instance keeps
 * its own Paint and a selection flag, which setSelected sets and onDraw reads.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.baidu.contacts.R;

public class TabButton extends Button{
	private static Bitmap indicatorBitmap;
	private static int indicatorWidth;
	private static int indicatorHeight;
	private Paint paint = null;
	private boolean selected = false;
	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIndicator(context);
	}
	
	public TabButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initIndicator(context);
	}
	
	public TabButton(Context context){
		super(context);
		initIndicator(context);
	}

	/**
	 * Called from every constructor.
	 */
	private void initIndicator(Context context) {
		paint = new Paint();
		// Only the first construction in the process decodes the resource; later instances reuse
		// the static bitmap and width.
		if (indicatorBitmap == null) {
			indicatorBitmap = BitmapFactory.decodeStream(
	        		context.getResources().openRawResource(R.drawable.tab_indicator));  
			indicatorWidth = indicatorBitmap.getWidth();
			indicatorHeight = indicatorBitmap.getHeight();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (selected) {
			int w = getWidth();
			// Subtracting the bitmap width right-aligns it: a 120 px button with a 20 px indicator
			// draws at x=100, y=0. Drawing before super.onDraw lets the button's own content paint
			// over it.
			canvas.drawBitmap(indicatorBitmap, w - indicatorWidth, 0, paint);
		}
        super.onDraw(canvas);
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		super.setSelected(selected);
	}
}
