/*
 * Sends HTTP requests with HttpURLConnection, either on the calling thread or through
 * ThreadUtil.RunOnOtherTread, and reports the outcome to a ResponseCallback. Every entry point
 * ends in request: syncMethod turns the JSON-POST-AES method into a POST whose body is the
 * encrypted, Base64-encoded params with a JSON Content-Type, and sends any other method with no
 * body or headers. request gives a response of any status to completionBlock, and gives
 * failureBlock any exception raised between building the URL and reading the response, including
 * one thrown by the body writer.
 */
package jp.co.cyberagent.adtechstudio.libs.connection;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;

/**
 * HTTP通信。リダイレクトは追わず、応答はステータスコードごとcompletionBlockに渡す
 */
public class SGConnection {

	// JSON-POST-AES の鍵 (ASCookieWriter の復号と対)
	private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
	/**
	 * Passed with AES_KEY to writeJsonAESBase64Stream on every JSON-POST-AES request.
	 */
	private static final String AES_IV = "AES_IV_PLACEHOLDER";

	/**
	 * The ResponseCallback is called from the thread that runs this Runnable, not from the
	 * caller's thread.
	 */
	public static void asyncMethod(final String method, final String urlString, final HashMap<String, Object> params,
			final float timeoutMillis, final ResponseCallback callback) {
		ThreadUtil.RunOnOtherTread(new Runnable() {
			@Override
			public void run() {
				syncMethod(method, urlString, params, timeoutMillis, callback);
			}
		});
	}

	public static void asyncMethod(final String method, final String urlString, final Callback<OutputStream> bodyWriter,
			final HashMap<String, String> headers, final float timeoutMillis, final ResponseCallback callback) {
		ThreadUtil.RunOnOtherTread(new Runnable() {
			@Override
			public void run() {
				request(method, urlString, bodyWriter, headers, timeoutMillis, callback);
			}
		});
	}

	/**
	 * Does the same as the params form of asyncMethod.
	 */
	public static void asyncDLMethod(String method, String urlString, HashMap<String, Object> params,
			float timeoutMillis, ResponseCallback callback) {
		asyncMethod(method, urlString, params, timeoutMillis, callback);
	}

	/**
	 * params is read only for JSON-POST-AES; for any other method it is ignored and no query or
	 * body is built from it.
	 */
	public static void syncMethod(String method, String urlString, final HashMap<String, Object> params,
			float timeoutMillis, ResponseCallback callback) {
		if ("JSON-POST-AES".equals(method)) {
			request("POST", urlString, new Callback<OutputStream>() {
				@Override
				public void completionBlock(OutputStream os) {
					try {
						SGConnectionUtil.writeJsonAESBase64Stream(os, params, AES_KEY, AES_IV);
					} catch (IOException e) {
						// Wrapping in RuntimeException lets the error leave the Callback signature
						// and reach the catch in request, which reports it through failureBlock.
						throw new RuntimeException(e); // 送れなかったものは失敗として返す
					}
				}
			}, SGConnectionUtil.appendDefaultRequestHeaders("POST", null), timeoutMillis, callback);
		} else {
			request(method, urlString, null, null, timeoutMillis, callback);
		}
	}

	private static void request(String method, String urlString, Callback<OutputStream> bodyWriter,
			HashMap<String, String> headers, float timeoutMillis, ResponseCallback callback) {
		int statusCode;
		InputStream body;
		Map<String, List<String>> headerFields;
		try {
			// 端末のHTTPクライアントと同じく、URLに使えない文字 (置き換えられていない ${...} など) はエスケープする
			HttpURLConnection connection = (HttpURLConnection) new URL(Uri.encode(urlString, ":/?#[]@!$&'()*+,;=%")).openConnection();
			// A 3xx response therefore reaches completionBlock with its Location in headerFields.
			connection.setInstanceFollowRedirects(false);
			// The float timeout is truncated to whole milliseconds for both connect and read; a
			// value of 0 means no timeout for HttpURLConnection.
			connection.setConnectTimeout((int) timeoutMillis);
			connection.setReadTimeout((int) timeoutMillis);
			connection.setRequestMethod(method);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet())
					connection.setRequestProperty(e.getKey(), e.getValue());
			}
			// setDoOutput must come before getOutputStream, and the body is written and its stream
			// closed before the response code is asked for.
			if (bodyWriter != null) {
				connection.setDoOutput(true);
				OutputStream os = connection.getOutputStream();
				bodyWriter.completionBlock(os);
				os.close();
			}
			statusCode = connection.getResponseCode();
			// For status 400 and above getInputStream throws, so the error stream is read instead.
			body = (statusCode >= 400) ? connection.getErrorStream() : connection.getInputStream();
			headerFields = connection.getHeaderFields();
		} catch (Exception e) {
			callback.failureBlock(String.valueOf(e));
			return;
		}
		// getErrorStream can be null when the server sent no body, and the empty stream keeps the
		// body handed to completionBlock non-null.
		if (body == null)
			body = new ByteArrayInputStream(new byte[0]);
		callback.completionBlock(String.valueOf(statusCode), new BufferedInputStream(body), headerFields);
	}
}
