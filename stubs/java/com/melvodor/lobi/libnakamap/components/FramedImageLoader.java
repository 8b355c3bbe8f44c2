/*
 * Stand-in for Lobi core's FramedImageLoader: an ImageView that loads an image from a URL on its own thread.
 * It logs each request under the tag "FramedImageLoader".
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class FramedImageLoader extends ImageView {

	public FramedImageLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadImage(final String url, final int size) {
		Log.i("FramedImageLoader", "loadImage " + url + " " + size);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.w("FramedImageLoader", "loadImage failed " + url);
				}
			}
		}).start();
	}
}
