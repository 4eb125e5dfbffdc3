/*
 * Turns the network result broadcasts for login, registration, upload, download, no data and
 * password reset into feedback on the settings profile fragment. Each recognised action closes the
 * fragment's progress dialog and then shows a message dialog built from a title and a body string
 * resource. All success cases share one title resource, and the failure and no-data cases share
 * another. The reset success case also commits the fragment's pendingPassword to NetworkHelper,
 * which completes the hand-off begun in PasswordChangeListener. Actions that match none of the
 * names are ignored.
 */
package com.selmemex.max.main.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmemex.max.helper.DialogHelper;
import com.selmemex.max.helper.NetworkHelper;

class NetworkResultReceiver extends BroadcastReceiver {

	final SettingsProfileFragment owner;

	NetworkResultReceiver(SettingsProfileFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Actions are matched as plain strings, so senders must use exactly these names. Only the
		// first matching branch runs.
		if (action.equals("ACTION_NETWORK_LOGIN_SUCCESS")) {
			// login successfully
			DialogHelper.dismissDialog(owner.progressDialog);
			DialogHelper.showMessageDialog(owner.getActivity(),
					owner.getString(2131231055),
					owner.getString(2131231035),
					null);
		}

		else if (action.equals("ACTION_NETWORK_LOGIN_FAIL")) {
			// login failed
			System.out.println("receive login fall action");
			DialogHelper.dismissDialog(owner.progressDialog);
			DialogHelper.showMessageDialog(owner.getActivity(),
					owner.getString(2131231054),
					owner.getString(2131231056), null);
		}

		else if (action.equals("ACTION_NETWORK_REGISTER_SUCCESS")) {
			// register successfully
			DialogHelper.dismissDialog(owner.progressDialog);
			DialogHelper.showMessageDialog(owner.getActivity(),
					owner.getString(2131231055),
					owner.getString(2131231045), null);
		}

		else if (action.equals("ACTION_NETWORK_REGISTER_FAIL")) {
			// register failed
			DialogHelper.dismissDialog(owner.progressDialog);
			DialogHelper.showMessageDialog(owner.getActivity(),
					owner.getString(2131231054),
					owner.getString(2131231044), null);
		}

		else if (action.equals("ACTION_NETWORK_UPLOAD_SUCCESS")) {
			// upload successfully
			DialogHelper.dismissDialog(owner.progressDialog);
			DialogHelper.showMessageDialog(owner.getActivity(),
					owner.getString(2131231055),
					owner.getString(2131231027), null);
		}

		else if (action.equals("ACTION_NETWORK_DOWNLOAD_SUCCESS")) {
			// download successfully
			DialogHelper.dismissDialog(owner.progressDialog);
			DialogHelper.showMessageDialog(owner.getActivity(),
					owner.getString(2131231055),
					owner.getString(2131231031), null);
		}

		else if (action.equals("ACTION_NETWORK_NO_DATA")) {
			// no data available
			DialogHelper.dismissDialog(owner.progressDialog);
			// No data is reported with the same title as the failure cases.
			DialogHelper.showMessageDialog(owner.getActivity(),
					owner.getString(2131231054),
					owner.getString(2131231028), null);
		}

		else if (action.equals("ACTION_NETWORK_RESET_PASSWORD_SUCCESS")) {
			// reset password successfully
			DialogHelper.dismissDialog(owner.progressDialog);
			DialogHelper.showMessageDialog(owner.getActivity(),
					owner.getString(2131231055),
					owner.getString(2131231050),
					null);
			// The new password is stored only once the reset is confirmed. It is the value
			// PasswordChangeListener placed in pendingPassword.
			NetworkHelper.setPassword(owner.pendingPassword);
		}
	}

}
