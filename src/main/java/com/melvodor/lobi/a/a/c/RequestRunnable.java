/*
 * When run, gets a map from j.a() and passes it, i.c() and an aa wrapping this runnable to j.a.
 */
package com.melvodor.lobi.a.a.c;

import java.util.Map;

/**
 * リクエスト処理用のRunnable
 */
final class RequestRunnable implements Runnable {
	final j.a callback;

	/**
	 * コンストラクタ
	 * @param callback コールバック
	 */
	RequestRunnable(j.a callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		Map<String, String> params = j.a();
		j.a(0, i.c(), params, new aa(this));
	}
}
