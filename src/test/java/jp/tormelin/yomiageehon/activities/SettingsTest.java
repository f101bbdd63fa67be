/*
 * Drives the app from the home screen's settings tab into the settings screen, sets the text
 * language to English and the voice language to Japanese, then opens the kaguya book and presses
 * play. It checks that the voice setting alone picks the audio file the player loads.
 */
package jp.tormelin.yomiageehon.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import jp.tormelin.yomiageehon.AppTestBase;
import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.app.AppBean;

public class SettingsTest extends AppTestBase {

	@Test
	public void chosenLanguagesReachThePlayer() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tabSettings).performClick();
		SettingsActivity settings = (SettingsActivity) startNext();
		// Runs pending main-looper work, such as the fragment transaction, so that
		// findFragmentById can see the preference fragment.
		shadowOf(Looper.getMainLooper()).idle();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.preferenceFrame);
		ListPreference text = (ListPreference) fragment.findPreference(settings.getString(R.string.pref_key_text_lang));
		ListPreference voice = (ListPreference) fragment.findPreference(settings.getString(R.string.pref_key_voice_lang));
		assertEquals("Text language", text.getTitle());
		assertEquals("Voice language", voice.getTitle());
		// The two values differ on purpose, so the final assertion shows that the audio file
		// follows the voice language and not the text language.
		text.setValue("en");
		voice.setValue("ja");

		PlayActivity player = PlayTest.openKaguya().get();
		assertEquals(PlayTest.PAGE1, PlayTest.text(player));
		player.findViewById(R.id.btnPlay).performClick();
		// Reaches the MediaPlayer through the private fields "player" and then "mediaPlayer" by
		// reflection, so renaming either field breaks this test at runtime, not at compile time.
		MediaPlayer audio = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "player"), "mediaPlayer");
		// Expected path: story directory of "kaguya" + "k1_ja.mp3", where the "ja" suffix comes
		// from the voice value set above.
		assertEquals(DataSource.toDataSource(AppBean.getStoryDirectory("kaguya") + "k1_ja.mp3"), shadowOf(audio).getDataSource());
	}
}
