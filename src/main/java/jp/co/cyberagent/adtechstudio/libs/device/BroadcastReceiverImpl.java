/*
 * Registers itself for one intent action as soon as it is constructed, then forwards each received
 * intent to the callback.
 */
package jp.co.cyberagent.adtechstudio.libs.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import jp.co.cyberagent.adtechstudio.libs.flow.Callback;

/**
 * actionを受けるとコールバックに渡すレシーバ。生成時に自分を登録する
 */
public class BroadcastReceiverImpl extends BroadcastReceiver {

	private Callback<Intent> _callback;

	public BroadcastReceiverImpl(Context context, String action, Callback<Intent> callback) {
		_callback = callback;
		// The callback field is set before registering, so onReceive never sees it null; the
		// receiver stays registered until it is unregistered with a context.
		context.registerReceiver(this, new IntentFilter(action));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		_callback.completionBlock(intent);
	}
}
