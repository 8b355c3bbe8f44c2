/*
 * Represents one VAST Tracking element and sends an ad's tracking requests for a given event type.
 * parse fills the URL, event name and offset text, and ASVASTLinear then calls
 * setDurationForOffset so the offset is known in milliseconds. Sending starts at the public
 * sendTrackingEvents, which puts the current play position into the URL placeholders. A background
 * loop then goes over the ad's tracking events and calls sendTrackingEvent for each match. isSent
 * is set before each request and cleared on failure.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.connection.ResponseCallback;
import jp.co.cyberagent.adtechstudio.libs.connection.SGConnection;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;
import jp.co.cyberagent.adtechstudio.libs.utility.DateUtility;

import org.w3c.dom.Node;

public class ASVASTTrackingEvent implements IVASTObject{
	public String url;
	public String event;
	public boolean isSent;
	public String offsetString;
	public double milliSecOffset;
	
	@Override
	public void parse(Node trackingEvent) {
		HashMap<String, String> attribute = ASVASTUtil.createAttributes(trackingEvent);
		this.url = attribute.get("text");
		this.event = attribute.get("event");
		this.offsetString = attribute.get("offset");
	}
	
	/**
	 * offsetが設定されている場合の算出
	 * @param milliSecDuration
	 */
	public void setDurationForOffset(long milliSecDuration){
		// With no offset attribute, milliSecOffset keeps its default of 0.
		if(this.offsetString != null){
			//String is not %'s case
			if(!this.offsetString.contains("%")){
				this.milliSecOffset = DateUtility.milliSecFromTimeString(this.offsetString);
			}else{
				// In percentage form, "50%" becomes 50.0, so a 20000 ms duration gives 20000 * 50
				// / 100 = 10000 ms, and the cast to long drops any fraction. If what remains after
				// removing % is not a number, parseFloat throws NumberFormatException.
				float parseFloat = Float.parseFloat(this.offsetString.replace("%", ""));
				this.milliSecOffset = (long) (milliSecDuration * parseFloat / 100);
			}
		}
	}
	
	public static void sendTrackingEvents(ASVASTAd adData, final String eventType, int currentPositionMilliSec ,final boolean isOnce){
		// The position is turned into a time string and stored under the ${duration} key, which
		// createURLStringWithParams substitutes into each URL.
		String durationString = DateUtility.timeStringFromMilliSec(currentPositionMilliSec);
		HashMap<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("${duration}", durationString);
		sendTrackingEvents(adData, eventType, eventParams , isOnce);
	}
	
	
	private static void sendTrackingEvents(final ASVASTAd vastAd , final String eventType, final HashMap<String, String> eventParams ,final boolean isOnce){
		ThreadUtil.RunOnOtherTread(new Runnable() {
			@Override
			public void run() {
				for (final ASVASTTrackingEvent vastTrackingEvent : vastAd.vastLinear.trackingEvents) {
					if (vastTrackingEvent.event.equals(eventType)) {
						// With isOnce, an event already marked sent or in flight is skipped.
						// Without it, every matching event is sent again on each call.
						if(isOnce && vastTrackingEvent.isSent){
						
						}else{
							sendTrackingEvent(eventParams , vastTrackingEvent);
						}
					}
				}
				ThreadUtil.removeRunnable(this);
			}
		});
	}

	public static void sendTrackingEvent(HashMap<String, String> eventParams , final ASVASTTrackingEvent vastTrackingEvent){
		// Marking the event sent before the request means a second pass with isOnce will not issue
		// a duplicate while this one is pending.
		vastTrackingEvent.isSent = true;
		String urlString = ASVASTUtil.createURLStringWithParams(eventParams , ASVASTConst.ASVAST_REPLACE_KEYS , vastTrackingEvent.url);
	
		SGConnection.asyncMethod("GET" ,urlString,null, 5000.0F, new ResponseCallback(){
			@Override
			public void completionBlock(String statusCode, BufferedInputStream bufferedInputStream, Map<String, List<String>> headerFields){
				super.completionBlock(statusCode, bufferedInputStream, headerFields);
			}
			@Override
			public void failureBlock(String statusCode){
				super.failureBlock(statusCode);
				// Failure resets the flag so a later once-only call retries this URL.
				vastTrackingEvent.isSent = false;
			}
		});
	
	}
}
