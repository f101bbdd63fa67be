/*
 * Base for the Robolectric tests. Each test class gets one stub server that serves
 * stubs/server/www on a free port. Before each test, storage is mounted with StatFs stats, every
 * media source reports a 1000 ms duration, the app's wapiHost is pointed at the server, and
 * recorded requests are cleared. waitFor drives the main looper until a condition holds or ten
 * seconds pass. startNext turns the app's next started intent into a set-up activity, as a device
 * would.
 */
package jp.tormelin.yomiageehon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import jp.tormelin.yomiageehon.app.AppBean;
import stubserver.WapiStubServer;

/**
 * The host's part for every test: the stub web API server, mounted storage with free space,
 * and audio the player can decode.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static WapiStubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server pick a free port, which getPort reports for the host setting.
		server = new WapiStubServer(0, new File("stubs/server/www"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUpDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				// MediaInfo(1000, 0) gives every source a 1000 ms duration and no preparation
				// delay; PlayTest's page turns rely on these one-second clips.
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		// Reset before every test because some tests point the host at another server.
		app().setWapiHost("http://localhost:" + server.getPort());
		// Clearing here makes request counts reflect only the current test.
		server.requests.clear();
	}

	protected static AppBean app() {
		return (AppBean) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first delivers work that background threads posted to the main thread before
			// the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The condition is always checked at least once, and the timeout is judged only
				// after a failed check.
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the screen the app asked for last, as the system would. */
	protected static Activity startNext() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes each pending start; the call that returns
				// non-null leaves that intent in next[0] for the build below.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, as the launcher path would.
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}
}
