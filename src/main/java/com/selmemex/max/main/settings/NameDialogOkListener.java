/*
 * Handles the OK press of the name dialog. It first makes the dialog non-dismissible, then reads
 * the text from the shared fragment's dialogEdit. Only a non-empty name lets the dialog close
 * again, copies the name into nameText and hides the keyboard. Otherwise a short toast asks for a
 * name.
 */
package com.selmemex.max.main.settings;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selmemex.max.R;
import com.selmemex.max.helper.ActivityHelper;
import com.selmemex.max.helper.DialogHelper;

/**
 * Receives OKButton presses of nameDialog.
 *
 * Keeps the dialog open while the entered name is empty.
 */
class NameDialogOkListener implements DialogInterface.OnClickListener {

    final SettingsProfileFragment fragment;

    NameDialogOkListener(final SettingsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        DialogHelper.setDismissible(dialog, false);

        final String name = fragment.dialogEdit.getEditableText().toString();

        // The text is not trimmed, so input of only spaces passes this check.
        if (!name.equals("")) {
            DialogHelper.setDismissible(dialog, true);
            fragment.nameText.setText(name);

            ActivityHelper.hideKeyboard(fragment.getActivity(), fragment.dialogEdit);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.name_required, Toast.LENGTH_SHORT).show();
        }
    }
}
