/*
 * A TextureView that plays a video from a network URL or a local file path through a
 * CustomMediaPlayer. It shrinks one side of the view to keep a given aspect ratio. The player is
 * never created here, so one must be assigned, as the subclass does, before prepare() is called or
 * the listener setters take effect. The surface callbacks create and attach a Surface when the
 * texture appears and release it when the texture goes away. stop() fires the terminate listener,
 * releases the player and leaves the view with no player until a new one is assigned.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.webkit.URLUtil;

import java.io.FileInputStream;

import jp.co.cyberagent.adtechstudio.libs.audio.AudioUtil;
import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;

/**
 * TextureViewを使った動画再生View。
 */
@SuppressLint("NewApi")
public class ASTextureVideoViewBase extends TextureView implements TextureView.SurfaceTextureListener {
	/**
	 * The ratio is width divided by height; 0, the value before prepare(), means the size is not
	 * adjusted.
	 */
	private float _aspectRatio;
	/**
	 * This flag decides whether audio focus is requested in prepare() and abandoned in stop().
	 */
	private boolean _isSound;
	private AudioManager _audioManager;
	protected CustomMediaPlayer _mediaPlayer;
	/**
	 * This listener runs at the start of stop(), including when prepare() fails.
	 */
	private Callback<Object> _terminateListener;
	/**
	 * The surface is wrapped around the view's SurfaceTexture and shared with whichever player is
	 * assigned.
	 */
	protected Surface _surface;
	
	public ASTextureVideoViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	public ASTextureVideoViewBase(Context context) {
		super(context);
	    setup();
	}
	
