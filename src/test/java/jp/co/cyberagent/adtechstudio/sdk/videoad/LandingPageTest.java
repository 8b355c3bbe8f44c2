package jp.co.cyberagent.adtechstudio.sdk.videoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

	/** アプリのランディングページ */
	public static class AppLandingPage extends Activity implements ISDKLPDelegate {
		@Override public void onFail() { }
		@Override public void onClose() { }
		@Override public void onLaunchExternalBrowser() { }
	}

	private Activity app;
	private AdServer server;
	private ASVideoAd full;
	private final ArrayList<String> lpEvents = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = Robolectric.buildActivity(Activity.class).setup().get();
		server = Host.startAdServer();
		ASVideoAdSDK.setup("neet", "lodeo", null, app);
		fetch(server);
	}

	private void fetch(AdServer adServer) throws Exception {
		full = Host.fetchAds(adServer.url("/adcall"), app).get(0);
		// The delegate is registered under the full ad's id; redirectsAndErrors calls fetch again
		// with another server, which replaces full and adds a new delegate.
		ASVideoAdSDK.addDelegate(full.videoAdID, new ISDKLPDelegate() {
			@Override public void onFail() { lpEvents.add("onFail"); }
			@Override public void onClose() { lpEvents.add("onClose"); }
			@Override public void onLaunchExternalBrowser() { lpEvents.add("onLaunchExternalBrowser"); }
		});
	}

	private Activity open() throws Exception {
		ASVideoAdSDK.showLandingPageActivity(full.videoAdID, app);
		// Robolectric records the Intent that showLandingPageActivity started on app, so the test
		// can inspect it and build the activity itself.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ASDefaultLandingPageViewController.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ASDefaultLandingPageViewController.class, intent).setup().get();
	}

	private static WebView webView(Activity lp) {
		// The WebView is taken as the first child of the content view.
		return (WebView) ((ViewGroup) lp.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void landingPageIsLoaded() throws Exception {
		final WebView web = webView(open());
		Host.waitFor(() -> shadowOf(web).getLastLoadData() != null);
		// WebView と同じく読む: base64 でなければ URL エンコードとされ、# から後は捨てられる
		ShadowWebView.LoadData page = shadowOf(web).getLastLoadData();
		// For example, URL-encoded data a%20b#c is read as a b.
		String shown = "base64".equals(page.encoding) ? new String(Base64.decode(page.data, Base64.DEFAULT), "UTF-8") : Uri.decode(page.data.split("#")[0]);
		// The shown page must contain the full ad's title and the text #1 100%.
		assertTrue(shown, shown.contains("ニートの日常") && shown.contains("#1 100%"));
	}

	@Test
	public void appLandingPageWhenItIsADelegate() throws Exception {
		// AppLandingPage implements ISDKLPDelegate, so the SDK starts it; a plain Activity does
		// not, so open() gets the default controller again and its own assertion checks that.
		ASVideoAdSDK.setup("neet", "lodeo", AppLandingPage.class, app);
		ASVideoAdSDK.showLandingPageActivity(full.videoAdID, app);
		assertEquals(AppLandingPage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		ASVideoAdSDK.setup("neet", "lodeo", Activity.class, app);
		open();
	}

	@Test
	public void redirectsAndErrors() throws Exception {
		// The redirect makes the WebView finish on /moved.html, which is checked through the last
		// loaded URL rather than the load data.
		server.redirect("/lp.html", server.url("/moved.html"));
		final WebView web = webView(open());
		Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(server.url("/moved.html"), shadowOf(web).getLastLoadedUrl());

		// ランディングページがない (404)
		AdServer noLandingPage = new AdServer();
		noLandingPage.serve("/adcall", new File("stubs/server/files/vast.xml"));
		fetch(noLandingPage);
		final Activity lp = open();
		Host.waitFor(() -> lp.isFinishing());
	}

	@Test
	public void browserAndCloseLinks() throws Exception {
		Activity lp = open();
		WebView web = webView(lp);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "browser://127.0.0.1/page"));
		Intent browser = shadowOf(lp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/page", browser.getDataString());

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "close://"));
		Host.waitFor(() -> lpEvents.contains("onClose"));
		assertTrue(lp.isFinishing());
	}
}
