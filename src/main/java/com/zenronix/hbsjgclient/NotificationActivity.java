/*
 * Shows the notice list for the current city, held in a local ORMLite table and refreshed through
 * a bound remote service. A load starts in four places: onServiceConnected, pull-down, reaching
 * the bottom and choosing a city. Each one either reads the table, when the city's last refresh is
 * recent, or calls the service's syncDB with a URL built from the city, a time and a start id.
 * Results arrive as REFRESH_TZGG, NETWORK_ERROR or SERVER_ERROR broadcasts. Their handling depends
 * on app.loadingmMode (1 appends a page, 0 reloads everything) and ends by posting a message to
 * the handler, which updates the adapter and switches between the list and the placeholder view.
 */
package com.zenronix.hbsjgclient;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.adapter.NotificationAdapter;
import com.zenronix.hbsjgclient.adapter.SwitchCityAdapter;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;
import com.zenronix.hbsjgclient.views.DropDownListView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationActivity extends BaseActivity {
	private static final String TAG = "NotificationActivity";
	/**
	 * Shared with the adapter built in MSG_W_NOTIFICATION_ALL, so it is changed in place (clear,
	 * addAll) and never reassigned; otherwise notifyDataSetChanged would not show the new rows.
	 */
	private ArrayList<NewsEntity> notificationList = new ArrayList<NewsEntity>();// 存放列表数据
	/**
	 * Scratch list for one load-more broadcast; it is cleared at the start and its rows are then
	 * appended to notificationList.
	 */
	private ArrayList<NewsEntity> notificationList_get = new ArrayList<NewsEntity>();// 存放返回的列表数据
	private LinearLayout backBtn;                                   // 返回按钮
	private LinearLayout cityBtn;                                   // 切换城市
	private NotificationAdapter adapter;
	private TextView headerTextView;                                // 顶部标头
	private TextView cityTextView;                                  // 城市名称
	private IRemoteService remoteService;
	/**
	 * Message codes for handler; any of them also re-enables the city button through clickTag.
	 */
	private static final int MSG_NETWORK_ERROR = 1005;              // 网络错误
	private static final int MSG_NETWORK_DropDown = 1007;
	private static final int MSG_W_NOTIFICATION = 10004;// 线程，通知适配器更新
	private static final int MSG_W_NOTIFICATION_ALL = 10006;// 线程，通知适配器更新
	private DropDownListView noticeListView;                       //  listview 视图
	private LinearLayout default_view;                               // 默认视图
	/**
	 * True from bindService in onStart until unbindService in onStop, so onStop unbinds only once.
	 */
	private boolean mBound = false;
	/**
	 * Last refresh time of the current city as "yyyy-MM-dd HH:mm:ss". The default "2000-01-01
	 * 00:00:00" is far enough back that the first visit to a city always passes the staleness
	 * checks.
	 */
	private String notifitionTime;                              //  最近通告更新时间
	private MainApplication app;
	private TextView nodate_textview;                                   // 没数据时
	private ProgressBar nodate_progressbar;                             // 进度条
	private Dao<NewsEntity, Integer> newsDao = null;
	/**
	 * Set to 1 after dismissView was called for a short list; the city dialog then calls addView
	 * and resets it to 0.
	 */
	private int ifAddView = 0;
	private int tag = 0;
	private int intentTag = 0;
	/**
	 * Cleared when a pull-down or load-more starts and set again by any handler message; while
	 * false, the city button shows a loading toast instead of the dialog.
	 */
	private boolean clickTag = true;
	/**
	 * Points at the prefs file of the city last passed to getSharedPreferencesInstance; the
	 * receiver writes the refresh time through it.
	 */
	private SharedPreferences sp_notifitionTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice);
		app = (MainApplication) getApplication();
		headerTextView = (TextView) findViewById(R.id.head_title);
		headerTextView.setText(R.string.notification);
		cityTextView = (TextView) findViewById(R.id.noticeCityTextView);
		noticeListView = (DropDownListView) findViewById(R.id.noticeListView);
		// Mode 1 marks a load-more in progress; resetting it to 0 makes the next REFRESH_TZGG
		// broadcast reload the whole list.
		if (app.loadingmMode == 1) {
			app.loadingmMode = 0;
		}
		// 添加下拉监听
		noticeListView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				clickTag =false;
				tag = 1;
				
				if (app.loadingmMode == 1) {
					app.loadingmMode = 0;
				}

				// Must run before the parse below, because it sets notifitionTime and
				// sp_notifitionTime for the current city.
				getSharedPreferencesInstance(Utils.getCurrentCity().getCityCode());
				SimpleDateFormat sdf_l = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					
					Date date_l = sdf_l.parse(notifitionTime);
					Date date2_l = new Date();
					// 10*60*1000 = 600000 ms: a pull-down syncs only if the last refresh is more
					// than ten minutes old. Otherwise the handler closes the header after 2000 ms
					// without sending a request.
					if(date2_l.getTime() -  date_l.getTime() > 10*60*1000){
						// For city code "420000" the URL uses "all" in place of the code. The
						// trailing "/0" starts from the beginning, whereas load-more passes the
						// last news id.
						if(Utils.getCurrentCity().getCityCode().equals("420000")){							
							remoteService.syncDB(URLUtil.getNotification() + "/all/" + Utils.getSimpleDateFormatString(date2_l) + "/0", null);
						}else{
							remoteService.syncDB(URLUtil.getNotification() + "/" +  Utils.getCurrentCity().getCityCode() + "/" + Utils.getSimpleDateFormatString(date2_l) + "/0", null);
						}		
					}else{
						handler.sendEmptyMessageDelayed(MSG_NETWORK_DropDown, 2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}			
		});

		// 加载更多
		noticeListView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTag = false;
				// Mode 1 tells the receiver to append the results instead of replacing the list.
				app.loadingmMode = 1;
				try {
					SimpleDateFormat sdf_l = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Formatting and then parsing again yields the current time truncated to whole
					// seconds.
					String minTime =sdf_l.format(new Date()); 
				
					if(Utils.getCurrentCity().getCityCode().equals("420000")){
						// The newsId of the last shown item marks where the next page starts; with
						// an empty list, get(-1) throws and the catch swallows it.
						remoteService.syncDB(URLUtil.getNotification() + "/all/" + Utils.getSimpleDateFormatString(sdf_l.parse(minTime)) + "/" + notificationList.get(notificationList.size() - 1).getNewsId(), null);
					}else{
						remoteService.syncDB(URLUtil.getNotification() + "/" + Utils.getCurrentCity().getCityCode() + "/" + Utils.getSimpleDateFormatString(sdf_l.parse(minTime)) + "/" + notificationList.get(notificationList.size() - 1).getNewsId(), null);
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		});

		default_view = (LinearLayout) findViewById(R.id.download_data);
		nodate_textview = (TextView) findViewById(R.id.nodate_textview);
		nodate_progressbar = (ProgressBar) findViewById(R.id.nodate_progressbar);
		// The placeholder view with its progress bar stays up until a handler message chooses
		// between the list and the "no notices" text.
		noticeListView.setVisibility(View.GONE);
		default_view.setVisibility(View.VISIBLE);
		// 将当前栏目存入全局
		app.activityTag = "TZGG";
		Utils.setCurrentCity(app.currentCity);
		if (Utils.getCurrentCity() != null) {
			cityTextView.setText(Utils.getCurrentCity().getCityName());
		}

		cityBtn = (LinearLayout) findViewById(R.id.noticeCityBtn);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		cityBtn.setOnClickListener(mOnClickListener);
		backBtn.setOnClickListener(mOnClickListener);

		// 列表跳转到详情页面
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NotificationActivity.this,
						DetailActivity.class);
				// Positions are shifted by one, so position 1 reads item 0; position 0 gives -1,
				// which getNewsFromList turns into an empty NewsEntity.
				int tag = position - 1;
				if (notificationList.size() > 0) {
					intent.putExtra("newsId",
							getNewsFromList(notificationList, tag).getNewsId());
					intent.putExtra("type",
							String.valueOf(getNewsFromList(notificationList, tag).getType()));
					intent.putExtra("title", "通知公告详情");
					intent.putExtra("subject",
							getNewsFromList(notificationList, tag).getNewsTitle());
					intent.putExtra("time",
							getNewsFromList(notificationList, tag).getCreateTime());
					intent.putExtra("newsUrl",
							getNewsFromList(notificationList, tag).getNewsUrl());
					intent.putExtra("summary",getNewsFromList(notificationList, tag).getNewsSummary());
				}
				// Request code 0; a result code of 20 from the detail screen sets intentTag in
				// onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		
        try {
            // If the DAO cannot be obtained, newsDao stays null.
            newsDao = DatabaseHelper.getInstance().getNewsDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
	}

	/**
	 * 根据索引从列表获取数据
	 * 
	 * @param list
	 *            目标列表
	 * @param index
	 *            目标索引
	 * @return 目标对象
	 */
	private NewsEntity getNewsFromList(List<NewsEntity> list, int index) {
		// Any index out of range, including -1 or any index on an empty list, yields a blank
		// NewsEntity instead of throwing.
		return index >= 0 && index <= list.size() - 1 ? list.get(index)
				: new NewsEntity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.activityTag = "";
	}

	@Override
	protected void onPause() {
		super.onPause();
			// Pairs with the registration in onResume, so the receiver is active only while the
			// screen is in front.
			unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("zenronix.intent.action.REFRESH_TZGG");
			intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
			intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
			registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Unless a detail screen returned result 20, the list is emptied on return, so the load
		// started by rebinding in onStart fills it anew.
		if(intentTag == 0){
			notificationList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(intentTag == 0){
			notificationList.clear();
		}
			// 绑定远程服务；
			Intent intent = new Intent(this, RemoteService.class);
			// Binding is asynchronous: remoteService stays null until onServiceConnected, and the
			// first load starts there.
			bindService(intent, mConnection, BIND_AUTO_CREATE);
			mBound = true;
	}

	private void getSharedPreferencesInstance(String city) {
		// The prefs file and the key are both "notifitionTime" followed by the city code, so each
		// city keeps its own refresh time.
		sp_notifitionTime = this.getSharedPreferences("notifitionTime" + city,MODE_PRIVATE);
		notifitionTime = sp_notifitionTime.getString("notifitionTime" + city, "2000-01-01 00:00:00");
	}
	
	/**
	 * Replaces notificationList with the stored rows matching the filled fields of the example
	 * entity: column code "TZGG", plus the current city code, or "all" when the city name is "全部".
	 * On a query error the list stays empty.
	 */
	private void getDateBase(){
		notificationList.clear();
		NewsEntity newsEntity = new NewsEntity();
        List<NewsEntity> list = new ArrayList<NewsEntity>();
		newsEntity.setColumnCode("TZGG");
		if(!"全部".equals(Utils.getCurrentCity().getCityName())){
			newsEntity.setCity(Utils.getCurrentCity().getCityCode());
		}else{
			newsEntity.setCity("all");
		}
		try {
			list = newsDao.queryForMatching(newsEntity);
			notificationList.addAll(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	/**
	 * 连接远程服务
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (service != null) {
				remoteService = IRemoteService.Stub.asInterface(service);
				Log.d(TAG, "onServiceConnected");
				if (remoteService != null) {
					getSharedPreferencesInstance(Utils.getCurrentCity().getCityCode());
					SimpleDateFormat sdf_l = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						
						Date date_l = sdf_l.parse(notifitionTime);
						Date date2_l = new Date();
						// 30*60*1000 = 1800000 ms. Example: last refresh 10:00, now 10:20, gives
						// 1200000 ms, so getDateBase runs and no request is sent.
						if(date2_l.getTime() -  date_l.getTime() > 30*60*1000){
							if(Utils.getCurrentCity().getCityCode().equals("420000")){
								remoteService.syncDB(URLUtil.getNotification() + "/all/" + Utils.getSimpleDateFormatString(date2_l) + "/0", null);
							}else{
								remoteService.syncDB(URLUtil.getNotification() + "/" +  Utils.getCurrentCity().getCityCode() + "/" + Utils.getSimpleDateFormatString(date2_l) + "/0", null);
							}		
						}else{
							// Loading the list before posting the message matters, because
							// MSG_W_NOTIFICATION_ALL builds the adapter from notificationList.
							getDateBase();
							handler.sendEmptyMessage(MSG_W_NOTIFICATION_ALL);
						}						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "UnServiceConnected");
			remoteService = null;
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message ends the pending load, so the city button works again.
			clickTag =true;
			switch (msg.what) {
			case MSG_NETWORK_DropDown:
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
				// The 2000 ms delayed message from onDropDown lands here; only the header closes,
				// and the list is not reloaded.
				noticeListView.onDropDownComplete(getString(R.string.update_at) + (sdf.format(new Date())));
				Toast.makeText(NotificationActivity.this, "刷新成功",Toast.LENGTH_SHORT).show();
				break;
			case MSG_NETWORK_ERROR:
				// After a failed request, the rows already stored for the city are shown instead.
				getDateBase();
				if (notificationList.size() == 0) {
					nodate_progressbar.setVisibility(View.GONE);
					nodate_textview.setText("近期暂无最新通告");
					noticeListView.setVisibility(View.GONE);
				} else {
					default_view.setVisibility(View.GONE);
					noticeListView.setVisibility(View.VISIBLE);
				}
				Toast.makeText(NotificationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
				
			case MSG_W_NOTIFICATION:
				// Updates the existing adapter after load-more appended rows; this relies on
				// MSG_W_NOTIFICATION_ALL having created it earlier.
				adapter.notifyDataSetChanged();
				if (notificationList.size() == 0) {
					nodate_progressbar.setVisibility(View.GONE);
					nodate_textview.setText("近期暂无最新通告");
					noticeListView.setVisibility(View.GONE);
				} else {
					default_view.setVisibility(View.GONE);
					noticeListView.setVisibility(View.VISIBLE);
				}
				break;
				
			case MSG_W_NOTIFICATION_ALL:
				// A new adapter over the shared list replaces the old one. With fewer than 10
				// rows, e.g. 7, dismissView is called and ifAddView is set, so the city dialog can
				// call addView later.
				noticeListView.setHasMore(true);
				if(notificationList.size() < 10){
					ifAddView =1;
					noticeListView.dismissView();
				}
				adapter = new NotificationAdapter(notificationList, NotificationActivity.this);
				noticeListView.setAdapter(adapter);
				if (notificationList.size() == 0) {
					nodate_progressbar.setVisibility(View.GONE);
					nodate_textview.setText("近期暂无最新通告");
					noticeListView.setVisibility(View.GONE);
				} else {
					default_view.setVisibility(View.GONE);
					noticeListView.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("zenronix.intent.action.REFRESH_TZGG".equals(intent
					.getAction())) {
				// Mode 1 looks up each id in the "addnotication" extra with the current city
				// filter; e.g. ids "a" and "b" matching one row each append two rows. No matches
				// at all disables further pages.
				if(app.loadingmMode == 1){
					notificationList_get.clear();
					ArrayList<String> noticationIdAddList = intent.getStringArrayListExtra("addnotication");
					if(noticationIdAddList!= null){
						for(String newsId:noticationIdAddList){
							NewsEntity ne = new NewsEntity();
							ne.setNewsId(newsId);
							if(!"全部".equals(Utils.getCurrentCity().getCityName())){
								ne.setCity(Utils.getCurrentCity().getCityCode());
							}else{
								ne.setCity("all");
							}
							try {
							
								notificationList_get.addAll(newsDao.queryForMatching(ne));
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
					if(notificationList_get.size()==0){
						noticeListView.setHasMore(false);
						Toast.makeText(NotificationActivity.this, "数据没有更多了", Toast.LENGTH_SHORT).show();
					}					

					notificationList.addAll(notificationList_get);
					handler.sendEmptyMessage(MSG_W_NOTIFICATION);
					noticeListView.onBottomComplete();
				}else if(app.loadingmMode == 0){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// Uses the prefs file that getSharedPreferencesInstance last opened; every
					// path that starts a mode-0 sync calls it first, so the file matches the
					// current city.
					SharedPreferences.Editor spEditor = sp_notifitionTime.edit();
					spEditor.putString("notifitionTime"+ Utils.getCurrentCity().getCityCode(), sdf.format(new Date()));
					spEditor.commit();
					getDateBase();
					noticeListView.setHasMore(true);
					handler.sendEmptyMessage(MSG_W_NOTIFICATION_ALL);
					SimpleDateFormat sdf_l = new SimpleDateFormat("MM-dd HH:mm:ss");
					noticeListView.onDropDownComplete(getString(R.string.update_at) + (sdf_l.format(new Date())));
				}
				// The message posted above runs after onReceive returns and sets clickTag back to
				// true, so this value does not last.
				clickTag = false;
			} else if ("zenronix.intent.action.NETWORK_ERROR".equals(intent.getAction()) || "zenronix.intent.action.SERVER_ERROR".equals(intent.getAction())){
				// Both error actions take this path; whichever gesture was pending, bottom or
				// header, is then closed according to the mode.
				handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				if(app.loadingmMode == 1){
					noticeListView.onBottomComplete();
				}else if(app.loadingmMode == 0){
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
					noticeListView.onDropDownComplete(getString(R.string.update_at) + (sdf.format(new Date())));
				}
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.noticeCityBtn:
				// Switching cities during a load is refused, since the answer would land in a list
				// meant for another city.
				if(clickTag){
					showCityDialog();
				}else{
					Toast.makeText(NotificationActivity.this, "加载数据中...", Toast.LENGTH_SHORT).show();
				}				
				break;
			default:
				break;
			}
		}
	};

	protected void showCityDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_switch_city, null);
		ListView cityListView = (ListView) view.findViewById(R.id.cityList);
		final Dialog myDialog = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setContentView(view);
		myDialog.setTitle("请选择城市"); //主题设置
		DisplayMetrics dMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// The dialog takes 90% of the screen width and two thirds of its height; e.g. 1080×1920
		// pixels gives 972×1280.
		myDialog.getWindow().setLayout(dMetrics.widthPixels * 9 / 10, dMetrics.heightPixels * 2 / 3);
		myDialog.show();
		String type = "";
		cityListView.setAdapter(new SwitchCityAdapter(this, type));
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The chosen name is read from the row's text and passed to Utils.setCurrentCity;
				// the code below reads the city back from Utils.
				String cityName = ((TextView) view.findViewById(R.id.selectCityText)).getText().toString();
				cityTextView.setText(cityName);
				
				Utils.setCurrentCity(cityName);
				nodate_progressbar.setVisibility(View.VISIBLE);
				nodate_textview.setText("数据加载中……");
				default_view.setVisibility(View.VISIBLE);
				noticeListView.setVisibility(View.GONE);
				
				// Back to mode 0, so the answer replaces the list rather than appending to it.
				if(app.loadingmMode == 1){
					app.loadingmMode = 0;
				}
				// Undoes the dismissView of a previous short list before the new city's rows
				// arrive.
				if(ifAddView == 1){
					noticeListView.setAdapter(null);
					noticeListView.addView();
					ifAddView = 0;
				}
				// Same thirty-minute rule as on connect. While the service is unbound, nothing
				// loads and the placeholder stays.
				if (remoteService != null) {
					getSharedPreferencesInstance(Utils.getCurrentCity().getCityCode());
					SimpleDateFormat sdf_l = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						
						Date date_l = sdf_l.parse(notifitionTime);
						Date date2_l = new Date();
						if(date2_l.getTime() -  date_l.getTime() > 30*60*1000){
							if(Utils.getCurrentCity().getCityCode().equals("420000")){
								remoteService.syncDB(URLUtil.getNotification() + "/all/" + Utils.getSimpleDateFormatString(date2_l) + "/0", null);
							}else{
								remoteService.syncDB(URLUtil.getNotification() + "/" +  Utils.getCurrentCity().getCityCode() + "/" + Utils.getSimpleDateFormatString(date2_l) + "/0", null);
							}		
						}else{
							getDateBase();
							handler.sendEmptyMessage(MSG_W_NOTIFICATION_ALL);
						}						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				myDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // After result code 20, intentTag stays 1, and onStart and onRestart no longer clear the
	    // list; the screen still binds and listens while it is in front.
	    if (resultCode == 20){
	    	intentTag = 1;
	    }
	}

}