	/**
	 * The view registers itself as the surface listener, so texture lifecycle events reach the
	 * callbacks below.
	 */
	public void setup() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		setKeepScreenOn(true);
		setSurfaceTextureListener(this);
		_audioManager = AudioUtil.getAudioManager(getContext().getApplicationContext());
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With no ratio set, the parent's specs pass through unchanged.
		if (_aspectRatio == 0) {
			int w = MeasureSpec.makeMeasureSpec(width, widthMode);
			int h = MeasureSpec.makeMeasureSpec(height, heightMode);
			setMeasuredDimension(w, h);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// アスペクト比に合わせて幅か高さを縮める
			int newwidth = width;
			int newheight = height;
			// For a landscape ratio the height is derived from the width. For example, 1080 /
			// (16/9) gives 607.5, which truncates to 607. For a portrait ratio the width is
			// derived instead: 1920 × 0.5625 gives 1080. The other side keeps its spec size.
			if (_aspectRatio >= 1.0F) {
				newheight = (int) (width / _aspectRatio);
			} else {
				newwidth = (int) (height * _aspectRatio);
			}

			int w = 0;
			if (MeasureSpec.EXACTLY == widthMode) {
				w = MeasureSpec.makeMeasureSpec(newwidth, widthMode);
			} else if (MeasureSpec.UNSPECIFIED == widthMode) {
				w = MeasureSpec.makeMeasureSpec(newwidth, widthMode);
			} else if (MeasureSpec.AT_MOST == widthMode) {
				w = MeasureSpec.makeMeasureSpec(newwidth, widthMode);
			}

			int h = 0;
			if (MeasureSpec.EXACTLY == heightMode) {
				h = MeasureSpec.makeMeasureSpec(newheight, heightMode);
			} else if (MeasureSpec.UNSPECIFIED == heightMode) {
				h = MeasureSpec.makeMeasureSpec(newheight, heightMode);
			} else if (MeasureSpec.AT_MOST == heightMode) {
				h = MeasureSpec.makeMeasureSpec(newheight, heightMode);
			}

			setMeasuredDimension(w, h);
			super.onMeasure(w, h);
		}
	}
	
	/**
	 * The signature matches MediaPlayer.OnErrorListener.onError. The method releases the given
	 * player and returns false.
	 */
	public boolean onDestroy(final MediaPlayer mp, final int what, final int extra) {
		if (mp != null) {
			mp.release();
		}
		return false;
	}
	
	/**
	 * The volume ratio is applied to both channels; with sound off the player is muted. The player
	 * is then stopped if needed and reset, given its source, and prepared asynchronously, so the
	 * prepared listener fires later. Any exception in these steps leads to stop().
	 */
	public void prepare(String contentURL, boolean isSound, float volumeRatio, float aspectRatio) {
		_aspectRatio = aspectRatio;
		_isSound = isSound;
		
		int musicVolume = AudioUtil.getMusicVolume(getContext());
		DLOG.d("musicVolume " + musicVolume);
		if (_isSound) {
			// Transient focus is requested with no change listener.
			_audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			_mediaPlayer.setVolume(volumeRatio, volumeRatio);
		} else {
			_mediaPlayer.setVolume(0f, 0f);
		}
		try {
			if (_mediaPlayer.isPlaying()) {
				_mediaPlayer.stop();
			}
			_mediaPlayer.reset();
			// Strings that URLUtil does not treat as http or https URLs are opened as file paths.
			// The descriptor is then closed by try-with-resources, because
			// setDataSource(FileDescriptor) lets the caller close it once the call returns.
			if (URLUtil.isNetworkUrl(contentURL)) {
				_mediaPlayer.setDataSource(contentURL);
			} else {
				try (FileInputStream in = new FileInputStream(contentURL)) {
					_mediaPlayer.setDataSource(in.getFD());
				}
			}
			_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			_mediaPlayer.prepareAsync();
		} catch (Exception e) {
			stop();
		}
	}
	
	/**
	 * After the listener runs, the player is paused, released and set to null, so isPlaying,
	 * getDuration and getCurrentPosition then return false or 0.
	 */
	public void stop() {
		if (_terminateListener != null) {
			_terminateListener.completionBlock();
		}
		if (_mediaPlayer != null) {
			if (_mediaPlayer.isPlaying()) {
				_mediaPlayer.pause();
			}
			if (_mediaPlayer.isPlaying() && _mediaPlayer.getCurrentPosition() != 0) {
				_mediaPlayer.seekTo(0);
				_mediaPlayer.stop();
				_mediaPlayer.reset();
			}
			_mediaPlayer.release();
			_mediaPlayer = null;
		}
		// Focus is abandoned only when sound was on, matching the request in prepare().
		if (_isSound) {
			AudioUtil.getAudioManager(getContext()).abandonAudioFocus(null);
		}
	}
	
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener onPreparedListener) {
		// If no player is assigned yet, the listener is silently dropped.
		if (_mediaPlayer != null) {
			_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {			
				@Override
				public void onPrepared(MediaPlayer mp) {
					onPreparedListener.onPrepared(mp);
				}
			});
		}
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		if (_mediaPlayer != null) {
			_mediaPlayer.setOnCompletionListener(onCompletionListener);
		}
	}
	
	public void setOnTerminateListener(Callback<Object> terminateListener) {
		_terminateListener = terminateListener;
	}
	
	public boolean isPlaying() {
		return (_mediaPlayer == null) ? false : _mediaPlayer.isPlaying();
	}

	public int getDuration() {
		// The duration reads as 0 whenever the player is not currently playing, for example while
		// paused.
		return (_mediaPlayer == null || !_mediaPlayer.isPlaying()) ? 0 : _mediaPlayer.getDuration();
	}
	
	public int getCurrentPosition() {
		return (_mediaPlayer == null) ? 0 : _mediaPlayer.getCurrentPosition();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		_surface = new Surface(surface);
		// A player assigned before the texture exists is attached here.
		if (_mediaPlayer != null) _mediaPlayer.setSurface(_surface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture itself, after the player
		// is detached and the Surface is freed.
		if (_mediaPlayer != null) _mediaPlayer.setDisplay(null);
		if (_surface != null) _surface.release();
		_surface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
	}
	

}
