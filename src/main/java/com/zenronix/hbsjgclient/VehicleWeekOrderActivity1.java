/*
 * Shows a city's weekly ranking in two swipeable lists: rows flagged FLBJ 1 on the 地点 page and
 * FLBJ 2 on the 行为 page, with a footer for the period and a label for the update time. Each city
 * has its own SharedPreferences file, named from its brief code, holding the day of the last
 * fetch, the display time and the period. On start, and after a city is picked from a dialog, a
 * cached day equal to today loads the rows from the local database. Otherwise a background request
 * is started, and its callback replaces the city's stored rows and posts a message. The handler
 * then writes the cache entries and refreshes the lists, or only records them when the answer
 * belongs to a city no longer selected.
 */
package com.zenronix.hbsjgclient;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.adapter.SwitchCityOutAdapter;
import com.zenronix.hbsjgclient.adapter.WeekOrderAdapter;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.VioHighEntity;
import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;
import com.zenronix.hbsjgclient.views.CustomerProgressDialog;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed to each BackgroundThread as the BaseRequest.CallBack, so network answers arrive through
 * callback together with the URL that was requested.
 */
public class VehicleWeekOrderActivity1 extends Activity implements BaseRequest.CallBack {
	private LinearLayout backdaimaBtn;
	private LinearLayout footView;
	private TextView mPeriodView;
	private ViewPager mPager;
	private ListView listView1;
	private ListView listView2;
	private ArrayList<View> viewList;
	private TextView place;
	private TextView action;
	private TextView cityText;
	private TextView time;
	private TextView orderByLocation;
	private MainApplication app;
	private MyAdapter mAdapter = new MyAdapter();
	private ProgressDialog dataLoadDialog;
	/**
	 * Display name of the shown city. Its brief code names the cache file, the request and the
	 * database rows, and the handler compares that code with each answer's code.
	 */
	private String selectedCity = "";
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Today's day in yyyy-MM-dd form, fixed when the activity is created. A cache whose
	 * updateTime_car equals it counts as fresh, so a screen left open past midnight keeps
	 * comparing against the earlier day.
	 */
	String ly_time = sdf.format(new Date());
	/**
	 * Shared between callback, which overwrites it from the first result row, and the handler,
	 * which stores it and restores the selected city's value.
	 */
	String show_time = "";
	/**
	 * Replaced rather than cleared on each load, so an adapter built earlier keeps its old list.
	 */
	private ArrayList<VioHighEntity> vioHighList_one;
	private ArrayList<VioHighEntity> vioHighList_two;
	/**
	 * Points at the selected city's cache file and is reassigned whenever the city changes. The
	 * handler reads it to restore values after an answer for another city.
	 */
	private SharedPreferences sharedPreferences = null;
	/**
	 * Stays null if getVioHighDao throws. Every later DAO call sits inside a catch block that
	 * prints the failure.
	 */
	private Dao<VioHighEntity, Integer> vioHighDao = null;
	private String timePeriod;

