/*
 * File helpers for a named subdirectory of the app cache directory: building paths, checking
 * existence, creating directories, writing a stream or byte array to a file, and reading a file's
 * modification time.
 */
package jp.co.cyberagent.adtechstudio.libs.lib;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * キャッシュディレクトリ(getCacheDir()/dir)のファイル操作
 */
public class FileUtil {

	public static String guessFileNameFromURLString(String urlString) {
		// Gives the last path segment, so the query is dropped: a URL ending in /a/video.mp4?x=1
		// gives video.mp4, and a URL with no path gives null.
		return Uri.parse(urlString).getLastPathSegment();
	}

	public static boolean isExistsInCacheDir(String dir, String fileName, Context context) {
		return getCacheFileFromFileName(dir, fileName, context).exists();
	}

	public static File getCacheFileFromFileName(String dir, String fileName, Context context) {
		// Only builds the path; neither the directory nor the file is created here.
		return new File(getCacheDirectoryPath(dir, context), fileName);
	}

	public static String getCacheDirectoryPath(String dir, Context context) {
		return new File(context.getCacheDir(), dir).getAbsolutePath();
	}

	public static void createDir(File parent, String dir, Context context) {
		// mkdirs also creates any missing parent directories, and its result is ignored.
		new File(parent, dir).mkdirs();
	}

	public static boolean write(BufferedInputStream in, File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			// The input stream is read to its end but not closed here, so closing it stays with
			// the caller.
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
			return true;
		} catch (IOException e) {
			file.delete(); // 途中までのファイルはキャッシュに残さない
			return false;
		}
	}

	public static boolean write(byte[] byteArray, File file) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(byteArray);
			return true;
		} catch (IOException e) {
			file.delete(); // 途中までのファイルはキャッシュに残さない
			return false;
		}
	}

	public static Date getLastModifiedDate(File file) {
		// lastModified is 0 for a missing file, so a missing file gives the epoch date.
		return new Date(file.lastModified());
	}
}
