/*
 * Whichever dialog button is pressed, clears the ID, name and password held by NetworkHelper and
 * the fragment's own password copy, then puts a fixed string into the info text.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;

import com.selmemex.max.helper.NetworkHelper;

class LogoutDialogListener implements DialogInterface.OnClickListener {

	final SettingsProfileFragment owner;

	LogoutDialogListener(SettingsProfileFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		/* clear saved id, name and password */
		NetworkHelper.setID(null);
		NetworkHelper.setName(null);
		NetworkHelper.setPassword(null);
		owner.password = null;
		/* set info */
		owner.infoText.setText(owner.getString(2131231024));

	}

}
