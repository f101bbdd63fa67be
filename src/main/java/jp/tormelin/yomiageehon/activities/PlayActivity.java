/*
 * Shows a picture book page by page and plays its audio. onCreate loads the story row for the
 * "storyKey" extra and parses story.tsv from the story's directory into pages. It hands both to a
 * DEPlayer, which calls back through DEPlayerListener to draw each scene's image and subtitle. The
 * player's PlayStatus is parceled across recreation. The text and voice languages are reapplied
 * from preferences on every onCreate, before the first render. Button handlers forward to the
 * player and then refresh the play button image from its playing flag.
 */
package jp.tormelin.yomiageehon.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.app.AppBean;
import jp.tormelin.yomiageehon.exception.MyRuntimeException;
import jp.tormelin.yomiageehon.media.DEPlayer;
import jp.tormelin.yomiageehon.media.DEPlayerListener;
import jp.tormelin.yomiageehon.media.PictureBook;
import jp.tormelin.yomiageehon.media.PlayStatus;
import jp.tormelin.yomiageehon.media.Scene;
import jp.tormelin.yomiageehon.models.DatabaseHelper;
import jp.tormelin.yomiageehon.models.OwnStory;
import jp.tormelin.yomiageehon.util.TsvReader;

/**
 * 絵本を1ページずつ表示し、音声を再生するActivity（extra "storyKey" の絵本）
 */
public class PlayActivity extends AppBaseActivity implements DEPlayerListener {

	/**
	 * Bundle key under which the player's PlayStatus survives recreation, for example a rotation
	 * on page 2 reopens on page 2.
	 */
	private static final String KEY_PLAY_STATUS = "playStatus";

	private DEPlayer player = null;
	private String storyDirectory = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_port);

		String storyKey = getIntent().getStringExtra("storyKey");
		OwnStory story = null;
		try {
			// Only SQLException is wrapped; a key with no row makes get(0) throw
			// IndexOutOfBoundsException instead.
			story = new DatabaseHelper(this).getDao(OwnStory.class).queryForEq("story_key", storyKey).get(0);
		} catch (SQLException e) {
			throw new MyRuntimeException("story " + storyKey + " could not be read", e);
		}
		storyDirectory = AppBean.getStoryDirectory(storyKey);
		// File names are appended straight to storyDirectory here and in onRenderScene, so the
		// directory string is used as a prefix that already carries its trailing separator.
		ArrayList pages = TsvReader.parseTsvFile(storyDirectory + "story.tsv");

		player = new DEPlayer(this, this);
		player.setListener(this);
		player.setPictureBook(new PictureBook(story, pages));
		// The restored status replaces the fresh one before the languages are written, because the
		// languages go into whichever status the player holds at that moment.
		if (savedInstanceState != null) {
			player.setPlayStatus((PlayStatus) savedInstanceState.getParcelable(KEY_PLAY_STATUS));
		}
		// The languages are not parceled, so they are read from the settings every time.
		PlayStatus status = player.getPlayStatus();
		AppBean app = getAppBean();
		// AppBean.getLanguageCode() is passed as the second argument of getPreference for both the
		// text and the voice language.
		status.setLanguage(app.getPreference(getString(R.string.pref_key_text_lang), AppBean.getLanguageCode()));
		status.setAudioLanguage(app.getPreference(getString(R.string.pref_key_voice_lang), AppBean.getLanguageCode()));
		// Rendering waits until the status is final, so the restored page and the current
		// languages are what appear first.
		player.renderCurrentScene();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the status is saved; the player and the picture book are rebuilt from the database
		// and story.tsv in onCreate.
		outState.putParcelable(KEY_PLAY_STATUS, player.getPlayStatus());
	}

	@Override
	public void onPause() {
		// Leaving the screen pauses playback, and the button is switched back to the play image
		// before the activity stops.
		player.pause();
		updatePlayButton();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		player.release();
		super.onDestroy();
	}

	public void onClickPrevious(View view) {
		player.previousPage();
	}

	public void onClickNext(View view) {
		player.nextPage();
	}

	public void onClickPlay(View view) {
		// The toggle reads the current playing flag, and updatePlayButton runs after either branch
		// so the image always matches the new state.
		if (player.getPlayStatus().isPlaying()) {
			player.pause();
		} else {
			player.play();
		}
		updatePlayButton();
	}

	public void onClickText(View view) {
		View text = findViewById(R.id.contentText);
		// INVISIBLE rather than GONE keeps the text's space in the layout, so hiding the subtitle
		// does not move the picture.
		text.setVisibility(text.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
	}

	// 再生中は一時停止の画像、それ以外は再生の画像
	private void updatePlayButton() {
		ImageButton playButton = (ImageButton) findViewById(R.id.btnPlay);
		playButton.setImageResource(player.getPlayStatus().isPlaying() ? R.drawable.btn_cont06stop : R.drawable.btn_cont03play);
	}

	@Override
	public boolean onRenderScene(Scene scene, int sceneCount) {
		((ImageView) findViewById(R.id.contentImage)).setImageURI(Uri.parse(storyDirectory + scene.getImageUrl()));
		((TextView) findViewById(R.id.contentText)).setText(player.getCurrentSubtitle());
		return true;
	}

	@Override
	public boolean onRenderSceneSeq(Scene scene, int sceneCount, int sequenceNo) {
		((TextView) findViewById(R.id.contentText)).setText(player.getCurrentSubtitle());
		return true;
	}

	@Override
	public void onPageChange() {
	}

	@Override
	public void onPlayComplete() {
		// When playback ends, the scene the player now holds is drawn again and the button returns
		// to the play image; PlayTest shows the first page on screen at that point.
		player.renderCurrentScene();
		updatePlayButton();
	}
}
