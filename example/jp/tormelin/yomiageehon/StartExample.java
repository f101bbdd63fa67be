/*
 * Runs the app's start in Robolectric the way a device would and reports the screen it settles on.
 * It first fakes mounted external storage with registered free space, then resolves the package's
 * launch intent. Each requested activity is built through setup. Between builds the main looper is
 * idled and the shadow application is polled for the next started activity. A new screen pushes a
 * two-second quiet window forward, so the loop ends only once no screen has started for that long.
 * The last screen's decor view is then printed text by text and drawn into a PNG.
 */
package jp.tormelin.yomiageehon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The README's start: does the host's part (mounted storage with free space; Robolectric's
 * device is online), starts the manifest's launcher activity as a phone's launcher would,
 * follows the screens the app opens until it settles, prints the texts on the screen it
 * reached and saves a PNG of it to target/start.png. The stub web API server must be up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		// Storage must read as mounted, with StatFs stats registered for its directory, before any
		// activity runs, so that checks on the card and its free space succeed under Robolectric.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		Application app = RuntimeEnvironment.getApplication();

		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		// The first pass builds a screen at once because next already holds the launch intent.
		// Each later build resets this deadline, so, for example, a splash that opens a home
		// screen after 300 ms keeps the loop going until two seconds after the home screen
		// started.
		long settled = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < settled) {
			if (next != null) {
				// The intent's component names the class to build; asSubclass throws
				// ClassCastException if that class is not an Activity.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
				settled = System.currentTimeMillis() + 2000;
			}
			// The sleep lets background threads post their results before the looper below runs
			// whatever they posted to the main thread.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity hands over the oldest pending start and removes it, or
			// returns null when nothing new was started.
			next = shadowOf(app).getNextStartedActivity();
		}

		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		printTexts(root);
		// NATIVE graphics mode, set on the class, makes draw produce real pixels at the size
		// Robolectric laid the decor view out to.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	/**
	 * Depth-first walk: an invisible or gone view returns before its children are visited, so its
	 * whole subtree is left out of the printout.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
