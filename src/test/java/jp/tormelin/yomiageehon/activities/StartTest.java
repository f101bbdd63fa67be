/*
 * Launches the app from the splash screen and checks what the home shelf shows. One test starts
 * its own server with a higher version to get the store prompt, and another feeds the version
 * response straight into the splash screen. Two more cover an existing story folder, which blocks
 * the bundled book copy, and storage that is not mounted, which gives a toast while the shelf
 * still opens.
 */
package jp.tormelin.yomiageehon.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.tormelin.yomiageehon.AppTestBase;
import jp.tormelin.yomiageehon.R;
import jp.tormelin.yomiageehon.app.AppBean;
import stubserver.WapiStubServer;

public class StartTest extends AppTestBase {

	/**
	 * Sets up the splash activity and casts whatever it starts next to HomeActivity, so a
	 * different next screen fails with ClassCastException.
	 */
	private HomeActivity start() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return (HomeActivity) startNext();
	}

	/**
	 * Inflates a fresh row view for that position each call, passing null as the recycled view,
	 * and reads the text of the given child TextView.
	 */
	private static String text(HomeActivity home, int row, int id) {
		ListView list = (ListView) home.findViewById(R.id.list);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void launcherStartReachesShelfWithBundledBook() throws Exception {
		HomeActivity home = start();

		assertEquals("Princess Kaguya", text(home, 0, R.id.left_name));
		assertEquals("Read more", text(home, 0, R.id.right_name));
		// On a first start the bundled book's story.tsv is expected to have been written into its
		// story directory.
		assertTrue(new File(AppBean.getStoryDirectory("kaguya"), "story.tsv").isFile());
		assertTrue(server.requests.contains("/data/version.txt"));
		assertNull(ShadowDialog.getLatestDialog());

		ListView list = (ListView) home.findViewById(R.id.list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.right_image).performClick();
		// Tapping the right-hand "Read more" image starts HomeActivity again rather than a reader.
		assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionPromptOpensStore() throws Exception {
		// a server whose newest version is another than the app's
		File root = Files.createTempDirectory("www").toFile();
		new File(root, "data").mkdirs();
		Files.write(new File(root, "data/version.txt").toPath(), "9.9\n".getBytes());
		// Port 0 lets the OS choose a free port, which getPort then reports for the host URL.
		WapiStubServer newer = new WapiStubServer(0, root);
		app().setWapiHost("http://localhost:" + newer.getPort());
		HomeActivity home = start();
		// Stopping right after start is enough because the version request was already answered
		// while the splash screen ran.
		newer.stop();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=jp.tormelin.yomiageehon", store.getDataString());
	}

	@Test
	public void sameVersionRaisesNoPrompt() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		// The response is the app's own version plus a trailing newline, so the comparison must
		// ignore that newline to set no "existNewerVer" attribute.
		splash.onReceivedVersionResponse("url", AppBean.getVersionName() + "\n");
		assertNull(app().getAttribute("existNewerVer"));
	}

	@Test
	public void bundledBookIsNotCopiedOverAnExistingOne() throws Exception {
		File dir = new File(AppBean.getStoryDirectory("kaguya"));
		// Only the empty folder is made, and its existence alone must stop the bundled story.tsv
		// from being copied in.
		dir.mkdirs();
		start();
		assertFalse(new File(dir, "story.tsv").exists());
	}

	@Test
	public void unmountedStorageShowsToastAndStillOpensShelf() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		HomeActivity home = start();

		assertTrue(ShadowToast.getTextOfLatestToast().contains(home.getString(R.string.please_wait_a_moment)));
		assertEquals("Princess Kaguya", text(home, 0, R.id.left_name));
	}
}
