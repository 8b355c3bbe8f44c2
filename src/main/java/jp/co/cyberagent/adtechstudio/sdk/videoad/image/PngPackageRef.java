/*
 * Loads a PNG bundled as an SDK resource under this class's package path, with dots turned into
 * slashes and a trailing slash added, such as "jp/co/.../videoad/image/". It can also wrap the
 * image as a Drawable.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import jp.co.cyberagent.adtechstudio.libs.common.ImageUtil;
import jp.co.cyberagent.adtechstudio.libs.lib.StringUtil;

public class PngPackageRef {
	public static Bitmap getBitmapFromPng(String pngFileName) {
		String packagePath = StringUtil.replace(PngPackageRef.class.getPackage().getName(), ".", "/")+"/";
		Bitmap ret = ImageUtil.getSDKResourceBitmap(pngFileName, packagePath);
		return ret;
	}
	
	public static Drawable getDrawableFromPng(String pngFileName, Context context) {
		Bitmap bitmap = getBitmapFromPng(pngFileName);
		Drawable ret = ImageUtil.exchangeDrawable(bitmap, context);
		return ret;
	}
	
}
