/*
 * OK handler for the no-network alert that does nothing, so the download screen stays open with an
 * empty list.
 */
package jp.tormelin.yomiageehon.activities;

import android.content.DialogInterface;

class NoNetworkOkListener implements DialogInterface.OnClickListener {

	final DownloadActivity activity;
	
	NoNetworkOkListener(DownloadActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
