/*
 * Opens the store address from the url_store string with ACTION_VIEW when the user chooses the
 * market button.
 */
package jp.tormelin.yomiageehon.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.tormelin.yomiageehon.R;

class OpenStoreListener implements DialogInterface.OnClickListener {

	final HomeActivity activity;
	
	OpenStoreListener(HomeActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_store)));
        activity.startActivity(intent);
	}
}
