/*
 * Covers how a TSV story becomes a PictureBook of scenes, how DEPlayer moves between pages and
 * picks subtitle lines, and what PlayStatus keeps through a Parcel. Each test builds a fresh book
 * from the same fixed TSV and, where needed, a player bound to it with a listener that accepts
 * every render.
 */
package jp.tormelin.yomiageehon.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.tormelin.yomiageehon.models.OwnStory;
import jp.tormelin.yomiageehon.util.TsvReader;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {
	// a scene with two lines, then a scene with Japanese audio only
	static final String TSV = "img_url\taudio_ja\taudio_en\tlength_ja\tlength_en\tsub_ja\tsub_en\n"
			+ "a.png\ta_ja\ta_en\t100\t200\tあ\tA\n"
			+ "\t\t\t300\t400\tい\tI\n"
			+ "b.png\tb_ja\t\t500\t600\tう\tU\n";

	/**
	 * The OwnStory is freshly constructed and empty; only the parsed rows shape the book.
	 */
	static PictureBook book() {
		return new PictureBook(new OwnStory(), TsvReader.parseTsvString(TSV));
	}

	static DEPlayer player(PictureBook book) {
		// Both constructor arguments are null, so these tests reach only player code that does not
		// use them.
		DEPlayer player = new DEPlayer(null, null);
		player.setListener(new DEPlayerListener() {
			public boolean onRenderScene(Scene scene, int sceneCount) { return true; }
			public boolean onRenderSceneSeq(Scene scene, int sceneCount, int sequenceNo) { return true; }
			public void onPageChange() { }
			public void onPlayComplete() { }
		});
		player.setPictureBook(book);
		// Selects the Japanese track, which the subtitle assertions below depend on.
		player.getPlayStatus().setLanguage("ja");
		return player;
	}

	@Test
	public void rowsWithoutPictureAddLinesToTheSceneAbove() {
		PictureBook book = book();
		assertEquals(2, book.getSceneCount());
		Scene first = book.getScene(0);
		assertEquals("a.png", first.getImageUrl());
		// Row 2 has no img_url, so its line joins scene 0, and every line of the subtitle ends in
		// "\n".
		assertEquals("あ\nい\n", first.getSubtitleText(Locale.JAPANESE));
		// English sequence 1 is row 2, whose length_en is 400.
		assertEquals(400, ((SceneSeq) first.getSeqs(Locale.ENGLISH).get(1)).getDuration());
		Scene second = book.getScene(1);
		assertEquals(1, second.getIndex());
		assertEquals("b_ja", second.getAudio(Locale.JAPANESE));
		// Scene 1 has an empty audio_en, so it has no English sequence list at all, not an empty
		// one.
		assertNull(second.getSeqs(Locale.ENGLISH));
	}

	@Test
	public void pagesStopAtBothEnds() {
		DEPlayer player = player(book());
		// Two scenes mean pages 0 and 1: going back from 0 fails, forward to 1 succeeds, and
		// forward again fails while leaving the page at 1.
		assertFalse(player.previousPage());
		assertTrue(player.nextPage());
		assertFalse(player.nextPage());
		assertEquals(1, player.getPlayStatus().getPage());
		// Index 2 equals the scene count, so it is out of range, and so is -1.
		assertFalse(player.jumpToScene(2));
		assertFalse(player.jumpToScene(-1));
		assertTrue(player.jumpToScene(0));
		assertEquals("あ\nい\n", player.getCurrentSubtitle());
	}

	@Test
	public void subtitleLineIsClampedToTheLast() {
		DEPlayer player = player(book());
		assertEquals("い", player.getSubtitle(0, 5));
		assertEquals("う", player.getSubtitle(1, 1));
		player.getPlayStatus().setMode(PlayStatus.MODE_SEQ);
		player.getPlayStatus().setSeq(1);
		assertEquals("い", player.getCurrentSubtitle());
	}

	@Test
	public void playStatusSurvivesParcelWithoutLanguages() {
		PlayStatus status = new PlayStatus();
		status.setMode(PlayStatus.MODE_SEQ);
		status.setState(PlayStatus.STATE_PAUSE);
		status.setPage(2);
		status.setSeq(1);
		status.setPosition(1234);
		status.setLanguage("en");
		Parcel parcel = Parcel.obtain();
		status.writeToParcel(parcel, 0);
		// Rewinds the parcel so that reading starts at the first written field.
		parcel.setDataPosition(0);
		PlayStatus restored = (PlayStatus) PlayStatus.CREATOR.createFromParcel(parcel);
		assertEquals(PlayStatus.MODE_SEQ, restored.getMode());
		assertEquals(PlayStatus.STATE_PAUSE, restored.getState());
		assertEquals(2, restored.getPage());
		assertEquals(1, restored.getSeq());
		assertEquals(1234, restored.getPosition());
		// The language set above is not written to the parcel, so it comes back null.
		assertNull(restored.getLanguage());
	}
}
