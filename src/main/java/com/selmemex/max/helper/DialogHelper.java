package com.selmemex.max.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.selmemex.max.R;

import java.lang.reflect.Field;

/**
 * Progress and message dialogs, and keeping an AlertDialog open after one of its buttons.
 */
public class DialogHelper {

	/** A progress dialog with the given message; the caller shows it. */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		return dialog;
	}

	/** Dismisses a dialog that is showing; null is ignored. */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * false keeps the dialog open when the button being clicked would close it; true lets it
	 * close again.
	 */
	public static void setDismissible(DialogInterface dialog, boolean dismissible) {
		try {
			Field showing = Dialog.class.getDeclaredField("mShowing");
			showing.setAccessible(true);
			showing.set(dialog, dismissible);
		} catch (ReflectiveOperationException e) {
			Log.w("DialogHelper", e);
		}
	}

	public static void showMessageDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, listener).show();
	}
}
