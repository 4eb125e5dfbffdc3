// Shared base for the stand-in com.way pattern screens (the library is not served by any registry): a prompt above a
// pattern view, and the "draw a new pattern twice" recording step.
package com.way.pattern;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.way.view.LockPatternUtils;
import com.way.view.LockPatternView;

import java.util.List;

class PatternActivity extends Activity implements LockPatternView.OnPatternListener {
	static final String LOCK_TYPE = "lockType";
	private static final int MIN_CELLS = 4;

	LockPatternUtils utils;
	TextView prompt;
	private boolean recording;
	private List<Integer> firstDrawing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		utils = new LockPatternUtils(this);
		prompt = new TextView(this);
		prompt.setGravity(Gravity.CENTER);
		prompt.setTextSize(18);
		prompt.setPadding(24, 48, 24, 48);
		LockPatternView patternView = new LockPatternView(this);
		patternView.setOnPatternListener(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.addView(prompt);
		root.addView(patternView);
		setContentView(root);
	}

	/** Starts asking for a new pattern, drawn twice. */
	void startRecording(String message) {
		recording = true;
		firstDrawing = null;
		prompt.setText(message + "Draw a new unlock pattern (at least " + MIN_CELLS + " dots).");
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		if (!recording) {
			onPatternChecked(pattern);
		} else if (firstDrawing == null) {
			if (pattern.size() < MIN_CELLS) {
				startRecording("Too short. ");
			} else {
				firstDrawing = pattern;
				prompt.setText("Draw the pattern again to confirm.");
			}
		} else if (firstDrawing.equals(pattern)) {
			utils.saveLockPattern(pattern);
			setResult(RESULT_OK);
			finish();
		} else {
			startRecording("The patterns did not match. ");
		}
	}

	/** Called with a drawn pattern when not recording; screens that check patterns override it. */
	void onPatternChecked(List<Integer> pattern) {
	}
}
