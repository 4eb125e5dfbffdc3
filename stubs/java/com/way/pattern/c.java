// Stand-in for the com.way lock-pattern library's unlock screen (not served by any registry; class name as the app calls it):
// checks a drawn pattern against the saved one. With lockType 103 a correct pattern leads on to recording a new one;
// otherwise a correct pattern finishes with RESULT_OK.
package com.way.pattern;

import android.os.Bundle;

import java.util.List;

public class c extends PatternActivity {
	private static final int TYPE_UPDATE_PASSWORD = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prompt.setText("Draw your unlock pattern.");
	}

	@Override
	void onPatternChecked(List<Integer> pattern) {
		if (!utils.checkPattern(pattern)) {
			prompt.setText("Wrong pattern. Try again.");
		} else if (getIntent().getIntExtra(LOCK_TYPE, 0) == TYPE_UPDATE_PASSWORD) {
			startRecording("");
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}
}
