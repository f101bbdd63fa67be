/*
 * Stand-in for the AdStir ad SDK, which no registry serves: the app shows no ads here,
 * so releasing the ad views when a screen is destroyed does nothing.
 */
package com.ad_stir;

import android.app.Activity;

public class AdstirTerminate {
	public static void init(Activity activity) {
	}
}
