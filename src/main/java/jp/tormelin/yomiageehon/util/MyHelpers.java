/*
 * App-wide static state and helpers. currentActivity and context are plain static fields that
 * other code sets. showMessage posts to the main looper and shows a dialog over currentActivity,
 * or a toast when there is none. getMethod resolves the public methods used as reflective
 * callbacks. getNetworkStatus turns Util's connection type into NONE, WIFI or CARRIER.
 */
package jp.tormelin.yomiageehon.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.reflect.Method;

public class MyHelpers {

	public enum NetworkStatus {
		NONE, WIFI, CARRIER
	}

	// 前面に表示中のActivity
	public static Activity currentActivity;

	// アプリケーションのContext（AppBean.onCreateで設定）
	public static Context context;

	public static Context getContext() {
		return context;
	}

	/**
	 * Shows the message in a dialog over the current activity, or as a toast when there is none.
	 * Callable from any thread: the message is shown on the main thread.
	 */
	public static void showMessage(final String title, final String message) {
		// A Handler on the main looper is created per call. currentActivity is read when the
		// Runnable runs, not when it is posted.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (currentActivity == null) {
					Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					return;
				}
				// The OK button has no listener and only dismisses the dialog.
				new AlertDialog.Builder(currentActivity).setTitle(title).setMessage(message)
						.setPositiveButton("OK", null).show();
			}
		});
	}

	/**
	 * The public method of target's class with that name and those parameter types, or null.
	 */
	public static Method getMethod(Object target, String name, Class<?>[] parameterTypes) {
		try {
			// Class.getMethod searches public methods, inherited ones included, and the parameter
			// types must match exactly.
			return target.getClass().getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static NetworkStatus getNetworkStatus() {
		int type = Util.getConnectionType(context);
		if (type == -1) {
			return NetworkStatus.NONE;
		}
		// Every connected type other than TYPE_MOBILE, ethernet for example, is reported as WIFI.
		return type == ConnectivityManager.TYPE_MOBILE ? NetworkStatus.CARRIER : NetworkStatus.WIFI;
	}
}
