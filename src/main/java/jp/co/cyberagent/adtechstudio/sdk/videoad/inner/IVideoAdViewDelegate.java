/*
 * Callbacks for taps on the video, sound, next and close buttons.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

public interface IVideoAdViewDelegate {
	
	public void onClickVideo();
	public void onClickSoundButton();	
	public void onClickNextButton();
	public void onClickBatsuButton();
}
