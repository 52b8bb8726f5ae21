package com.pelnovan.activity.sijiao;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同ListViewCompat（过往经历列表用）
 */
public class ListViewCompat1 extends ListViewCompat {

	public ListViewCompat1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
