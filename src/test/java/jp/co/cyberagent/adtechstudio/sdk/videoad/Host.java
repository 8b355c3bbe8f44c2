package jp.co.cyberagent.adtechstudio.sdk.videoad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import adserver.AdServer;

/**
 * テストと起動の共通: 広告サーバーの代役を立て、メインルーパーを回して待つ
 */
public class Host {

	public static AdServer startAdServer() throws Exception {
		AdServer server = new AdServer();
		for (File file : new File("stubs/server/files").listFiles())
			server.serve("/" + file.getName(), file);
		server.serve("/adcall", new File("stubs/server/files/vast.xml"));
		return server;
	}

	/** 条件が満たされるまで (最大10秒) メインスレッドの処理を進める */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
