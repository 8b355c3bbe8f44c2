/*
 * Static helpers for AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of the key and IV
 * strings as the raw key and IV. The Base64 methods wrap encrypt and decrypt, and any failure
 * inside the cipher steps yields a null result instead of an exception.
 */
package jp.co.cyberagent.adtechstudio.libs.crypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.cyberagent.adtechstudio.libs.lib.StringUtil;

public class Aes {
	
	private static final String UTF8 = "UTF-8";
	
	/**
	 * 暗号化して、さらにBase64化
	 */
	public static String encryptBase64(String text, String encryptKey, String encryptIv) {
		byte[] encrypted = encrypt(text, encryptKey, encryptIv);
		// A null from encrypt passes through as null; NO_WRAP keeps the output on one line.
		// Example: "abc" is 3 bytes, padded to one 16-byte block, giving 24 Base64 characters.
		String resultStr = (encrypted == null) ? null : Base64.encodeToString(encrypted, Base64.NO_WRAP);
		return resultStr;
	}
	
	/**
	 * 暗号化する
	 */
	public static byte[] encrypt(String text, String encryptKey, String encryptIv) {
		byte[] resultBytes = null;
		if (StringUtil.isEmpty(text))
			return null;
		try {
			byte[] byteText = text.getBytes(UTF8);
			byte[] byteKey = encryptKey.getBytes(UTF8);
			byte[] byteIv = encryptIv.getBytes(UTF8);
			// The key string's UTF-8 length picks the AES key size: 16, 24 or 32 bytes work, while
			// any other length makes init throw so the method returns null. The IV must be 16
			// bytes.
			SecretKeySpec key = new SecretKeySpec(byteKey, "AES");
			IvParameterSpec iv = new IvParameterSpec(byteIv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			resultBytes = cipher.doFinal(byteText);
		} catch (Exception e) {
			// 例外が発生しても処理を継続する
		}
		return resultBytes;
	}
	
	/**
	 * Base64化された暗号文を復号する
	 * @param base64EncodedCryptedText Base64化された暗号文
	 * @param encryptKey 暗号化キー
	 * @param encryptIv 初期化ベクトル
	 * @return 復号済み文字列
	 */
	public static String decryptBase64(String base64EncodedCryptedText, String encryptKey, String encryptIv) {
		// Decoding runs outside decrypt's try, so malformed Base64 throws to the caller instead of
		// giving null.
		byte[] byteArray = Base64.decode(base64EncodedCryptedText, Base64.DEFAULT);
		String ret = decrypt(byteArray, encryptKey, encryptIv);
		return ret;
	}
	
	/**
	 * 復号する
	 */
	public static String decrypt(byte[] byteArray, String encryptKey, String encryptIv) {
		String strResult = null;
		if (byteArray == null)
			return null;
		try {
			byte[] byteKey = encryptKey.getBytes(UTF8); 
			byte[] byteIv = encryptIv.getBytes(UTF8);
			SecretKeySpec key = new SecretKeySpec(byteKey, "AES");
			IvParameterSpec iv = new IvParameterSpec(byteIv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] byteResult = cipher.doFinal(byteArray);
			strResult = new String(byteResult, UTF8);
		} catch (Exception e) {
			// 例外が発生しても処理を継続する
		}
		return strResult;
	}
	
}
