package com.selmemex.max.main.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * TimerTask that runs on the Timer's thread. It shows the soft keyboard for dialogEdit.
 */
class ShowKeyboardTask extends TimerTask {
	
	final SettingsProfileFragment fragment;

    ShowKeyboardTask(final SettingsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final InputMethodManager imm = (InputMethodManager) fragment.dialogEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fragment.dialogEdit, 0);
    }
}
