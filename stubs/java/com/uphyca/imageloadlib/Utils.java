/*
 * Stand-in for the uphyca image loader library, which no registry serves: hands out an
 * ImageFetcher that sends the given Basic credentials.
 */
package com.uphyca.imageloadlib;

import android.content.Context;

public class Utils {
	public static ImageFetcher getImageFetcher(Context context, String user, String password) {
		return new ImageFetcher(user, password);
	}
}
