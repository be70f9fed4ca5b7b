/*
 * Shows banners in a ViewPager with a translucent title bar along its bottom. init replaces the
 * banner list and rebuilds the adapter. It also restarts a callback that advances one page every
 * five seconds, wrapping to the first. Each page change updates the title and, if the hosting
 * context implements HeaderViewsV1Listener, tells it the position. A tap on a picture reaches the
 * context only when it implements OnclickViewListener. The callback is removed on detach, which
 * stops the turning.
 */
package com.zenronix.hbsjgclient.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner carousel over the news list: each banner's picture and title, turning every 5 seconds.
 * The screen holding it hears of page changes and taps through the two listener interfaces.
 */
public class HeaderViews extends FrameLayout {
	private static final String IMAGE_HOST = "http://host.example";
	private static final long TURN_MS = 5000;

	public interface HeaderViewsV1Listener {
		void onPageSelected(int position);
	}

	public interface OnclickViewListener {
		void onclickView();
	}

	/**
	 * Public so the host can read which banner is showing, for example on a tap; only the page
	 * listener writes it.
	 */
	public int currentItem;
	private final ViewPager pager;
	private final TextView title;
	private final List<NewsEntity> banners = new ArrayList<NewsEntity>();
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			// With 3 banners the pages go 0, 1, 2, 0 and so on; with one or none nothing turns,
			// but the callback still reschedules itself until removed.
			if (banners.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size());
			}
			postDelayed(this, TURN_MS);
		}
	};

	public HeaderViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		title = new TextView(context);
		title.setBackgroundColor(0x80000000);
		title.setTextColor(0xffffffff);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				title.setText(banners.get(position).getNewsTitle());
				if (getContext() instanceof HeaderViewsV1Listener) {
					((HeaderViewsV1Listener) getContext()).onPageSelected(position);
				}
			}
		});
	}

	public void init(List<NewsEntity> list) {
		banners.clear();
		banners.addAll(list);
		setVisibility(banners.isEmpty() ? GONE : VISIBLE);
		pager.setAdapter(new BannerAdapter());
		pager.setCurrentItem(0);
		title.setText(banners.isEmpty() ? "" : banners.get(0).getNewsTitle());
		// Removing first keeps repeated init calls from stacking callbacks, which would turn pages
		// faster than every five seconds.
		removeCallbacks(turn);
		postDelayed(turn, TURN_MS);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	private class BannerAdapter extends PagerAdapter {
		private final ImageLoader imageLoader = new ImageLoader(getContext());

		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// The URL is the fixed host joined to the banner's image path; the page shows the
			// loader's default image until the picture arrives.
			imageLoader.DisplayImage(IMAGE_HOST + banners.get(position).getImagePath(), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getContext() instanceof OnclickViewListener) {
						((OnclickViewListener) getContext()).onclickView();
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
