/*
 * Weak reference that passes its target to a callback only while the target is still reachable.
 */
package jp.co.cyberagent.adtechstudio.libs.flow;

import java.lang.ref.WeakReference;

public class WeakReferenceImpl<T> extends WeakReference<T> {

	public WeakReferenceImpl(T referent) {
		super(referent);
	}

	/**
	 * 参照が残っていればコールバックに渡す
	 */
	public void executeIfNotNull(Callback<T> callback) {
		// The target is read once into a local, which keeps it strongly held between the null
		// check and the callback.
		T object = get();
		if (object != null)
			callback.completionBlock(object);
	}
}
