/*
 * Settings screen. The activity sets its layout and title, then places a SettingsFragment into
 * preferenceFrame. The fragment inflates the preference XML, so the framework writes each change
 * to the default SharedPreferences. PlayActivity reads the text and voice language keys from there
 * on every onCreate.
 */
package jp.tormelin.yomiageehon.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import jp.tormelin.yomiageehon.R;

/**
 * 設定画面。文字と音声の言語を既定のSharedPreferencesに保存する（xml/preference）。
 */
public class SettingsActivity extends YEBaseActivity {

	public static class SettingsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preference);
		setTitleText(getString(R.string.tabs_settings_title));
		// replace rather than add: on recreation the restored fragment is swapped out, so only one
		// settings fragment stays in the frame.
		getFragmentManager().beginTransaction()
				.replace(R.id.preferenceFrame, new SettingsFragment()).commit();
	}
}
