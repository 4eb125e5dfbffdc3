// Stand-in for AChartEngine's XYSeriesRenderer (the library is not served by any registry): colour, line width and point look of one series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int color = 0xFF0000FF;
	private float lineWidth = 1f;
	private PointStyle pointStyle = PointStyle.POINT;
	private boolean fillPoints;

	/** Line width. */
	public void a(float width) {
		lineWidth = width;
	}

	/** Point style. */
	public void a(PointStyle style) {
		pointStyle = style;
	}

	/** Whether points are drawn as filled dots. */
	public void a(boolean fill) {
		fillPoints = fill;
	}

	/** Series colour. */
	public void a(int c) {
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
