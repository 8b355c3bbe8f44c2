/*
 * Holds one VAST custom-click tracking entry parsed from a DOM node and sends its URL.
 * sendCustomClickAtOnce formats the current playback position as a duration string, maps it to the
 * ${duration} key, and hands it to sendTrackingEvent. That method scans the ad's linear custom
 * clicks, takes each entry whose id matches, substitutes the params into its URL and issues an
 * asynchronous GET with a 5000 timeout. The isSent flag on each entry carries state across calls
 * so once-only sends are not repeated.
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

public class ASVASTVideoCustomClick implements IVASTObject {

	public String url;
	public String customClickId;
	public boolean isSent;

	@Override
	public void parse(Node node) {
	    HashMap<String, String> attribute = ASVASTUtil.createAttributes(node);
	    // The URL comes from the node's "text" entry and the id from "id"; either stays null when
	    // that key is absent.
	    this.url = attribute.get("text");
	    this.customClickId = attribute.get("id");
	}

	public static void sendCustomClickAtOnce(ASVASTAd ad, String customClickId, int currentPositionMilliSec) {
		String durationString = DateUtility.timeStringFromMilliSec(currentPositionMilliSec);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("${duration}", durationString);
		ASVASTVideoCustomClick.sendTrackingEvent(ad, customClickId, params, true);
	}

	private static void sendTrackingEvent(ASVASTAd ad, String customClickId, HashMap<String, String> params, boolean isOnce) {
		for (final ASVASTVideoCustomClick customClick : ad.vastLinear.videoCustomClicks) {
			if (customClickId.equals(customClick.customClickId)) {
				// With isOnce true an entry already marked sent is skipped; with isOnce false it
				// is sent on every call.
				if (!isOnce || !customClick.isSent) {
					// The flag is set before the request starts, so a second call made while this
					// request is in flight does not send it again.
					customClick.isSent = true;
					String urlString = ASVASTUtil.createURLStringWithParams(params, ASVASTConst.ASVAST_REPLACE_KEYS, customClick.url);
					SGConnection.asyncMethod("GET", urlString, null, 5000, new ResponseCallback() {
						
						@Override
						public void completionBlock(String responseType,
								BufferedInputStream responseData,
								Map<String, List<String>> headerFields) {
							super.completionBlock(responseType, responseData, headerFields);
						}

						@Override
						public void failureBlock(String responseType) {
							super.failureBlock(responseType);
							// Clearing the flag on failure lets a later once-only call retry this
							// entry.
							customClick.isSent = false;
						}

					});
				}
			}	
		}
	}

}
