// Stand-in for AChartEngine's XYSeriesRenderer (the library is not served by any registry): colour, line width and point look of one series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int color = 0xFF0000FF;
	private float lineWidth = 1f;
	private PointStyle pointStyle = PointStyle.POINT;
	private boolean fillPoints;

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	/** Whether points are drawn as filled dots. */
	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setColor(int c) {
		color = c;
	}

	public int getColor() {
		return color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}
}
