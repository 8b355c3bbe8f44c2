/*
 * Holds one VAST Impression element, with its URL text and id attribute, and fires GET requests
 * for an ad's impressions on a background thread. The isSent flag is shared between the loop and
 * the response callback. It is set before each request so repeat calls skip that impression, and
 * it is cleared on failure so a later call retries it.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.connection.ResponseCallback;
import jp.co.cyberagent.adtechstudio.libs.connection.SGConnection;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;

import org.w3c.dom.Node;

public class ASVASTImpression {
	public String impressionURL;
	public String adId;
	protected boolean isSent;
	public ASVASTImpression(Node node){
		HashMap<String, String> attributes = ASVASTUtil.createAttributes(node);
		this.impressionURL = attributes.get("text");
		this.adId = attributes.get("id");
	}
	public static void sendImpressionsEvent(final ASVASTAd vastAd) {
		ThreadUtil.RunOnOtherTread(new Runnable() {
			@Override
			public void run() {
				for (final ASVASTImpression vastImpression : vastAd.vastImpressions) {
					// An impression that was already sent, or whose request is in flight, is
					// skipped, which keeps each impression to one successful send.
					if(vastImpression.isSent){
						continue;
					}
					vastImpression.isSent = true;
					String urlString = vastImpression.impressionURL;
					SGConnection.asyncMethod("GET" ,urlString,null, 5000.0F, new ResponseCallback(){
						@Override
						public void completionBlock(String statusCode, BufferedInputStream bufferedInputStream, Map<String, List<String>> headerFields){
							super.completionBlock(statusCode, bufferedInputStream, headerFields);
						}
						@Override
						public void failureBlock(String statusCode){
							super.failureBlock(statusCode);
							// Clearing the flag lets the next sendImpressionsEvent call send this
							// URL again.
							vastImpression.isSent = false;
						}
					});
				}
				// Once every impression has been handled, the runnable hands itself back to
				// ThreadUtil.
				ThreadUtil.removeRunnable(this);
			}
		});
	}
}
