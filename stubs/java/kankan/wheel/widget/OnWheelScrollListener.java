// Stand-in for android-wheel's OnWheelScrollListener (the library is not served by any registry): told when a wheel move starts and ends.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
