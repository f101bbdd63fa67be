/*
 * Tests for the download screen against the stub server. The list shows three books with download,
 * update and hidden buttons. Opening it a second time asks the server for list.json only once.
 * Downloading stores the book's files and its database row, and the shelf and player then show it.
 * Updating raises the stored version. No network, an unreachable server and a missing file each
 * end in their own dialog. Helpers build rows through the adapter, read drawable resource ids and
 * wait for dialogs on the main looper.
 */
package jp.tormelin.yomiageehon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.tormelin.yomiageehon.AppTestBase;
import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.app.AppBean;
import jp.tormelin.yomiageehon.models.DatabaseHelper;
import jp.tormelin.yomiageehon.models.OwnStory;
import stubserver.WapiStubServer;

public class DownloadTest extends AppTestBase {

	private ListView openList() throws Exception {
		// The list loads in the background, so the test waits until the adapter holds all three
		// rows.
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	private static View row(ListView list, int row) {
		// A fresh row is built with no convertView on each call, so it reflects the adapter's
		// current state; it is not attached to the list.
		return list.getAdapter().getView(row, null, list);
	}

	private static int buttonImage(View row) {
		ImageButton button = (ImageButton) row.findViewById(R.id.download_btn);
		// getCreatedFromResId gives the resource id the drawable was loaded from, so the images
		// compare against R.drawable values.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private static void waitForDialog(int messageId) throws Exception {
		final String message = app().getString(messageId);
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into "null", so the comparison itself never
			// throws.
			return dialog != null && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
	}

	private static View download(ListView list, int row) throws Exception {
		final View button = row(list, row).findViewById(R.id.download_btn);
		button.performClick();
		// The screen disables the button; the tests check files and database rows right after this
		// wait.
		waitFor(() -> !button.isEnabled());
		return button;
	}

	private static OwnStory story(String key) throws Exception {
		List<OwnStory> found = new DatabaseHelper(app()).getDao(OwnStory.class).queryForEq("story_key", key);
		// Returns null when no row exists, so tests can assert that a failed download stored
		// nothing.
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void listShowsServerBooksThenComesFromCache() throws Exception {
		ListView list = openList();
		View momotaro = row(list, 0);
		assertEquals("Momotaro", ((TextView) momotaro.findViewById(R.id.name)).getText().toString());
		assertEquals("1", ((TextView) momotaro.findViewById(R.id.version)).getText().toString());
		assertEquals("2026-12-10", ((TextView) momotaro.findViewById(R.id.date)).getText().toString());
		assertEquals(R.drawable.ipad_icon_download, buttonImage(momotaro));
		// kaguya is on the shelf at version 1, the server has 2
		assertEquals(R.drawable.ipad_icon_update, buttonImage(row(list, 1)));
		// The third book gets no button at all: it is INVISIBLE, not just disabled.
		assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.download_btn).getVisibility());

		openList();
		// The second open, within the same test, made no further list request, so exactly one
		// request for list.json is recorded.
		assertEquals(1, server.requests.stream().filter(r -> r.equals("/data/stories/list.json")).count());
	}

	@Test
	public void downloadedBookIsSavedAndShownOnShelfAndInPlayer() throws Exception {
		ListView list = openList();
		download(list, 0);

		String dir = AppBean.getStoryDirectory("momotaro");
		// subList(1, 9) skips the first line of list.tsv and takes the next eight, each expected
		// as a file in the story directory.
		for (String file : Files.readAllLines(new File("stubs/server/www/data/stories/momotaro/list.tsv").toPath()).subList(1, 9)) {
			assertTrue(file, new File(dir, file).isFile());
		}
		// version is the field stored on the OwnStory row once the download finishes.
		assertEquals("1", story("momotaro").version);
		assertEquals(R.drawable.ipad_icon_downloaded, buttonImage(row(list, 0)));
		assertFalse(row(list, 0).findViewById(R.id.download_btn).isEnabled());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView shelf = (ListView) home.findViewById(R.id.list);
		// The shelf's first row now holds the downloaded book. Tapping its left image starts
		// PlayActivity, which startNext builds, and the first subtitle shows that the player read
		// the downloaded story.tsv.
		View first = row(shelf, 0);
		assertEquals("Momotaro", ((TextView) first.findViewById(R.id.left_name)).getText().toString());
		first.findViewById(R.id.left_image).performClick();
		PlayActivity player = (PlayActivity) startNext();
		assertEquals("An old woman found a big peach in the river.\n",
				((TextView) player.findViewById(R.id.contentText)).getText().toString());
	}

	@Test
	public void updateChangesTheBookVersion() throws Exception {
		// Row 1 is kaguya, stored at version 1; after the update the row reads 2.
		download(openList(), 1);
		assertEquals("2", story("kaguya").version);
	}

	@Test
	public void noNetworkShowsItsDialog() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Util reports -1 and MyHelpers reports NONE, so the screen shows
		// the no-connection dialog.
		shadowOf(manager).setActiveNetworkInfo(null);
		Robolectric.buildActivity(DownloadActivity.class).setup();
		waitForDialog(R.string.download_error_no_connection);
	}

	@Test
	public void serverDownShowsListFailure() throws Exception {
		// Starting and stopping a server at once yields a port that nothing listens on any more,
		// so the list request fails to connect.
		WapiStubServer down = new WapiStubServer(0, new File("stubs/server/www"));
		down.stop();
		app().setWapiHost("http://localhost:" + down.getPort());
		Robolectric.buildActivity(DownloadActivity.class).setup();
		waitForDialog(R.string.download_error_list_failed);
	}

	@Test
	public void missingFileShowsDownloadFailure() throws Exception {
		// Copies the stub tree into a temporary directory, leaving out every file named m2.png.
		// Files.walk visits a directory before its contents, so each folder exists before its
		// files are copied.
		Path root = Files.createTempDirectory("tmp").resolve("www");
		Path books = new File("stubs/server/www").toPath();
		try (java.util.stream.Stream<Path> files = Files.walk(books)) {
			for (Path from : (Iterable<Path>) files::iterator) {
				if (!from.endsWith("m2.png")) {
					Files.copy(from, root.resolve(books.relativize(from).toString()));
				}
			}
		}
		WapiStubServer broken = new WapiStubServer(0, root.toFile());
		app().setWapiHost("http://localhost:" + broken.getPort());
		// The list still loads from the broken server; only momotaro's file download fails.
		row(openList(), 0).findViewById(R.id.download_btn).performClick();
		waitForDialog(R.string.download_error_download_failed);
		// The server is stopped only after the dialog, so it answered every request made up to the
		// failure.
		broken.stop();
		// A failed download leaves no OwnStory row for the book.
		assertEquals(null, story("momotaro"));
	}
}
