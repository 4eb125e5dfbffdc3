/*
 * A one-shot timer task that asks the input method manager to show the soft keyboard for the
 * fragment's dialogEdit field. It then cancels the Timer it was given, so that timer runs nothing
 * further.
 */
package com.selmemex.max.main.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
	
	final SettingsProfileFragment fragment;
	private final Timer timer;

    ShowKeyboardTask(final SettingsProfileFragment fragment, final Timer timer) {
        this.fragment = fragment;
        this.timer = timer;
    }

    @Override
    public void run() {
        final InputMethodManager imm = (InputMethodManager) fragment.dialogEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fragment.dialogEdit, 0);
        timer.cancel();
    }
}
