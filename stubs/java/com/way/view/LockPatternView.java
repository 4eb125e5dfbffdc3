// Stand-in for the com.way lock-pattern library's pattern view (not served by any registry): a 3x3 grid of dots; a drag over
// the dots records them in order, and on release the pattern goes to the listener and the view clears.
package com.way.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {
	public interface OnPatternListener {
		void onPatternDetected(List<Integer> pattern);
	}

	private final List<Integer> pattern = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private float fingerX, fingerY;
	private boolean touching;

	public LockPatternView(Context context) {
		super(context);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int min = (int) (280 * getResources().getDisplayMetrics().density);
		int w = resolveSize(min, widthMeasureSpec), h = resolveSize(min, heightMeasureSpec);
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float cx(int cell) {
		return (getWidth() - cellSize() * 3) / 2 + cellSize() * (cell % 3 + 0.5f);
	}

	private float cy(int cell) {
		return (getHeight() - cellSize() * 3) / 2 + cellSize() * (cell / 3 + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(size / 12);
		for (int i = 1; i < pattern.size(); i++) {
			canvas.drawLine(cx(pattern.get(i - 1)), cy(pattern.get(i - 1)), cx(pattern.get(i)), cy(pattern.get(i)), paint);
		}
		if (touching && !pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			canvas.drawLine(cx(last), cy(last), fingerX, fingerY, paint);
		}
		for (int cell = 0; cell < 9; cell++) {
			paint.setColor(pattern.contains(cell) ? Color.GREEN : Color.GRAY);
			canvas.drawCircle(cx(cell), cy(cell), size / 8, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pattern.clear();
				touching = true;
				addCellUnderFinger();
				break;
			case MotionEvent.ACTION_MOVE:
				addCellUnderFinger();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touching = false;
				List<Integer> done = new ArrayList<>(pattern);
				pattern.clear();
				if (event.getActionMasked() == MotionEvent.ACTION_UP && !done.isEmpty() && listener != null) {
					listener.onPatternDetected(done);
				}
				break;
			default:
				return super.onTouchEvent(event);
		}
		invalidate();
		return true;
	}

	private void addCellUnderFinger() {
		float radius = cellSize() / 3;
		for (int cell = 0; cell < 9; cell++) {
			float dx = fingerX - cx(cell), dy = fingerY - cy(cell);
			if (dx * dx + dy * dy <= radius * radius && !pattern.contains(cell)) {
				pattern.add(cell);
			}
		}
	}
}
