/*
 * Stand-in for the uphyca image loader library, which no registry serves: shows the
 * placeholder, fetches the image with Basic credentials off the main thread and sets the
 * bitmap on the main thread.
 */
package com.uphyca.imageloadlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageFetcher {
	private final String authorization;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	ImageFetcher(String user, String password) {
		authorization = "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
	}

	public void loadImage(final String url, final ImageView imageView, int placeholderResId) {
		imageView.setImageResource(placeholderResId);
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestProperty("Authorization", authorization);
					InputStream in = connection.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mainHandler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.w("ImageFetcher", url, e);
				}
			}
		}).start();
	}
}
