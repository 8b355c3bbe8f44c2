/*
 * String helpers for null-aware emptiness checks, literal replacement, MD5 hex digests, URL
 * decoding, whitespace stripping and array slicing.
 */
package jp.co.cyberagent.adtechstudio.libs.lib;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** 正規表現を使わずに置き換える */
	public static String replace(String s, String target, String replacement) {
		// String.replace matches literally, so characters such as "." or "$" need no escaping; a
		// null input comes back as null.
		return (s == null) ? null : s.replace(target, replacement);
	}

	public static String MD5Hash(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			// Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters;
			// "%02x" prints a byte unsigned, so -1 becomes "ff".
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			// A null input also throws inside the try and ends here.
			return null;
		}
	}

	public static String urldecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// On a malformed escape, the input comes back unchanged rather than partly decoded.
			return s;
		}
	}

	/** XMLの改行とインデントを取り除く(中身はURLエンコード済み) */
	public static String replaceCRLFAndSpace(String s) {
		// Strips every CR, LF, tab and space anywhere in the string, not just at line ends.
		return s.replaceAll("[\\r\\n\\t ]", "");
	}

	/** 空白と改行を除くと空か */
	public static boolean isEmptyReplaceSupport(String s) {
		return s == null || s.replaceAll("\\s", "").length() == 0;
	}

	public static String[] startWithIndex(String[] array, int index) {
		// Keeps the elements from index to the end; an index equal to the length gives an empty
		// array, and one beyond it throws.
		return Arrays.copyOfRange(array, index, array.length);
	}
}
