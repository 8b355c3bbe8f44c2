/*
 * Posts work to the main thread's queue through one shared handler, or runs it on a newly started
 * thread.
 */
package jp.co.cyberagent.adtechstudio.libs.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

	private static final Handler _mainHandler = new Handler(Looper.getMainLooper());

	public static void RunOnMainThread(Runnable runnable) {
		// Always queued, even from the main thread, so the work runs after the current message
		// finishes.
		_mainHandler.post(runnable);
	}

	public static void RunOnOtherTread(Runnable runnable) {
		new Thread(runnable).start();
	}

	public static void removeRunnable(Runnable runnable) {
		// Cancels only pending main-thread posts of this same Runnable instance; running work is
		// not stopped.
		_mainHandler.removeCallbacks(runnable);
	}
}
