/*
 * Decodes a byte array as UTF-8 text; malformed sequences become replacement characters.
 */
package jp.co.cyberagent.adtechstudio.libs.lib;

import java.nio.charset.Charset;

public class ByteArrayUtil {

	public static String ex2String(byte[] byteArray) {
		return new String(byteArray, Charset.forName("UTF-8"));
	}
}
