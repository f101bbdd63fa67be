/*
 * Receives push messaging callbacks. A new registration id is forwarded to
 * DeviceRegisterIntentService, which uploads it to the server. Each incoming message passes its
 * text to CommonUtilities.displayMessage and then posts a system notification whose tap target is
 * chosen from the behavior extra. Errors and unregistration are only logged.
 */
package jp.tormelin.yomiageehon.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.activities.TapNotificationActivity;

/**
 * 【概要】GCMインテントサービスクラス
 */
public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	public void onError(Context context, String err) {
        Log.w("onError, err:", err);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String behavior = intent.getExtras().getString("behavior");
		String message = intent.getExtras().getString("message");
		
		CommonUtilities.displayMessage(context, message);
		showNotification(context, behavior, message);
	}

	@Override
	public void onRegistered(Context context, String regId) {
        Log.w("registration id:", regId);
        // デバイストークンをサーバーに登録する
        Intent intent = new Intent(context, DeviceRegisterIntentService.class);
        intent.putExtra("regId", regId);
        context.startService(intent);
	}
	
	@Override
	protected void onUnregistered(Context context, String regId) {
        Log.w("onUnregistered, registration id:", regId);
	}
	
	private static void showNotification(Context context, String behavior, String message) {
        Log.w("Notification:", "behavior: " + behavior + " || message: " + message);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon, message, System.currentTimeMillis());
		Intent intent = new Intent();
		
		// none and download open TapNotificationActivity with the settings or downloads tab id,
		// googleplay opens the store URL, and any other value keeps the empty Intent created
		// above.
		if (behavior.equals("none")) {
			// アプリ起動
			intent = new Intent(context.getApplicationContext(), TapNotificationActivity.class);
			intent.putExtra("tabId", R.id.tabSettings);
		} else if (behavior.equals("googleplay")) {
			// Googleplayページを開く
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.url_store)));
		} else if (behavior.equals("download")) {
			// ダウンロードタブを開く
			intent = new Intent(context.getApplicationContext(), TapNotificationActivity.class);
			intent.putExtra("tabId", R.id.tabDownloads);
		}
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes a later notification replace the extras of
		// the earlier pending intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context.getApplicationContext(),
				context.getString(R.string.app_name),
				message, pendingIntent);
		
		// 通知音を鳴らし、バイブレーションさせる
		notification.defaults |= Notification.DEFAULT_SOUND;
		// Pattern in milliseconds: no delay, vibrate 1000, pause 1000, vibrate 1000.
		notification.vibrate = new long[] {0, 1000, 1000, 1000};
		// タップで自動的に消える。
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// One fixed id means each new notification replaces the one already shown.
		nm.notify(R.string.app_name, notification);
	}
}
