/*
 * WebView that shows an ad's landing page. setVideoAdId looks up the ASVASTAd, fetches its landing
 * page URL itself, and on the main thread either loads the returned HTML, follows a 3xx Location
 * header, or reports failure to the ISDKLPDelegate. MyWebViewClient also reports load errors,
 * turns "browser" and "browsers" links into an external browser launch, and turns "close" links
 * into onClose. The delegate should be set before setVideoAdId, and the context must be an
 * Activity.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.common.StreamUtil;
import jp.co.cyberagent.adtechstudio.libs.connection.ResponseCallback;
import jp.co.cyberagent.adtechstudio.libs.connection.SGConnection;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

public class ASLandingPageWebView extends WebView {

	private ISDKLPDelegate _delegate;

	// ランディングページのURLはVASTに書かれているものを使う
	private ASVASTAd _vastAd;

	public ASLandingPageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setup();
	}

	public ASLandingPageWebView(Context context) {
		super(context);

		setup();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setup() {
		// Skips WebView setup when the view is rendered in a layout editor.
		if (!this.isInEditMode()) {
			clearCache(true);
			// The context must be an Activity; it is used later to start the browser intent.
			_activity = (Activity)this.getContext();

			this.setBackgroundColor(Color.BLACK);
			this.setWebViewClient(new MyWebViewClient());
			this.setWebChromeClient(new WebChromeClient());
			this.getSettings().setJavaScriptEnabled(true); // JavaScriptを許可する
			this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // ランディングページが更新されている場合は、新しい内容を表示してほしいのでキャッシュは使わない。
			this.getSettings().setAppCacheEnabled(false); // ランディングページが更新されている場合は、新しい内容を表示してほしいのでキャッシュは使わない。
		}

	}

	public void setLPDelegate(ISDKLPDelegate delegate) {
		_delegate = delegate;
	}

	public void setVideoAdId(String videoAdId) {
		_vastAd = ASVASTAd.getAdMap().get(videoAdId);

		final String url = _vastAd.getLandingPageURLString();
		SGConnection.asyncMethod(
				"GET",
				url,
				null,
				5000.0f,
				new ResponseCallback() {
					@Override
					public void completionBlock(
							final String statusCode,
							BufferedInputStream bodyStream,
							final Map<String, List<String>> headerFields) {
						super.completionBlock(statusCode, bodyStream, headerFields);
						// The body is read on the callback thread, before the switch to the main
						// thread where the view is updated.
						final byte[] byteArray = StreamUtil.inputStream2ByteArray(bodyStream);
						ThreadUtil.RunOnMainThread(new Runnable() {
							public void run() {
								// MAX_VALUE sends an unparseable status into the error branch:
								// "302" redirects, "200" loads the body, and "abc" calls onFail.
								int statusCodeInt = Integer.MAX_VALUE;
								try {
									statusCodeInt = Integer.parseInt(statusCode);
								} catch (Exception e) {
									// ignore exception
								}
								
								// 400以上ならエラー
								if (statusCodeInt >= 400) {
									if (_delegate != null)
										_delegate.onFail();
								}
								// 300-399ならリダイレクト
								else if (300 <= statusCodeInt && statusCodeInt < 400) {
									// Only the first value under the exact key "Location" is
									// followed; a missing or empty header counts as failure.
									List<String> list = headerFields.get("Location");
									if (list == null || list.size() == 0) {
										if (_delegate != null)
											_delegate.onFail();
									} else {
										String redirectURLString = list.get(0);
										ASLandingPageWebView.this.loadUrl(redirectURLString);
									}
								}
								// それ以外なら正常応答
								else {
									// Encoding the body as Base64 and passing "base64" lets
									// loadData take the bytes as they are, without URL-escaping
									// the HTML.
									ASLandingPageWebView.this.loadData(
											Base64.encodeToString(byteArray, Base64.NO_WRAP),
											"text/html; charset=utf-8", "base64");
								}
							}
						});
					}

					public void failureBlock(String statusCode) {
						super.failureBlock(statusCode);
						if (_delegate != null)
							_delegate.onFail();
					}
				});
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (_delegate != null)
				_delegate.onFail();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL itself; false lets it load
			// normally.
			boolean result = true;

			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (scheme == null) {
				// A URL with no scheme is loaded directly in this view.
				view.loadUrl(url);
			} else {
				// ブラウザ起動の場合
				if (scheme.equals("browser") || scheme.equals("browsers")) {
					
					String msgLink = url.replaceFirst("browser", "http");

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(msgLink), "text/html");
					intent.addCategory(Intent.CATEGORY_BROWSABLE);

					_activity.startActivity(intent);

					if (_delegate != null)
						_delegate.onLaunchExternalBrowser();
				}
				else if (scheme.equals("close")) {
					if (_delegate != null)
						_delegate.onClose();
				}
				else {
					// Other schemes, such as http, load in this view.
					result = false;
				}
			}

			return result;
		}

	};
	
	private Activity _activity;

}
