/*
 * Dialog button handler that, for any button, makes the dialog dismissible again by calling
 * DialogHelper.setDismissible with true.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;

import com.selmemex.max.helper.DialogHelper;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final SettingsProfileFragment owner;

	DismissDialogListener(SettingsProfileFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogHelper.setDismissible(dialog, true);
	}


}
