/*
 * Base for screens that have a title bar and a tab bar. setTitleText writes into titleBar. Tab
 * buttons call onClickTab from the layout, which passes the button's id to selectTab to pick and
 * start the matching screen.
 */
package jp.tormelin.yomiageehon.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import jp.tormelin.yomiageehon.R;

/**
 * タイトルバー（inc_titlebar）とタブバー（inc_tabbar）を持つ画面の基底Activity
 */
public class YEBaseActivity extends AppBaseActivity {

	protected void setTitleText(String title) {
		((TextView) findViewById(R.id.titleBar)).setText(title);
	}

	/**
	 * タブボタンがクリックされた時に呼ばれる
	 */
	public void onClickTab(View view) {
		selectTab(view.getId());
	}

	/**
	 * Opens the screen of the tab with that id: my books, downloads or settings.
	 */
	public void selectTab(int tabId) {
		// Any id that is not tabDownloads or tabSettings falls through to HomeActivity.
		Class<?> screen = HomeActivity.class;
		if (tabId == R.id.tabDownloads) {
			screen = DownloadActivity.class;
		} else if (tabId == R.id.tabSettings) {
			screen = SettingsActivity.class;
		}
		Intent intent = new Intent(this, screen);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an instance of that screen already in the task and
		// finishes the activities above it, rather than stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
