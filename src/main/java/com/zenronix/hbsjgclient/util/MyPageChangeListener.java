/*
 * Keeps exactly one dot focused: each page selection sets the previous page's dot back to the
 * normal shape and gives the new page's dot the focused one.
 */
package com.zenronix.hbsjgclient.util;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenronix.hbsjgclient.R;

import java.util.ArrayList;

/**
 * Moves the intro pages' dot to the page shown.
 */
public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ArrayList<View> dots;
	/**
	 * Starts at 0, so the first dot counts as focused; positions index dots directly, so the list
	 * needs one dot per page.
	 */
	private int oldPosition = 0;

	public MyPageChangeListener(ArrayList<View> dots) {
		this.dots = dots;
	}

	@Override
	public void onPageSelected(int position) {
		dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal_shape_ad);
		dots.get(position).setBackgroundResource(R.drawable.dot_focused_shape_ad);
		oldPosition = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
