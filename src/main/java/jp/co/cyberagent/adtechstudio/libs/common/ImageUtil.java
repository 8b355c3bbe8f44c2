/*
 * Static helpers that turn images from the classpath, a byte array or a file path into Bitmap or
 * Drawable objects, put drawables on views, and convert dip to pixels using the display density;
 * each method stands alone and none keeps state.
 */
package jp.co.cyberagent.adtechstudio.libs.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/** クラスパス上のSDKの画像を読む */
	public static Bitmap getSDKResourceBitmap(String fileName, String packagePath) {
		// The resource name is packagePath and fileName joined with no separator, so packagePath
		// must end with a slash; an IOException while closing the stream gives null.
		try (InputStream in = ImageUtil.class.getClassLoader().getResourceAsStream(packagePath + fileName)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static Drawable exchangeDrawable(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Drawable drawableFromLocalPath(String path) {
		return Drawable.createFromPath(path);
	}

	/** 画像でなければnull */
	public static Drawable exByteArray2Drawable(byte[] byteArray) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		// decodeByteArray gives null for bytes it cannot decode, and that null is passed through
		// instead of being wrapped.
		return (bitmap == null) ? null : new BitmapDrawable(bitmap);
	}

	public static void setViewBackGround(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	public static int dip2Px(int dip, Context context) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 is 5.0, giving 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void clearImageView(ImageView imageView) {
		imageView.setImageDrawable(null);
	}
}
