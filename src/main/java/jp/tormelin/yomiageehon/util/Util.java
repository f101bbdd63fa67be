/*
 * Reads the active network from ConnectivityManager and reports its type, or -1 when there is none
 * or it is not connected; MyHelpers.getNetworkStatus maps this number.
 */
package jp.tormelin.yomiageehon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

	/**
	 * The type of the active network (ConnectivityManager.TYPE_*), or -1 when none is connected.
	 */
	public static int getConnectionType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as none and gives -1.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
