package jp.co.cyberagent.adtechstudio.sdk.videoad.inner;

import android.content.Context;
import android.util.AttributeSet;

public class ASVideoAdView02UIControll extends ASVideoAdView01CreateViews {

	public ASVideoAdView02UIControll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ASVideoAdView02UIControll(Context context) {
		super(context);
	}

}
