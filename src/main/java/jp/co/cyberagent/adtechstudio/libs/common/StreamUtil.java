/*
 * Reads an InputStream to its end into a byte array.
 */
package jp.co.cyberagent.adtechstudio.libs.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	/** 読めたところまでを返す */
	public static byte[] inputStream2ByteArray(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The caller's stream is closed by try-with-resources, whether reading ends normally or
		// with an IOException.
		try (InputStream stream = in) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = stream.read(buffer)) != -1)
				out.write(buffer, 0, len);
		} catch (IOException e) {
		}
		return out.toByteArray();
	}
}
