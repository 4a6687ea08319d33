/*
 * Stand-in for the phone's screen, for the tests only: the windows that the app has added to the
 * WindowManager, and a finger on them. The apps time presses with the wall clock and repeat with
 * the looper's, so a held finger moves both on together.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

public final class Screen {
	private static long downTime;

	private Screen() {
	}

	/** The windows on the screen, oldest first. */
	public static List<View> windows() {
		WindowManager manager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
		return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
	}

	/** The view with this id in any window. */
	public static View find(int id) {
		for (View window : windows()) {
			if (window.findViewById(id) != null) {
				return window.findViewById(id);
			}
		}
		throw new AssertionError("no view " + id + " on the screen");
	}

	/** Fails unless each view with these ids is shown across its whole width. */
	public static void assertWhollyShown(int... ids) {
		for (int id : ids) {
			View view = find(id);
			Rect shown = new Rect();
			if (!view.getGlobalVisibleRect(shown) || shown.width() != view.getWidth()) {
				throw new AssertionError("view " + id + " shows " + shown + " of its width " + view.getWidth());
			}
		}
	}

	/** Lets the looper's clock run on by the given time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger held still on the view for the given time (0 for a tap). */
	public static void press(View view, long millis) throws InterruptedException {
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		for (long held = 0; held < millis; held += 50) {
			Thread.sleep(50);
			idle(50);
		}
		touch(view, MotionEvent.ACTION_UP, 100, 100);
	}
}
