/*
 * Dialog button handler that marks the clicked dialog as dismissible again through
 * DialogHelper.setDismissible, whichever button was pressed.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;

import com.selmemex.max.helper.DialogHelper;

class CloseDialogListener implements DialogInterface.OnClickListener {

	final SettingsProfileFragment owner;

	 CloseDialogListener(SettingsProfileFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogHelper.setDismissible(dialog, true);
	}

}
