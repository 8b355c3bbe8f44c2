/*
 * Holds one ClickTracking URL and id, and sends the click tracking requests of an ad's linear
 * creative. sendClckTrackingOnlyOnce puts the current play position under ${duration} and sends
 * each click tracking URL not yet marked sent. Unlike the tracking events, this loop runs on the
 * calling thread rather than through ThreadUtil. isSent is private and is changed only by the
 * sending loop and its callback.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.connection.ResponseCallback;
import jp.co.cyberagent.adtechstudio.libs.connection.SGConnection;
import jp.co.cyberagent.adtechstudio.libs.utility.DateUtility;

import org.w3c.dom.Node;

public class ASVASTVideoClickTracking implements IVASTObject {
	private boolean isSent;
	public String url;
	public String trackingId;

	@Override
	public void parse(Node node) {
		HashMap<String, String> attribute = ASVASTUtil.createAttributes(node);
		this.url = attribute.get("text");
		this.trackingId = attribute.get("id");
	}

	public static void sendClckTrackingOnlyOnce(ASVASTAd adData, int currentPositionMilliSec) {
		String durationString = DateUtility.timeStringFromMilliSec(currentPositionMilliSec);
		HashMap<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("${duration}", durationString);
		sendTrackingEvent(adData, eventParams, true);
	}

	private static void sendTrackingEvent(final ASVASTAd vastAd, final HashMap<String, String> eventParams, final boolean isOnce) {
		for (final ASVASTVideoClickTracking asVASTCustomClick : vastAd.vastLinear.videoClickTrackings) {
			// Entries already sent or pending are skipped, so repeated clicks report each URL at
			// most once unless a request failed.
			if (isOnce && asVASTCustomClick.isSent) {
				continue;
			}
			asVASTCustomClick.isSent = true;
			String urlString = ASVASTUtil.createURLStringWithParams(eventParams, ASVASTConst.ASVAST_REPLACE_KEYS, asVASTCustomClick.url);

			SGConnection.asyncMethod("GET", urlString, null, 5000.0F, new ResponseCallback() {
				@Override
				public void completionBlock(String statusCode, BufferedInputStream bufferedInputStream, Map<String, List<String>> headerFields) {
					super.completionBlock(statusCode, bufferedInputStream, headerFields);
				}

				@Override
				public void failureBlock(String statusCode) {
					super.failureBlock(statusCode);
					// Failure clears the flag so the next click retries this URL.
					asVASTCustomClick.isSent = false;
				}
			});

		}
	}
}
