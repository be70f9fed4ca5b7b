/*
 * Runs the home screen. It shows two swipeable pages that share one click listener, the first
 * saved vehicle and driver with their violation totals from the local database, a weather line, a
 * rotating banner and a scrolling message ticker. onCreate copies the saved city, login state and
 * badge counters from preferences into the application object. onStart binds the remote service;
 * once connected, it either asks the service to sync banners and messages or loads them from the
 * database, and it starts periodic log upload. Background threads and timers hand all display work
 * to the single Handler as message codes, and that Handler updates both pages and saves badge
 * counts. The receiver is registered in onResume and removed in onPause, and onStop cancels the
 * two display timers that onResume creates.
 */
package com.zenronix.hbsjgclient;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.adapter.SwitchCityAdapter;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.DriverEntity;
import com.zenronix.hbsjgclient.entity.LocationEntity;
import com.zenronix.hbsjgclient.entity.LogInfo;
import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.entity.VioDriverEntity;
import com.zenronix.hbsjgclient.entity.VioVehicleEntity;
import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.ImageLoader;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;
import com.zenronix.hbsjgclient.util.WeatherInfo;
import com.zenronix.hbsjgclient.util.WeatherUtils;
import com.zenronix.hbsjgclient.views.AutoTextView;
import com.zenronix.hbsjgclient.views.HeaderViews;
import com.zenronix.hbsjgclient.widget.MainImageView;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		HeaderViews.HeaderViewsV1Listener, BaseRequest.CallBack {
	private static final String TAG = "MainActivity";
	/**
	 * Name of the preferences file that holds "updateCarTime", the yyyy-MM-dd day on which the
	 * new-violation check was last recorded as done.
	 */
	private static final String SHAREDPREFERENCES_NAME = "firstNewCar_pref";
	private FrameLayout frameLayout;
	private Button carSearchBtn;
	private TextView tv_city;
	private Button driverSearchBtn;
	private TextView trafficBtn;
	private TextView accountBtn;
	private TextView announceBtn;
	private ImageButton settingBtn;
	private ImageButton helpBtn;
	private ImageView weather_image;
	private TextView tv_temperature;
	private TextView liner_image_title;
	private TextView message_box;
	private TextView message_box1;
	private AutoTextView broadcastText;
	private Dao<NewsEntity, Integer> newsDao = null;
	private Dao<LogInfo, Integer> logInfoDao = null;

	private TextView tv_city1;
	private Button carSearchBtn1;
	private Button driverSearchBtn1;
	private TextView trafficBtn1;
	private TextView announceBtn1;
	private TextView noticeBtn;
	private TextView rank;
	private TextView searchcode;
	private TextView accountBtn1;
	private ImageButton settingBtn1;
	private ImageButton helpBtn1;
	private ImageView weather_image1;
	private TextView tv_temperature1;
	private TextView liner_image_title1;
	private AutoTextView broadcastText1;

	private ViewPager viewPager;
	private List<View> views;
	private View view1;
	private View view2;
	private TextView message_box2;
	private TextView message_box3;

	private LinearLayout carSearchLayout;
	private TextView vehiclePlateNum;
	private TextView vehicleCount;
	private TextView vehicleScore;
	private TextView vehicleMoney;
	private LinearLayout carSearchLayoutDefault;
	private LinearLayout driverSearchLayout;
	private LinearLayout driverSearchLayoutDefault;
	private TextView driverName;
	private TextView driverCount;
	private TextView driverMoney;
	private TextView driverScore;
	private Button carBtn;
	private Button driverButton;

	private LinearLayout carSearchLayout1;
	private TextView vehiclePlateNum1;
	private TextView vehicleCount1;
	private TextView vehicleScore1;
	private TextView vehicleMoney1;
	private LinearLayout carSearchLayoutDefault1;
	private LinearLayout driverSearchLayout1;
	private LinearLayout driverSearchLayoutDefault1;
	private TextView driverName1;
	private TextView driverCount1;
	private TextView driverMoney1;
	private TextView driverScore1;
	private Button carBtn1;
	private Button driverButton1;

	private static final int INTENT_RESULT = 1006;
	/**
	 * Time of the last back press that showed the exit toast; onKeyDown exits if the next press
	 * comes within 2000 ms of it.
	 */
	private long exitTime = 0;

	/**
	 * What-codes posted to handler; each one is matched by a case in handleMessage, except
	 * MSG_NETWORK_ERROR, and GET_ALL_VIO1 has an empty case.
	 */
	private static final int MSG_MESSAGE = 1001;
	private static final int MSG_NEWS_ARRIVED = 1002;
	private static final int MSG_NEWS_timerHead = 1003;
	private static final int MESSAGE_SHOW = 1008;
	private static final int MESSAGE_GONE = 1007;
	private static final int MESSAGE_SHOW1 = 10088;
	private static final int MESSAGE_GONE1 = 10077;
	private static final int GET_ALL_VIO = 1009;
	private static final int GET_ALL_VIO1 = 10099;
	private static final int MSG_NETWORK_ERROR = 1004;
	private static final int MSG_W_BACK = 1000;
	private static final int MSG_NEWS_SHOW = 1005;

	/**
	 * Created once per activity instance and scheduled in onServiceConnected; only onDestroy
	 * cancels it, so log upload keeps running while the activity is stopped.
	 */
	Timer timer_upLog = new Timer();
	/**
	 * timer drives the banner carousel and timerHead drives the ticker; onResume creates both,
	 * handleMessage replaces them on reload, and onStop cancels them.
	 */
	Timer timer, timerHead;
	/**
	 * Index of the next banner. The wrap check at the top of handleMessage resets it to 0 once it
	 * passes the end of newsList.
	 */
	int i = 0;
	/**
	 * Index of the banner shown by the current carousel tick; MSG_NEWS_SHOW and the first banner
	 * image read this rather than i.
	 */
	int tag;
	/**
	 * Index of the ticker message currently shown; it is also used by the ticker click to pick
	 * which message opens in DetailActivity.
	 */
	int head = 0;
	int network_error = 0;
	/**
	 * Set whenever a screen started with request code 0 returns; every screen opened from onClick
	 * uses that code.
	 */
	private boolean dalog_tag = false;
	private boolean mBound = false;
	ImageLoader imageLoader;
	private List<NewsEntity> messageList;
	private List<NewsEntity> newsList;
	private IRemoteService remoteService;
	/**
	 * Ids of all loaded banners, each followed by "/", so ids 7 and 9 give "7/9/"; the whole
	 * string goes to NewsActivity when the banner area is tapped.
	 */
	private StringBuffer bannersID = new StringBuffer();
	private ProgressDialog netProgressDialog;
	WeatherInfo weatherInfo;
	WeatherUtils weatherUtils;
	String date;
	private Dao<VehicleEntity, Integer> vehicleDao = null;
	private Dao<DriverEntity, Integer> driverDao = null;
	private Dao<VioVehicleEntity, Integer> vioVehicleDao = null;
	private Dao<VioDriverEntity, Integer> vioDriverDao = null;
	private SharedPreferences sharedPreferences = null;
	private SharedPreferences car_msg_sp = null;
	private SharedPreferences dri_msg_sp = null;
	private SharedPreferences msp_dri_statue_sp = null;
	private SharedPreferences msp_car_statue_sp = null;
	private SharedPreferences sp_mainNewTime;
	private String mainNewTime;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Today's date as yyyy-MM-dd, fixed when the activity is constructed; GET_ALL_VIO stores it
	 * and onResume compares against it.
	 */
	private String ly_time = sdf.format(new Date());
	private String updateTime = "";
	private HashSet<String> vehicleEntrHashSet = new HashSet<String>();
	private ArrayList<VioVehicleEntity> vioVehicleEntityList = new ArrayList<VioVehicleEntity>();
	/**
	 * Counts of new vehicle and driver violations. The response parsers set them, and MESSAGE_SHOW
	 * and MESSAGE_SHOW1 display and save them.
	 */
	private int length, length1;
	MainApplication app;
	/**
	 * Screen size as "width*height", for example "1080*1920", passed to each banner view through
	 * setRectF.
	 */
	String metric;

	// 按下标取列表中的新闻，越界时返回空对象
	private NewsEntity getNewsFromList(List<NewsEntity> list, int i) {
		// Callers index with i, tag and head, which can be past the end; on an empty list size()-1
		// is -1, so every index gets a fresh blank NewsEntity. For example, a list of 3 with i = 3
		// also gets a blank entity.
		return i >= 0 && i <= list.size() - 1 ? list.get(i) : new NewsEntity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViewPager looks up the ViewPager in this layout, so it must run after
		// setContentView.
		setContentView(R.layout.activity_viewpager);
		initViewPager();
		StatService.setAppChannel(this, "hbsjgclient", true);
		StatService.setOn(this, 1);

		// 获取屏幕宽高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		metric = screenWidth + "*" + screenHeight;

		// --初始化记录值---所在城市
		app = (MainApplication) getApplication();
		SharedPreferences currentCity = getSharedPreferences(
				"currentCity", Context.MODE_PRIVATE);
		String cityName = currentCity
				.getString("currentCity", "");
		// With no saved city, app.currentCity becomes "全部" while Utils is set to "武汉". onResume
		// later copies app.currentCity into Utils, so after the first resume Utils also holds
		// "全部".
		if ("".equals(cityName)) {
			app.currentCity = "全部";
			Utils.setCurrentCity("武汉");
		} else {
			app.currentCity = cityName;
			Utils.setCurrentCity(cityName);
		}
		SharedPreferences login_sp = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// The login flag is stored as a string; only "1" counts as logged in, and a missing value
		// defaults to "0". A missing user id becomes the literal "userId".
		String islogin = login_sp.getString("login", "0");
		app.user_id = login_sp.getString("userId", "userId");
		if (islogin.equals("1")) {
			app.if_login = true;
		} else {
			app.if_login = false;
		}
		// Badge counts and their status flags are copied into the application object. A status of
		// 1 makes onResume hide the matching badge.
		car_msg_sp = getSharedPreferences("msp_car_number",
				Context.MODE_PRIVATE);
		app.msp_car_number = car_msg_sp.getInt("msp_car_number", 0);
		msp_car_statue_sp = getSharedPreferences("msp_car_statue",
				Context.MODE_PRIVATE);
		app.msp_car = msp_car_statue_sp.getInt("msp_car_statue", 0);
		msp_dri_statue_sp = getSharedPreferences("msp_dri_statue",
				Context.MODE_PRIVATE);
		app.msp_dri = msp_dri_statue_sp.getInt("msp_dri_statue", 0);
		dri_msg_sp = getSharedPreferences("msp_dri_number",
				Context.MODE_PRIVATE);
		app.msp_dri_number = dri_msg_sp.getInt("msp_dri_number", 0);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Both pages are inflated once and kept for the activity's whole life; the adapter adds
		// and removes these same view objects as the user swipes.
		view1 = inflater.inflate(R.layout.activity_main, null);
		view2 = inflater.inflate(R.layout.activity_mainother, null);
		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// Widget lookups are scoped to each inflated page, so both init methods must run after
		// inflation. The two layouts reuse many of the same ids.
		initView1();
		initView2();
	}

	// -----------------------上传日志信息接口-----------
	private void upLogInfo() {
		// All pending log rows are read and then deleted before the request is built, so each row
		// is handed to syncDB at most once. If the query fails, an empty data array is still
		// posted.
		List<LogInfo> listLogInfo = new ArrayList<LogInfo>();
		try {
			logInfoDao = DatabaseHelper.getInstance().getLogInfoDao();
			listLogInfo = logInfoDao.queryForAll();
			logInfoDao.delete(listLogInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Payload shape:
		// {"method":"post","data":[{"user_id":..,"visitType":..,"visitTime":..,"visitId":..},
		// ...]}, one object per stored row.
		JSONObject vehicle = new JSONObject();
		JSONArray dateArr = new JSONArray();
		try {
			vehicle.put("method", "post");
			for (LogInfo logInfoInstance : listLogInfo) {
				JSONObject dataInstance = new JSONObject();
				dataInstance.put("user_id", logInfoInstance.getUser_id());
				dataInstance.put("visitType", logInfoInstance.getVisitType());
				dataInstance.put("visitTime", logInfoInstance.getVisitTime());
				dataInstance.put("visitId", logInfoInstance.getVisitId());
				dateArr.put(dataInstance);
			}
			vehicle.put("data", dateArr);
			// Runs on the upload timer thread. Any failure here, including one from syncDB or from
			// a null remoteService, is only printed.
			remoteService.syncDB(URLUtil.upLogInfo(), vehicle.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView1() {
		// Every clickable widget on page one uses mClickListener, and onClick tells them apart by
		// view id.
		frameLayout = (FrameLayout) view1.findViewById(R.id.liner_image);
		message_box = (TextView) view1.findViewById(R.id.message_box);
		message_box1 = (TextView) view1.findViewById(R.id.message_box1);
		broadcastText = (AutoTextView) view1.findViewById(R.id.broadcastText);
		carSearchBtn = (Button) view1.findViewById(R.id.car_search_btn);
		driverSearchBtn = (Button) view1.findViewById(R.id.driver_btn);
		trafficBtn = (TextView) view1.findViewById(R.id.trafficBtn);
		liner_image_title = (TextView) view1
				.findViewById(R.id.liner_image_title);
		settingBtn = (ImageButton) view1.findViewById(R.id.settingBtn);
		helpBtn = (ImageButton) view1.findViewById(R.id.helpBtn);

		tv_temperature = (TextView) view1.findViewById(R.id.temperature);
		weather_image = (ImageView) view1.findViewById(R.id.weatherImage);
		tv_city = (TextView) view1.findViewById(R.id.currentCityText);
		tv_city.setText(Utils.getCurrentCity().getCityName());

		vehiclePlateNum = (TextView) view1.findViewById(R.id.main_car_plate);
		vehicleCount = (TextView) view1.findViewById(R.id.vehicleNumText);
		vehicleScore = (TextView) view1.findViewById(R.id.deduct_score_vehicle);
		vehicleMoney = (TextView) view1.findViewById(R.id.deduct_money_vehicle);

		driverName = (TextView) view1.findViewById(R.id.driver_main);
		driverCount = (TextView) view1.findViewById(R.id.driverNumText);
		driverMoney = (TextView) view1.findViewById(R.id.deduct_money_driver);
		driverScore = (TextView) view1.findViewById(R.id.deduct_score_driver);

		carSearchLayout = (LinearLayout) view1
				.findViewById(R.id.carSearchLayout);
		carSearchLayout.setOnClickListener(mClickListener);
		carSearchLayoutDefault = (LinearLayout) view1
				.findViewById(R.id.carSearchLayout_Default);
		carSearchLayoutDefault.setOnClickListener(mClickListener);

		driverSearchLayout = (LinearLayout) view1
				.findViewById(R.id.driverSearchLayout);
		driverSearchLayout.setOnClickListener(mClickListener);
		driverSearchLayoutDefault = (LinearLayout) view1
				.findViewById(R.id.driveSearchLayout_Default);
		driverSearchLayoutDefault.setOnClickListener(mClickListener);

		carBtn = (Button) view1.findViewById(R.id.car_Search_Btn);
		driverButton = (Button) view1.findViewById(R.id.driver_search_btn);
		carBtn.setOnClickListener(mClickListener);
		driverButton.setOnClickListener(mClickListener);

		tv_city.setOnClickListener(mClickListener);
		frameLayout.setOnClickListener(mClickListener);
		carSearchBtn.setOnClickListener(mClickListener);
		driverSearchBtn.setOnClickListener(mClickListener);
		trafficBtn.setOnClickListener(mClickListener);
		settingBtn.setOnClickListener(mClickListener);
		helpBtn.setOnClickListener(mClickListener);
		broadcastText.setOnClickListener(mClickListener);
		// The same DAO fields are assigned again in initView2. initNewData, getLocalData, the
		// receiver and the save methods use them later. If getInstance throws, the DAOs after it
		// stay null.
		try {
			newsDao = DatabaseHelper.getInstance().getNewsDao();
			vioVehicleDao = DatabaseHelper.getInstance().getVioVehicleDao();
			vehicleDao = DatabaseHelper.getInstance().getVehicleDao();
			driverDao = DatabaseHelper.getInstance().getDriverDao();
			vioDriverDao = DatabaseHelper.getInstance().getVioDriverDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// intiSearchBtn is also called from initView2 and from each onResume, so the summary card
		// reflects the database every time the screen returns.
		intiSearchBtn();
	}

	/**
	 * Page two reuses ids such as message_box and temperature, but each lookup is scoped to view2,
	 * so these are separate widgets.
	 */
	private void initView2() {
		message_box2 = (TextView) view2.findViewById(R.id.message_box);
		message_box3 = (TextView) view2.findViewById(R.id.message_box1);
		broadcastText1 = (AutoTextView) view2.findViewById(R.id.broadcastText1);
		carSearchBtn1 = (Button) view2.findViewById(R.id.car_search_btn);
		driverSearchBtn1 = (Button) view2.findViewById(R.id.driver_btn);
		noticeBtn = (TextView) view2.findViewById(R.id.noticeBtn);
		rank = (TextView) view2.findViewById(R.id.rank);
		searchcode = (TextView) view2.findViewById(R.id.searchcode);
		accountBtn1 = (TextView) view2.findViewById(R.id.accountBtn);
		settingBtn1 = (ImageButton) view2.findViewById(R.id.settingBtn1);
		helpBtn1 = (ImageButton) view2.findViewById(R.id.helpBtn1);

		tv_temperature1 = (TextView) view2.findViewById(R.id.temperature);
		weather_image1 = (ImageView) view2.findViewById(R.id.weatherImage);
		tv_city1 = (TextView) view2.findViewById(R.id.currentCityText1);
		tv_city1.setText(Utils.getCurrentCity().getCityName());

		vehiclePlateNum1 = (TextView) view2.findViewById(R.id.main_car_plate);
		vehicleCount1 = (TextView) view2.findViewById(R.id.vehicleNumText);
		vehicleScore1 = (TextView) view2
				.findViewById(R.id.deduct_score_vehicle);
		vehicleMoney1 = (TextView) view2
				.findViewById(R.id.deduct_money_vehicle);

		driverName1 = (TextView) view2.findViewById(R.id.driver_main);
		driverCount1 = (TextView) view2.findViewById(R.id.driverNumText);
		driverMoney1 = (TextView) view2.findViewById(R.id.deduct_money_driver);
		driverScore1 = (TextView) view2.findViewById(R.id.deduct_score_driver);

		// Page two's car and driver layouts and buttons are looked up but get no click listener
		// here, and intiSearchBtn fills only page one's summary widgets.
		carSearchLayout1 = (LinearLayout) view2
				.findViewById(R.id.carSearchLayout);
		carSearchLayoutDefault1 = (LinearLayout) view2
				.findViewById(R.id.carSearchLayout_Default);

		driverSearchLayout1 = (LinearLayout) view2
				.findViewById(R.id.driverSearchLayout);
		driverSearchLayoutDefault1 = (LinearLayout) view2
				.findViewById(R.id.driveSearchLayout_Default);

		carBtn1 = (Button) view2.findViewById(R.id.car_Search_Btn);
		driverButton1 = (Button) view2.findViewById(R.id.driver_search_btn);

		noticeBtn.setOnClickListener(mClickListener);
		rank.setOnClickListener(mClickListener);
		searchcode.setOnClickListener(mClickListener);
		settingBtn1.setOnClickListener(mClickListener);
		helpBtn1.setOnClickListener(mClickListener);
		tv_city1.setOnClickListener(mClickListener);
		accountBtn1.setOnClickListener(mClickListener);
		broadcastText1.setOnClickListener(mClickListener);
		try {
			newsDao = DatabaseHelper.getInstance().getNewsDao();
			vioVehicleDao = DatabaseHelper.getInstance().getVioVehicleDao();
			vehicleDao = DatabaseHelper.getInstance().getVehicleDao();
			driverDao = DatabaseHelper.getInstance().getDriverDao();
			vioDriverDao = DatabaseHelper.getInstance().getVioDriverDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		intiSearchBtn();
	}

	/**
	 * Fills page one's summary card from the first stored vehicle and the first stored driver
	 * only. It counts their violation rows with LX = 1 and sums the fine and points. For example,
	 * rows with FKJE "200" and "50" and WFJFS "3" and "0" give a count of 2, "250元" and "3分". FKJE
	 * and WFJFS must be integer strings for Integer.valueOf.
	 */
	private void intiSearchBtn() {
		try {
			Dao<VehicleEntity, Integer> vehicleDao = DatabaseHelper
					.getInstance().getVehicleDao();
			Dao<VioVehicleEntity, Integer> vioVehicleDao = DatabaseHelper
					.getInstance().getVioVehicleDao();
			Dao<DriverEntity, Integer> driverDao = DatabaseHelper.getInstance()
					.getDriverDao();
			Dao<VioDriverEntity, Integer> vioDriverDao = DatabaseHelper
					.getInstance().getVioDriverDao();

			List<DriverEntity> driverList = driverDao.queryForAll();
			List<VehicleEntity> vehicleList = vehicleDao.queryForAll();
			// With no vehicle, the default layout prompting a search is shown instead; the driver
			// section below is handled the same way, independently.
			if (vehicleList.size() > 0) {
				carSearchLayout.setVisibility(View.VISIBLE);
				carSearchLayoutDefault.setVisibility(View.GONE);

				VehicleEntity vehicleEntity = vehicleList.get(0);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("HPHM", vehicleEntity.getHPHM());
				map.put("LX", 1);
				List<VioVehicleEntity> vioVehicleList = vioVehicleDao
						.queryForFieldValuesArgs(map);
				int number = 0;
				int totalMoney = 0;
				int totalScore = 0;
				if (vioVehicleList.size() > 0) {
					for (VioVehicleEntity vioentity : vioVehicleList) {
						number++;
						totalMoney = totalMoney
								+ Integer.valueOf(vioentity.getFKJE());
						totalScore = totalScore
								+ Integer.valueOf(vioentity.getWFJFS());
					}
				}
				vehiclePlateNum.setText(vehicleEntity.getHPHM());
				vehicleCount.setText(String.valueOf(number));
				vehicleMoney.setText(totalMoney + "元");
				vehicleScore.setText(totalScore + "分");
			} else {
				carSearchLayout.setVisibility(View.GONE);
				carSearchLayoutDefault.setVisibility(View.VISIBLE);
			}

			if (driverList.size() > 0) {
				driverSearchLayout.setVisibility(View.VISIBLE);
				driverSearchLayoutDefault.setVisibility(View.GONE);

				DriverEntity driverEntity = driverList.get(0);
				Map<String, Object> map = new HashMap<String, Object>();
				// Driver violation rows are keyed by the JSZH column, but they are matched against
				// the driver's SFZMHM value.
				map.put("JSZH", driverEntity.getSFZMHM());
				map.put("LX", 1);
				List<VioDriverEntity> vioDriverList = vioDriverDao
						.queryForFieldValuesArgs(map);
				int number = 0;
				int totalMoney = 0;
				int totalScore = 0;
				if (vioDriverList.size() > 0) {
					for (VioDriverEntity vioentity : vioDriverList) {
						number++;
						totalMoney = totalMoney
								+ Integer.valueOf(vioentity.getFKJE());
						totalScore = totalScore
								+ Integer.valueOf(vioentity.getWFJFS());
					}
				}
				// A blank name falls back to the R.string.jiashiren label; otherwise the name is
				// masked by Utils.getPrivacyDriverName.
				if (!TextUtils.isEmpty(driverEntity.getXM())) {
					driverName.setText(Utils.getPrivacyDriverName(driverEntity
							.getXM()));
				} else {
					driverName.setText(getResources().getString(
							R.string.jiashiren));
				}
				driverCount.setText(String.valueOf(number));
				driverMoney.setText(totalMoney + "元");
				driverScore.setText(totalScore + "分");
			} else {
				driverSearchLayout.setVisibility(View.GONE);
				driverSearchLayoutDefault.setVisibility(View.VISIBLE);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			dalog_tag = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// New timers on every resume, because onStop cancels the old ones and a canceled
		// java.util.Timer throws IllegalStateException if given new tasks.
		timer = new Timer();
		timerHead = new Timer();
		Utils.setCurrentCity(app.currentCity);
		intiSearchBtn();
		// Lists start empty on each resume, so handler index checks and getNewsFromList see no
		// data until getLocalData or a broadcast fills them.
		newsList = new ArrayList<NewsEntity>();
		messageList = new ArrayList<NewsEntity>();
		newsList.clear();
		messageList.clear();
		getWeatherReport();
		dismissDialog();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zenronix.intent.action.REFRESH_BANNER");
		intentFilter.addAction("zenronix.intent.action.REFRESH_GDXX");
		intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
		intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
		// Registered here and unregistered in onPause, so banner and message refresh broadcasts
		// are only handled while the screen is in front.
		registerReceiver(mReceiver, intentFilter);
		// 判断最新的车辆是否更新过
		sharedPreferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		updateTime = sharedPreferences.getString("updateCarTime",
				"0");
		// If today's check has not been recorded, new violations are requested again. Otherwise
		// the saved counts are shown unless their status is 1; for example, msp_car_number 3 with
		// msp_car 0 shows a badge reading "3".
		if (!updateTime.equals(ly_time)) {
			initNewData();
		} else {
			if (app.msp_car_number > 0 && app.msp_car != 1) {
				message_box.setVisibility(View.VISIBLE);
				message_box.setText(app.msp_car_number + "");
			}
			if (app.msp_dri_number > 0 && app.msp_dri != 1) {
				message_box1.setVisibility(View.VISIBLE);
				message_box1.setText(app.msp_dri_number + "");
			}
		}
		// A status of 1 hides the badge after either branch, including a count that initNewData's
		// replies may show later.
		if (app.msp_dri == 1) {
			message_box1.setVisibility(View.INVISIBLE);
		}
		if (app.msp_car == 1) {
			message_box.setVisibility(View.INVISIBLE);
		}
	}

	// ------------添加最新车辆消息提醒----------
	private void initNewData() {
		// Builds one GET URL for all saved vehicles: userid, then an hpzl/hphm pair per vehicle,
		// then jkxlh once at the end. With three vehicles this gives base +
		// "userid=U&hpzl=A1&hphm=P1&hpzl=A2&hphm=P2&hpzl=A3&hphm=P3&jkxlh=H". H is MD5Util.Encrypt
		// of the first plate followed by "vionew". The one-vehicle branch produces the same shape
		// as the loop.
		try {
			List<VehicleEntity> vEntities = vehicleDao.queryForAll();
			if (vEntities.size() > 0) {
				String url = URLUtil.getVehicleNewVio();
				String jkxlh = MD5Util.Encrypt(vEntities.get(0).getHPHM()
						+ "vionew");
				if (vEntities.size() == 1) {
					url = url + "userid=" + app.user_id + "&hpzl="
							+ vEntities.get(0).getHPZL() + "&hphm="
							+ vEntities.get(0).getHPHM() + "&jkxlh=" + jkxlh;
				} else {
					for (int i = 0; i < vEntities.size(); i++) {
						if (i == 0) {
							url = url + "userid=" + app.user_id + "&hpzl="
									+ vEntities.get(i).getHPZL() + "&hphm="
									+ vEntities.get(i).getHPHM();
						} else if (i == vEntities.size() - 1) {
							url = url + "&hpzl=" + vEntities.get(i).getHPZL()
									+ "&hphm=" + vEntities.get(i).getHPHM()
									+ "&jkxlh=" + jkxlh;
						} else {
							url = url + "&hpzl=" + vEntities.get(i).getHPZL()
									+ "&hphm=" + vEntities.get(i).getHPHM();
						}
					}
				}
				// The request runs on its own thread, and this activity is passed as the callback;
				// callback() routes the reply by URL to the one-argument parsers.
				Thread thread = new Thread(new BackgroundThread(url, null, this));
				thread.start();
			} else {
				// With no vehicles there is nothing to ask for, so today is recorded directly via
				// GET_ALL_VIO.
				handler.sendEmptyMessage(GET_ALL_VIO);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// The driver request is built the same way with jszh values; its own try block keeps a
		// vehicle query failure from skipping it.
		try {
			List<DriverEntity> vEntities = driverDao.queryForAll();
			if (vEntities.size() > 0) {
				String url = URLUtil.getDriverNewVio();
				String jkxlh = MD5Util.Encrypt(vEntities.get(0).getSFZMHM()
						+ "vionew");
				if (vEntities.size() == 1) {
					url = url + "userid=" + app.user_id + "&jszh="
							+ vEntities.get(0).getSFZMHM() + "&jkxlh=" + jkxlh;
				} else {
					for (int i = 0; i < vEntities.size(); i++) {
						if (i == 0) {
							url = url + "userid=" + app.user_id + "&jszh="
									+ vEntities.get(i).getSFZMHM();
						} else if (i == vEntities.size() - 1) {
							url = url + "&jszh=" + vEntities.get(i).getSFZMHM()
									+ "&jkxlh=" + jkxlh;
						} else {
							url = url + "&jszh=" + vEntities.get(i).getSFZMHM();
						}
					}
				}
				Thread thread = new Thread(new BackgroundThread(url, null, this));
				thread.start();
			} else {
				handler.sendEmptyMessage(GET_ALL_VIO);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 绑定至RemoteService
		Intent intent = new Intent(this, RemoteService.class);
		// mBound is set when the bind is requested, not when the connection arrives; onStop uses
		// it to decide whether to unbind.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		mBound = true;
		app.activityTag = "";
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 和RemoteService解绑
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
		// 停止播放滚动广播的Timer
		timer.cancel();
		timerHead.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		timer_upLog.cancel();
		super.onDestroy();
	}

	/**
	 * 从中国天气网获取天气预报
	 */
	private void getWeatherReport() {
		// Runs on a background thread. Online, it fetches weather for the current city's
		// weatherCode and posts MSG_W_BACK. Offline, it loads cached banners and messages instead,
		// and the weather text is left as is.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (netWorkUtils.getNetWorkIsConnected()) {
					weatherUtils = new WeatherUtils();
					LocationEntity locationEntity = Utils
							.getCityEntityByName(app.currentCity);// weatherCode为该城市在中国天气网上对应的编码
					weatherInfo = weatherUtils
							.getWeatherByHttpGetWithZGTQ(locationEntity
									.getWeatherCode());
					handler.sendEmptyMessage(MSG_W_BACK);
				} else {
					getLocalData();
				}

			}
		}).start();
	}

	// 读取本地保存的滚动消息和广告数据
	private void getLocalData() {
		// ORMLite's queryForMatching uses only non-default fields of the probe, so these match
		// rows by column code alone: "GDXX" for ticker messages and "BANNER" for banners.
		NewsEntity ne = new NewsEntity();
		ne.setColumnCode("GDXX");
		NewsEntity newsEntity = new NewsEntity();
		newsEntity.setColumnCode("BANNER");
		try {
			messageList = newsDao.queryForMatching(ne);
			newsList = newsDao.queryForMatching(newsEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// These lists are replaced on whichever thread called this, and the two messages then
		// restart the banner and the ticker.
		handler.sendEmptyMessage(MSG_NEWS_ARRIVED);
		handler.sendEmptyMessage(MSG_MESSAGE);
	}

	/* 关闭对话框 */
	private void dismissDialog() {
		if (netProgressDialog != null) {
			if (netProgressDialog.isShowing()) {
				netProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	// =================接收广播=================
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Banners are reloaded into the existing list, and MainNewsTime is stamped with the
			// current time; onServiceConnected later compares against this stamp. sp_mainNewTime
			// is only assigned in onServiceConnected, so the service must have connected before
			// this broadcast.
			if ("zenronix.intent.action.REFRESH_BANNER".equals(intent.getAction())) {
				// -----广告
				newsList.clear();
				NewsEntity ne = new NewsEntity();
				ne.setColumnCode("BANNER");
				try {
					List<NewsEntity> list = newsDao.queryForMatching(ne);
					if (list.size() > 0) {
						newsList.addAll(list);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				SharedPreferences.Editor editor = sp_mainNewTime.edit();
				editor.putString("MainNewsTime", dateFormat.format(new Date()));
				editor.commit();
				handler.sendEmptyMessage(MSG_NEWS_ARRIVED);
			} else if ("zenronix.intent.action.REFRESH_GDXX".equals(intent
					.getAction())) {
				// -----滚动消息
				NewsEntity ne = new NewsEntity();
				ne.setColumnCode("GDXX");
				try {
					messageList = newsDao.queryForMatching(ne);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(MSG_MESSAGE);
			} else if ("zenronix.intent.action.NETWORK_ERROR".equals(intent.getAction())
					|| "zenronix.intent.action.SERVER_ERROR".equals(intent.getAction())) {

				handler.sendEmptyMessage(MSG_NETWORK_ERROR);

			}
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (service != null) {
				// AIDL Stub.asInterface wraps the binder so that syncDB calls reach the service.
				remoteService = IRemoteService.Stub.asInterface(service);
				Log.d(TAG, "onServiceConnected");
				try {
					if (remoteService != null) {
						sp_mainNewTime = getSharedPreferences("MainNewsTime",
								Context.MODE_PRIVATE);
						// The default stamp makes the first connection always count as stale. For
						// example, a stamp 40 minutes old gives 2,400,000 ms, over the 1,800,000
						// ms limit, so the service syncs banners and messages; 10 minutes old
						// loads them from the database instead.
						mainNewTime = sp_mainNewTime.getString("MainNewsTime",
								"2000-01-01 00:00:00");
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date notifitionTime_date = dateFormat
								.parse(mainNewTime);
						Date curDate = new Date();
						long time_long = curDate.getTime()
								- notifitionTime_date.getTime();
						// 如果长时间未收到通知重新刷新
						if (time_long > 30 * 60 * 1000) {
							remoteService.syncDB(URLUtil.getBanner(), null);
							// Message sync URL: getMessage() + "/all/" + today formatted by
							// Utils.getSimpleDateFormatString + "/0".
							remoteService.syncDB(URLUtil.getMessage() + "/all/"
									+ Utils.getSimpleDateFormatString(new Date())
									+ "/0", null);

						} else {
							getLocalData();
						}

						// The first upload runs at once, then every 180,000 ms on the timer's
						// thread. The schedule is added each time the service connects.
						timer_upLog.schedule(new TimerTask() {
							public void run() {
								upLogInfo();// 上传访问日志
							}
						}, 0, 3 * 60 * 1000);
					}
				} catch (Exception e) {
					// A bad stored stamp (ParseException) or a remote failure skips the sync and
					// timer setup and is only logged.
					Log.e(TAG, e.getMessage());
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.d(TAG, "UnServiceConnected");
			remoteService = null;
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Runs before every message. For example, with 3 banners, i = 3 resets to 0; with an
			// empty list size()-1 is -1, so i and head always reset to 0.
			if (i > newsList.size() - 1) {
				i = 0;
			}
			if (head > messageList.size() - 1) {
				head = 0;
			}

			switch (msg.what) {
			case MSG_W_BACK:
				// 从天气预报服务器获取数据返回
				if (weatherInfo != null) {
					if (tv_temperature != null && tv_city != null) {
						tv_temperature.setText(weatherInfo.getMinTemp() + " ~ "
								+ weatherInfo.getMaxTemp());
						tv_city.setText(weatherInfo.getCity());
						weather_image.setImageResource(weatherUtils
								.getCurrentWeatherImage(weatherInfo));
					}
					if (tv_temperature1 != null && tv_city1 != null) {
						tv_temperature1.setText(weatherInfo.getMinTemp()
								+ " ~ " + weatherInfo.getMaxTemp());
						tv_city1.setText(weatherInfo.getCity());
						weather_image1.setImageResource(weatherUtils
								.getCurrentWeatherImage(weatherInfo));
					}
				} else {
					if (tv_temperature != null && tv_city != null) {
						tv_temperature.setText(tv_temperature.getText()
								.toString());
						tv_city.setText(tv_city.getText().toString());
						weather_image.setVisibility(View.INVISIBLE);
					}
					if (tv_temperature1 != null && tv_city1 != null) {
						tv_temperature1.setText(tv_temperature1.getText()
								.toString());
						tv_city1.setText(tv_city1.getText().toString());
						weather_image1.setVisibility(View.INVISIBLE);
					}
				}
				break;

			case MSG_MESSAGE:
				// 定时滚动播放消息; a reload replaces the running task
				timerHead.cancel();
				timerHead = new Timer();
				timerHead.scheduleAtFixedRate(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(MSG_NEWS_timerHead);
						head++;
					}
				}, 0, 5000);
				break;
			case MSG_NEWS_ARRIVED:
				// Rebuilt from scratch, so a banner reload drops ids of banners no longer in the
				// list.
				bannersID = new StringBuffer();
				if (newsList.size() > 0) {

					for (NewsEntity instance : newsList) {
						bannersID.append(instance.getNewsId() + "/");
					}

					// The first banner image is requested with index i, while the bitmap set
					// directly uses tag. Both start at 0 on a new activity.
					frameLayout.removeAllViews();
					MainImageView newsImageView = new MainImageView(
							MainActivity.this);
					newsImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageLoader = new ImageLoader(MainActivity.this);
					imageLoader.DisplayImage("http://mobi.example"
							+ getNewsFromList(newsList, i).getImagePath(),
							newsImageView);
					newsImageView.setImageBitmap(imageLoader
							.getBitmap("http://mobi.example"
									+ getNewsFromList(newsList, tag)
											.getImagePath()));
					newsImageView.setRectF(metric);
					frameLayout.addView(newsImageView);

					// The carousel runs only with two or more banners; a single banner stays
					// static.
					if (newsList.size() > 1) {
						// A refresh replaces the running carousel task.
						timer.cancel();
						timer = new Timer();
						timer.scheduleAtFixedRate(new TimerTask() {
							public void run() {
								// tag records the banner for this tick and i moves on to the next
								// one. MSG_NEWS_SHOW, sent after both, reads tag, not i, so it
								// shows the banner chosen when the tick fired.
								tag = i;
								i++;
								handler.sendEmptyMessage(MSG_NEWS_SHOW);
							}
						}, 0, 5000);
					}
				} else {
					// No banners: an image view is still added, with a null URL given to
					// ImageLoader.
					frameLayout.removeAllViews();
					MainImageView newsImageView = new MainImageView(
							MainActivity.this);
					newsImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageLoader = new ImageLoader(MainActivity.this);
					imageLoader.DisplayImage(null, newsImageView);
					frameLayout.addView(newsImageView);
				}
				break;
			case MSG_NEWS_timerHead:
				// Both pages' tickers move together. The range check guards against head changing
				// on the timer thread after the wrap check ran.
				if (messageList.size() > 0 && head >= 0
						&& head <= messageList.size() - 1) {
					broadcastText.next();
					broadcastText.setText(getNewsFromList(messageList, head)
							.getNewsSummary());
					broadcastText1.next();
					broadcastText1.setText(getNewsFromList(messageList, head)
							.getNewsSummary());
				}
				break;
			case MSG_NEWS_SHOW:
				// The top-of-method wrap has already reset i on this thread, so this mainly holds
				// when newsList is empty. tag then becomes 0 and a blank entity is shown.
				if (i > newsList.size() - 1) {
					tag = 0;
				}
				frameLayout.removeAllViews();
				MainImageView newsImageView1 = new MainImageView(
						MainActivity.this);
				newsImageView1.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader = new ImageLoader(MainActivity.this);
				// The image is queued for loading. If getBitmap already has it, it is shown at
				// once with the screen bounds; otherwise the view starts empty. Only page one's
				// title text is set.
				imageLoader.queuePhoto(
						"http://mobi.example"
								+ getNewsFromList(newsList, tag).getImagePath(),
						newsImageView1);
				if (imageLoader.getBitmap("http://mobi.example"
						+ getNewsFromList(newsList, tag).getImagePath()) != null) {
					newsImageView1.setImageBitmap(imageLoader
							.getBitmap("http://mobi.example"
									+ getNewsFromList(newsList, tag)
											.getImagePath()));
					newsImageView1.setRectF(metric);
				}
				frameLayout.addView(newsImageView1);
				liner_image_title.setText(getNewsFromList(newsList, tag)
						.getNewsTitle());
				break;

			case MESSAGE_GONE:
				message_box.setVisibility(View.INVISIBLE);
				break;
			// A positive count is shown and saved as msp_car_number, so later resumes on the same
			// day can show it without a request. A count of 0 leaves the badge as it was.
			case MESSAGE_SHOW:
				if (length > 0) {
					message_box.setVisibility(View.VISIBLE);
					message_box.setText(length + "");
					SharedPreferences.Editor editor = car_msg_sp.edit();
					editor.putInt("msp_car_number", length);
					editor.commit();
				}
				break;
			case GET_ALL_VIO:
				// Stores today's date so onResume skips initNewData for the rest of the day.
				// onResume assigns sharedPreferences before initNewData can post this.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("updateCarTime", ly_time);
				editor.commit();
				break;
			case MESSAGE_GONE1:
				message_box1.setVisibility(View.INVISIBLE);
				break;
			// Driver counterpart of MESSAGE_SHOW, saving to msp_dri_number.
			case MESSAGE_SHOW1:
				if (length1 > 0) {
					message_box1.setVisibility(View.VISIBLE);
					message_box1.setText(length1 + "");
					SharedPreferences.Editor editor1 = dri_msg_sp.edit();
					editor1.putInt("msp_dri_number", length1);
					editor1.commit();
				}
				break;
			case GET_ALL_VIO1:
				break;
			}
			super.handleMessage(msg);
		}
	};

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both city labels open the dialog and return early. Every other id falls through to
			// startActivityForResult with request code 0, so onActivityResult sets dalog_tag on
			// return.
			Intent intent = new Intent();
			switch (v.getId()) {
			// 切换城市
			case R.id.currentCityText:
				showCityDialog();
				return;
			case R.id.broadcastText:
				// 公告详情Activity
				intent.setClass(MainActivity.this, DetailActivity.class);
				// Opens the message currently at head; with an empty list, the extras come from a
				// blank entity.
				intent.putExtra("newsId",
						getNewsFromList(messageList, head).getNewsId());
				intent.putExtra("type",
						String.valueOf(getNewsFromList(messageList, head)
								.getType()));
				intent.putExtra("newsUrl",
						getNewsFromList(messageList, head).getNewsUrl());
				intent.putExtra("title", "消息提示详情");
				intent.putExtra("subject",
						getNewsFromList(messageList, head).getNewsTitle());
				intent.putExtra("time",
						getNewsFromList(messageList, head).getCreateTime());
				intent.putExtra("summary",
						getNewsFromList(messageList, head).getNewsSummary());
				break;
			case R.id.liner_image:
				// 广告详情Activity
				intent.putExtra("banner", bannersID.toString());
				intent.setClass(MainActivity.this, NewsActivity.class);
				break;
			case R.id.trafficBtn:
				intent.setClass(MainActivity.this, TrafficActivity.class);
				break;
			case R.id.carSearchLayout:
			case R.id.car_Search_Btn:
			case R.id.carSearchLayout_Default:
			case R.id.car_search_btn:
				// 车辆违章查询入口Activity
				intent.setClass(MainActivity.this, QueryEntranceActivity.class);
				// chooseType 0 opens the entrance in vehicle mode; the driver cases below pass 1.
				intent.putExtra("chooseType", 0);
				intent.putExtra("activity", "MainActivity");
				break;
			case R.id.driverSearchLayout:
			case R.id.driver_search_btn:
			case R.id.driveSearchLayout_Default:
			case R.id.driver_btn:
				// 驾驶人违章查询入口Activity
				intent.setClass(MainActivity.this, QueryEntranceActivity.class);
				intent.putExtra("chooseType", 1);
				intent.putExtra("activity", "MainActivity");
				break;
			case R.id.helpBtn:
				// 使用帮助Activity
				intent.setClass(MainActivity.this, AdvertiseActivity.class);
				intent.putExtra("tag", "MainActivity");
				break;
			case R.id.settingBtn:
				// 系统设置Activity
				intent.setClass(MainActivity.this, SettingActivity.class);
				break;
			case R.id.currentCityText1:
				showCityDialog();
				return;
			case R.id.broadcastText1:
				// 公告详情Activity
				intent.setClass(MainActivity.this, DetailActivity.class);
				intent.putExtra("newsId",
						getNewsFromList(messageList, head).getNewsId());
				intent.putExtra("type",
						String.valueOf(getNewsFromList(messageList, head)
								.getType()));
				intent.putExtra("newsUrl",
						getNewsFromList(messageList, head).getNewsUrl());
				intent.putExtra("title", "消息提示详情");
				intent.putExtra("subject",
						getNewsFromList(messageList, head).getNewsTitle());
				intent.putExtra("time",
						getNewsFromList(messageList, head).getCreateTime());
				intent.putExtra("summary",
						getNewsFromList(messageList, head).getNewsSummary());
				break;
			case R.id.noticeBtn:
				// 通知Activity
				intent.setClass(MainActivity.this, NotificationActivity.class);
				break;
			case R.id.accountBtn:
				// 用户Activity
				intent.setClass(MainActivity.this, AccountActivity.class);
				break;
			case R.id.rank:
				// 本周违章排行Activity
				intent.setClass(MainActivity.this, VehicleWeekOrderActivity1.class);
				break;
			case R.id.searchcode:
				// 违章代码查询Activity
				intent.setClass(MainActivity.this, VioCodeQueryActivity.class);
				break;
			case R.id.helpBtn1:
				// 使用帮助Activity
				intent.setClass(MainActivity.this, AdvertiseActivity.class);
				intent.putExtra("tag", "MainActivity");
				break;
			case R.id.settingBtn1:
				// 系统设置Activity
				intent.setClass(MainActivity.this, SettingActivity.class);
				break;
			}
			// With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance of the target
			// are cleared from the stack when it is started.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
		}
	};

	protected void showCityDialog() {
		View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_switch_city, null);
		ListView cityListView = (ListView) view.findViewById(R.id.cityList);
		final Dialog myDialog = new Dialog(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setContentView(view);
		myDialog.setTitle("请选择城市");
		// 按屏幕尺寸设置对话框宽高
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// Dialog size comes from the screen: 1080*1920 gives 972 by 1280 pixels.
		myDialog.getWindow().setLayout(dMetrics.widthPixels * 9 / 10,
				dMetrics.heightPixels * 2 / 3);
		myDialog.show();
		String type = "";
		cityListView.setAdapter(new SwitchCityAdapter(this, type));

		// set listeners
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The city name is read from the tapped row's text view. Both labels,
				// app.currentCity and Utils are updated, and weather is fetched again on a
				// background thread; offline, nothing is fetched.
				final String selectedCity = ((TextView) arg1
						.findViewById(R.id.selectCityText)).getText().toString();
				tv_city.setText(selectedCity);
				tv_city1.setText(selectedCity);
				app.currentCity = selectedCity;
				Utils.setCurrentCity(selectedCity);// 将当前城市写入到缓存
				myDialog.dismiss();
				// 重新选择城市后，天气预报需要重新请求
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (netWorkUtils.getNetWorkIsConnected()) {
							weatherUtils = new WeatherUtils();
							weatherInfo = weatherUtils
									.getWeatherByHttpGetWithZGTQ(Utils
											.getCityEntityByName(selectedCity)
											.getWeatherCode());
							handler.sendEmptyMessage(MSG_W_BACK);
						}
					}
				}).start();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Presses at t = 0 and t = 1500 ms exit through finish and System.exit(0). Presses at
			// 0 and 2500 ms only show the toast again and reset exitTime.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		} else {
			// All keys other than a back press go to the default handling, and its result is
			// returned.
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	// ViewPager适配器
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds the two page views. instantiateItem adds the stored view and returns it as the
		 * page key, so isViewFromObject is a plain identity check.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	// 接收违章数据
	public void getVioData(String strResult, int tag) {
		// Expects {"response":{"error":{"code":..},"result":..}}; result is read as a string and
		// parsed into an array. Only code 1 leads to saving.
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONObject object = jsonObject.getJSONObject("response");
			JSONObject item = object.getJSONObject("error");
			int code = item.getInt("code");
			if (code == 1) {
				JSONArray array = new JSONArray(object.getString("result"));
				saveVehicleVioToDB(array, tag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 数据存储到数据库VioVehicleEntity中
	private void saveVehicleVioToDB(JSONArray array, int tag) {
		// Resets the badge count. Tag 2 marks newly fetched rows; any other tag first deletes all
		// LX = 1 rows, so the new array replaces the whole local set.
		length = 0;
		vehicleEntrHashSet = new HashSet<String>();
		if (tag == 2) {
			if (array.length() < 0) {
				// 隐藏车辆更新消息提示
				handler.sendEmptyMessage(MESSAGE_GONE);
			}
		} else {
			VioVehicleEntity entityInstance = new VioVehicleEntity();
			// 本地数据，为了区分已删除的数据，作以标记(LX=1)
			entityInstance.setLX(1);
			try {
				vioVehicleDao.delete(vioVehicleDao
						.queryForMatching(entityInstance));
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}

		for (int i = 0; i < array.length(); i++) {
			VioVehicleEntity entity = new VioVehicleEntity();
			try {
				// Before each tag-2 row is stored, existing rows with LX 2 and the same plate are
				// deleted.
				if (tag == 2) {
					vehicleEntrHashSet.add(array.getJSONObject(i)
							.getString("HPHM"));
					VioVehicleEntity entityInstance = new VioVehicleEntity();
					entityInstance.setHPHM(array.getJSONObject(i).getString(
							"HPHM"));
					entityInstance.setLX(2);
					vioVehicleDao.delete(vioVehicleDao
							.queryForMatching(entityInstance));
				}

				entity.setHPZL(array.getJSONObject(i).getString("HPZL"));
				entity.setHPHM(array.getJSONObject(i).getString("HPHM"));
				entity.setWFSJ(array.getJSONObject(i).getString("WFSJ"));
				entity.setWFDZ(array.getJSONObject(i).getString("WFDZ"));
				entity.setWFXW(array.getJSONObject(i).getString("WFXW"));
				entity.setCJJG(array.getJSONObject(i).getString("CJJG"));
				entity.setFKJE(array.getJSONObject(i).getString("FKJE"));
				entity.setWFJFS(array.getJSONObject(i).getString("WFJFS"));
				entity.setJKBJ(array.getJSONObject(i).getString("JKBJ"));
				entity.setLX(tag);
				// 只有最新的才做提示
				if (tag == 2) {
					if (array.getJSONObject(i).getString("JKBJ").equals("0")) {
						length++;
						vioVehicleEntityList.add(entity);
					}
				}
				vioVehicleDao.create(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (tag == 2) {
			vioVehicleEntityList.clear();
		}
		// Both messages are posted even for an empty array, so the date is stamped and
		// MESSAGE_SHOW runs with length 0, leaving the badge unchanged.
		handler.sendEmptyMessage(MESSAGE_SHOW);
		handler.sendEmptyMessage(GET_ALL_VIO);
	}

	// 接收违章数据
	public void getDriverVioData(String strResult, int tag) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONObject object = jsonObject.getJSONObject("response");
			JSONObject error = object.getJSONObject("error");
			int code = error.getInt("code");
			if (code == 1) {
				JSONArray array = object.getJSONArray("result");
				// Only a non-empty array is counted, but today is stamped for any code-1 reply.
				if (array != null && array.length() > 0) {
					saveDriverVioToDB(array, tag);
				}
				handler.sendEmptyMessage(GET_ALL_VIO);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 统计驾驶人未处理的违章数
	private void saveDriverVioToDB(JSONArray array, int tag) {
		// Counts rows with JKBJ "0" into length1 for the driver badge; for tags other than 2 it
		// first deletes local LX = 1 driver rows.
		int count = 0;
		if (tag == 2) {
			if (array.length() < 0) {
				// 隐藏驾驶人更新消息提示
				handler.sendEmptyMessage(MESSAGE_GONE1);
			}
		} else {
			VioDriverEntity entityInstance = new VioDriverEntity();
			// 本地数据，为了区分已删除的数据，作以标记(LX=1)
			entityInstance.setLX(1);
			try {
				vioDriverDao.delete(vioDriverDao.queryForMatching(entityInstance));
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		for (int i = 0; i < array.length(); i++) {
			VioDriverEntity entity = new VioDriverEntity();
			try {
				if (array.getJSONObject(i).getString("JKBJ").equals("0")) {
					count++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		length1 = count;
		handler.sendEmptyMessage(MESSAGE_SHOW1);
		handler.sendEmptyMessage(GET_ALL_VIO1);
	}

	@Override
	public void callback(String url, String strResult) {
		// Dispatches by whether the request URL contains a base URL, checking the vehicle base
		// first.
		if (url.indexOf(URLUtil.getVehicleNewVio()) != -1) {
			getVioData(strResult);
		} else if (url.indexOf(URLUtil.getDriverNewVio()) != -1) {
			getDriverVioData(strResult);
		}
	}

	// 接收违章数据
	public void getVioData(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONObject object = jsonObject.getJSONObject("response");
			JSONObject item = object.getJSONObject("error");
			int code = item.getInt("code");
			if (code == 1) {
				JSONArray array = object.getJSONArray("result");
				if (array != null && array.length() > 0) {
					length = array.length();
				}
			}
			handler.sendEmptyMessage(MESSAGE_SHOW);
			handler.sendEmptyMessage(GET_ALL_VIO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 接收驾驶人违章数据
	public void getDriverVioData(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONObject object = jsonObject.getJSONObject("response");
			JSONObject error = object.getJSONObject("error");
			int code = error.getInt("code");
			if (code == 1) {
				JSONArray array = object.getJSONArray("result");
				if (array != null && array.length() > 0) {
					length1 = array.length();
				}
			}
			handler.sendEmptyMessage(MESSAGE_SHOW1);
			handler.sendEmptyMessage(GET_ALL_VIO1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
