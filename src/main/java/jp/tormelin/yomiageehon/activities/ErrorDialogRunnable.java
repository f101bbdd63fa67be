/*
 * Runs on the activity's Handler to replace any open progress spinner with an error alert whose OK
 * button goes to ErrorDialogOkListener.
 */
package jp.tormelin.yomiageehon.activities;

import android.app.AlertDialog;

import jp.tormelin.yomiageehon.R;

class ErrorDialogRunnable implements Runnable {

	final DownloadActivity activity;
	private final String message;
	
	ErrorDialogRunnable(DownloadActivity act,String msg) {
		activity = act;
		message = msg;
	}

	@Override
	public void run() {
		// Null when the error comes before any dialog was created.
		if(activity.progressDialog != null)
			activity.progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setIcon(R.drawable.call_block);
		builder.setPositiveButton("OK", new ErrorDialogOkListener(this));
		builder.create();
		builder.show();
		
	}
}
