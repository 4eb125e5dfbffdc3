/*
 * Dialog button handler whose onClick does nothing, so any closing is left to the dialog itself.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

	final SettingsProfileFragment owner;

	 NoOpDialogListener(SettingsProfileFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
