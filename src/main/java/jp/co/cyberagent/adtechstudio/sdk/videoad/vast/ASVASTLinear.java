/*
 * Builds one VAST Linear creative from its XML node by reading each known child path through
 * ASVASTUtil.parseChildNodes. The duration is parsed first because each tracking event's offset is
 * computed from it. The click-through, click trackings, custom clicks and media files follow. Each
 * path array lists the tag names to descend, one level per entry.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.vast;

import java.util.ArrayList;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;

import org.w3c.dom.Node;

public class ASVASTLinear {
	public static final String[] VAST_PATH_DURATION = {"Duration"};
	public static final String[] VAST_PATH_TRACKING_EVENT = {"TrackingEvents", "Tracking"};
	public static final String[] VAST_PATH_VIDEO_CLICK_THROUGH = {"VideoClicks", "ClickThrough"};
	public static final String[] VAST_PATH_VIDEO_CLICK_TRACKING = {"VideoClicks", "ClickTracking"};
	public static final String[] VAST_PATH_VIDEO_CUSTOM_CLICK = {"VideoClicks", "CustomClick"};
	public static final String[] VAST_PATH_MEDIA_FILE = {"MediaFiles", "MediaFile"};
	
	public ASVASTDuration duration;
	public ArrayList<ASVASTTrackingEvent> trackingEvents;
	public ASVASTVideoClickThrough videoClickThrough;
	public ArrayList<ASVASTVideoClickTracking> videoClickTrackings;
	public ArrayList<ASVASTVideoCustomClick> videoCustomClicks;
	public ArrayList<ASVASTMediaFile> mediaFiles;
	
	public ASVASTLinear(Node node){
		// Expects at least one Duration child and keeps only the first. With none, get(0) throws
		// IndexOutOfBoundsException.
		this.duration = ASVASTUtil.parseChildNodes(node, VAST_PATH_DURATION ,ASVASTDuration.class).get(0);
		
		this.trackingEvents = ASVASTUtil.parseChildNodes(node, VAST_PATH_TRACKING_EVENT, ASVASTTrackingEvent.class);
		// Percentage offsets are resolved against this duration; for example, 25% of 30000 ms
		// gives 7500 ms.
		for (ASVASTTrackingEvent trackingEvent : this.trackingEvents) {
			trackingEvent.setDurationForOffset(this.duration.milliSecDuration);
		}
		
		ArrayList<ASVASTVideoClickThrough> parseChildNodes = ASVASTUtil.parseChildNodes(node, VAST_PATH_VIDEO_CLICK_THROUGH,ASVASTVideoClickThrough.class);
		// Only the first ClickThrough is kept, and it is null when absent. The list fields below
		// stay empty when their tags are missing.
		this.videoClickThrough = parseChildNodes.size() == 0 ? null : parseChildNodes.get(0);
				
		this.videoClickTrackings = ASVASTUtil.parseChildNodes(node, VAST_PATH_VIDEO_CLICK_TRACKING,ASVASTVideoClickTracking.class);
		
		this.videoCustomClicks = ASVASTUtil.parseChildNodes(node, VAST_PATH_VIDEO_CUSTOM_CLICK,ASVASTVideoCustomClick.class);
		
		this.mediaFiles = ASVASTUtil.parseChildNodes(node, VAST_PATH_MEDIA_FILE, ASVASTMediaFile.class);
		
		DLOG.d(node.toString());
	}
}
