/*
 * Opens the tab named by the "tabId" extra, tab_btn_my_ehon when the extra is missing, through
 * selectTab, then finishes without showing a layout. Since selectTab maps any id other than
 * tabDownloads and tabSettings to HomeActivity, the default opens the shelf.
 */
package jp.tormelin.yomiageehon.activities;

import android.os.Bundle;

import jp.tormelin.yomiageehon.R;

/**
 * プッシュ通知をタップした時に起動され、extra "tabId" のタブを開いて終了する
 */
public class TapNotificationActivity extends YEBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectTab(getIntent().getIntExtra("tabId", R.id.tab_btn_my_ehon));
		finish();
	}
}
