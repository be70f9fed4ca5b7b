/*
 * Runs a four-page swipeable intro with a dot indicator. initViewPager inflates the same pager
 * layout four times and adds a centred start image to the last page. It hands the pages to
 * ImagePagerAdapter and the four dot views to MyPageChangeListener. Tapping the start image either
 * just finishes, returning to the opener, or opens MainActivity first, depending on the "tag"
 * extra.
 */
package com.zenronix.hbsjgclient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenronix.hbsjgclient.adapter.ImagePagerAdapter;
import com.zenronix.hbsjgclient.util.MyPageChangeListener;

import java.util.ArrayList;

public class AdvertiseActivity extends BaseActivity{
	private ViewPager mViewPager;
	private ArrayList<View> dots = new ArrayList<View>();
	private ArrayList<View> pages = new ArrayList<View>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise);
		initViewPager();
		// This is read after initViewPager, which works because the click listener reads the field
		// only when tapped. getStringExtra returns null when the extra is absent, replacing the ""
		// default.
		tag = getIntent().getStringExtra("tag");
		
	}
	private String tag = "";

	private void initViewPager(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View v_dot0 = (View)findViewById(R.id.v_dot0);
		View v_dot1 = (View)findViewById(R.id.v_dot1);
		View v_dot2 = (View)findViewById(R.id.v_dot2);
		View v_dot3 = (View)findViewById(R.id.v_dot3);
		dots.add(v_dot0);
		dots.add(v_dot1);
		dots.add(v_dot2);
		dots.add(v_dot3);
		
		mViewPager = (ViewPager)findViewById(R.id.pager);
		
		//将要分页显示的View装入数组中
		View viewPage0 = inflater.inflate(R.layout.advertise_view_pager, null);
		View viewPage1 = inflater.inflate(R.layout.advertise_view_pager, null);
		View viewPage2 = inflater.inflate(R.layout.advertise_view_pager, null);
		pages.add(viewPage0);pages.add(viewPage1);pages.add(viewPage2);
		final ImageView startImageView = new ImageView(AdvertiseActivity.this);
		startImageView.setBackgroundResource(R.drawable.go);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// FrameLayout margins are in pixels, so this 150 offset from the bottom does not scale
		// with screen density.
		layoutParams.bottomMargin = 150;
		startImageView.setLayoutParams(layoutParams);
		startImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "".equals(tag) is false for null, so a null or empty tag reaches the else branch
				// and opens MainActivity. Any other tag just finishes.
				if(!"".equals(tag)&&tag!=null){
					finish();
				}else{
					Intent intent_main = new Intent(AdvertiseActivity.this, MainActivity.class);
					startActivity(intent_main);
					finish();
				}
			}
		});
		View viewPage3 = inflater.inflate(R.layout.advertise_view_pager, null);
		FrameLayout ll = (FrameLayout) viewPage3.findViewById(R.id.adLayout);
		ll.addView(startImageView);
		pages.add(viewPage3);
		
		ImagePagerAdapter viewPagerAdapter = new ImagePagerAdapter(pages);
		mViewPager.setAdapter(viewPagerAdapter);
		
		mViewPager.setOnPageChangeListener(new MyPageChangeListener(dots));
		mViewPager.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View arg0, MotionEvent arg1) {  
			       // Stops an enclosing view from intercepting the swipe. Returning false still
			       // lets the pager handle the touch itself.
			       mViewPager.getParent().requestDisallowInterceptTouchEvent(true);  
			       return false;  
			   }  
			});  
	
	}
}
