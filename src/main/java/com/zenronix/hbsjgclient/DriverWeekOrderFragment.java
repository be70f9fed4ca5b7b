/*
 * Shows a per-city weekly ranking of violation rows in two lists, rows with FLBJ "1" and rows with
 * FLBJ "2", switched by two tabs, with a dialog for choosing the city. Opening the screen or
 * choosing a city opens that city's preference file; if its stored update date differs from
 * today's, a BackgroundThread request is started with the city's brief code, otherwise
 * getLocalDate reads cached rows through the ORMLite DAO. setListViewDate parses a response body
 * for a request URL, replaces the cached rows of the city that URL names and posts a message to
 * the handler, which redraws the screen. The two lists, timePeriod and sharedPreferences are
 * fields shared by all these paths.
 */
package com.zenronix.hbsjgclient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

public class DriverWeekOrderFragment extends Fragment {

	private TextView cityText, orderByLocation, orderByAction, time, mPeriodView;
	private ListView listView;
	private View view;
	/**
	 * vioHighList_one holds the FLBJ "1" rows shown under the location tab and vioHighList_two the
	 * FLBJ "2" rows shown under the action tab; getLocalDate and setListViewDate each replace both
	 * lists with new ones.
	 */
	private ArrayList<VioHighEntity> vioHighList_one, vioHighList_two;
	private MainApplication app;
	private String selectedCity = "";
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Today's date as yyyy-MM-dd, fixed when the fragment is constructed; it is the value compared
     * with the stored updateTime_dir and also the date shown as the update time.
     */
    String ly_time = sdf.format(new Date());
	private ProgressDialog dataLoadDialog;
	/**
	 * Preference file named "vehicleweek" plus the chosen city's brief code, holding
	 * updateTime_dir and timePeriod; it is reassigned on every city choice before any request
	 * starts, since the handler reads it.
	 */
	private SharedPreferences sharedPreferences = null;
	private Dao<VioHighEntity, Integer> vioHighDao = null;
	private LinearLayout footView;
	/**
	 * Period text taken from the first row of the latest response, or the chosen city's stored
	 * value, which is "0" when nothing has been stored.
	 */
	private String timePeriod;
	
