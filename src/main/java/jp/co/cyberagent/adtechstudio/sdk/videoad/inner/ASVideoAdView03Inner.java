package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import jp.co.cyberagent.adtechstudio.libs.common.ImageUtil;
import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;

public class ASVideoAdView03Inner extends ASVideoAdView02UIControll{

	public ASVideoAdView03Inner(Context context, AttributeSet attrs) {
		super(context, attrs);

		setup();
	}

	public ASVideoAdView03Inner(Context context) {
		super(context);

		setup();
	}

	private void setup() {

		// API 14以上かつ編集モード以外の場合のみビューを生成する
		if (Build.VERSION.SDK_INT >= 14 && !isInEditMode()){

			requestLayout();

			createViews();

		}
	}

	public void setVideoAd(ASVideoAd asVideoAd, Activity activity){

		ImageUtil.clearImageView(_replaceImageView);

		if (_videoController != null) {

			_videoController.pause();

			_videoController.reset(asVideoAd);

			_videoController.setupUIPattern();
		} else {

			_videoController = new ASVideoController(asVideoAd, this, activity);

			_delegate = _videoController;
		}
	}

	public void updateCoundLabel(int duration){

		_lblRemainSec.setText(String.valueOf(duration / 1000));
	}

	public void play() {
		
		if (_videoController != null) {
			DLOG.d("コード計測adViewInnerの中のprepareToPlay()の前");
			_videoController.prepareToPlay();
			DLOG.d("コード計測adViewInnerの中のprepareToPlay()の後");
		}
	}

	public void pause() {

		if (_videoController != null) {
			_videoController.pause();
		}		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (_videoController != null) {
			_videoController.pause();
		}
	}
	

}
