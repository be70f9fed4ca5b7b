/*
 * Shows a pull-to-refresh list of cached news entries, with a banner of up to four entries above
 * it, backed by the local database and a bound remote service that fetches from the server.
 * onResume loads the banner (and obtains the DAO), registers for broadcasts and binds the service.
 * onServiceConnected then either asks the service to sync or reads the cache, depending on the age
 * of the stored sync time. Broadcasts reach the receiver, which uses the application's
 * loadingmMode (0 refresh, 1 next page) to replace or append and then posts to the handler.
 * onPause unregisters, clears and unbinds, so every visit starts from an empty list.
 */
package com.zenronix.hbsjgclient;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.adapter.NewsListAdapter;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;
import com.zenronix.hbsjgclient.views.DropDownListView;
import com.zenronix.hbsjgclient.views.HeaderViews;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsActivity extends BaseActivity implements
								HeaderViews.HeaderViewsV1Listener, HeaderViews.OnclickViewListener {
	private static final String TAG = "NewsActivity";

	/**
	 * Handler message codes: MSG_W_NEWS refreshes the existing adapter after an append,
	 * MSG_W_NEWS_UP rebuilds it after a full reload, and the other two show error or pull-down
	 * feedback.
	 */
	private static final int MSG_W_NEWS = 10003;
	private static final int MSG_NETWORK_ERROR = 1005;
	private static final int MSG_W_NEWS_UP = 1007;
    private static final int MSG_NETWORK_DropDown=1006;
	
	/**
	 * Passed to each adapter that is built and never reassigned, so it is cleared and refilled in
	 * place.
	 */
	private List<NewsEntity> newsList = new ArrayList<NewsEntity>();
	/**
	 * Scratch list for one page of appended entries, cleared at the start of each bottom-load
	 * broadcast.
	 */
	private ArrayList<NewsEntity> notificationList_get = new ArrayList<NewsEntity>();
	/**
	 * Banner entries, at most four, indexed by headerViews.currentItem when the banner is tapped.
	 */
	private ArrayList<NewsEntity> newsHeadList = new ArrayList<NewsEntity>();
	private Dao<NewsEntity, Integer> newsDao = null;
	private boolean mBound = false;
	int resultSize = 0;
	int resultSize1 = 0;
	int resultSize2 = 0;
	private LinearLayout backBtn;
	protected TextView headerTextView;
	String date;
	String sql;
	
	private DropDownListView mListView;
	private NewsListAdapter adapter;
	private String newsTime;
	/**
	 * Assigned in onServiceConnected or onDropDown; the refresh branch of the receiver writes
	 * through it, so one of those must have run first.
	 */
	private SharedPreferences sp_newsTime;
	private com.zenronix.hbsjgclient.MainApplication app;
	private int intentTag = 0;
	
	// 引用远程服务
	private IRemoteService remoteService;
	// remote service connection
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (service != null) {
				remoteService = IRemoteService.Stub.asInterface(service);
				Log.d(TAG, "onServiceConnected");
				if (remoteService != null) {
					sp_newsTime = getSharedPreferences("newsTime", Context.MODE_PRIVATE);
					newsTime = sp_newsTime.getString("newsTime", "2000-01-01 00:00:00");
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date notifitionTime_date = dateFormat.parse(newsTime);
						Date curDate = new Date();
						// The stored time is the last successful refresh, and the default is far
						// in the past, so a first visit always syncs. The window is 1000*60*30 =
						// 1,800,000 ms: a time saved 40 minutes ago gives 2,400,000 and starts a
						// sync, while one saved 5 minutes ago gives 300,000 and reads the cache
						// instead.
						if (curDate.getTime() - notifitionTime_date.getTime() > 1000 * 60 * 30){
							// Any return value is ignored; the list is filled later, when a
							// REFRESH_JGXW or error broadcast reaches mReceiver.
							remoteService.syncDB(URLUtil.getNews() + "/all/"+ Utils.getSimpleDateFormatString(new Date()) + "/0", null);
						}else{
							getLocalData();   //拿本地新闻
							handler.sendEmptyMessage(MSG_W_NEWS_UP);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
			}
		}
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "UnServiceConnected");
			remoteService = null;
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// In mode 1 the ids in the addnews extra are looked up one by one and appended at the
			// end; in mode 0 the whole cached column is reloaded.
			if ("zenronix.intent.action.REFRESH_JGXW".equals(intent.getAction())) {
				if (app.loadingmMode == 1){
					notificationList_get.clear();
					ArrayList<String> newsIdAddList = intent.getStringArrayListExtra("addnews");	
					for (String newsId : newsIdAddList) {
						NewsEntity ne=new NewsEntity();
						ne.setNewsId(newsId);
						try {
							// An id with no matching row adds nothing, and a SQLException skips
							// only that id.
							notificationList_get.addAll(newsDao.queryForMatching(ne));
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					newsList.addAll(notificationList_get);   //向底部加载
					handler.sendEmptyMessage(MSG_W_NEWS);
					// An empty page switches further bottom loads off; the refresh branch below
					// turns them back on.
					if (notificationList_get.size() == 0) {
						mListView.setHasMore(false);
						Toast.makeText(NewsActivity.this, "数据没有更多了",
								Toast.LENGTH_SHORT).show();
					}
					mListView.onBottomComplete();
				} else if (app.loadingmMode == 0){
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					SharedPreferences.Editor editor = sp_newsTime.edit();	
					// Only a successful refresh stores a new sync time, so bottom loads and errors
					// leave the 30- and 10-minute windows unchanged.
					editor.putString("newsTime", dateFormat.format(new Date()));
					editor.commit();
					getLocalData();
					handler.sendEmptyMessage(MSG_W_NEWS_UP);
					mListView.setHasMore(true);
					SimpleDateFormat dateFormats = new SimpleDateFormat("MM-dd HH:mm:ss");
					 mListView.onDropDownComplete(getString(R.string.update_at)+dateFormats.format(new Date()));
				}								
			} else if ("zenronix.intent.action.NETWORK_ERROR".equals(intent
					.getAction()) || "zenronix.intent.action.SERVER_ERROR".equals(intent
							.getAction())) {
				// Falls back to the cache through the handler, then closes whichever gesture,
				// bottom load or pull-down, was in progress.
				handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				if (app.loadingmMode == 1){
					mListView.setHasMore(false);
					mListView.onBottomComplete();
					mListView.onBottomComplete();
				}else if (app.loadingmMode == 0){
					SimpleDateFormat dateFormats = new SimpleDateFormat("MM-dd HH:mm:ss");
					 mListView.onDropDownComplete(getString(R.string.update_at)+dateFormats.format(new Date()));
				}
			}
		}
	};
	
	/**
	 * Created on the main thread with the default constructor, so every message, including the
	 * delayed pull-down one, runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_W_NEWS:
				adapter.notifyDataSetChanged();
				// Fewer than 8 entries calls dismissView on the list; an empty list keeps the
				// placeholder but hides its spinner and shows the no-news text.
				if (newsList.size() < 8) {
					mListView.dismissView();
				}
				if (newsList.size() == 0) {
					nodate_progressbar.setVisibility(View.GONE);
					nodate_textview.setText("近期暂无最新新闻");
				} else {
					default_view.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_W_NEWS_UP:
				// The adapter is rebuilt unless a detail screen returned result code 20, which
				// sets intentTag to 1 for this one reload.
				if (intentTag == 0) {
				adapter = new NewsListAdapter(NewsActivity.this, newsList,
						mListView);
				mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
					intentTag = 0;
				}
				if (newsList.size() < 8) {
					mListView.dismissView();
				}
				if (newsList.size() == 0) {
					nodate_progressbar.setVisibility(View.GONE);
					nodate_textview.setText("近期暂无最新新闻");
				} else {
					default_view.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_NETWORK_ERROR:
				// Reloads the cache but sends MSG_W_NEWS rather than MSG_W_NEWS_UP, so the current
				// adapter is kept and only notified.
				getLocalData();   //从本地拿到缓存数据
				handler.sendEmptyMessage(MSG_W_NEWS);
				Toast.makeText(NewsActivity.this, "网络异常,请稍后尝试访问",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_NETWORK_DropDown:   //下拉刷新时间提示
				Toast.makeText(NewsActivity.this, "刷新成功",Toast.LENGTH_SHORT).show();
				SimpleDateFormat dateFormats = new SimpleDateFormat("MM-dd HH:mm:ss");
				 mListView.onDropDownComplete(getString(R.string.update_at)+dateFormats.format(new Date()));
				 break;
			}
			super.handleMessage(msg);
		}
	};

	private LinearLayout default_view;
	private TextView nodate_textview;
	private ProgressBar nodate_progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		nodate_textview = (TextView) findViewById(R.id.nodate_textview);
		nodate_progressbar = (ProgressBar) findViewById(R.id.nodate_progressbar);
		headerTextView = (TextView) findViewById(R.id.head_title);
		headerTextView.setText(R.string.news);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		
		mListView = (DropDownListView) findViewById(R.id.newsListview);
		adapter = new NewsListAdapter(this, newsList, mListView);
		// The banner header is added before setAdapter, as ListView on older platform versions
		// requires.
		mListView.addHeaderView(getHeaderView());
		mListView.setAdapter(adapter);
		default_view = (LinearLayout) findViewById(R.id.default_view);
		// The placeholder stays up and the list hidden until the handler finds entries.
		default_view.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		app = (MainApplication) getApplication();
		app.activityTag="JGXW";
		// A bottom-load mode left on the shared application object is reset, so the first
		// broadcast is treated as a full refresh.
		if (app.loadingmMode==1){
			app.loadingmMode = 0;
		}			

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's own header view and the banner header come first, with or without
				// banner entries, so the entry index is position minus their count.
				int tag = position - mListView.getHeaderViewsCount();
				Intent intent = new Intent(NewsActivity.this,
						DetailActivity.class);
				// getNewsFromList returns a blank entity for an out-of-range index, so a tap on a
				// header row (negative tag) sends empty extras instead of throwing.
				intent.putExtra("newsId", getNewsFromList(newsList, tag)
						.getNewsId());
				intent.putExtra("type", getNewsFromList(newsList, tag)
						.getType() + "");
				intent.putExtra("newsUrl", getNewsFromList(newsList, tag)
						.getNewsUrl());
				intent.putExtra("title", "交管新闻详情");
				intent.putExtra("subject", getNewsFromList(newsList, tag)
						.getNewsTitle());
				intent.putExtra("time", getNewsFromList(newsList, tag).getCreateTime());
				intent.putExtra("summary", getNewsFromList(newsList, tag)
						.getNewsSummary());
				intent.putExtra("imagePath", "http://news.example" + getNewsFromList(newsList, tag)
						.getImagePath());
				// Request code 0 marks a list entry and the banner uses 1, but onActivityResult
				// checks only the result code.
				startActivityForResult(intent, 0);


			}
		});

		mListView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			
			@Override
			public void onDropDown() {
				// A pull-down always switches back to refresh mode, so the resulting broadcast
				// replaces the list rather than appending.
				if (app.loadingmMode == 1){
					app.loadingmMode = 0;
				}				
				sp_newsTime = getSharedPreferences("newsTime", Context.MODE_PRIVATE);
				newsTime = sp_newsTime.getString("newsTime", "2000-01-01 00:00:00");
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date notifitionTime_date = dateFormat.parse(newsTime);
					Date curDate = new Date();
					// Here the window is 10 minutes (600,000 ms): a refresh 3 minutes ago gives
					// 180,000, so no request is sent and only the delayed success toast and
					// completion run, leaving the list as it is.
					if (curDate.getTime() - notifitionTime_date.getTime() > 1000 * 60 * 10){
						remoteService.syncDB(URLUtil.getNews() + "/all/"+ Utils.getSimpleDateFormatString(curDate) + "/0", null);
					}else{
						handler.sendEmptyMessageDelayed(MSG_NETWORK_DropDown, 2000);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}			
			}
		});

		mListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 1 makes the next REFRESH_JGXW broadcast append instead of replace.
				app.loadingmMode = 1;
				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// Formatting to seconds and parsing back drops the milliseconds before Utils
					// converts the time, and the last entry's id ends the path. With an empty
					// list, get(-1) throws and the catch below drops the request.
					String minTime = dateFormat.format(new Date());
					remoteService.syncDB(URLUtil.getNews() + "/all/"
							+ Utils.getSimpleDateFormatString(dateFormat.parse(minTime))
							+ "/" + newsList.get(newsList.size() - 1).getNewsId(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs before bindService because it also assigns newsDao, which getLocalData and the
		// receiver use once the service connects.
		initHeadView();
		default_view.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zenronix.intent.action.REFRESH_JGXW");
		intentFilter.addAction("zenronix.intent.action.REFRESH_BANNER");
		intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
		intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
		registerReceiver(mReceiver, intentFilter);
		Intent intent = new Intent(this, RemoteService.class);
		// Bind to the service
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE); // BIND_AUTO_CREATE 如果service没有启动，那么就创建并启动
		// Lets onPause unbind only once, and only after a bind made in this resume.
		mBound = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The list is cleared again before onResume rebinds the service.
		newsList.clear();
	}

	@Override
	protected void onPause() {
		// The lists are emptied and the service unbound here. onResume binds again and
		// onServiceConnected reloads, so each return to the screen refills from the cache or the
		// server.
		super.onPause();
		unregisterReceiver(mReceiver);
		newsHeadList.clear();
		newsList.clear();
		adapter.notifyDataSetChanged();
		if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }

	}
	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replaces newsList with every cached JGXW row whose content is null or empty; rows with
	 * content are skipped. On a SQLException the list stays cleared.
	 */
	private void getLocalData() {  //读取记录到之前的新闻列表中
		newsList.clear();
		NewsEntity newsEntity = new NewsEntity();
		List<NewsEntity> newsInfoList = new ArrayList<NewsEntity>();
		newsEntity.setColumnCode("JGXW");
		try {
			newsInfoList = newsDao.queryForMatching(newsEntity);
			for (NewsEntity ne : newsInfoList) {
				if (ne.getContent() == null|| ne.getContent().equals("")) {
					newsList.add(ne);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageSelected(int pageNumber) {

	}
	
	HeaderViews headerViews;
	private View getHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.list_header, null);
		headerViews = (HeaderViews) view.findViewById(R.id.headerViews_v1);
		return view;
	}

	@Override
	public void onclickView() {
		// Opens the banner entry under headerViews.currentItem, which initHeadView resets to 0. An
		// index past newsHeadList, for instance with no banners, yields blank extras. Unlike the
		// list, the image path is passed as stored.
		Intent intent = new Intent(NewsActivity.this, DetailActivity.class);
		intent.putExtra("newsId", getNewsFromList(newsHeadList, headerViews.currentItem)
				.getNewsId());
		intent.putExtra("type",
				getNewsFromList(newsHeadList, headerViews.currentItem).getType()
						+ "");
		intent.putExtra("newsUrl", getNewsFromList(newsHeadList, headerViews.currentItem)
				.getNewsUrl());
		intent.putExtra("title", "交管新闻详情");
		intent.putExtra("subject",getNewsFromList(newsHeadList, headerViews.currentItem).getNewsTitle());
		intent.putExtra("time",
				getNewsFromList(newsHeadList, headerViews.currentItem).getCreateTime());

		intent.putExtra("summary", getNewsFromList(newsHeadList, headerViews.currentItem).getNewsSummary());
		intent.putExtra("imagePath", getNewsFromList(newsHeadList, headerViews.currentItem).getImagePath());
				
		startActivityForResult(intent, 1);
	}

	private NewsEntity getNewsFromList(List<NewsEntity> list, int index) {
		// Valid indexes are 0 to size-1; with 3 entries, index 3 or -1 returns a new blank entity.
		if (index >= 0 && index <= list.size() - 1) {
			return list.get(index);
		}
		return new NewsEntity();
	}

	private void initHeadView() {
		headerViews.currentItem = 0; // 每次初始化索引为0
		try {
			// The old list is cleared and then replaced by a new one, so headerViews.init receives
			// a fresh list on each call.
			newsHeadList.clear();
			newsHeadList = new ArrayList<NewsEntity>();
			newsDao = DatabaseHelper.getInstance().getNewsDao();
			int tag = 0;
			NewsEntity entity = new NewsEntity();
			entity.setColumnCode("BANNER");
			List<NewsEntity> list = newsDao.queryForMatching(entity);
			for (NewsEntity ne : list) {
				// tag counts 1 to 4 for the first four rows; the fifth row makes it 5 and stops
				// the loop, capping the banner at four.
				if (++tag > 4) {   //轮播最多4个
					break;
				}
				newsHeadList.add(ne);
			}
			headerViews.init(newsHeadList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts here, whether from a list entry (0) or the banner (1).
		if (resultCode == 20) {
			intentTag =1;
		}
	}

}
