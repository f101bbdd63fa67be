/*
 * Start screen. onCreate copies the bundled book from assets into its story directory, but only
 * when storage is ready and that directory is absent. It then requests version.txt through a
 * WAPIResponseDownloader whose success and error callbacks are looked up by reflection. Either
 * callback ends in openHome, which starts HomeActivity and finishes this screen. The shelf
 * therefore opens only after the version answer arrives or fails. A differing version sets the
 * "existNewerVer" attribute first.
 */
package jp.tormelin.yomiageehon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.app.AppBean;
import jp.tormelin.yomiageehon.app.Constant;
import jp.tormelin.yomiageehon.manager.WAPIResponseDownloader;
import jp.tormelin.yomiageehon.util.AssetUtil;
import jp.tormelin.yomiageehon.util.EhonUtil;
import jp.tormelin.yomiageehon.util.MyHelpers;
import jp.tormelin.yomiageehon.util.MyListItem;
import jp.tormelin.yomiageehon.util.SDFile;

/**
 * 起動画面。同梱の絵本をコピーし、最新バージョンを確認してから本棚を開く。
 */
public class SplashActivity extends AppBaseActivity {

	// アプリに同梱している絵本（DatabaseHelperが既定で登録する）
	static final String BUNDLED_STORY = "kaguya";

	/**
	 * The callback target and the two Methods must be set on this downloader before
	 * downloadResponse is called.
	 */
	private WAPIResponseDownloader versionDownloader = new WAPIResponseDownloader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// SDFile shows its own toast when the storage can't be used.
		if (new SDFile(this).isStorageReady()) {
			copyBundledStory();
		}

		versionDownloader.callbackTarget = this;
		// getMethod returns null when no public method matches the name and the (String, String)
		// parameters, so both callbacks must stay public with exactly that signature.
		versionDownloader.successMethod = MyHelpers.getMethod(this, "onReceivedVersionResponse", new Class<?>[]{String.class, String.class});
		versionDownloader.errorMethod = MyHelpers.getMethod(this, "onErrorVersionResponse", new Class<?>[]{String.class, String.class});
		// The empty MyListItem is the extra parameter the download call takes; nothing is stored
		// in it here.
		versionDownloader.downloadResponse(EhonUtil.buildUrl(getAppBean().getWapiHost(), "/data/version.txt"), new MyListItem());
	}

	/**
	 * 同梱の絵本がストーリーフォルダに無ければ、assetsからコピーする
	 */
	void copyBundledStory() {
		File storyDir = new File(AppBean.getStoryDirectory(BUNDLED_STORY));
		// Only the directory's existence is checked, so a book already there, at any version, is
		// left untouched.
		if (storyDir.exists()) {
			return;
		}
		try {
			new AssetUtil(this).copyAsset(Constant.CONTENT_FILE_PATH, BUNDLED_STORY, storyDir);
		} catch (IOException e) {
			// A failed copy is only logged; start-up goes on to the version check and the shelf.
			Log.e(getClass().getName(), "copy of the bundled story failed", e);
		}
	}

	/**
	 * 最新バージョン（version.txt）を受け取った時に呼び出されるメソッド。
	 * メソッド名からリフレクションで取得されるため、
	 * メソッド名と引数リストは変更不可。
	 */
	public void onReceivedVersionResponse(String url, String version) {
		// trim drops surrounding whitespace such as a trailing newline. Any difference counts, for
		// example "1.1" against an installed "1.2" also sets the flag.
		if (!version.trim().equals(AppBean.getVersionName())) {
			getAppBean().putAttribute("existNewerVer", Boolean.TRUE);
		}
		openHome();
	}

	public void onErrorVersionResponse(String url, String message) {
		// A failed version check is only logged and the shelf still opens.
		Log.d(getClass().toString(), "onErrorVersionResponse " + message);
		openHome();
	}

	private void openHome() {
		// runOnUiThread runs at once on the main thread and posts otherwise, so the callbacks may
		// come from any thread. finish removes the splash from the back stack.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, HomeActivity.class));
				finish();
			}
		});
	}
}
