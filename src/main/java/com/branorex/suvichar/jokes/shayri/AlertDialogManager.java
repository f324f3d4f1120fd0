package com.branorex.suvichar.jokes.shayri;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {
	/**
	 * Shows an alert with the title, the message and an OK button that closes it. status true
	 * marks it as a success, false as a failure.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		// status is unboxed, so a null Boolean throws here. true gives the info icon and false
		// gives the alert icon.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
