// Stand-in for android-wheel's OnWheelScrollListener (the library is not served by any registry): told when a wheel move starts and ends.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	/** Scrolling started. */
	void a(WheelView wheel);

	/** Scrolling finished. */
	void b(WheelView wheel);
}
