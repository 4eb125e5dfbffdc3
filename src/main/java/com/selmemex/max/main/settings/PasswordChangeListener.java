/*
 * Handles the confirm button of the change-password dialog. It checks the three entered passwords
 * and, if they pass, starts a server reset behind a progress dialog. The dialog is made
 * non-dismissible first and made dismissible again only on the success path. The new password
 * waits in the fragment's pendingPassword while NetworkHelper.resetPassword sends it, and
 * NetworkResultReceiver stores it once the reset succeeds.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.selmemex.max.helper.DialogHelper;
import com.selmemex.max.helper.NetworkHelper;

class PasswordChangeListener implements DialogInterface.OnClickListener {

	final SettingsProfileFragment owner;
	private final EditText oldPasswordField;
	private final EditText newPasswordField;
	private final EditText confirmPasswordField;
	
	PasswordChangeListener(final SettingsProfileFragment fragment, final EditText oldPasswordField, final EditText newPasswordField, final EditText confirmPasswordField) {
		owner = fragment;
		this.oldPasswordField = oldPasswordField;
		this.newPasswordField = newPasswordField;
		this.confirmPasswordField = confirmPasswordField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// This is set before any check, so each failed check leaves the dialog open for the user
		// to correct the input.
		DialogHelper.setDismissible(dialog, false);
		// Text is used exactly as typed, so spaces count toward the six-character minimum and in
		// the comparisons.
		String oldPassword = oldPasswordField.getEditableText().toString();
		String newPassword = newPasswordField.getEditableText().toString();
		String confirmPassword = confirmPasswordField
				.getEditableText().toString();

		/* check that all passwords are long enough */
		if (oldPassword.length() >= 6 && newPassword.length() >= 6
				&& confirmPassword.length() >= 6) {
			/* check if old password is correct */
			if (oldPassword.equals(NetworkHelper.getPassword())) {
				/* check if the new password is consistent */
				if (newPassword.equals(confirmPassword)) {
					
					/* begin to send data to server */
					DialogHelper.setDismissible(dialog, true);
					owner.progressDialog = DialogHelper.createProgressDialog(owner.getActivity(),
							owner.getString(2131231051));
					// A touch outside cannot cancel the progress dialog. NetworkResultReceiver
					// dismisses it when the reset result arrives.
					owner.progressDialog.setCanceledOnTouchOutside(false);
					owner.progressDialog.show();

					// The new password is held in pendingPassword until the reset succeeds.
					// NetworkResultReceiver then stores it.
					owner.pendingPassword = newPassword;
					NetworkHelper.resetPassword(owner.getActivity(), newPassword);
				} else {
					// The new password and its confirmation differ.
					DialogHelper.showMessageDialog(owner.getActivity(),
							owner.getString(2131231054),
							owner.getString(2131231053),
							null);
				}
			} else {
				// The old password does not match the one NetworkHelper holds.
				DialogHelper.showMessageDialog(owner.getActivity(),
						owner.getString(2131231054),
						owner.getString(2131231052),
						null);
			}
		} else {
			// Any entry shorter than six characters, such as a five-letter old password, shows a
			// short toast instead of a dialog.
			Toast.makeText(owner.getActivity(),
					owner.getString(2131231039),
					Toast.LENGTH_SHORT).show();
		}
	}

}
