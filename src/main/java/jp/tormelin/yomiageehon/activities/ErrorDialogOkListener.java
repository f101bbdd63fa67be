/*
 * Handles OK on the download error dialog by setting RESULT_OK on the activity reached through the
 * runnable that built the dialog.
 */
package jp.tormelin.yomiageehon.activities;

import android.app.Activity;
import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener {

	final ErrorDialogRunnable owner;
	
	ErrorDialogOkListener(ErrorDialogRunnable runnable) {
		owner = runnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.setResult(Activity.RESULT_OK);
	}
}
