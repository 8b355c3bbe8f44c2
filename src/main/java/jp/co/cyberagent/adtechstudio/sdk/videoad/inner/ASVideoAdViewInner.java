/*
 * Builds the ad player's on-screen layout and forwards user input to a controller. On creation it
 * stacks six children on a black RelativeLayout: a replacement image shrunk to 1×1 pixels, a
 * full-size video surface, a hidden remaining-seconds label and three hidden buttons. Taps and the
 * video view's completion callback go to _delegate. setVideoAd fills _delegate with the
 * ASVideoController it creates on its first call and keeps on later calls. play, pause and window
 * detachment pass straight to that controller, so they do nothing until setVideoAd has run.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.cyberagent.adtechstudio.libs.common.ImageUtil;
import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ASVideoAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.image.PngPackageRef;
import jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase.ASTextureVideoView;

public class ASVideoAdViewInner extends RelativeLayout {

	/**
	 * Receives the click events. Once setVideoAd has run it is the same object as
	 * _videoController; before that it is null.
	 */
	protected IVideoAdViewDelegate _delegate;

	protected ASTextureVideoView	_asVideoView;
	protected Button 		_btnSound;
	protected Button 		_btnBatsu;
	protected Button 		_btnNext;
	protected TextView 		_lblRemainSec;
	protected ImageView 	_replaceImageView;

	/**
	 * Created on the first setVideoAd call and reused for every later ad.
	 */
	protected ASVideoController _videoController;

	public ASVideoAdViewInner(Context context, AttributeSet attrs) {
		super(context, attrs);

		setup();
	}

	public ASVideoAdViewInner(Context context) {
		super(context);

		setup();
	}

	/**
	 * On API levels below 14, or in a layout editor, no child is created, so every view field
	 * stays null.
	 */
	private void setup() {

		// API 14以上かつ編集モード以外の場合のみビューを生成する
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !isInEditMode()){

			requestLayout();

			createViews();

		}
	}

	/**
	 * The order of the addView calls sets the drawing order, since later children draw above
	 * earlier ones. The replacement image is added first, so it sits under the video until
	 * replaceImageViewVisible brings it to the front.
	 */
	protected void createViews(){
		setBackgroundColor(Color.BLACK);

		// 1.置き換え用イメージビュー
		_replaceImageView = addReplaceImageView();

		// 2.ビデオ再生エリアの設定
		_asVideoView = addVideoView();

		// 3.残り秒数ラベル
		_lblRemainSec = addLabelRemainCount();

		// 4.サウンドボタン
		_btnSound = addBtnSound();

		// 5.バツボタンの追加
		_btnBatsu = addBtnClose();

		// 6.もっと見るボタンの追加
		_btnNext = addBtnNext();
	}

	protected ImageView addReplaceImageView(){

		ImageView imageView = new ImageView(getContext());
		// A 1×1 size keeps the view laid out but practically invisible. The two replaceImageView
		// methods show and hide it by changing its size rather than its visibility.
		RelativeLayout.LayoutParams videoViewParams 
			= new RelativeLayout.LayoutParams(1, 1);
		videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imageView.setLayoutParams(videoViewParams);

		// バックグラウンドを黒に
		imageView.setBackgroundColor(Color.BLACK);

		imageView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				DLOG.d("ログ _replaceImageView onClick()");
				_delegate.onClickVideo();
			}

		});

		addView(imageView);

		return imageView;
	}

	protected ASTextureVideoView addVideoView(){

		// ビデオプレイヤーを生成
		ASTextureVideoView videoView = new ASTextureVideoView(getContext(), new Callback<Object>(){

			@Override
			public void completionBlock() {
				super.completionBlock();

				// When the player's callback reports completion, it is handled the same way as a
				// tap on the video.
				if (_delegate != null) {
					_delegate.onClickVideo();
				}
			}

		});

		// レイアウトの設定(とりあえず、画面いっぱい)
		RelativeLayout.LayoutParams videoViewParams 
			= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		videoView.setLayoutParams(videoViewParams);

		addView(videoView);

		return videoView;
	}

	protected Button addBtnSound(){

		Button btnSound = new Button(getContext());

		RelativeLayout.LayoutParams btnSoundParams 
			= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnSoundParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		btnSoundParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// setMargins takes pixels, so these margins of 10 are not scaled by screen density, unlike
		// the close button's size.
		btnSoundParams.setMargins(10, 10, 10, 10);		

		btnSound.setText("サウンド ON/OFF");

		btnSound.setLayoutParams(btnSoundParams);

		btnSound.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				_delegate.onClickSoundButton();
			}

		});

		btnSound.setVisibility(View.INVISIBLE);

		addView(btnSound);

		return btnSound;
	}

	protected Button addBtnClose(){

		Button btnClose = new Button(getContext());
		// 35 dp is converted to pixels for the current density and used for both width and height,
		// so the button is square.
		int size = ImageUtil.dip2Px(35, getContext());
		RelativeLayout.LayoutParams btnCloseParams = new RelativeLayout.LayoutParams(size, size);
		btnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		btnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		btnCloseParams.setMargins(10, 10, 10, 10);

		Drawable pngDrawable =  PngPackageRef.getDrawableFromPng("close.png", getContext());

		// The PNG becomes the background and the text "×" is drawn over it.
		ImageUtil.setViewBackGround(btnClose, pngDrawable);
		btnClose.setText("×");

		btnClose.setLayoutParams(btnCloseParams);

		btnClose.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				_delegate.onClickBatsuButton();
			}

		});

		btnClose.setVisibility(View.INVISIBLE);

		addView(btnClose);

		return btnClose;
	}

	protected Button addBtnNext(){

		Button btnNext = new Button(getContext());

		RelativeLayout.LayoutParams btnNextParams 
			= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnNextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		btnNextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		btnNextParams.setMargins(10, 10, 10, 10);

		btnNext.setText("もっと見る");
		btnNext.setLayoutParams(btnNextParams);

		btnNext.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				_delegate.onClickNextButton();
			}

		});

		btnNext.setVisibility(View.INVISIBLE);

		addView(btnNext);

		return btnNext;
	}

	protected TextView addLabelRemainCount(){

		TextView tvCount = new TextView(getContext());
		LayoutParams tvCountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvCountParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		tvCountParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		tvCountParams.setMargins(10, 10, 10, 10);
		tvCount.setLayoutParams(tvCountParams);
		tvCount.setVisibility(View.INVISIBLE);//残り秒数は無表示

		addView(tvCount);	

		return tvCount;

	}

	/**
	 * Shrinks the image back to 1×1 and drops its drawable. The new params carry no centering
	 * rule, so the pixel sits at the top-left; if the view was brought to the front earlier, it
	 * stays in front.
	 */
	protected void replaceImageViewInvisible(){
		RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(1, 1);
		_replaceImageView.setLayoutParams(videoViewParams);
		_replaceImageView.setImageDrawable(null);
	}

	protected void replaceImageViewVisible(Drawable drawable){

		_replaceImageView.setImageDrawable(null);

		RelativeLayout.LayoutParams videoViewParams 
			= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		_replaceImageView.setLayoutParams(videoViewParams);

		_replaceImageView.setImageDrawable(drawable);
		_replaceImageView.setVisibility(View.VISIBLE);
		// The view becomes the last child drawn, so it covers the video and all the buttons.
		_replaceImageView.bringToFront();
		invalidate();
	}

	/**
	 * On the first call it builds a controller, whose constructor applies the UI pattern, and
	 * makes it the delegate. On later calls it pauses playback, loads the new ad into the same
	 * controller and reapplies the UI pattern. In both cases the replacement image is cleared
	 * first.
	 */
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

	/**
	 * Converts milliseconds to whole seconds by integer division: for example, 4999 shows "4" and
	 * 999 shows "0".
	 */
	public void updateCoundLabel(int duration){

		_lblRemainSec.setText(String.valueOf(duration / 1000));
	}

	/**
	 * Does nothing until setVideoAd has created the controller.
	 */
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

	/**
	 * Pausing here stops playback when the view leaves its window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (_videoController != null) {
			_videoController.pause();
		}
	}
	

}