	/**
	 * Wires the views, picks the start city and shows a progress dialog with a 10000 ms timeout.
	 * It then loads the city from cache or network, and attaches the tab and city listeners last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_base1);

		backdaimaBtn = (LinearLayout) findViewById(R.id.backdaimaBtn);
		footView = (LinearLayout) findViewById(R.id.footView);
		mPeriodView = (TextView) findViewById(R.id.period);
		mPager = (ViewPager) findViewById(R.id.searchMainLinear);
		place = (TextView) findViewById(R.id.place);
		action = (TextView) findViewById(R.id.action);
		cityText = (TextView) findViewById(R.id.orderCity);
		time = (TextView) findViewById(R.id.phbTime);
		orderByLocation = (TextView) findViewById(R.id.orderByLocation);

		backdaimaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new MainPagerChangeListener());

		viewList = new ArrayList<View>();
		getLayoutInflater();
		LayoutInflater lf = LayoutInflater.from(this);

		// Both pages inflate the same layout but each has its own weekOrderList, so listView1
		// holds FLBJ 1 rows and listView2 holds FLBJ 2 rows.
		View view1 = lf.inflate(R.layout.activity_vehicle_week_order1, null);
		View view2 = lf.inflate(R.layout.activity_vehicle_week_order1, null);

		viewList.add(view1);
		viewList.add(view2);

		// Styles the place tab as selected, matching the pager's first page.
		action.setBackgroundResource(R.drawable.top_menu_right_unselected1);
		action.setTextColor(Color.parseColor("#50c1e9"));
		place.setBackgroundResource(R.drawable.top_menu_left_selected1);
		place.setTextColor(Color.WHITE);

		listView1 = (ListView) view1.findViewById(R.id.weekOrderList);
		listView2 = (ListView) view2.findViewById(R.id.weekOrderList);

		app = (MainApplication) getApplication();
		// When the app's current city is 全部, the screen starts on 武汉, because the lookups below
		// need one city's brief code.
		if (app.currentCity.equals("全部")) {
			cityText.setText("武汉");
		} else {
			cityText.setText(app.currentCity);
		}
		try {
			vioHighDao = DatabaseHelper.getInstance().getVioHighDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		dataLoadDialog = new CustomerProgressDialog(
				VehicleWeekOrderActivity1.this, getResources().getString(
						R.string.getting_infomation));
		dataLoadDialog.show();

		// Closes the dialog even if no answer arrives. The handler's branch for another city
		// returns before dismissing, so in that case this timeout is what closes the dialog.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
					dataLoadDialog.dismiss();
				}
			}
		}, 10000);

		// 显示缓存页面
		selectedCity = cityText.getText().toString();
		// The file name is vehicleweek plus the brief code, e.g. code AB gives vehicleweekAB. The
		// default 0 for each key marks a city never fetched, and 0 never equals today.
		sharedPreferences = getSharedPreferences(
				"vehicleweek"
						+ (Utils.getCityEntityByName(selectedCity)
								.getBriefCode()), Context.MODE_PRIVATE);

		String updateTime = sharedPreferences.getString("updateTime_car", "0");
		show_time = sharedPreferences.getString("show_time", "0");
		timePeriod = sharedPreferences.getString("timePeriod", "0");
		String updateTime1 = String.format(
				getResources().getString(R.string.phb_update), show_time);
		time.setText(updateTime1);

		// 判断缓存时间与本地系统时间是否一致
		if (!updateTime.equals(ly_time)) {
			// The request carries csmc, the brief code, and jkxlh, the MD5Util.Encrypt result of
			// the code followed by viohigh; for code AB that input is ABviohigh. callback reads
			// csmc back from this URL.
			String url = URLUtil.getVehcileVioHigh();
			String jkxlh = MD5Util.Encrypt(new StringBuilder(String
					.valueOf(Utils.getCityEntityByName(selectedCity)
							.getBriefCode())).append("viohigh").toString());
			url = url
					+ "csmc="
					+ Utils.getCityEntityByName(selectedCity).getBriefCode()
					+ "&jkxlh=" + jkxlh;
			Thread thread = new Thread(new BackgroundThread(url, null,
					VehicleWeekOrderActivity1.this));
			thread.start();
		} else {

			// Fresh cache: rows come from the database, and the footer uses the timePeriod read
			// above.
			getLocalDate();
		}

		place.setOnClickListener(weekClickListener);
		action.setOnClickListener(weekClickListener);
		cityText.setOnClickListener(weekClickListener);

	}

	/**
	 * A click moves the pager and sets the heading at once. onPageSelected then restyles the tabs
	 * and sets the same heading, so swipes and clicks end in the same state.
	 */
	View.OnClickListener weekClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.place:
				mPager.setCurrentItem(0);
				orderByLocation.setText("地点");
				break;
			case R.id.action:
				mPager.setCurrentItem(1);
				orderByLocation.setText("行为");
				break;
			case R.id.orderCity:

				showDialog();

