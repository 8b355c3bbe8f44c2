/*
 * Public description of one video ad, keyed by videoAdID; the cache check and aspect ratio come
 * from the ASVASTAd stored under that id and from width and height.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

import android.content.Context;

import jp.co.cyberagent.adtechstudio.libs.device.DeviceInfo;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASCacheController;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

public class ASVideoAd {

	/**
	 * Intent extra key from which the landing page and full-screen activities read the ad id.
	 */
	public final static String INTENT_KEY_VideoAdId = "INTENT_KEY_VideoAdId";
	
	public String videoAdID;
	public int width;
	public int height;

	public String imageURLString;
	
	public String iconURLString;
	public String title;
	public String text;
	
	public boolean isIncludeSound;
	
	public boolean isVideoCached(Context context) {
		ASVASTAd vastAd = ASVASTAd.getAdMap().get(videoAdID);
		boolean retVal = ASCacheController.isCachedVideo(vastAd, context);
		return retVal;
	}
	
	public float getAspectRatio() {
		return DeviceInfo.getAspectRatio(this.width, this.height);
	}
}
