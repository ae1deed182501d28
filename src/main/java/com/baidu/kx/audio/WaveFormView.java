/*
 * Draws an audio waveform as a row of bars into an off-screen bitmap and paints that bitmap in
 * onDraw. setWaveData copies a frame of samples, and renderBitmap splits the view's width into
 * bars of barWidth pixels. fillPeaks gives each bar the largest sample in its slice, and each bar
 * is drawn as three vertical lines capped by small arcs. Nothing appears until renderBitmap has
 * run, and reset zeroes the count so the next render draws flat bars.
 */
package com.baidu.kx.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.SoftReference;

/**
 * 用于显示声音的波形
 */
public class WaveFormView extends View {
	private Bitmap bitmap = null;
	/**
	 * Soft reference to the last rendered bitmap; onDraw paints only while it still resolves.
	 */
	private SoftReference bitmapRef = null;

	private final Paint paint = new Paint();
	private WaveData waveData = null;
	public int barWidth = 4;
	public float amplitudeScale = 4; // 振幅的缩放比例

	/**
	 * Set by renderBitmap to half the view height; bars extend above and below it.
	 */
	public int centerY = 0;

	public WaveFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		waveData = new WaveData();
		initPaint();
	}

	public WaveFormView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		waveData = new WaveData();
		initPaint();
	}

	// init paint
	private void initPaint() {
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
	}

	// 画上弧
	private void drawUpArc(Canvas canvas, float x1, float y1, float x2,
			float y2, Paint paint) {
		// A span under one pixel, or endpoints at different heights, falls back to a straight
		// line.
		if (Math.abs(x2 - x1) < 1) {
			canvas.drawLine(x1, y1, x2, y2, this.paint);
			return;
		}
		if (Math.abs(y2 - y1) > 0.00000001) {
			canvas.drawLine(x1, y1, x2, y2, this.paint);
			return;
		}

		// Draws a flat-topped cap: up a third of the span, across, and back down. Example: x1=0
		// and x2=2 give licha of about 0.67, so the cap rises 0.67 pixels. It draws with the paint
		// field, not the parameter.
		float licha = (x2 - x1) / 3;
		canvas.drawLine(x1, y1, x1 + licha, y2 - licha, this.paint);
		canvas.drawLine(x1 + licha, y1 - licha, x2 - licha, y2 - licha,
				this.paint);
		canvas.drawLine(x2 - licha, y1 - licha, x2, y2, this.paint);
	}

	// 画下弧
	private void drawDownArc(Canvas canvas, float x1, float y1, float x2,
			float y2, Paint paint) {
		if (Math.abs(x2 - x1) < 1) {
			canvas.drawLine(x1, y1, x2, y2, this.paint);
			return;
		}
		if (Math.abs(y2 - y1) > 0.00000001) {
			canvas.drawLine(x1, y1, x2, y2, this.paint);
			return;
		}

		// Mirror of drawUpArc, bending below the line instead of above it.
		float licha = (x2 - x1) / 3;
		canvas.drawLine(x1, y1, x1 + licha, y2 + licha, this.paint);
		canvas.drawLine(x1 + licha, y1 + licha, x2 - licha, y2 + licha,
				this.paint);
		canvas.drawLine(x2 - licha, y1 + licha, x2, y2, this.paint);
	}

	public void reset() {
		waveData.count = 0;
	}

	public void setBarStyle(int barWidth, float amplitudeScale) {
		this.barWidth = barWidth;
		this.amplitudeScale = amplitudeScale;
	}

	public void setWaveData(WaveData rmsData) {
		// Copies into a fresh array so the caller may reuse its buffer afterwards.
		waveData.samples = new short[rmsData.count];
		waveData.count = rmsData.count;
		for (int i = 0; i < rmsData.count; i++) {
			waveData.samples[i] = rmsData.samples[i];
		}

	}

	// peaks的值等于每个bar的峰值
	void fillPeaks(short[] peaks, int barNum) {
		int count = waveData.count;
		// max[0,count-1] ==> [0,barNum-1]
		for (int barIndex = 0; barIndex < barNum; barIndex++) {
			peaks[barIndex] = 0;
		}
		// Bar b covers samples up to index (count-1)*b/(barNum-1). Example: count 9 and barNum 5
		// give end indices 0, 2, 4, 6, 8, so bar 0 holds sample 0 and bar 1 holds samples 1 and 2.
		// Peaks start at 0, so negative samples never raise a bar, and a count of 0 or 1 leaves
		// every bar at 0.
		if (count > 1) {
			int index = 0;
			for (int barIndex = 0; barIndex < barNum; barIndex++) {
				int endIndex = (count - 1) * barIndex / (barNum - 1);
				while (index <= endIndex && index < waveData.count) {
					if (peaks[barIndex] < waveData.samples[index]) {
						peaks[barIndex] = waveData.samples[index];
					}
					index++;
				}
			}
		}
	}

	// 生成bitmap
	public boolean renderBitmap(int width, int height, int wavePartCount) {

		// A new bitmap of the given size is created on every call, while the bar layout below uses
		// the view's own width and height.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (bitmapRef != null) {
			bitmapRef.clear();
			bitmapRef = null;
		}
		bitmapRef = new SoftReference(bitmap);
		if (null != bitmapRef && null != bitmapRef.get()) {
			bitmap = null;
			bitmap = (Bitmap) bitmapRef.get();
		}
		Canvas canvas = new Canvas(bitmap);

		// 检查canvas
		if (canvas == null) {
			return false;
		}

		int boundsWidth = getWidth(); // 视图的宽度
		int boundsHeight = getHeight(); // 视图的高度
		// Bar count is the view width divided by barWidth, truncated; leftover pixels stay blank.
		int totalBarCount = boundsWidth / barWidth;

		centerY = (int) (boundsHeight / 2);

		short[] peaks = new short[totalBarCount];
		fillPeaks(peaks, totalBarCount); // 填充峰值

		// 背景为深灰色
		canvas.drawColor(Color.DKGRAY);

		for (int i = 0; i < totalBarCount; i++) {
			// 获取一列的数据并进行缩放
			int barHeight = (int) ((peaks[i]) / this.amplitudeScale + 0.5) + 1; // 缩小比例
			int y1 = centerY - barHeight;
			int y2 = centerY + barHeight;
			int bottomY = centerY;
			int startx = i * barWidth + 0; // 左侧线段
			int middx = i * barWidth + barWidth / 2;// 中间线段
			int endx = i * barWidth + barWidth; // 右边线段

			// The outer lines each run from the center to one edge, while the middle line spans
			// the full height.
			canvas.drawLine(startx, bottomY, startx, y1, paint);
			canvas.drawLine(middx, y1, middx, y2, paint);
			canvas.drawLine(endx, bottomY, endx, y2, paint);

			drawUpArc(canvas, startx, y1, middx, y1, paint);
			drawDownArc(canvas, middx, y2, endx, y2, paint);
		}

		return true;
	}

	// 画视图
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Restores the paint settings each frame before drawing.
		initPaint();
		if (null != bitmapRef && null != bitmapRef.get()) {
			Matrix matrix = new Matrix();
			// A zero-degree rotation leaves the bitmap unrotated at the view's origin.
			matrix.setRotate(0, 120, 120);
			canvas.drawBitmap((Bitmap) bitmapRef.get(), matrix, paint);
		}

	}

}
