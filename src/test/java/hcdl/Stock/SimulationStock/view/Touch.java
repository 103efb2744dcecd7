package hcdl.Stock.SimulationStock.view;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** A finger on a view, for the tests of the views through their screens. */
final class Touch {
	private Touch() {
	}

	/** A drag in ten steps that stops before the finger lifts, so it ends without a fling. */
	static void drag(View view, int fromY, int toY) {
		int x = view.getWidth() / 2;
		long t = SystemClock.uptimeMillis();
		// Every event shares downTime t; event times advance 100 ms per step.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		}
		// The up comes 300 ms after the last move, at the same point, so the speed at lift is near
		// zero.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, toY, 0));
		// Moves the looper clock past the gesture's last event time so the posted scroll work
		// runs.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1300));
	}
}
