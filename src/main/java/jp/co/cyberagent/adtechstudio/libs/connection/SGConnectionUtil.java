/*
 * Serializes a params map to JSON for a request body, written either as plain UTF-8 or encrypted
 * with Aes and Base64-encoded, and adds default request headers.
 */
package jp.co.cyberagent.adtechstudio.libs.connection;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

import jp.co.cyberagent.adtechstudio.libs.crypt.Aes;

public class SGConnectionUtil {

	public static void writeJsonStream(OutputStream os, HashMap<String, Object> params) throws IOException {
		os.write(new JSONObject(params).toString().getBytes("UTF-8"));
	}

	/**
	 * JSONを暗号化して、さらにBase64化して書き込む
	 */
	public static void writeJsonAESBase64Stream(OutputStream os, HashMap<String, Object> params, String key, String iv) throws IOException {
		String crypted = Aes.encryptBase64(new JSONObject(params).toString(), key, iv);
		// A null from Aes.encryptBase64 becomes an IOException, so the caller sees a failure
		// instead of an empty body.
		if (crypted == null)
			throw new IOException("AES encryption failed");
		os.write(crypted.getBytes("UTF-8"));
	}

	public static HashMap<String, String> appendDefaultRequestHeaders(String method, HashMap<String, String> headers) {
		// A map passed in is changed and returned rather than copied; only POST gets the JSON
		// Content-Type, and any other method gets the map back unchanged.
		HashMap<String, String> ret = (headers == null) ? new HashMap<String, String>() : headers;
		if ("POST".equals(method))
			ret.put("Content-Type", "application/json; charset=UTF-8");
		return ret;
	}
}
