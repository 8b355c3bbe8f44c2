/*
 * Stand-in for Lobi core's SectionView: a section of the profile screen with a header image.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SectionView extends LinearLayout {

	public SectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Drawable drawable) {
		setBackground(drawable);
	}
}
