/*
 * Checks the password typed into the dialog's EditText. The dialog is made non-dismissible first.
 * Only a password of six or more characters re-enables dismissal, is stored in the fragment's
 * password field and is shown in infoText as a row of asterisks. Shorter input keeps the dialog
 * open and shows a toast.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.helper.DialogHelper;

class PasswordDialogOkListener implements DialogInterface.OnClickListener {

    final SettingsProfileFragment fragment;
    private final EditText editText;

    PasswordDialogOkListener(final SettingsProfileFragment fragment, final EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        DialogHelper.setDismissible(dialog, false);
        final String password = editText.getEditableText().toString();

        final int passwordLength = password.length();
        // Exactly six characters is accepted; five is rejected.
        if (passwordLength >= 6) {
            DialogHelper.setDismissible(dialog, true);
            fragment.password = password;

            // Builds one asterisk per character, so a 7-character password displays as seven
            // asterisks.
            String infoText = "";
            for (int i = 0; i < passwordLength; i++) {
                infoText += "*";
            }
            fragment.infoText.setText(infoText);
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.password_tooshort), Toast.LENGTH_SHORT).show();
        }
    }
}
