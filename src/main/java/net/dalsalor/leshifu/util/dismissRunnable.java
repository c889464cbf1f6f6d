/*
 * Closes an AlertDialog when run, skipping a null or already hidden dialog, so a delayed dismissal
 * does nothing after the user has closed it.
 */
package net.dalsalor.leshifu.util;

import android.app.AlertDialog;

final class dismissRunnable implements Runnable {
	private AlertDialog mAlertDialog;

	dismissRunnable(AlertDialog dialog) {
		mAlertDialog = dialog;
	}

	public void run() {
		if (mAlertDialog != null) {
			if (mAlertDialog.isShowing()) {
				mAlertDialog.dismiss();
			}
		}
	}
}
