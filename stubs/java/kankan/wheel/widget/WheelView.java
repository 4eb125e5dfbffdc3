// Stand-in for android-wheel's WheelView (the library is not served by any registry): a simple vertical picker showing the
// current item (plus a unit) between its neighbours, moved by dragging or by tapping above/below the centre row.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Steps whole rows with no animation, fling or cyclic mode, and offers no changing or clicking
 * listeners, unlike android-wheel.
 */
public class WheelView extends View {
	private final List<OnWheelScrollListener> listeners = new ArrayList<>();
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayWheelAdapter adapter;
	private int current;
	private String unit = "";
	private float itemHeight;
	private float downY, anchorY;
	private boolean dragging;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = 40 * density;
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextSize(22 * density);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		sidePaint.setColor(Color.GRAY);
		sidePaint.setTextSize(16 * density);
		sidePaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(current);
	}

	/**
	 * Out-of-range indexes are clamped to the first or last item here; android-wheel's non-cyclic
	 * wheel ignores them and keeps the current item.
	 */
	public void setCurrentItem(int index) {
		if (adapter != null) {
			index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		}
		current = index;
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	/** Sets the unit drawn after the current item. */
	public void setUnit(String unit) {
		this.unit = unit != null ? unit : "";
		invalidate();
	}

	public String getUnit() {
		return unit;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize(Math.max(getSuggestedMinimumWidth(), (int) (itemHeight * 2)), widthMeasureSpec);
		int h = resolveSize(Math.max(getSuggestedMinimumHeight(), (int) (itemHeight * 3)), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawText(adapter.getItemText(current) + unit, cx, cy - (centerPaint.ascent() + centerPaint.descent()) / 2, centerPaint);
		float sideOffset = -(sidePaint.ascent() + sidePaint.descent()) / 2;
		if (current > 0) {
			canvas.drawText(adapter.getItemText(current - 1), cx, cy - itemHeight + sideOffset, sidePaint);
		}
		if (current + 1 < adapter.getItemsCount()) {
			canvas.drawText(adapter.getItemText(current + 1), cx, cy + itemHeight + sideOffset, sidePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = y;
				anchorY = y;
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					dragging = true;
					fireScroll(true);
				}
				if (dragging) {
					// Dragging down shows earlier items, dragging up later ones.
					int steps = (int) ((y - anchorY) / itemHeight);
					if (steps != 0) {
						anchorY += steps * itemHeight;
						setCurrentItem(current - steps);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					fireScroll(false);
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					// A tap above or below the centre row moves one item.
					float cy = getHeight() / 2f;
					// Here a tap away from the centre row moves one item and fires scroll start
					// and finish; in android-wheel it only notifies clicking listeners.
					int step = y < cy - itemHeight / 2 ? -1 : y > cy + itemHeight / 2 ? 1 : 0;
					if (step != 0) {
						fireScroll(true);
						setCurrentItem(current + step);
						fireScroll(false);
					}
					performClick();
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void fireScroll(boolean started) {
		for (OnWheelScrollListener l : new ArrayList<>(listeners)) {
			if (started) {
				l.onScrollingStarted(this);
			} else {
				l.onScrollingFinished(this);
			}
		}
	}
}
