/*
 * Keeps static registries of player event delegates and landing page delegates, keyed by video ad
 * ID, and runs their callbacks on the main thread through ThreadUtil. A player event goes to the
 * delegate registered under the ad's ID and to any delegate under an empty key, which matches
 * every ad. A landing page event goes only to the delegate registered under the given ID. Event
 * types are the string constants below, compared with equals.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.libs.lib.StringUtil;
import jp.co.cyberagent.adtechstudio.libs.thread.ThreadUtil;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ISDKLPDelegate;
import jp.co.cyberagent.adtechstudio.sdk.videoad.ISDKPlayerEventDelegate;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;

public class ASEventDelegateManager {

	public static final String EVENT_TYPE_ON_START = "EVENT_TYPE_ON_START";
	public static final String EVENT_TYPE_ON_STOP = "EVENT_TYPE_ON_STOP";
	public static final String EVENT_TYPE_ON_FAIL_START = "EVENT_TYPE_ON_FAIL_START";
	public static final String EVENT_TYPE_ON_CLICK = "EVENT_TYPE_ON_CLICK";
	public static final String EVENT_TYPE_ON_CLOSE = "EVENT_TYPE_ON_CLOSE";
	public static final String EVENT_TYPE_ON_CONVERSION = "EVENT_TYPE_ON_CONVERSION";
	
	public static final String EVENT_TYPE_ON_FAIL = "EVENT_TYPE_ON_FAIL";
	public static final String EVENT_TYPE_ON_LAUNCH_EXTERNAL_BROWSER = "EVENT_TYPE_ON_LAUNCH_EXTERNAL_BROWSER";
	
	/**
	 * Each map holds one delegate per key, so registering again under the same ID replaces the
	 * earlier delegate.
	 */
	private static final HashMap<String, ISDKPlayerEventDelegate> delegates = new HashMap();
	private static final HashMap<String, ISDKLPDelegate> lpDelegates = new HashMap();
	
	public static void addDelegate(String videoAdId, ISDKPlayerEventDelegate delegate) {
		// A null ID is stored as the empty key, which notifyEventAll matches against every ad.
		delegates.put((videoAdId == null) ? "" : videoAdId, delegate);
	}
	
	public static void addDelegate(String videoAdId, ISDKLPDelegate delegate) {
		DLOG.d("notifyEventForLP addDelegate 1 "+videoAdId);
		
		// A null or empty ID is ignored, so a landing page delegate must always be tied to one
		// specific ad.
		if (!TextUtils.isEmpty(videoAdId)) {
			
			DLOG.d("notifyEventForLP addDelegate 2 "+videoAdId);
			
			lpDelegates.put((videoAdId == null) ? "" : videoAdId, delegate);
		}
	}
	
	/**
	 * Returns the live map, so changes made by callers change the registry.
	 */
	public static HashMap<String, ISDKPlayerEventDelegate> getListeners() {
		return delegates;
	}
	
	public static void removeDelegateAll() {
		delegates.clear();
	}
	
	public static void removeLPDelegateAll() {
		lpDelegates.clear();
	}
	
	/**
	 * The iterator's remove is used so that entries can be deleted during the loop without a
	 * ConcurrentModificationException. Every key mapped to this delegate is removed.
	 */
	public static void removeDelegate(ISDKPlayerEventDelegate delegate) {
		
		Set<Map.Entry<String, ISDKPlayerEventDelegate>> entries = delegates.entrySet();
		Iterator<Map.Entry<String, ISDKPlayerEventDelegate>> iter = entries.iterator();
		while (iter.hasNext()) { 
			Map.Entry<String, ISDKPlayerEventDelegate> kvpair = iter.next();
		    if (kvpair.getValue().equals(delegate)) {
		    	iter.remove();
		    }
		}
	}
	
	/**
	 * The delegate is looked up when the Runnable runs, not when the event is posted, so it uses
	 * the registry as it is on the main thread at that time. Event types other than close, fail
	 * and external browser call nothing.
	 */
	public static void notifyEventForLP(final String eventType, final String videoAdId) {
		
		ThreadUtil.RunOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(videoAdId)) {
					DLOG.d("notifyEventForLP videoAdId "+videoAdId);
					
					ISDKLPDelegate delegate = lpDelegates.get(videoAdId);
					if (delegate != null) {
						
						DLOG.d("notifyEventForLP delegate "+delegate);
						
						if (eventType.equals(EVENT_TYPE_ON_CLOSE)) {
							delegate.onClose();
						} else if (eventType.equals(EVENT_TYPE_ON_FAIL)) {
							delegate.onFail();
						} else if (eventType.equals(EVENT_TYPE_ON_LAUNCH_EXTERNAL_BROWSER)) {
							delegate.onLaunchExternalBrowser();
						}
						ThreadUtil.removeRunnable(this);
					}
				}
			}
		});
	}
	
	/**
	 * A null ad notifies no one. For example, with delegates under "", "A" and "B", an event for
	 * ad "A" posts two Runnables: one for "" and one for "A".
	 */
	public static void notifyEventAll(final String eventType, final ASVASTAd _vastAd) {
		
		Set<Map.Entry<String, ISDKPlayerEventDelegate>> entries = getListeners().entrySet();
		for (Map.Entry<String, ISDKPlayerEventDelegate> e : entries) {
			String videoAdId = e.getKey();
			if (_vastAd != null && (videoAdId.equals(_vastAd.videoAdID) || StringUtil.isEmpty(videoAdId))) {
				ISDKPlayerEventDelegate delegate = e.getValue();
				notifyEventAll(eventType, _vastAd, delegate);
			}
		}
	}
	
	/**
	 * Each delegate gets its own Runnable on the main thread and receives the ad's videoAd. An
	 * event type that matches no constant calls nothing.
	 */
	private static void notifyEventAll(final String eventType, final ASVASTAd _vastAd, final ISDKPlayerEventDelegate delegate) {
		
		ThreadUtil.RunOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (eventType.equals(EVENT_TYPE_ON_START)) {
					delegate.onStart(_vastAd.videoAd);
				} else if (eventType.equals(EVENT_TYPE_ON_STOP)) {
					delegate.onStop(_vastAd.videoAd);
				} else if (eventType.equals(EVENT_TYPE_ON_FAIL_START)) {
					delegate.onFailStart(_vastAd.videoAd);
				} else if (eventType.equals(EVENT_TYPE_ON_CLICK)) {
					delegate.onClick(_vastAd.videoAd);
				} else if (eventType.equals(EVENT_TYPE_ON_CLOSE)) {
					delegate.onClose(_vastAd.videoAd);
				} else if (eventType.equals(EVENT_TYPE_ON_CONVERSION)) {
					delegate.onConversion(_vastAd.videoAd);
				}
				ThreadUtil.removeRunnable(this);
			}
		});
	}
	
}
