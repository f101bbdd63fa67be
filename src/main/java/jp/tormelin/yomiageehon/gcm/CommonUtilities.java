/*
 * Static helpers: the server URL is read from the application object's wapiHost setting, and
 * pushed messages go to MyHelpers.showMessage with the app name as title.
 */
package jp.tormelin.yomiageehon.gcm;

import android.content.Context;

import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.app.AppBean;
import jp.tormelin.yomiageehon.util.MyHelpers;

/**
 * 【概要】GCM関連の共通処理
 */
public final class CommonUtilities {

	/**
	 * The web API host setting (wapiHost), e.g. http://localhost:8080.
	 */
	public static String getServerUrl() {
		// The cast needs MyHelpers.context to hold the AppBean application; before it is set this
		// call throws.
		return ((AppBean) MyHelpers.getContext()).getWapiHost();
	}

	/**
	 * Shows a pushed message to the user.
	 */
	public static void displayMessage(Context context, String message) {
		MyHelpers.showMessage(context.getString(R.string.app_name), message);
	}
}