				break;
			default:
				break;
			}
		}

	};
	/**
	 * List views and the footer are changed only here, on the thread that created the activity.
	 * Every outcome of callback ends in a message that names the city of its request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An answer for a city picked away from keeps its update time and period in that
			// city's settings, and the screen keeps the picked city's.
			if (!Utils.getCityEntityByName(selectedCity).getBriefCode().equals(msg.obj)) {
				if (msg.what == 1) {
					getSharedPreferences("vehicleweek" + msg.obj, Context.MODE_PRIVATE).edit()
							.putString("updateTime_car", ly_time).putString("show_time", show_time)
							.putString("timePeriod", timePeriod).commit();
				}
				// Restores the selected city's values, which callback overwrote with the other
				// city's, so the footer and label keep showing the right city.
				show_time = sharedPreferences.getString("show_time", "0");
				timePeriod = sharedPreferences.getString("timePeriod", "0");
				return;
			}
			// Only an answer for the selected city closes the progress dialog here.
			if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
				dataLoadDialog.dismiss();
			}
			// Message 1 means a non-empty result was parsed, and only then is today's day written.
			// A failed or empty answer therefore leaves the cache stale, and the next visit
			// fetches again.
			if (msg.what == 1) {

				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("updateTime_car", ly_time);
				editor.putString("show_time", show_time);
				editor.putString("timePeriod", timePeriod);
				editor.commit();
				// Hides the footer when the server sent an empty TIMEPERIOD.
				if (!TextUtils.isEmpty(timePeriod)) {
					footView.setVisibility(View.VISIBLE);
					mPeriodView.setText(getResources().getString(
							R.string.time_period, timePeriod));
				} else {
					footView.setVisibility(View.GONE);
				}
				listView1.setAdapter(new WeekOrderAdapter(vioHighList_one,
						VehicleWeekOrderActivity1.this));
				listView2.setAdapter(new WeekOrderAdapter(vioHighList_two,
						VehicleWeekOrderActivity1.this));
				// Re-read from the file just committed, which gives the value callback set.
				show_time = sharedPreferences.getString("show_time", "0");
				String updateTime1 = String.format(
						getResources().getString(R.string.phb_update),
						show_time);
				time.setText(updateTime1);

			} else {
				// For message 0, callback added no rows, so both pages are emptied. The footer and
				// update label keep their earlier state.
				listView1.setAdapter(new WeekOrderAdapter(vioHighList_one,
						VehicleWeekOrderActivity1.this));
				listView2.setAdapter(new WeekOrderAdapter(vioHighList_two,
						VehicleWeekOrderActivity1.this));
			}
		};
	};

	/**
	 * Serves the two pre-inflated pages from viewList by position and returns each page view
	 * itself as its key, which isViewFromObject matches by identity.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Restyles the two tabs and the heading on each page change; index 0 is the place page.
	 */
	private class MainPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			if (index == 0) {
				action.setBackgroundResource(R.drawable.top_menu_right_unselected1);
				action.setTextColor(Color.parseColor("#50c1e9"));
				place.setBackgroundResource(R.drawable.top_menu_left_selected1);
				place.setTextColor(Color.WHITE);
				orderByLocation.setText("地点");
			} else {
				place.setBackgroundResource(R.drawable.top_menu_left_unselected1);
				place.setTextColor(Color.parseColor("#50c1e9"));
				action.setBackgroundResource(R.drawable.top_menu_right_selected1);
				action.setTextColor(Color.WHITE);
				orderByLocation.setText("行为");
			}

		}

	}

	/**
	 * 选择城市的弹出框
	 */
	private void showDialog() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_switch_city, null);
		ListView cityListView = (ListView) view.findViewById(R.id.cityList);
		final Dialog myDialog = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setContentView(view);
		myDialog.setTitle("请选择城市");
		DisplayMetrics dMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// Sizes the dialog to 90% of the screen width and two thirds of its height; e.g. 1080 by
		// 1920 pixels gives 972 by 1280.
		myDialog.getWindow().setLayout(dMetrics.widthPixels * 9 / 10,
				dMetrics.heightPixels * 2 / 3);
		myDialog.show();
		cityListView.setAdapter(new SwitchCityOutAdapter(this, selectedCity));
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The name is read from the tapped row's text and then looked up by name for its
				// brief code.
				selectedCity = ((TextView) view.findViewById(R.id.selectCityText))
						.getText().toString();
				cityText.setText(selectedCity);
				myDialog.dismiss();
				dataLoadDialog = new CustomerProgressDialog(
						VehicleWeekOrderActivity1.this, getResources()
								.getString(R.string.getting_infomation));
				dataLoadDialog.show();
				// Uses a 5000 ms timeout, shorter than the one at start.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
							dataLoadDialog.dismiss();
						}
					}
				}, 5000);
				// Switched before any read, so the handler's city check and restore use the new
				// city's file.
				sharedPreferences = getSharedPreferences(
						"vehicleweek"
								+ (Utils
										.getCityEntityByName(selectedCity)
										.getBriefCode()), Context.MODE_PRIVATE);
				String updateTime = sharedPreferences.getString(
						"updateTime_car", "0");
				// The footer and the update label follow the picked city's cache.
				show_time = sharedPreferences.getString("show_time", "0");
				timePeriod = sharedPreferences.getString("timePeriod", "0");
				time.setText(String.format(getResources().getString(R.string.phb_update), show_time));
				// Makes the same fresh-or-fetch choice as onCreate, for the new city.
				if (!updateTime.equals(ly_time)) {
					String url = URLUtil.getVehcileVioHigh();
					String jkxlh = MD5Util.Encrypt(new StringBuilder(String
							.valueOf(Utils.getCityEntityByName(selectedCity)
									.getBriefCode())).append("viohigh")
							.toString());
					url = url
							+ "csmc="
							+ Utils.getCityEntityByName(selectedCity)
									.getBriefCode() + "&jkxlh=" + jkxlh;
					Thread thread = new Thread(new BackgroundThread(url, null,
							VehicleWeekOrderActivity1.this));
					thread.start();
				} else {

					getLocalDate();

				}
			}

		});
	}

	/**
	 * Reads the selected city's cached rows on the calling thread, using two queryForMatching
	 * calls with lx 2 and FLBJ 1 or 2. The footer shows when either list has rows. Any failure is
	 * printed, and the dialog is closed in every case.
	 */
	private void getLocalDate() {
		vioHighList_one = new ArrayList<VioHighEntity>();
		vioHighList_two = new ArrayList<VioHighEntity>();
		try {
			VioHighEntity vioHighEntity_one = new VioHighEntity();
			VioHighEntity vioHighEntity_two = new VioHighEntity();
			vioHighEntity_one.setCity(Utils.getCityEntityByName(selectedCity)
					.getBriefCode());
			vioHighEntity_two.setCity(Utils.getCityEntityByName(selectedCity)
					.getBriefCode());
			vioHighEntity_one.setFLBJ("1");
			vioHighEntity_two.setFLBJ("2");
			vioHighEntity_one.setLx("2");
			vioHighEntity_two.setLx("2");

			vioHighList_one = (ArrayList<VioHighEntity>) vioHighDao
					.queryForMatching(vioHighEntity_one);
			vioHighList_two = (ArrayList<VioHighEntity>) vioHighDao
					.queryForMatching(vioHighEntity_two);
			listView1.setAdapter(new WeekOrderAdapter(vioHighList_one,
					VehicleWeekOrderActivity1.this));
			listView2.setAdapter(new WeekOrderAdapter(vioHighList_two,
					VehicleWeekOrderActivity1.this));
			if (vioHighList_one.size() == 0 && vioHighList_two.size() == 0) {
				footView.setVisibility(View.GONE);
			} else {
				footView.setVisibility(View.VISIBLE);
				mPeriodView.setText(getResources().getString(
						R.string.time_period, timePeriod));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block, so the dialog closes even when the query failed.
		if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
			dataLoadDialog.dismiss();
		}
	}

	/**
	 * Rebuilds a city's rows from the response. It first drops stored rows for that city with lx
	 * 2, then checks response.error.code. With code 1 and a non-empty result, it takes UPDATETIME
	 * and TIMEPERIOD from the first row, stores every row and sorts FLBJ 1 and 2 rows into the two
	 * lists. All view work is left to the handler through messages.
	 */
	@Override
	public void callback(String url, String strResult) {
		vioHighList_one = new ArrayList<VioHighEntity>();
		vioHighList_two = new ArrayList<VioHighEntity>();
		// The rows belong to the city the request named, which may no longer be the one chosen.
		String briefCode = Uri.parse(url).getQueryParameter("csmc");
		try {
			VioHighEntity entityInstance = new VioHighEntity();
			entityInstance.setCity(briefCode);
			entityInstance.setLx("2");
			// Deleting first means a failed or empty answer still clears this city's stored rows,
			// while the cached day stays old.
			vioHighDao.delete(vioHighDao.queryForMatching(entityInstance));

			JSONObject json = new JSONObject(strResult);
			json = json.getJSONObject("response");
			JSONObject errorObject = json.getJSONObject("error");
			int code = errorObject.getInt("code");
			if (code == 1) {

				JSONArray resultArray = new JSONArray(json.getString("result"));
				// An empty array posts 0, so a city without data is fetched again on each visit.
				if (!resultArray.toString().equals("[]")) {
					show_time = resultArray.getJSONObject(0).getString(
							"UPDATETIME");
					timePeriod = resultArray.getJSONObject(0).getString(
							"TIMEPERIOD");

					for (int i = 0; i < resultArray.length(); i++) {
						VioHighEntity entity = new VioHighEntity();
						try {
							entity.setNR(resultArray.getJSONObject(i).getString(
									"NR"));
							// WFZCS is read as an int and stored as text. A value that cannot be
							// read as an int throws and skips only this row.
							entity.setWFZCS(resultArray.getJSONObject(i)
									.getInt("WFZCS") + "");
							entity.setFLBJ(resultArray.getJSONObject(i)
									.getString("FLBJ"));
							entity.setCity(briefCode);
							entity.setLx("2");
							// A row with any other FLBJ is still stored but appears on neither
							// page, because getLocalDate queries only 1 and 2.
							if (resultArray.getJSONObject(i).getString("FLBJ")
									.equals("1")) {
								vioHighList_one.add(entity);
							} else if (resultArray.getJSONObject(i)
									.getString("FLBJ").equals("2")) {
								vioHighList_two.add(entity);
							}
							vioHighDao.create(entity);
						} catch (Exception e) {
							// A bad row is printed and skipped, and the loop goes on with the next
							// one.
							e.printStackTrace();
						}
					}
					// The brief code travels as msg.obj for the handler's city check.
					handler.obtainMessage(1, briefCode).sendToTarget();
				} else {
					handler.obtainMessage(0, briefCode).sendToTarget();
				}
			} else {
				handler.obtainMessage(0, briefCode).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure before the loop, including a null DAO, ends in message 0 with empty
			// lists.
			handler.obtainMessage(0, briefCode).sendToTarget();
		}
	}

}
