/*
 * Tests for reading a book. The first test goes from splash to shelf to player and pages back and
 * forward, stopping at both ends of the three pages. It toggles the subtitle and plays until the
 * audio ends, with each page's clip lasting one second as set in AppTestBase. The second test
 * checks that the current page survives recreation through the parceled PlayStatus. Page texts are
 * compared exactly, including their trailing newlines.
 */
package jp.tormelin.yomiageehon.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.tormelin.yomiageehon.AppTestBase;
import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.app.AppBean;
import jp.tormelin.yomiageehon.util.AssetUtil;

public class PlayTest extends AppTestBase {
	static final String PAGE1 = "Long ago there lived an old bamboo cutter.\nOne day he found a shining bamboo.\n";
	static final String PAGE2 = "Inside it was a tiny girl.\n";
	static final String PAGE3 = "Princess Kaguya went back to the moon.\n";

	static String text(PlayActivity player) {
		return ((TextView) player.findViewById(R.id.contentText)).getText().toString();
	}

	static int playImage(PlayActivity player) {
		return shadowOf(((ImageButton) player.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
	}

	static ActivityController<PlayActivity> openKaguya() throws Exception {
		// Copies the bundled book from the "stories" assets folder straight into its story
		// directory, without going through the splash screen.
		new AssetUtil(app()).copyAsset("stories", "kaguya", new File(AppBean.getStoryDirectory("kaguya")));
		Intent intent = new Intent(app(), PlayActivity.class).putExtra("storyKey", "kaguya");
		return Robolectric.buildActivity(PlayActivity.class, intent).setup();
	}

	@Test
	public void bookFromShelfPagesAndPlaysToTheEnd() throws Exception {
		// The splash copies kaguya and queries the stub server's version; startNext then waits
		// until it opens HomeActivity.
		Robolectric.buildActivity(SplashActivity.class).setup();
		HomeActivity home = (HomeActivity) startNext();
		ListView shelf = (ListView) home.findViewById(R.id.list);
		// The first shelf row's left image opens kaguya, the only stored book, whose first page
		// matches PAGE1.
		shelf.getAdapter().getView(0, null, shelf).findViewById(R.id.left_image).performClick();
		PlayActivity player = (PlayActivity) startNext();
		assertEquals(PAGE1, text(player));

		player.findViewById(R.id.btnBack).performClick();
		// Back on the first page leaves the player on page 1.
		assertEquals(PAGE1, text(player));
		player.findViewById(R.id.btnFoward).performClick();
		assertEquals(PAGE2, text(player));
		player.findViewById(R.id.btnFoward).performClick();
		// The second of these forward clicks finds no fourth page and stays on page 3.
		player.findViewById(R.id.btnFoward).performClick();
		assertEquals(PAGE3, text(player));
		player.findViewById(R.id.btnBack).performClick();
		player.findViewById(R.id.btnBack).performClick();
		assertEquals(PAGE1, text(player));

		player.findViewById(R.id.btnText).performClick();
		assertEquals(android.view.View.INVISIBLE, player.findViewById(R.id.contentText).getVisibility());
		player.findViewById(R.id.btnText).performClick();
		assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.contentText).getVisibility());

		player.findViewById(R.id.btnPlay).performClick();
		assertEquals(R.drawable.btn_cont06stop, playImage(player));
		// each page's audio lasts a second; its end turns the page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(PAGE2, text(player));
		// 1100 + 2200 = 3300 ms passes the three clips' 3000 ms. On completion onPlayComplete
		// renders the current scene, which is page 1 again, and restores the play image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
		assertEquals(PAGE1, text(player));
		assertEquals(R.drawable.btn_cont03play, playImage(player));
	}

	@Test
	public void recreationKeepsThePage() throws Exception {
		ActivityController<PlayActivity> controller = openKaguya();
		controller.get().findViewById(R.id.btnFoward).performClick();
		// recreate saves instance state, destroys the activity and builds a new one; the saved
		// PlayStatus brings back page 2.
		controller.recreate();
		assertEquals(PAGE2, text(controller.get()));
	}
}
