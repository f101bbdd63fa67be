/*
 * Application object that holds app-wide state and helpers. onCreate publishes this instance
 * through MyHelpers and installs the crash handler before anything reads preferences, then seeds
 * the web API host from resources on first run. String preferences go through the default
 * SharedPreferences, while attributes live in an in-memory map for this process only. Static
 * helpers build storage paths and read the version name and language.
 */
package jp.tormelin.yomiageehon.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.exception.MyUncaughtExceptionHandler;
import jp.tormelin.yomiageehon.util.MyHelpers;

// アプリ共有データ定義クラス
public class AppBean extends Application {
	/**
	 * Settings start at these defaults: retries 10, page size 5, auto play on, debug off.
	 */
	public static class Settings {
		public String userName = "";
		public String password = "";
		public String mailDomain = "gmail.com";
		public String mailAddress = "";
		public int maxRetries = 10;
		public int pageSize = 5;
		public boolean debugMode = false;
		public boolean autoPlay = true;
	}
	
	public static class Variables {
		public Settings settings = new Settings();
	}
	
	private static Variables variables = new Variables();
	
	public static int sequence = 1;
	
	public static String pendingKey = null;
	
	// 付加データ
	private Object extraObject;
	
	public Class<?> serviceClass = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first, because getPreference, reached below through getWapiHost, gets its
		// context from MyHelpers.
		MyHelpers.context = this;
		// Creating the handler loads its class here, so it captures the platform handler before
		// this call replaces it.
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
		// WebAPIのホストが未設定なら既定値を設定する
		if (getWapiHost() == null) {
			setWapiHost(getString(R.string.wapi_host));
		}
	}

	public String getPreference(String key, String defValue) {
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext());
		// Returns defValue when the key is absent; getWapiHost passes null so onCreate can detect
		// an unset host.
		String ret = sharedPreferences.getString(key, defValue);
		return ret;
	}

	public void setExtraObject(Object obj) {
		extraObject = obj;
	}

	private HashMap attributes = new HashMap();

	public void putAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setPreference(String key, String value) {
		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously; its success result is ignored.
		editor.commit();
	}
	
	public Object removeAttribute(String key) {
		return attributes.remove(key);
	}

	public String getWapiHost() {
		return getPreference("wapiHost", null);
	}
	
	public void setWapiHost(String host) {
		setPreference("wapiHost", host);
	}

	////////////////////////////////////////////////////////
	// static methods
	////////////////////////////////////////////////////////
	
	public static String getAppDirectory() {
		StringBuffer sb = new StringBuffer();
		// Example: storage root /sdcard and package a.b give /sdcard/a.b, with no trailing
		// separator.
		sb.append(Environment.getExternalStorageDirectory())
		.append("/")
		.append(MyHelpers.getContext().getPackageName());
		return sb.toString();
	}
	
	public static String getStoryDirectory(String edition) {
		// Example: edition ja gives the app directory plus /stories/ja/, ending in a separator so
		// a file name can be appended directly.
		StringBuffer sb = new StringBuffer();
		sb.append(getAppDirectory())
		.append(File.separator)
		.append(Constant.CONTENT_FILE_PATH)
		.append(File.separator)
		.append(edition)
		.append(File.separator);	

		return sb.toString();
	}
	
	public static String getVersionName() {
		String versionName = null;

		try {
			Context context = MyHelpers.getContext();
			String packageName = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Null when the package lookup fails.
		return versionName;
	}
	
	public static String getLanguageCode() {
        String strDefaultLanguage = MyHelpers.getContext().getResources().getConfiguration().locale.getLanguage();
        // Only a Japanese locale yields ja; any other language, for example fr, falls back to en.
        if (Locale.JAPANESE.toString().equals(strDefaultLanguage)) {
        	return Locale.JAPANESE.toString();
        }
		
        return Locale.ENGLISH.toString(); // default
	}
}
