/*
 * A TextureView video player that reports each finished tap through a callback and accepts a media
 * player supplied from outside.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import jp.co.cyberagent.adtechstudio.libs.flow.Callback;

public class ASTextureVideoView extends ASTextureVideoViewBase implements View.OnTouchListener {

    /**
     * Touch Callback
     * 動画をタップしたときに呼ばれる。
     */
    private Callback<Object> _onTouchCallBack;

    public ASTextureVideoView(Context context, Callback<Object> onTouchCallBack) {
        super(context);
        _onTouchCallBack = onTouchCallBack;
        // The view registers itself, so onTouch below receives its own touch events.
        setOnTouchListener(this);
    }
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        _mediaPlayer.setOnErrorListener(onErrorListener);
    }
    @Override
    public boolean performClick() {
        return super.performClick();
    }
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only ACTION_UP triggers the click and the callback. Returning true for every action
        // consumes the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                isFocused();
                v.performClick();
                _onTouchCallBack.completionBlock();
                break;
            default:
        }
        return true;
    }
    /**
     * The previous player is released before it is replaced. The new one gets the current surface;
     * if no texture exists yet, onSurfaceTextureAvailable attaches the surface later. Listeners
     * set on the old player must be set again on the new one.
     */
    public void setMediaPlayer(CustomMediaPlayer customMediaPlayer) {
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
        }
        _mediaPlayer = customMediaPlayer;
        _mediaPlayer.setSurface(_surface);
    }
}
