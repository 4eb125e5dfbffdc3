// Stand-in for android-wheel's ArrayWheelAdapter (the library is not served by any registry): serves a string array to a WheelView.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter {
	private final String[] items;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.items = items != null ? items : new String[0];
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		return index >= 0 && index < items.length ? items[index] : "";
	}
}
