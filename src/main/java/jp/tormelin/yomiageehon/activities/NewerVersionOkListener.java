/*
 * Handles OK on the newer-version dialog by setting RESULT_OK on the home activity.
 */
package jp.tormelin.yomiageehon.activities;

import android.app.Activity;
import android.content.DialogInterface;

class NewerVersionOkListener implements DialogInterface.OnClickListener {

	final HomeActivity activity;
	
	NewerVersionOkListener(HomeActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_OK);
	}
}
