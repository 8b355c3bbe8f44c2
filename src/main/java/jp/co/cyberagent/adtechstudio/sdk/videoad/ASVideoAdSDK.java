/*
 * Static entry point of the video ad SDK. setup starts logging, sends the app ID in a cookie
 * request, stores the app ID and the landing page Activity class, and clears old cached videos. Ad
 * requests go to ASVASTAdCall. The launch methods look ads up in ASVASTAd's ad map and start
 * ASFullScreenPlayerActivity with the ad ID as an intent extra. Delegate calls are forwarded to
 * ASEventDelegateManager. Below ICE_CREAM_SANDWICH, setup does nothing and requests return an
 * empty list. setup should run before showLandingPageActivity so that the custom class is known.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

import jp.co.cyberagent.adtechstudio.libs.dev.DLOG;
import jp.co.cyberagent.adtechstudio.libs.flow.Callback;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASCacheController;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASEventDelegateManager;
import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASSDKConst;
import jp.co.cyberagent.adtechstudio.sdk.videoad.util.ASCookieWriter;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAd;
import jp.co.cyberagent.adtechstudio.sdk.videoad.vast.ASVASTAdCall;

public class ASVideoAdSDK {

	/**
	 * Only setup assigns this, and nothing in this class reads it back.
	 */
	protected static String _appId;
	
	// この値を videoAdId として ISDKPlayerEventDelegate の addDelegate を実行することで、全ての広告に適用されます。
	public static final String ASAllVideoAdIdForDelegate = "";
	
	/**
	 * Stays null until setup runs. showLandingPageActivity uses it only if it implements
	 * ISDKLPDelegate.
	 */
	private static Class<?> landingPageActivityClass;
	
	public static void setup(String appId, String service, 
			Class<?> landingPageActivityClass, 
			Context context) {
		
		// On older API levels the SDK is left uninitialised, so the stored class stays null and no
		// cache cleanup runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			DLOG.init(context.getApplicationContext());
			ASCookieWriter.execute(appId, "http://api.adsdk.example/app/info", context);
			
			_appId = appId;
			ASVideoAdSDK.landingPageActivityClass = landingPageActivityClass;
			
			// This runs on another thread. It removes cached mp4 files last modified more than two
			// days ago.
			ASCacheController.delete(context);	
		}
	}
	
	public static void getVideoAdsWithCount(int count, String adSpotId, String appId, ArrayList<ASVideoAd> excludeAds, 
			Callback<ArrayList<ASVideoAd>> callback, Context context) {
		
		// The callback still fires, with an empty list, so callers need no separate path for
		// unsupported devices.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			callback.completionBlock(new ArrayList<ASVideoAd>());
			return;
		}
		
		ASVASTAdCall.adCall(
				  count
				, adSpotId
				, appId
				, excludeAds
				, ASSDKConst.adCall
				, callback
				, null
				, context);
	}
	
	public static void getInterstitialAdsWithAdSpotId(String adSpotId, String appId, Context context)  {
		ASVideoAdSDK.getVideoAdsWithCount(1, adSpotId, appId, null, new Callback<ArrayList<ASVideoAd>>(), context);
	}
	
	/**
	 * A "full" ad plays itself. A "banner" ad plays the ad named by its vastDestination instead.
	 * Any other playType, or a banner with no destination, starts nothing.
	 */
	public static void launchFullScreenPlayerActivity(String videoAdId, Activity activity) {

		ASVASTAd ad = ASVASTAd.getAdMap().get(videoAdId);

		if ("full".equals(ad.playType)) {
			
			launchFull(videoAdId, activity);
			
		} else if ("banner".equals(ad.playType)) {
			
			if (ad.vastDestination != null) {
				String destinationVideoAdId = ad.vastDestination.videoAdID;
				
				launchFull(destinationVideoAdId, activity);
			}
		}
    }
	
	private static void launchFull(String videoAdId, Activity activity) {
		final Intent i = new Intent(activity, ASFullScreenPlayerActivity.class);
		i.putExtra(ASVideoAd.INTENT_KEY_VideoAdId, videoAdId);
		activity.startActivity(i);
	}
	
	 /**
	  * Launches the first ad the map's value iteration yields whose milliSecCvpoint is above zero.
	  * If no ad qualifies, nothing happens.
	  */
	 public static void launchInterstitialRewardViewController(Activity activity) {

		 ASVASTAd ad = null;
		 Collection<ASVASTAd> ads = ASVASTAd.getAdMap().values();
		 for (ASVASTAd _ad : ads) {
			 if (_ad.milliSecCvpoint > 0) {
				 ad = _ad;
				 break;
			 }
		 }

		 if (ad != null) {
			 launchFullScreenPlayerActivity(ad.videoAdID, activity);
		 }
    }
	
	public static void addDelegate(String videoAdId, ISDKPlayerEventDelegate delegate) {
		ASEventDelegateManager.addDelegate(videoAdId, delegate);
	}
	public static void addDelegate(String videoAdId, ISDKLPDelegate delegate) {
		ASEventDelegateManager.addDelegate(videoAdId, delegate);
	}
	
	public static void removeDelegateAll() {
		ASEventDelegateManager.removeDelegateAll();
	}
	
	public static void removeLPDelegateAll() {
		ASEventDelegateManager.removeLPDelegateAll();
	}
	
	/**
	 * Removes the delegate under every video ad ID it was registered for.
	 */
	public static void removeDelegate(ISDKPlayerEventDelegate delegate) {
		ASEventDelegateManager.removeDelegate(delegate);
	}
	
	public static void showLandingPageActivity(String videoAdID, Activity activity) {
		Intent intent;
		
		// The custom class is used only if it implements ISDKLPDelegate. Otherwise a debug message
		// is logged and ASDefaultLandingPageViewController is opened.
		if (landingPageActivityClass != null && ISDKLPDelegate.class.isAssignableFrom(landingPageActivityClass)) {
			intent = new Intent(activity, landingPageActivityClass);
		} else {
			String msg = (landingPageActivityClass == null) ? "(null)" : landingPageActivityClass.getName();
			Log.d("ASVideoAdSDK", msg+" is not implement "+ISDKLPDelegate.class.getSimpleName());
			intent = new Intent(activity, ASDefaultLandingPageViewController.class);
		}
		// If the target Activity is already in the task, the Activities above it are finished and
		// the existing instance gets the intent through onNewIntent instead of a new instance
		// being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(ASVideoAd.INTENT_KEY_VideoAdId, videoAdID);
		activity.startActivity(intent);
	}
	
}
