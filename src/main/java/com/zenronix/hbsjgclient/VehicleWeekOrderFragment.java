/*
 * Shows a weekly ranking of high-violation entries for one city, with two tabs that switch the
 * list between the FLBJ "1" rows (by location) and the FLBJ "2" rows (by action). On create and on
 * each city pick, the city's SharedPreferences file decides the source: if its stored update date
 * is not today a server request is started, otherwise getLocalDate reads rows cached in the
 * database. setListViewDate parses a server answer, rewrites that city's cached rows, fills both
 * lists and posts a message carrying the city's brief code to handler, which updates the screen.
 * The lists, show_time, timePeriod and sharedPreferences are shared by all these paths, and
 * sharedPreferences follows the picked city's file.
 */
package com.zenronix.hbsjgclient;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class VehicleWeekOrderFragment extends BaseFragment {

	private View view;
	private TextView orderByLocation;
	private TextView orderByAction;
	private TextView cityText;
	private ListView listView;
	private TextView time;
	private LinearLayout footView;
	private TextView mPeriodView;
	private MainApplication app;
	private ProgressDialog dataLoadDialog;

	/**
	 * Rows with FLBJ "1", shown by the location tab; getLocalDate and setListViewDate replace this
	 * list with a new one rather than clearing it.
	 */
	private ArrayList<VioHighEntity> vioHighList_one = new ArrayList<VioHighEntity>();
	private ArrayList<VioHighEntity> vioHighList_two = new ArrayList<VioHighEntity>();
	/**
	 * Display name of the picked city; each use turns it into a brief code via
	 * Utils.getCityEntityByName, and that code keys the preferences file, the request and the
	 * cached rows.
	 */
	private String selectedCity = "";

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Today's date, fixed when the fragment is created and compared with the stored
	 * updateTime_car; the default "0" never equals it, so a city with no record is fetched from
	 * the server.
	 */
	String ly_time = sdf.format(new Date());

	private SharedPreferences sharedPreferences = null;
	String show_time = "";
	private String timePeriod;
	/**
	 * Stays null if getVioHighDao throws; getLocalDate and setListViewDate would then fail inside
	 * their own catch blocks.
	 */
	private Dao<VioHighEntity, Integer> vioHighDao = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_vehicle_week_order, null);
		cityText = (TextView) view.findViewById(R.id.orderCity);
		orderByLocation = (TextView) view.findViewById(R.id.orderByLocation);
		orderByAction = (TextView) view.findViewById(R.id.orderByAction);
		time = (TextView) view.findViewById(R.id.phbTime);
		footView = (LinearLayout) view.findViewById(R.id.footView);
		mPeriodView = (TextView) view.findViewById(R.id.period);
		listView = (ListView) view.findViewById(R.id.weekOrderList);
		app = (MainApplication) this.getActivity().getApplication();
		if (app.currentCity.equals("全部")) {// 若为默认为全部则显示为武汉
			cityText.setText("武汉");
		} else {
			cityText.setText(app.currentCity);
		}
		selectedCity = cityText.getText().toString();
		try {
			vioHighDao = DatabaseHelper.getInstance().getVioHighDao();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// 显示正在初始化的提示框
		dataLoadDialog = new CustomerProgressDialog(getActivity(), getResources().getString(R.string.getting_infomation));
		dataLoadDialog.show();
		// Closes the loading dialog after 10 seconds even if no answer arrives; handler also
		// closes it when an answer for the picked city is handled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
					dataLoadDialog.dismiss();
				}
			}
		}, 10000);

		// 获取的本地存储的更新时间
		sharedPreferences = getActivity().getSharedPreferences("vehicleweek"
				+ Utils.getCityEntityByName(selectedCity).getBriefCode(), Activity.MODE_PRIVATE);
		// Each city has its own file named "vehicleweek" plus its brief code; a "0" default means
		// nothing has been stored yet.
		String updateTime = sharedPreferences.getString("updateTime_car", "0");
		show_time = sharedPreferences.getString("show_time", "0");
		timePeriod = sharedPreferences.getString("timePeriod", "0");

		String updateTime1 = String.format(getResources().getString(R.string.phb_update),
				show_time);// 提示的时间格式

		time.setText(updateTime1);
		// 当前城市在当前日期尚未获取过网络数据
		if (!updateTime.equals(ly_time)) {
			String url = URLUtil.getVehcileVioHigh();
			// 加密参数
			String jkxlh = MD5Util.Encrypt(Utils.getCityEntityByName(selectedCity).getBriefCode() + "viohigh");
			url += "csmc=" + Utils.getCityEntityByName(selectedCity).getBriefCode() + "&jkxlh=" + jkxlh;
			// 启动线程获取
			Thread thread = new Thread(new BackgroundThread(url, null,
					getActivity()));
			// Runs the request off the main thread, so onCreateView returns without waiting for
			// the network.
			thread.start();
		} else {
			getLocalDate();
		}

		orderByLocation.setOnClickListener(weekClickListener);
		orderByAction.setOnClickListener(weekClickListener);
		cityText.setOnClickListener(weekClickListener);
		return view;
	}

	/**
	 * Runs on the looper of the thread that created the fragment: what is 1 for parsed rows and 0
	 * for no data or failure, and obj is the brief code of the city the rows belong to.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An answer for a city picked away from keeps its update time and period in that
			// city's settings, and the screen keeps the picked city's.
			if (!Utils.getCityEntityByName(selectedCity).getBriefCode().equals(msg.obj)) {
				if (msg.what == 1) {
					getActivity().getSharedPreferences("vehicleweek" + msg.obj, Activity.MODE_PRIVATE).edit()
							.putString("updateTime_car", ly_time).putString("timePeriod", timePeriod)
							.putString("show_time", show_time).commit();
				}
				// setListViewDate has already overwritten show_time and timePeriod with the other
				// city's values, so they are read back from the picked city's file.
				show_time = sharedPreferences.getString("show_time", "0");
				timePeriod = sharedPreferences.getString("timePeriod", "0");
				return;
			}
			// 使加载对话框消失
			if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
				dataLoadDialog.dismiss();
			}
			// Both branches show the location tab.
			orderByLocation.setTextColor(Color.parseColor("#0066CC"));
			orderByAction.setTextColor(Color.parseColor("#9D9D9D"));
			if (msg.what == 1) {
				// 保存下载之后的时间
				SharedPreferences.Editor edit = sharedPreferences.edit();
				// Storing today's date makes the next open or pick of this city on the same day
				// read the database instead of the server.
				edit.putString("updateTime_car", ly_time);
				edit.putString("timePeriod", timePeriod);
				edit.putString("show_time", show_time);
				edit.commit();

				// timePeriod comes from the first result row's TIMEPERIOD; an empty value hides
				// the footer.
				if (!TextUtils.isEmpty(timePeriod)) {
					footView.setVisibility(View.VISIBLE);
					mPeriodView.setText(getResources().getString(R.string.time_period, timePeriod));
				} else {
					footView.setVisibility(View.GONE);
				}

				listView.setAdapter(new WeekOrderAdapter(vioHighList_one, getActivity()));

				show_time = sharedPreferences.getString("show_time", "0");
				String updateTime1 = String.format(getResources().getString(R.string.phb_update), show_time);// 提示的时间格式
				time.setText(updateTime1);
			} else {

				// For what 0, setListViewDate has already replaced list one with an empty list, so
				// nothing is shown, and the stored date is unchanged, so the next visit asks the
				// server again.
				listView.setAdapter(new WeekOrderAdapter(vioHighList_one, getActivity()));

			}
		}
	};

	View.OnClickListener weekClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.orderCity:// 切换城市的操作
				showDialog();
				break;
			case R.id.orderByLocation:// 按地点排序
				orderByLocation.setTextColor(Color.parseColor("#0066CC"));
				orderByAction.setTextColor(Color.parseColor("#9D9D9D"));
				// Tab switches reuse the lists already loaded; nothing is fetched or queried
				// again.
				listView.setAdapter(new WeekOrderAdapter(vioHighList_one, getActivity()));
				break;
			case R.id.orderByAction:// 按违法行为排序
				orderByAction.setTextColor(Color.parseColor("#0066CC"));
				orderByLocation.setTextColor(Color.parseColor("#9D9D9D"));
				listView.setAdapter(new WeekOrderAdapter(vioHighList_two, getActivity()));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the main thread and closes the loading dialog itself, since no message is posted;
	 * the footer shows the stored timePeriod only when either list has rows.
	 */
	private void getLocalDate() {
		vioHighList_one = new ArrayList<VioHighEntity>();
		vioHighList_two = new ArrayList<VioHighEntity>();
		orderByLocation.setTextColor(Color.parseColor("#0066CC"));
		orderByAction.setTextColor(Color.parseColor("#9D9D9D"));
		try {
			VioHighEntity vioHighEntity_one = new VioHighEntity();
			VioHighEntity vioHighEntity_two = new VioHighEntity();
			vioHighEntity_one.setCity(Utils.getCityEntityByName(selectedCity).getBriefCode());
			vioHighEntity_two.setCity(Utils.getCityEntityByName(selectedCity).getBriefCode());
			vioHighEntity_one.setFLBJ("1");
			vioHighEntity_two.setFLBJ("2");
			vioHighEntity_one.setLx("2");
			vioHighEntity_two.setLx("2");
			// queryForMatching matches on the fields set above: city, FLBJ and lx "2".
			vioHighList_one = (ArrayList<VioHighEntity>) vioHighDao.queryForMatching(vioHighEntity_one);
			vioHighList_two = (ArrayList<VioHighEntity>) vioHighDao.queryForMatching(vioHighEntity_two);
			listView.setAdapter(new WeekOrderAdapter(vioHighList_one, getActivity()));
			if (vioHighList_one.size() == 0 && vioHighList_two.size() == 0) {
				footView.setVisibility(View.GONE);
			} else {
				footView.setVisibility(View.VISIBLE);
				mPeriodView.setText(getResources().getString(R.string.time_period, timePeriod));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
			dataLoadDialog.dismiss();
		}

	}

	// 显示切换城市的弹框
	private void showDialog() {
		// 该列表的显示位于点击功能按钮的弹框
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_switch_city, null);
		final ListView cityListView = (ListView) view.findViewById(R.id.cityList);
		final Dialog myDialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setContentView(view);
		myDialog.setTitle("请选择城市");
		DisplayMetrics dMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// Sizes the dialog to nine tenths of the screen width and two thirds of its height; on a
		// 1080x1920 screen that is 972x1280 pixels.
		myDialog.getWindow().setLayout(9 * dMetrics.widthPixels / 10, 2 * dMetrics.heightPixels / 3);
		myDialog.show();
		cityListView.setAdapter(new SwitchCityOutAdapter(getActivity(), selectedCity));

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The name is read from the tapped row's selectCityText view, not from the
				// adapter.
				selectedCity = ((TextView) view.findViewById(R.id.selectCityText)).getText().toString();
				cityText.setText(selectedCity);
				myDialog.dismiss();

				// 显示正在初始化的提示框
				dataLoadDialog = new CustomerProgressDialog(getActivity(), getResources().getString(R.string.getting_infomation));
				dataLoadDialog.show();
				handler.postDelayed(new Runnable() {// 加载提示框的提示消失的设置
					@Override
					public void run() {
						if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
							dataLoadDialog.dismiss();
						}
					}
				}, 5000);
				// Switched before anything else reads it, because handler and getLocalDate use
				// this field for the new city.
				sharedPreferences = getActivity().getSharedPreferences("vehicleweek"
						+ Utils.getCityEntityByName(selectedCity).getBriefCode(), Activity.MODE_PRIVATE);
				String updateTime = sharedPreferences.getString("updateTime_car", "0");
				// The footer and the update label follow the picked city's cache.
				show_time = sharedPreferences.getString("show_time", "0");
				timePeriod = sharedPreferences.getString("timePeriod", "0");
				time.setText(String.format(getResources().getString(R.string.phb_update), show_time));

				// 当前城市在当前日期尚未获取过网络数据
				if (!updateTime.equals(ly_time)) {
					String url = URLUtil.getVehcileVioHigh();
					// 加密参数
					String jkxlh = MD5Util.Encrypt(Utils.getCityEntityByName(selectedCity).getBriefCode() + "viohigh");
					url += "csmc=" + Utils.getCityEntityByName(selectedCity).getBriefCode() + "&jkxlh=" + jkxlh;
					// 启动线程获取
					Thread thread = new Thread(new BackgroundThread(url, null, getActivity()));
					thread.start();
				} else {// 当天已有数据则加载本地数据
					getLocalDate();
				}

			}
		});
	}

	/**
	 * Expects a body shaped as response.error.code plus response.result holding array text; code 1
	 * with a non-empty array posts message 1, every other outcome posts 0, each carrying the brief
	 * code.
	 */
	public void setListViewDate(String url, String strResult) {
		vioHighList_one = new ArrayList<VioHighEntity>();
		vioHighList_two = new ArrayList<VioHighEntity>();
		// The rows belong to the city the request named, which may no longer be the one chosen.
		String briefCode = Uri.parse(url).getQueryParameter("csmc");
		try {
			VioHighEntity entity = new VioHighEntity();
			entity.setCity(briefCode);
			entity.setLx("2");

			// This city's lx "2" rows are deleted before parsing, so an error code, an empty array
			// or bad JSON leaves the city with none cached.
			vioHighDao.delete(vioHighDao.queryForMatching(entity));

			JSONObject paser = new JSONObject(strResult);
			JSONObject error = paser.getJSONObject("response");
			JSONObject codejo = error.getJSONObject("error");
			int code = codejo.getInt("code");
			if (code == 1) {
				JSONArray result_json = new JSONArray(error.getString("result"));
				if (!result_json.toString().equals("[]")) {// 有数据
					// UPDATETIME and TIMEPERIOD are taken from the first row only.
					show_time = (result_json.getJSONObject(0)).getString("UPDATETIME");// 网络更新字段
					timePeriod = (result_json.getJSONObject(0)).getString("TIMEPERIOD");
					for (int index = 0; index < result_json.length(); index++) {
						VioHighEntity vioHighEntity = new VioHighEntity();
						try {
							vioHighEntity.setNR((result_json.getJSONObject(index)).getString("NR"));
							// A non-numeric WFZCS makes getInt throw, which skips only this row;
							// later rows are still processed.
							vioHighEntity.setWFZCS((result_json.getJSONObject(index)).getInt("WFZCS") + "");
							vioHighEntity.setFLBJ((result_json.getJSONObject(index)).getString("FLBJ"));
							vioHighEntity.setCity(briefCode);
							vioHighEntity.setLx("2");
							// Rows with FLBJ other than "1" or "2" are cached but appear in
							// neither list.
							if ((result_json.getJSONObject(index)).getString("FLBJ").equals("1")) {
								vioHighList_one.add(vioHighEntity);
							} else if ((result_json.getJSONObject(index)).getString("FLBJ").equals("2")) {
								vioHighList_two.add(vioHighEntity);
							}
							// The row is added to its list before create, so a failing insert
							// leaves it shown but not cached.
							vioHighDao.create(vioHighEntity);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					handler.obtainMessage(1, briefCode).sendToTarget();
				} else {
					handler.obtainMessage(0, briefCode).sendToTarget();
				}
			} else {
				handler.obtainMessage(0, briefCode).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(0, briefCode).sendToTarget();
		}
	}

}
