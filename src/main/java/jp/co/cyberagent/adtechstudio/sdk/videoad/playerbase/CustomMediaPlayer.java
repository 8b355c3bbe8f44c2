/*
 * MediaPlayer subclass with no added behavior, used as this package's player type.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.playerbase;

import android.media.MediaPlayer;

public class CustomMediaPlayer extends MediaPlayer {
}
