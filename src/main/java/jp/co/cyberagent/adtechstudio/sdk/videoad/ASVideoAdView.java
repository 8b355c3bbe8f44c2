/*
 * Public ad view that rebuilds its measure specs from the incoming size and mode of each axis,
 * sets them as its measured dimension, and then passes them on to ASVideoAdViewInner's measuring.
 */
package jp.co.cyberagent.adtechstudio.sdk.videoad;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.cyberagent.adtechstudio.sdk.videoad.inner.ASVideoAdViewInner;

public class ASVideoAdView extends ASVideoAdViewInner {
	
	public ASVideoAdView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	
	public ASVideoAdView(Context context) {
		super(context);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int requestWidth = MeasureSpec.getSize(widthMeasureSpec);
		int requestWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		int requestHeight = MeasureSpec.getSize(heightMeasureSpec);
		int requestHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int innerWidth = requestWidth;
		int innerHeight = requestHeight;
		
		// Each branch rebuilds the spec from the same size and mode, so the result equals the
		// incoming spec. For example, width EXACTLY 320 gives a spec of 320 EXACTLY. The value
		// stays 0 only if the mode is none of the three MeasureSpec modes.
		int innerWidthSpec = 0;
		if (requestWidthMode == MeasureSpec.EXACTLY) {
			innerWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, requestWidthMode);
		} else if (requestWidthMode == MeasureSpec.UNSPECIFIED) {
			innerWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, requestWidthMode);
		} else if (requestWidthMode == MeasureSpec.AT_MOST) {
			innerWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, requestWidthMode);
		}
		int innerHeightSpec = 0;
		if (requestHeightMode == MeasureSpec.EXACTLY) {
			innerHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, requestHeightMode);
		} else if (requestHeightMode == MeasureSpec.UNSPECIFIED) {
			innerHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, requestHeightMode);
		} else if (requestHeightMode == MeasureSpec.AT_MOST) {
			innerHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, requestHeightMode);
		}
		
		this.setMeasuredDimension(innerWidthSpec, innerHeightSpec);
		
		super.onMeasure(innerWidthSpec, innerHeightSpec);
	}
	
}
