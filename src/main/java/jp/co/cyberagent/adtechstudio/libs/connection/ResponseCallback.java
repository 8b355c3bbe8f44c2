package jp.co.cyberagent.adtechstudio.libs.connection;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

/**
 * 通信結果のコールバック
 */
public class ResponseCallback {

	/** HTTPの応答があった場合(4xx, 5xx を含む) */
	public void completionBlock(String statusCode, BufferedInputStream body, Map<String, List<String>> headerFields) {
	}

	/** 通信できなかった場合 */
	public void failureBlock(String statusCode) {
	}
}