	/**
	 * Created without a looper, so it runs on the thread that constructs the fragment; messages
	 * carry what 1 for a successful non-empty result, 0 otherwise, and obj holding the brief code
	 * of the city the request was for.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An answer for a city picked away from keeps its update time and period in that
			// city's settings, and the screen keeps the picked city's.
			if(!Utils.getCityEntityByName(selectedCity).getBriefCode().equals(msg.obj)){
				if(msg.what == 1){
					getActivity().getSharedPreferences("vehicleweek"+ msg.obj, Context.MODE_PRIVATE).edit()
							.putString("updateTime_dir", ly_time).putString("timePeriod", timePeriod).commit();
				}
				// setListViewDate already replaced the shared timePeriod with the other city's
				// value, so it is reloaded from the chosen city's file; the progress dialog is
				// left to its timeout.
				timePeriod = sharedPreferences.getString("timePeriod", "0");
				return;
			}
			if(dataLoadDialog != null && dataLoadDialog.isShowing()){
				dataLoadDialog.dismiss();
			}
			// Both branches show the location tab.
			orderByLocation.setTextColor(Color.parseColor("#0066CC"));
			orderByAction.setTextColor(Color.parseColor("#9D9D9D"));
			switch (msg.what) {
				case 1:
				    // Storing today's date is what makes a later load on the same day read the
				    // cache instead of fetching; a what 0 response stores nothing, so the next
				    // load fetches again.
				    SharedPreferences.Editor editor = sharedPreferences.edit();
				    editor.putString("updateTime_dir", ly_time);
				    editor.putString("timePeriod", timePeriod);
				    editor.commit();
				    if(!TextUtils.isEmpty(timePeriod)){
						footView.setVisibility(View.VISIBLE);
						mPeriodView.setText(getResources().getString(R.string.time_period, timePeriod));
					} else {
						footView.setVisibility(View.GONE);
					}
				    listView.setAdapter(new WeekOrderAdapter(vioHighList_one, getActivity()));
				    String updateTime = String.format(getResources().getString(R.string.phb_update), ly_time);
					time.setText(updateTime);
					break;
		
				// For what 0, setListViewDate has just replaced both lists with empty ones, so no
				// rows are shown, while the footer and update time keep whatever they showed
				// before.
				default:
					listView.setAdapter(new WeekOrderAdapter(vioHighList_one,getActivity()));
					break;
			}
		}
		
	};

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
		app = (MainApplication) getActivity().getApplication();
		// The app-wide choice "全部" falls back to 武汉 here; selectedCity is read back from the
		// label, so the label and the lookups always agree.
		if(app.currentCity.equals("全部")){
			cityText.setText("武汉");
		}else{
			cityText.setText(app.currentCity);
		}
		selectedCity = cityText.getText().toString();
		
		try {
			// If the DAO can't be obtained the error is only logged and vioHighDao stays null.
			vioHighDao = DatabaseHelper.getInstance().getVioHighDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		dataLoadDialog = new CustomerProgressDialog(getActivity(), getResources().getString(R.string.getting_infomation));
		dataLoadDialog.show();
		// The dialog closes after 10 seconds even if no message arrives; a city chosen later uses
		// 5 seconds instead.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
					dataLoadDialog.dismiss();
				}
			}
		}, 10000);
		
		sharedPreferences = getActivity() .getSharedPreferences("vehicleweek"+ Utils.getCityEntityByName(selectedCity).getBriefCode(), Context.MODE_PRIVATE);
		timePeriod = sharedPreferences.getString("timePeriod", "0");
		String updateTime = sharedPreferences.getString("updateTime_dir", "0");
		// Fetch from the server at most once a day; otherwise use the local cache
		if(!updateTime.equals(ly_time)){
			String url = URLUtil.getDriverVioHigh();
			// The request sends the brief code as csmc and, as jkxlh, MD5Util.Encrypt of the brief
			// code followed by "viohigh"; setListViewDate later reads csmc back from the URL to
			// learn which city the rows belong to.
			String jkxlh =MD5Util.Encrypt(Utils.getCityEntityByName(selectedCity).getBriefCode() + "viohigh");
			url = url + "csmc=" + Utils.getCityEntityByName(selectedCity).getBriefCode() + "&jkxlh=" + jkxlh;
			Thread thread = new Thread(new BackgroundThread(url, null, getActivity()));
			thread.start();
		}else{
			getLocalDate();
		}
		orderByLocation.setOnClickListener(weekClickListener);
		orderByAction.setOnClickListener(weekClickListener);
		cityText.setOnClickListener(weekClickListener);
		return view;
	}

	/**
	 * Tab clicks only swap adapters over lists already loaded; no request or database read happens
	 * here.
	 */
	View.OnClickListener weekClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.orderCity:
				showDialog();
				break;
			case R.id.orderByLocation:
				orderByLocation.setTextColor(Color.parseColor("#0066CC"));
				orderByAction.setTextColor(Color.parseColor("#9D9D9D"));
				listView.setAdapter(new WeekOrderAdapter(vioHighList_one, getActivity()));
				break;
			case R.id.orderByAction:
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
	 * Fills both lists from the DAO with template entities; ORMLite's queryForMatching matches on
	 * the fields set to non-default values, here city, FLBJ and Lx "1". It closes the progress
	 * dialog itself, because no handler message follows a cache read.
	 */
	private void getLocalDate(){
		vioHighList_one = new ArrayList<>();
		vioHighList_two = new ArrayList<>();
		orderByLocation.setTextColor(Color.parseColor("#0066CC"));
		orderByAction.setTextColor(Color.parseColor("#9D9D9D"));
		try {
			VioHighEntity vioHighEntity_one = new VioHighEntity();
			VioHighEntity vioHighEntity_two = new VioHighEntity();
			vioHighEntity_one.setCity(Utils.getCityEntityByName(selectedCity).getBriefCode());
			vioHighEntity_two.setCity(Utils.getCityEntityByName(selectedCity).getBriefCode());
			vioHighEntity_one.setFLBJ("1");
			vioHighEntity_one.setLx("1");
			vioHighEntity_two.setFLBJ("2");
			vioHighEntity_two.setLx("1");
			vioHighList_one = (ArrayList<VioHighEntity>)vioHighDao.queryForMatching(vioHighEntity_one);
			vioHighList_two = (ArrayList<VioHighEntity>)vioHighDao.queryForMatching(vioHighEntity_two);
			listView.setAdapter(new WeekOrderAdapter(vioHighList_one,getActivity()));
			// The footer is hidden only when both lists are empty; otherwise it shows the stored
			// timePeriod, which may be "0".
			if(vioHighList_one.size() == 0 && vioHighList_two.size() == 0){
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
	
	
	private void showDialog(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_switch_city, null);
		final ListView cityListView = (ListView) view.findViewById(R.id.cityList);
		final Dialog myDialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setContentView(view);
		myDialog.setTitle("请选择城市"); 
		DisplayMetrics dMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// The dialog takes 9/10 of the screen width and 2/3 of its height, so a 1080x1920 display
		// gives 972x1280 pixels.
		myDialog.getWindow().setLayout(dMetrics.widthPixels * 9 / 10,dMetrics.heightPixels * 2 / 3);
		myDialog.show();
		
		cityListView.setAdapter(new SwitchCityOutAdapter(getActivity(), selectedCity));
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The chosen name comes from the clicked row's label, then drives the same load
				// steps as onCreateView with a 5 second dialog timeout.
				selectedCity = ((TextView)itemView.findViewById(R.id.selectCityText)).getText().toString();
				cityText.setText(selectedCity);
				myDialog.dismiss();
				dataLoadDialog = new CustomerProgressDialog(getActivity(), getResources().getString(R.string.getting_infomation));
				dataLoadDialog.show();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(dataLoadDialog != null && dataLoadDialog.isShowing()){
							dataLoadDialog.dismiss();
						}
					}
				}, 5000);
				sharedPreferences = getActivity() .getSharedPreferences("vehicleweek"+ Utils.getCityEntityByName(selectedCity).getBriefCode(), Context.MODE_PRIVATE);
				timePeriod = sharedPreferences.getString("timePeriod", "0");
				String updateTime = sharedPreferences.getString("updateTime_dir", "0");
				if(!updateTime.equals(ly_time)){
					String url = URLUtil.getDriverVioHigh();
					String jkxlh =MD5Util.Encrypt(Utils.getCityEntityByName(selectedCity).getBriefCode() + "viohigh");
					url = url + "csmc=" + Utils.getCityEntityByName(selectedCity).getBriefCode() + "&jkxlh=" + jkxlh;
					Thread thread = new Thread(new BackgroundThread(url, null, getActivity()));
					thread.start();
				}else{
					getLocalDate();
				}
			}
		});
	}
	
	/**
	 * Expects JSON shaped as response.error.code plus response.result, the result read as text and
	 * parsed as an array; only code 1 with a non-empty array leads to what 1, and every other
	 * outcome, including any exception, sends what 0.
	 */
	public void setListViewDate(String url, String strResult){
		vioHighList_one = new ArrayList<>();
		vioHighList_two = new ArrayList<>();
		// The rows belong to the city the request named, which may no longer be the one chosen.
		String briefCode = Uri.parse(url).getQueryParameter("csmc");
		try {
			
			VioHighEntity entityInstance = new VioHighEntity();
			entityInstance.setCity(briefCode);
			entityInstance.setLx("1");
			// The city's cached rows with Lx "1" are deleted before the body is parsed, so any
			// failure below leaves that city with no cached rows and no new update date.
			vioHighDao.delete(vioHighDao.queryForMatching(entityInstance));
			JSONObject object = new JSONObject(strResult);
			JSONObject response = object.getJSONObject("response");
			int code =  response.getJSONObject("error").getInt("code");
			if(code ==1){
				JSONArray arr = new JSONArray(response.getString("result"));
				if(!arr.toString().equals("[]")){
					// The period comes from the first row only; for example, rows with FLBJ "1",
					// "2", "1" put two entities in list one and one in list two.
					timePeriod = arr.getJSONObject(0).getString("TIMEPERIOD");
					for (int i = 0; i < arr.length(); i++) {
						VioHighEntity entity = new VioHighEntity();
						// Per-row try: a row lacking NR or FLBJ, or with a WFZCS that isn't a
						// number, throws before it is added or saved, and the loop continues with
						// the next row.
						try {
							entity.setNR(arr.getJSONObject(i).getString("NR"));
							entity.setWFZCS(arr.getJSONObject(i).getInt("WFZCS")+"");
							entity.setFLBJ(arr.getJSONObject(i).getString("FLBJ"));
							entity.setLx("1");
							entity.setCity(briefCode);
							if(arr.getJSONObject(i).getString("FLBJ").equals("1")){
								vioHighList_one.add(entity);
							}else if(arr.getJSONObject(i).getString("FLBJ").equals("2")){
								vioHighList_two.add(entity);
							}
							// Rows whose FLBJ is neither "1" nor "2" are still saved but appear in
							// neither list, and getLocalDate never reads them back either.
							vioHighDao.create(entity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Sent even if every row was skipped; obj carries the brief code so the
					// handler can spot a response for a city no longer chosen.
					handler.obtainMessage(1, briefCode).sendToTarget();
				}else{
					handler.obtainMessage(0, briefCode).sendToTarget();
				}
			}else{
				handler.obtainMessage(0, briefCode).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(0, briefCode).sendToTarget();
		}
	}
}
