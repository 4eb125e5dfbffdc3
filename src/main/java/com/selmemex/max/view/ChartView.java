package com.selmemex.max.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the day chart and draws the touch marker over it: a vertical line at the touched hour
 * with that hour's value and time.
 */
public class ChartView extends FrameLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float markerX;
	private String value = "";
	private String time = "";

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(24);
	}

	/** Shows the chart view in place of the one before. */
	public void setChart(View chart) {
		removeAllViews();
		addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** A marker at x with two texts; empty texts clear it. */
	public void setDrawData(float x, String value, String time) {
		this.markerX = x;
		this.value = value;
		this.time = time;
		invalidate();
	}

	public String getValue() {
		return value;
	}

	public String getTime() {
		return time;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (value.length() > 0 || time.length() > 0) {
			canvas.drawLine(markerX, 0, markerX, getHeight(), paint);
			canvas.drawText(value, markerX + 6, paint.getTextSize(), paint);
			canvas.drawText(time, markerX + 6, paint.getTextSize() * 2.2f, paint);
		}
	}
}
