// Stand-in for the com.way lock-pattern library's CreateGesturePasswordActivity (not served by any registry): records a new
// unlock pattern twice, saves it and finishes with RESULT_OK.
package com.way.pattern;

import android.os.Bundle;

public class CreateGesturePasswordActivity extends PatternActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startRecording("");
	}
}
