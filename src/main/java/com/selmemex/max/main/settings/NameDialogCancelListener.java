package com.selmemex.max.main.settings;

import android.content.DialogInterface;

import com.selmemex.max.helper.ActivityHelper;
import com.selmemex.max.helper.DialogHelper;

/* Cancel button of the name dialog: lets the dialog close and hides the keyboard. */
class NameDialogCancelListener implements DialogInterface.OnClickListener {

    final SettingsProfileFragment fragment;

    NameDialogCancelListener(final SettingsProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Dismissal is re-enabled because OK may have disabled it after an empty name. Without
        // this, Cancel could not close the dialog.
        DialogHelper.setDismissible(dialog, true);

        ActivityHelper.hideKeyboard(fragment.getActivity(), fragment.dialogEdit);
    }
}
