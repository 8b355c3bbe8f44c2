/*
 * Stand-in for Lobi core's ListRow: a list row whose first child holds its content areas in order.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListRow extends FrameLayout {

	public ListRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getContent(int index) {
		return ((ViewGroup) getChildAt(0)).getChildAt(index);
	}

	/** 一行のテキストを持つ領域 */
	public static class OneLine extends LinearLayout {

		public OneLine(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setText(int index, CharSequence text) {
			((TextView) getChildAt(index)).setText(text);
		}
	}
}
