/*
 * Player event callbacks, one per event type, which ASEventDelegateManager calls on the main
 * thread with the ad's ASVideoAd.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

public interface ISDKPlayerEventDelegate {
	public void onStart(ASVideoAd ad);
	public void onStop(ASVideoAd ad);
	public void onClick(ASVideoAd ad);
	public void onClose(ASVideoAd ad);
	public void onConversion(ASVideoAd ad);
	
	public void onFailStart(ASVideoAd ad);
}
