package com.selmemex.max.view;

import android.widget.SeekBar;

/**
 * Shows the seek bar's value label while the thumb is dragged, and hands the chosen value to the
 * bar's click listener when the drag ends.
 */
class ProgressListener implements SeekBar.OnSeekBarChangeListener {

	final MySeekBar seekBar;

	ProgressListener(MySeekBar seekBar) {
		this.seekBar = seekBar;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		seekBar.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		seekBar.setLabelShown(true);
		seekBar.invalidate();
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		seekBar.setLabelShown(false);
		seekBar.invalidate();
		seekBar.callOnClick();
	}
}
