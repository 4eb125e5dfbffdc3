// Stand-in for AChartEngine's PointStyle (the library is not served by any registry): how points are marked.
package org.achartengine.chart;

public enum PointStyle {
	POINT, CIRCLE
}
