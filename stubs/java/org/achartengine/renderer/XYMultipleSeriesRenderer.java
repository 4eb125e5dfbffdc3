// Stand-in for AChartEngine's XYMultipleSeriesRenderer (the library is not served by any registry): chart-wide look, ranges, titles and text labels.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the settings the stub chart reads, plus some it only stores: legend height and text size,
 * the custom text grid flag, pan, zoom, pan limits, the margins colour and the x and y label
 * counts have no effect on drawing here, unlike in AChartEngine.
 */
public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
	private final Map<Double, String> xTextLabels = new LinkedHashMap<>();
	private final Map<Double, String> yTextLabels = new LinkedHashMap<>();

	private boolean showGridY, applyBackgroundColor, showCustomTextGrid;
	private boolean panX = true, panY = true, zoomX = true, zoomY = true;
	private double[] panLimits;
	private int backgroundColor = 0xFF000000, marginsColor, labelsColor = 0xFFCCCCCC, axesColor = 0xFFCCCCCC;
	private int xLabelsColor = 0xFFCCCCCC, yTitleColor = 0xFFCCCCCC, yLabelsColor = 0xFFCCCCCC;
	private int legendHeight, xLabels = 5, yLabels = 5;
	private float labelsTextSize = 10f, legendTextSize = 12f, axisTitleTextSize = 12f, pointSize = 3f;
	private float yLabelsPadding, xLabelsPadding;
	private int[] margins = { 20, 30, 10, 20 };
	private double xMin, xMax, yMin, yMax;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private String xTitle = "", yTitle = "";

	public void setShowGridY(boolean show) { showGridY = show; }
	public void setBackgroundColor(int c) { backgroundColor = c; }
	public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
	public void setLabelsColor(int c) { labelsColor = c; }
	public void setAxesColor(int c) { axesColor = c; }
	public void setLegendHeight(int h) { legendHeight = h; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	/** Margins as {top, left, bottom, right}. */
	public void setMargins(int[] m) { margins = m; }
	public void setShowCustomTextGrid(boolean show) { showCustomTextGrid = show; }
	public void addSeriesRenderer(XYSeriesRenderer r) { seriesRenderers.add(r); }

	public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
	public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
	public void setPanLimits(double[] limits) { panLimits = limits; }
	public void setMarginsColor(int c) { marginsColor = c; }
	public void setXLabelsColor(int c) { xLabelsColor = c; }
	public void setYTitleColor(int c) { yTitleColor = c; }
	/** Y labels colour for the given scale (only one scale is kept). */
	public void setYLabelsColor(int scale, int c) { yLabelsColor = c; }
	public void setXAxisMin(double v) { xMin = v; }
	public void setXAxisMax(double v) { xMax = v; }
	public void setYAxisMin(double v) { yMin = v; }
	public void setYAxisMax(double v) { yMax = v; }
	public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
	public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }
	/** X labels vertical padding. */
	public void setXLabelsPadding(float padding) { xLabelsPadding = padding; }
	public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
	public void setPointSize(float size) { pointSize = size; }
	public void setXLabels(int count) { xLabels = count; }
	public void setYLabels(int count) { yLabels = count; }
	public void setXTitle(String title) { xTitle = title; }
	public void setYTitle(String title) { yTitle = title; }
	/** Adds (or replaces) the text label shown at x. */
	public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
	/** Adds (or replaces) the text label shown at y. */
	public void addYTextLabel(double y, String text) { yTextLabels.put(y, text); }

	public int getSeriesRendererCount() { return seriesRenderers.size(); }
	public XYSeriesRenderer getSeriesRendererAt(int i) { return seriesRenderers.get(i); }
	/** X text labels in insertion order, keyed by x. */
	public Map<Double, String> getXTextLabels() { return Collections.unmodifiableMap(xTextLabels); }
	/** Y text labels in insertion order, keyed by y. */
	public Map<Double, String> getYTextLabels() { return Collections.unmodifiableMap(yTextLabels); }
	public boolean isShowGridY() { return showGridY; }
	public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
	public int getBackgroundColor() { return backgroundColor; }
	public int getLabelsColor() { return labelsColor; }
	public int getAxesColor() { return axesColor; }
	public int getXLabelsColor() { return xLabelsColor; }
	public int getYLabelsColor() { return yLabelsColor; }
	public int getYTitleColor() { return yTitleColor; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
	public float getPointSize() { return pointSize; }
	public float getYLabelsPadding() { return yLabelsPadding; }
	public float getXLabelsPadding() { return xLabelsPadding; }
	public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
	public int[] getMargins() { return margins; }
	public double getXMin() { return xMin; }
	public double getXMax() { return xMax; }
	public double getYMin() { return yMin; }
	public double getYMax() { return yMax; }
	public String getXTitle() { return xTitle; }
	public String getYTitle() { return yTitle; }
}
