/*
 * Checks how the GCM service handles incoming messages and registrations. For each message it
 * looks at the notification shown, then follows its tap intent to the screen it finally opens. For
 * a registration it runs the device-registration service by hand and inspects the request the
 * server logged.
 */
package jp.tormelin.yomiageehon.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.tormelin.yomiageehon.AppTestBase;
import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.activities.DownloadActivity;
import jp.tormelin.yomiageehon.activities.HomeActivity;
import jp.tormelin.yomiageehon.activities.SettingsActivity;

public class GcmTest extends AppTestBase {

	private static GCMIntentService deliver(Intent intent) {
		// onHandleIntent is called directly, so the work runs on the test thread instead of an
		// IntentService worker thread.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		service.onHandleIntent(intent);
		// Runs work the service posted to the main thread, such as the alert dialog, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	/** Delivers a message with that behavior and taps its notification; gives what the tap opens. */
	private static Intent tapNotification(String behavior) throws Exception {
		deliver(new Intent(GCMIntentService.ACTION_MESSAGE).putExtra("behavior", behavior).putExtra("message", "A new book is out"));
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id R.string.app_name, so each new message replaces
		// the last one under that id.
		Notification notification = shadowOf(manager).getNotification(R.string.app_name);
		assertEquals("A new book is out", notification.tickerText.toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// An intent without a component, such as a view intent for a store URI, is returned
		// unchanged; otherwise the target activity is launched with it and whatever it starts next
		// is returned.
		if (tap.getComponent() == null) {
			return tap;
		}
		Robolectric.buildActivity(Class.forName(tap.getComponent().getClassName()).asSubclass(android.app.Activity.class), tap).setup();
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void messageIsShownAndItsNotificationOpensDownloadTab() throws Exception {
		// A home screen is set up before the message arrives, and the test then expects the
		// message to also show as an alert dialog.
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent opened = tapNotification("download");
		assertEquals("A new book is out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(DownloadActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void otherBehaviorsOpenSettingsOrStore() throws Exception {
		// "none" leads to the settings screen, and "googleplay" leads to a view intent carrying
		// R.string.url_store.
		assertEquals(SettingsActivity.class.getName(), tapNotification("none").getComponent().getClassName());
		Intent store = tapNotification("googleplay");
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(app().getString(R.string.url_store), store.getDataString());
	}

	@Test
	public void registrationReachesServer() throws Exception {
		deliver(new Intent(GCMIntentService.ACTION_REGISTRATION).putExtra("registration_id", "token-123"));
		// Handling the registration id only starts DeviceRegisterIntentService; the test then
		// builds that service and runs its intent synchronously.
		Intent register = shadowOf(app()).getNextStartedService();
		DeviceRegisterIntentService service = Robolectric.buildIntentService(DeviceRegisterIntentService.class, register).create().get();
		service.onHandleIntent(register);
		// Takes the first logged request, so it relies on nothing else having reached the server
		// earlier in this test.
		String request = server.requests.get(0);
		// The udid value between app_id and device_token is not checked, only the prefix and the
		// trailing token.
		assertTrue(request, request.startsWith("/api/pushNotification/registerAndroid.htm?app_id=1&udid="));
		assertTrue(request, request.endsWith("&device_token=token-123"));
	}
}
