/*
 * Fills the pages of a ViewPager with rows of traffic news and opens a detail screen when a row is
 * tapped. The page views arrive ready-made through the constructor. instantiateItem attaches the
 * page at the given position and looks up the list, placeholder, message and progress views. It
 * then clears the list, inflates one row per NewsEntity, and either shows the list or turns the
 * placeholder into a no-data message. destroyItem detaches that same view, and isViewFromObject
 * compares by identity because instantiateItem returns the page view itself as its key.
 */
package com.zenronix.hbsjgclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenronix.hbsjgclient.DetailActivity;
import com.zenronix.hbsjgclient.R;
import com.zenronix.hbsjgclient.entity.NewsEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 进行交通数据展示的adapter
public class TrafficPagerAdapter extends PagerAdapter {

	/**
	 * Page views, one per ViewPager page; getCount reports the size of this list, not the number
	 * of news entries.
	 */
	private List<View> mViewList;
	private ArrayList<NewsEntity> trafficList = new ArrayList<NewsEntity>();
	NewsEntity entityInstance;
	private Boolean status = true;
	private LayoutInflater inflater;
	private LinearLayout mList;
	private LinearLayout default_view;
	private TextView nodate_textview;
	private ProgressBar nodate_progressbar;
	ArrayList<NewsEntity> showList;

	public TrafficPagerAdapter(List<View> mViewList,
			ArrayList<NewsEntity> trafficList, Boolean status, Context context) {
		this.mViewList = mViewList;
		this.trafficList = trafficList;
		this.status = status;
		// The inflater is taken once from the context and reused for every row.
		inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	Context context;
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViewList.get(position));
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(mViewList.get(position));
		mList = (LinearLayout) view.findViewById(R.id.trafficList);
		default_view = (LinearLayout) view.findViewById(R.id.download_data);
		nodate_textview = (TextView) view.findViewById(R.id.nodate_textview);
		nodate_progressbar = (ProgressBar) view.findViewById(R.id.nodate_progressbar);
		// Clearing first keeps rows from piling up when a page is instantiated again after it was
		// destroyed.
		mList.removeAllViews();

		for (final NewsEntity entity : trafficList) {
			View itemView = inflater.inflate(R.layout.traffic_list_item, null);
			TextView infoText = (TextView) itemView
					.findViewById(R.id.trafficInfo);
			TextView time = (TextView) itemView.findViewById(R.id.trafficTime);
			infoText.setText(entity.getNewsSummary());
			
			try {
				// Parses the stored time with the pattern yy-MM-dd HH:mm:ss and reformats it as
				// MM-dd HH:mm, which drops the year and seconds. If parsing fails, the stack trace
				// is printed and the time view keeps its layout text.
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
				Date createTime = dateFormat1.parse(entity.getCreateTime());
				time.setText(dateFormat.format(createTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The height is a raw pixel value of 80. The width is then set to fill the parent,
			// replacing the WRAP_CONTENT passed above.
			layoutParams.height = 80;
			layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			itemView.setLayoutParams(layoutParams);
			// The listener captures this row's final entity, so each row opens its own entry.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("newsId", entity.getNewsId());
					// Adding an empty string turns the type into a String, so the receiving screen
					// reads it as text.
					intent.putExtra("type", entity.getType() + "");
					intent.putExtra("newsUrl", entity.getNewsUrl());
					intent.putExtra("title", "路况信息详情");
					intent.putExtra("subject", entity.getNewsTitle());
					intent.putExtra("time", entity.getCreateTime());
					intent.putExtra("summary", entity.getNewsSummary());
					context.startActivity(intent);
				}
			});
			mList.addView(itemView);
		}

		// With no entries, the placeholder stays visible, its spinner is hidden and it shows a
		// no-data message. Otherwise the placeholder is hidden and the list is shown.
		if(trafficList.size() == 0) {
			nodate_progressbar.setVisibility(View.GONE);
			nodate_textview.setText("近期暂无最新交通信息");
		}
		else {
			default_view.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
		}
		
		return mViewList.get(position);
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
