/*
 * Saves downloaded ad media into a "vcache" subdirectory of the app's cache directory and reports
 * where each file landed. Two private writeToCacheDir overloads, one taking a stream and one a
 * byte array, derive a file name from the source URL, make sure the directory exists and write the
 * data. They return the absolute path, or null when the write fails. The video variant stores that
 * path on the ASVASTAd, so its isCached and getVideoURL switch to the local file, while the image
 * variant simply returns the path.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;

import jp.co.cyberagent.adtechstudio.libs.lib.FileUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

/**
 * インフォメーション等を置くためのユーティリティ
 *
 */
public class ASSDKFileUtil {
    /**
     * This subdirectory name is used both to resolve the target file and to create the directory.
     */
    final static String CACHE_DIR = "vcache";

    private static String writeToCacheDir(String networkFileURLString, BufferedInputStream receiveData, Context context) {
        // Cache directoryの作成
        String fileName = FileUtil.guessFileNameFromURLString(networkFileURLString);
        // The target File is only resolved here, and the directory is created before write runs,
        // so it exists when the data is written.
        File localCacheFile = FileUtil.getCacheFileFromFileName(CACHE_DIR, fileName, context);
        FileUtil.createDir(context.getCacheDir(), CACHE_DIR, context);

        boolean ret = FileUtil.write(receiveData, localCacheFile);
        if (!ret) return null;

        return localCacheFile.getAbsolutePath();
    }

    private static String writeToCacheDir(String networkFileURLString, byte[] aByteArray, Context context) {
        // Cache directoryの作成
        String fileName = FileUtil.guessFileNameFromURLString(networkFileURLString);
        File localCacheFile = FileUtil.getCacheFileFromFileName(CACHE_DIR, fileName, context);
        FileUtil.createDir(context.getCacheDir(), CACHE_DIR, context);

        boolean ret = FileUtil.write(aByteArray, localCacheFile);
        if (!ret) return null;

        return localCacheFile.getAbsolutePath();
    }

    /**
     * On a failed write this returns false and leaves videoLocalPathString as it was, so the ad
     * keeps streaming from its CDN URL.
     */
    public static boolean writeToCacheDirForVideo(ASVASTAd vastAdObject, BufferedInputStream receiveData, Context context) {
        String localFilePathString = writeToCacheDir(vastAdObject.videoCDNURLString, receiveData, context);
        if (localFilePathString == null) {
            return false;
        }

        vastAdObject.videoLocalPathString = localFilePathString;

        return true;
    }

    /**
     * Returns null when the write fails; otherwise it returns the absolute path of the cached
     * image.
     */
    public static String writeToCacheDirForImage(String triggerImgURLString, byte[] aByteArray, Context context) {
        String localFilePathString = writeToCacheDir(triggerImgURLString, aByteArray, context);
        if (localFilePathString == null) {
            return  null;
        }

        return localFilePathString;
    }


}
