/*
 * Landing page callbacks, called on the main thread by ASEventDelegateManager.notifyEventForLP.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

public interface ISDKLPDelegate {

	void onFail();
	
	void onClose();
	
	void onLaunchExternalBrowser();
	
}
