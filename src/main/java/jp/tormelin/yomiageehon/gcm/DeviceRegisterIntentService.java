/*
 * Background service that reports a push registration id to the server. onHandleIntent runs on the
 * IntentService worker thread, reads the id from the regId extra, pairs it with the device's
 * ANDROID_ID setting and sends one GET request to the registration endpoint under a fixed app id.
 */
package jp.tormelin.yomiageehon.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 【概要】デバイストークンの登録を行う
 */
public class DeviceRegisterIntentService extends IntentService {
	public DeviceRegisterIntentService() {
		this("DeviceRegisterIntentService");
	}

	public DeviceRegisterIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
        String regId = intent.getStringExtra("regId");
        String udid = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String urlDeviceRegister = CommonUtilities.getServerUrl()
		                            + "/api/pushNotification/registerAndroid.htm"
		                            + "?app_id=" + "1"
		                            + "&udid=" + udid
		                            + "&device_token=" + regId;

		Log.d("REQUEST-URI:", urlDeviceRegister);
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(urlDeviceRegister);
		HttpParams httpParams = httpClient.getParams();
		// Connect and read both time out after 5000 ms; the response is never read, only whether
		// the request throws.
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		
		try {
			httpClient.execute(httpGet);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
