/*
 * Caches ad videos and images as files in the "vcache" cache directory, named by the file name
 * guessed from each URL. Videos download through SGConnection.asyncDLMethod. A static list of URLs
 * still downloading stops a second download and keeps isCachedVideo false until the file has been
 * written. Images download through SGConnection.syncMethod, and the decoded Drawable is stored in
 * a field of the ASVASTAd. delete runs on another thread and removes mp4 files that were last
 * modified more than two days ago.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.adtechstudio.libs.common.ImageUtil;
import jp.co.cyberagent.adtechstudio.libs.common.StreamUtil;
import jp.co.cyberagent.adtechstudio.libs.connection.ResponseCallback;
import jp.co.cyberagent.adtechstudio.libs.connection.SGConnection;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback2;
import jp.co.cyberagent.adtechstudio.libs.lib.FileUtil;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;
import jp.co.cyberagent.adtechstudio.libs.utility.DateUtility;
import jp.co.cyberagent.adtechstudio.sdk.videoad.util.ASSDKFileUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

public class ASCacheController {
	
	/**
	 * Holds the video URLs whose downloads are still running. Each URL is added before its request
	 * starts and removed on completion or failure.
	 */
	private static List<String> _cachingVideoURLList = new ArrayList<String>();
	/*
     * キャッシュファイルが存在する場合は
     * ASVASTAdのlocal PathStringを設定する。
     */
	public static boolean isCachedVideo(ASVASTAd vastAd, Context context) {
		// This stays false while a download of this URL is running, even if a file with that name
		// already exists. A video therefore counts as cached only once its download has finished
		// and been written.
		boolean ret = false;
		
		if (!isCachingVideo(vastAd)) {
			
			String videoFileName = FileUtil.guessFileNameFromURLString(vastAd.videoCDNURLString);
			boolean isOnLocal = FileUtil.isExistsInCacheDir("vcache", videoFileName, context);
			if (isOnLocal) {
				File localFile = FileUtil.getCacheFileFromFileName("vcache", videoFileName, context);
				// On a cache hit this sets the ad's local path as a side effect, so the player can
				// use the file.
				vastAd.videoLocalPathString = localFile.getAbsolutePath();
				ret = true;
			}
		}
		
		return ret;
	}
	
	
	private static boolean isCachingVideo(ASVASTAd vastAd) {
		return _cachingVideoURLList.contains(vastAd.videoCDNURLString);
	}
	
	public static void startMovieCacheIfNeeded(ASVASTAd vastAd, Context context) {
		if (!isCachedVideo(vastAd, context))
			startMovieCache(vastAd, context);
	}
	
	private static void startMovieCache(final ASVASTAd vastAd, final Context context) {
		
		// This check is repeated here, so that two calls made while one download is running start
		// only one request.
		if (!isCachingVideo(vastAd)) {
			
			_cachingVideoURLList.add(vastAd.videoCDNURLString);
			
			// vastAd.videoCDNURLStringにアクセス
			ResponseCallback callback = new ResponseCallback() {
				
				@Override
				public void completionBlock(String arg, BufferedInputStream inputStream, Map<String, List<String>> headers) {
					super.completionBlock(arg, inputStream, headers);
					
					// ファイルを保存する
					ASSDKFileUtil.writeToCacheDirForVideo(vastAd, inputStream, context);
					
					// The URL is removed only after the file has been written, so isCachedVideo
					// cannot report a file that is still being written.
					_cachingVideoURLList.remove(vastAd.videoCDNURLString);
				}
				
				@Override
				public void failureBlock(String arg) {
					super.failureBlock(arg);
					
					// Removing the URL on failure allows a later startMovieCacheIfNeeded call to
					// retry the download.
					_cachingVideoURLList.remove(vastAd.videoCDNURLString);
				}
				
			};
			
			SGConnection.asyncDLMethod(
					"GET", 
					 vastAd.videoCDNURLString, 
					 null, 
					 5000.0F,
					 callback
					);
		}
		
	}
	
	
	/*
     * キャッシュファイルが存在するかを返す。
     */
	public static boolean isCachedImage(String triggerImgURLString, Context context) {
		// There is no check for downloads in progress here, unlike with videos. Only the file's
		// existence is tested.
		String imageFileName = FileUtil.guessFileNameFromURLString(triggerImgURLString);
		boolean ret = FileUtil.isExistsInCacheDir("vcache", imageFileName, context);
		return ret;
	}
	
	/**
	 * Each of the three images is fetched only if its URL is non-empty. Its Drawable field is set
	 * either from the cached file or when the download completes.
	 */
	public static void startImageCacheIfNeeded(final ASVASTAd vastAd, final Context context) {
		
		// triggerImgDrawableにセット
		if (!TextUtils.isEmpty(vastAd.triggerImgURLString)) {
			cacheTriggerImage(vastAd, context);
		}
		
		if (!TextUtils.isEmpty(vastAd.batsuButtonImageURLString)) {
			cacheBatsuButtonImage(vastAd, context);
		}
		
		if (!TextUtils.isEmpty(vastAd.lpButtonBackgroundImageURLString)) {
			cacheLPButtonImage(vastAd, context);
		}
	}
	
	/**
	 * Only the trigger image also records its local path, and only on a cache hit. After a
	 * download, only the Drawable is set.
	 */
	private static void cacheTriggerImage(final ASVASTAd vastAd, final Context context) {
		if (isCachedImage(vastAd.triggerImgURLString, context)) {
			
			String imageFileName = FileUtil.guessFileNameFromURLString(vastAd.triggerImgURLString);
			File localFile = FileUtil.getCacheFileFromFileName("vcache", imageFileName, context);
			vastAd.triggerImgLocalPathString = localFile.getAbsolutePath();
			
			vastAd.triggerImgDrawable = ImageUtil.drawableFromLocalPath(localFile.getAbsolutePath());
				
		} else {
			
			startImageCache(vastAd.triggerImgURLString, context, 
					new Callback2<String, Drawable>() {
						@Override
						public void completionBlock(String localFilePathString, Drawable drawable) {
							super.completionBlock(localFilePathString, drawable);
							
							// vastAdのtriggerImgDrawableにセット
							vastAd.triggerImgDrawable = drawable;
						}
					}
			);
		}
	}
	
	/**
	 * Same flow as the trigger image, but only batsuButtonImageDrawable is set.
	 */
	private static void cacheBatsuButtonImage(final ASVASTAd vastAd, final Context context) {
		if (isCachedImage(vastAd.batsuButtonImageURLString, context)) {
			
			String imageFileName = FileUtil.guessFileNameFromURLString(vastAd.batsuButtonImageURLString);
			File localFile = FileUtil.getCacheFileFromFileName("vcache", imageFileName, context);
			vastAd.batsuButtonImageDrawable = ImageUtil.drawableFromLocalPath(localFile.getAbsolutePath());
				
		} else {
			
			startImageCache(vastAd.batsuButtonImageURLString, context, 
					new Callback2<String, Drawable>() {
						@Override
						public void completionBlock(String localFilePathString, Drawable drawable) {
							super.completionBlock(localFilePathString, drawable);
							
							vastAd.batsuButtonImageDrawable = drawable;
						}
					}
			);
		}
	}
	
	
	/**
	 * Same flow, but only lpButtonBackgroundImageDrawable is set.
	 */
	private static void cacheLPButtonImage(final ASVASTAd vastAd, final Context context) {
		if (isCachedImage(vastAd.lpButtonBackgroundImageURLString, context)) {
			
			String imageFileName = FileUtil.guessFileNameFromURLString(vastAd.lpButtonBackgroundImageURLString);
			File localFile = FileUtil.getCacheFileFromFileName("vcache", imageFileName, context);
			vastAd.lpButtonBackgroundImageDrawable = ImageUtil.drawableFromLocalPath(localFile.getAbsolutePath());
				
		} else {
			
			startImageCache(vastAd.lpButtonBackgroundImageURLString, context, 
					new Callback2<String, Drawable>() {
						@Override
						public void completionBlock(String localFilePathString, Drawable drawable) {
							super.completionBlock(localFilePathString, drawable);
							
							vastAd.lpButtonBackgroundImageDrawable = drawable;
						}
					}
			);
		}
	}
	
	/**
	 * The whole response is read into one byte array. That array is written to the cache file and
	 * decoded into the Drawable, so the stream is read only once. On failure the callback is never
	 * called, and the ad's field keeps its previous value.
	 */
	private static void startImageCache(final String imageURLString, final Context context, 
			final Callback2<String, Drawable> callback) {
		
		// 画像URLにアクセス
		ResponseCallback responseCallback = new ResponseCallback() {
			
			@Override
			public void completionBlock(String arg, BufferedInputStream inputStream, Map<String, List<String>> headers) {
				super.completionBlock(arg, inputStream, headers);
				
				// ファイルを保存し、Drawableをコールバックに渡す
				byte[] imgData = StreamUtil.inputStream2ByteArray(inputStream);
				String localPathString = ASSDKFileUtil.writeToCacheDirForImage(imageURLString, imgData, context);
				Drawable drawable = ImageUtil.exByteArray2Drawable(imgData);
				callback.completionBlock(localPathString, drawable);
			}
			
			@Override
			public void failureBlock(String arg) {
				super.failureBlock(arg);
			}
			
		};
		
		SGConnection.syncMethod(
				"GET", 
				imageURLString, 
				 null, 
				 5000.0F,
				 responseCallback
				);
	}
	
	/**
	 * The scan and deletion run off the calling thread, so setup does not wait on file I/O.
	 */
	public static void delete(final Context context) {
		
		ThreadUtil.RunOnOtherTread(new Runnable() {
			
			@Override
			public void run() {
				
				ArrayList<File> deleteTargetFiles = getDeleteFileList(FileUtil.getCacheDirectoryPath("vcache", context), "mp4");
				deleteFiles(deleteTargetFiles);
				
				ThreadUtil.removeRunnable(this);
			}
		});
	}
	
	private static void deleteFiles(final ArrayList<File> deleteTargetFiles) {
		if (deleteTargetFiles != null) {
			for (File file : deleteTargetFiles) {
				file.delete();
			}
		}
	}
	
	/**
	 * Returns null when listFiles does, for example when the directory does not exist; deleteFiles
	 * accepts that. Only regular files directly in the directory whose names end in the given
	 * extension are considered. A file modified on day D gets a deadline of D plus 2 days and is
	 * listed once that deadline has passed.
	 */
	private static ArrayList<File> getDeleteFileList(String directoryPath, String extention) {

	    File directory = new File( directoryPath );
	    File[] files = directory.listFiles();
		
		if (files == null) {
			return null;
		} else {
			ArrayList<File> ret = new ArrayList<File>();
			
			for(int i=0; i<files.length; i++) {

				File tempFile = files[i];
				
				// ファイルの場合
				if (tempFile.isFile()) {
					
					String tempPath = tempFile.getName();
					
					if (tempPath.endsWith("." + extention)) {
						Date fileCreateDate = FileUtil.getLastModifiedDate(tempFile);
								
						// 1.setting date
						Date deadline = DateUtility.addDays(fileCreateDate, 2);
						
						boolean flag = DateUtility.isPast(deadline); // Periodを通過しているかチェック
						if (flag) ret.add(tempFile);
					}
				}
			}
			
			return ret;
		}
	}
}
