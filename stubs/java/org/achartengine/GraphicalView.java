// Stand-in for AChartEngine's GraphicalView (the library is not served by any registry): a View that draws a plain line chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws axes, text labels, titles and series lines only, with no legend, numeric axis labels or
 * touch pan and zoom, unlike AChartEngine's view.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float left, top, right, bottom;
	private double xMin, xMax, yMin, yMax;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		XYMultipleSeriesRenderer r = renderer;
		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getBackgroundColor());
		}
		int[] m = r.getMargins();
		top = m[0];
		left = m[1];
		bottom = getHeight() - m[2];
		right = getWidth() - m[3];
		if (right <= left || bottom <= top) {
			return;
		}
		computeRanges();

		// Horizontal grid lines at the y labels, then the axes.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		Map<Double, String> yLabels = r.getYTextLabels();
		if (r.isShowGridY()) {
			paint.setColor((r.getAxesColor() & 0x00FFFFFF) | 0x66000000);
			for (double y : yLabels.keySet()) {
				canvas.drawLine(left, py(y), right, py(y), paint);
			}
		}
		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		// Text labels at their positions.
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(r.getLabelsTextSize());
		paint.setColor(r.getXLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		float xLabelY = bottom + r.getLabelsTextSize() + 4 + r.getXLabelsPadding();
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			canvas.drawText(e.getValue(), px(e.getKey()), xLabelY, paint);
		}
		paint.setColor(r.getYLabelsColor());
		paint.setTextAlign(r.getYLabelsAlign());
		float yLabelX = left - r.getYLabelsPadding();
		for (Map.Entry<Double, String> e : yLabels.entrySet()) {
			canvas.drawText(e.getValue(), yLabelX, py(e.getKey()) + r.getLabelsTextSize() / 3, paint);
		}

		// Axis titles: x under the labels, y turned up along the left edge.
		paint.setTextSize(r.getAxisTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(r.getLabelsColor());
		canvas.drawText(r.getXTitle(), (left + right) / 2, getHeight() - 4, paint);
		paint.setColor(r.getYTitleColor());
		canvas.save();
		canvas.rotate(-90, r.getAxisTitleTextSize(), (top + bottom) / 2);
		canvas.drawText(r.getYTitle(), r.getAxisTitleTextSize(), (top + bottom) / 2, paint);
		canvas.restore();

		// One line per series.
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer sr = s < r.getSeriesRendererCount() ? r.getSeriesRendererAt(s) : new XYSeriesRenderer();
			paint.setColor(sr.getColor());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(sr.getLineWidth());
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = px(series.getX(i)), y = py(series.getY(i));
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
			// The point style is ignored: dots appear only when fill is on, while AChartEngine
			// draws the chosen marker, outlined when fill is off.
			if (sr.isFillPoints()) {
				paint.setStyle(Paint.Style.FILL);
				for (int i = 0; i < series.getItemCount(); i++) {
					canvas.drawCircle(px(series.getX(i)), py(series.getY(i)), r.getPointSize(), paint);
				}
			}
		}
	}

	/** Uses the renderer's ranges, or the data's own range where max <= min. */
	private void computeRanges() {
		double x0 = 0, x1 = 1, y0 = 0, y1 = 1;
		boolean first = true;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++, first = false) {
				double x = series.getX(i), y = series.getY(i);
				x0 = first ? x : Math.min(x0, x);
				x1 = first ? x : Math.max(x1, x);
				y0 = first ? y : Math.min(y0, y);
				y1 = first ? y : Math.max(y1, y);
			}
		}
		xMin = renderer.getXMin();
		xMax = renderer.getXMax();
		// A max not above the min makes both ends come from the data; AChartEngine keeps any end
		// that was set and fills only the unset one from the data.
		if (xMax <= xMin) {
			xMin = x0;
			xMax = x1 > x0 ? x1 : x0 + 1;
		}
		yMin = renderer.getYMin();
		yMax = renderer.getYMax();
		if (yMax <= yMin) {
			yMin = y0;
			yMax = y1 > y0 ? y1 : y0 + 1;
		}
	}

	private float px(double x) {
		return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
	}

	private float py(double y) {
		return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
	}
}
