/*
 * Fetches the violation history for one or more driving-licence numbers, stores it locally and
 * shows one collapsible summary card per licence. onCreateView reads the licence list from the
 * hosting intent, builds a query URL and starts a BackgroundThread. When addDateToListView is
 * given the response text, it parses it, replaces every stored LX=3 row and posts GET_ALL_VIO. The
 * handler then records the refresh date and runs initView on its own thread. Each card's three
 * click listeners share that card's listhold list and a Boolean tag on mergeLinear that tracks
 * whether the card is expanded.
 */
package com.zenronix.hbsjgclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.VioCountEntity;
import com.zenronix.hbsjgclient.entity.VioDriverEntity;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverHistoryFragment extends Fragment {
	private View view;
	private LinearLayout driverInfoList;
	private LinearLayout btuList;
	private TextView defaultText;
	private static final int GET_ALL_VIO = 1001;
	/**
	 * Holds the same table rows that initView reads back, filtered by licence number and LX.
	 */
	private ArrayList<VioCountEntity> countList = new ArrayList<VioCountEntity>();
	private ArrayList<String> driverNumList = new ArrayList<String>();
	private Dao<VioDriverEntity, Integer> vioDriverDao = null;
	/**
	 * The date is taken when the fragment instance is created, so ly_time is that day rather than
	 * the day the response arrives.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String ly_time = sdf.format(new Date());
	/**
	 * Opened in onCreateView; the handler writes to it, so onCreateView must run before any
	 * GET_ALL_VIO message.
	 */
	private SharedPreferences sharedPreferences = null;
	private String updateTime = "";
	private ScrollView listScrollView;
	/**
	 * Returns the inflated view at once; the cards appear only after the background request
	 * completes and initView runs.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout root's own layout parameters are not applied
		// from a container.
		view = inflater.inflate(R.layout.activity_drive_info_list, null);
		driverInfoList = (LinearLayout) view.findViewById(R.id.driverInfoList);
		btuList = (LinearLayout) view.findViewById(R.id.btu_LinearLayout);
		btuList.setVisibility(View.GONE);
		defaultText = (TextView) view.findViewById(R.id.default_view);
		defaultText.setVisibility(View.GONE);
		listScrollView = (ScrollView) view.findViewById(R.id.search_list);
		// Replaces the empty list from the field initializer; the code below needs at least one
		// entry, because index 0 is read without a size check.
		driverNumList = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("driverNumList");
		sharedPreferences = getActivity().getSharedPreferences("his_vehicle",
				Activity.MODE_PRIVATE);
		updateTime = sharedPreferences.getString("updateTime", "0");
		// If the DAO cannot be obtained it stays null, and the later save and query calls then
		// fail inside their own catch blocks.
		try {
			vioDriverDao = DatabaseHelper.getInstance().getVioDriverDao();
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		String url = URLUtil.getDriverHistoryVio();
		// The jkxlh value is the MD5 of the first licence number plus "viohis", even when several
		// licences are sent.
		String jkxlh = MD5Util.Encrypt(driverNumList.get(0) + "viohis");
		// Single licence: URL + "jszh=A&jkxlh=H".
		if (driverNumList.size() == 1) {
			url = url + "jszh=" + driverNumList.get(0) + "&jkxlh=" + jkxlh;
		} else {
			// Several licences repeat the jszh key, and jkxlh follows only the last one; for
			// [A,B,C] the result is "jszh=A&jszh=B&jszh=C&jkxlh=H".
			for (int i = 0; i < driverNumList.size(); i++) {
				if (i == 0) {
					url = url + "jszh=" + driverNumList.get(i);
				} else if (i == driverNumList.size() - 1) {
					url = url + "&jszh=" + driverNumList.get(i) + "&jkxlh="
							+ jkxlh;
				} else {
					url = url + "&jszh=" + driverNumList.get(i);
				}
			}
		}
		// The request runs off the UI thread, so onCreateView does not block on the network.
		Thread thread = new Thread(new BackgroundThread(url, null,
				getActivity()));
		thread.start();
		return view;
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, which
	 * is how a message sent from another thread reaches initView there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_ALL_VIO:
					// Saves today's date as the last refresh date before rebuilding the cards;
					// commit writes synchronously.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("updateTime", ly_time);
					editor.commit();
					initView();
				default:
					break;
			}
		}
	};
	
	/**
	 * Rebuilds one card per licence from the local table; a licence with no stored rows gets no
	 * card.
	 */
	@SuppressLint("NewApi") 
	private void initView(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date today = new Date();
		// one year in milliseconds
		double time = 365L*24*3600*1000;
		// Clears old cards so that a repeated GET_ALL_VIO does not duplicate them.
		driverInfoList.removeAllViews();
		for (String driverNum : driverNumList) {
			// Selects this licence's rows among those that saveVehicleVioToDB tagged with LX 3.
			Map<String, Object> whereMapA = new HashMap<String, Object>();
			whereMapA.put("JSZH", driverNum);
			whereMapA.put("LX", "3");
			try {
				List<VioDriverEntity> listhold=new ArrayList<VioDriverEntity>();
				// Declared final because the click listeners below capture it; it always holds
				// every row for the licence, while listhold holds the currently chosen subset.
				final List<VioDriverEntity> list = (ArrayList<VioDriverEntity>) vioDriverDao.queryForFieldValuesArgs(whereMapA);
				if(list.size()>0){
					if(list.size()>0){
						for (VioDriverEntity en : list) {
							// Keeps rows whose WFSJ (yyyy-MM-dd HH:mm:ss) lies strictly between
							// one year ago and now; a row 400 days old or dated in the future is
							// dropped. An unparsable date throws to the outer catch and skips this
							// licence's whole card.
							if(dateFormat.parse(en.getWFSJ()).getTime()>today.getTime()-time && dateFormat.parse(en.getWFSJ()).getTime()<today.getTime()){
								listhold.add(en);
							}
						}
					}
					View view = getActivity().getLayoutInflater().inflate(
							R.layout.drive_merge_item, null);
					final LinearLayout mergeLinear=(LinearLayout) view.findViewById(R.id.mergeLinear);
					final ImageView imageView=(ImageView) view.findViewById(R.id.strechImageView);
					final TextView orderByScore=(TextView) view.findViewById(R.id.orderByScore);
					final TextView orderByTime=(TextView) view.findViewById(R.id.orderByTime);
					// A tag of false means collapsed (at most two rows shown) and true means
					// expanded; the mergeLinear listener casts this tag to boolean, so it must
					// always hold a Boolean.
					mergeLinear.setTag(false);
					imageView.setVisibility(View.VISIBLE);
					imageView.setBackgroundResource(R.drawable.collapse);
					TextView nameText = (TextView) view.findViewById(R.id.driverName);
					TextView punishText=(TextView)view.findViewById(R.id.peccancyMerge);
					TextView costText=(TextView) view.findViewById(R.id.cost);
					TextView scoreText=(TextView) view.findViewById(R.id.lostScore);
					// The two tabs are labelled for the recent year and for all records.
					orderByScore.setText("最近一年");
					orderByTime.setText("全部");
					final LinearLayout driveListView=(LinearLayout) view.findViewById(R.id.driveInfoListview);
					// The totals cover every stored row, not just the one-year subset: rows with
					// points "3" and "6" and fines "200" and "100" give score 9, money 300 and
					// count 2. A non-numeric value throws NumberFormatException, which drops the
					// card.
					int totalScore=0;
					int totalMoney=0;
					int count=0;
					for (VioDriverEntity vioEntity : list) {
						totalScore += Integer.valueOf(vioEntity.getWFJFS());
						totalMoney += Integer.valueOf(vioEntity.getFKJE());
						count++;
					}
					// The card's name comes from the first row and is shown in masked form.
					if (!TextUtils.isEmpty(list.get(0).getXM())) {
						nameText.setText(Utils.getPrivacyDriverName(list.get(0).getXM()));
					}
					punishText.setText(String.valueOf(count));
					costText.setText(String.valueOf(totalMoney));
					scoreText.setText(String.valueOf(totalScore));
					ArrayList<VioDriverEntity> showList=new ArrayList<VioDriverEntity>();
					// With several licences each card starts collapsed and shows the first two
					// recent rows; with one licence the card starts expanded, showing all recent
					// rows, with the tag set to true and the scroll view returned to the top.
					if(driverNumList.size()>1){
						if(listhold.size()>2){
							for(int n=0;n<2;n++){
								showList.add(listhold.get(n));
							}
						}else{
							for(int n=0;n<listhold.size();n++){
								showList.add(listhold.get(n));
							}
						}
					}else{
						for(int n=0;n<listhold.size();n++){
							showList.add(listhold.get(n));
						}
						imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
						listScrollView.smoothScrollTo(0, 0);
						mergeLinear.setTag(true);
					}
					// This row-building block is repeated in each listener below; a change to how
					// a row looks must be made in all five places.
					for (final VioDriverEntity en : showList) {
						View view1 = getActivity().getLayoutInflater()
								.inflate(R.layout.drive_info_item, null);
						TextView highText = (TextView) view1.findViewById(R.id.highText);
						TextView carNumber = (TextView) view1.findViewById(R.id.number);
						TextView time1 = (TextView) view1.findViewById(R.id.time);
						TextView location = (TextView) view1.findViewById(R.id.location);
						TextView action = (TextView) view1.findViewById(R.id.action);
						TextView punish = (TextView) view1.findViewById(R.id.lost_money);
						TextView lostScore = (TextView) view1.findViewById(R.id.lost_score);
						TextView hadDo=(TextView) view1.findViewById(R.id.hadDo);
						TextView toDo=(TextView)view1.findViewById(R.id.toDo);
						TextView time3=(TextView) view1.findViewById(R.id.time3);
						// More than 5 points shows the highlight and removes time3 entirely
						// (GONE); otherwise time3 is INVISIBLE and still takes up layout space.
						if (Integer.valueOf(en.getWFJFS()) > 5) {
							highText.setVisibility(View.VISIBLE);
							time3.setVisibility(View.GONE);
						}else {
							highText.setVisibility(View.GONE);
							time3.setVisibility(View.INVISIBLE);
						}
						// A JKBJ of "1" or "9" shows the handled marker, and "0" shows the pending
						// marker; any other value leaves both markers as the layout defines them.
						if (en.getLX() == 3) {
							if (en.getJKBJ().equals("1")) {
								hadDo.setVisibility(View.VISIBLE);
							} else if (en.getJKBJ().equals("9")) {
								hadDo.setVisibility(View.VISIBLE);
							} else if (en.getJKBJ().equals("0")) {
								toDo.setVisibility(View.VISIBLE);
							}
						}
						if (!TextUtils.isEmpty(en.getXM())) {
							carNumber.setText(Utils.getPrivacyDriverName(en.getXM()));
						}
						time1.setText(en.getWFSJ());
						location.setText(en.getWFDZ());
						action.setText(en.getWFXW());
						punish.setText(en.getFKJE());
						lostScore.setText(en.getWFJFS());
						driveListView.addView(view1);
						// Passes the row itself to DriverDetailActivity under "driveInfo", with
						// chooseType 1.
						view1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										getActivity(),
										DriverDetailActivity.class);
								intent.putExtra("chooseType", 1);
								Bundle bundle = new Bundle();
								bundle.putSerializable("driveInfo", en);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}
					// The card is attached after its rows are filled in, and its listeners are
					// wired after that.
					driverInfoList.addView(view);
					// The recent-year tab recomputes the one-year subset using the current time,
					// shows all of it with no limit of two, and marks the card expanded.
					orderByScore.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
							mergeLinear.setTag(true);
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date today = new Date();
							double time = 365L*24*3600*1000;
							// listhold is cleared in place rather than replaced, because the
							// mergeLinear listener reads the same list object.
							listhold.clear();
							ArrayList<VioDriverEntity> showList=new ArrayList<VioDriverEntity>();
							orderByScore.setTextColor(Color.parseColor("#0066CC"));
							orderByTime.setTextColor(Color.parseColor("#9D9D9D"));
							if(list.size()>0){
								for (VioDriverEntity en : list) {
									// Here a bad date skips only that row, whereas during initView
									// it drops the whole card.
									try {
										if(dateFormat.parse(en.getWFSJ()).getTime()>today.getTime()-time && dateFormat.parse(en.getWFSJ()).getTime()<today.getTime()){
											listhold.add(en);
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								for(int n=0;n<listhold.size();n++){
									showList.add(listhold.get(n));
								}
								driveListView.removeAllViews();
								for (final VioDriverEntity en : showList) {
									View view1 = getActivity().getLayoutInflater()
											.inflate(R.layout.drive_info_item, null);
									TextView highText = (TextView) view1.findViewById(R.id.highText);
									TextView carNumber = (TextView) view1.findViewById(R.id.number);
									TextView time1 = (TextView) view1.findViewById(R.id.time);
									TextView location = (TextView) view1
											.findViewById(R.id.location);
									TextView action = (TextView) view1.findViewById(R.id.action);
									TextView punish = (TextView) view1
											.findViewById(R.id.lost_money);
									TextView lostScore = (TextView) view1
											.findViewById(R.id.lost_score);
									TextView hadDo=(TextView) view1.findViewById(R.id.hadDo);
									TextView toDo=(TextView)view1.findViewById(R.id.toDo);
									TextView time3=(TextView) view1.findViewById(R.id.time3);
									if (Integer.valueOf(en.getWFJFS()) > 5) {
										highText.setVisibility(View.VISIBLE);
										time3.setVisibility(View.GONE);
									}else {
										highText.setVisibility(View.GONE);
										time3.setVisibility(View.INVISIBLE);
									}
									if (en.getLX() == 3) {
										if (en.getJKBJ().equals("1")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("9")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("0")) {
											toDo.setVisibility(View.VISIBLE);
										}
									}
									if (!TextUtils.isEmpty(en.getXM())) {
										carNumber.setText(Utils.getPrivacyDriverName(en.getXM()));
									}
									time1.setText(en.getWFSJ());
									location.setText(en.getWFDZ());
									action.setText(en.getWFXW());
									punish.setText(en.getFKJE());
									lostScore.setText(en.getWFJFS());
									driveListView.addView(view1);
									view1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													DriverDetailActivity.class);
											intent.putExtra("chooseType", 1);
											Bundle bundle = new Bundle();
											bundle.putSerializable("driveInfo", en);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}
							}
						}
					});
					
					// The all-records tab makes listhold the full list, shows every row and marks
					// the card expanded, so a later collapse trims the full list to two rows.
					orderByTime.setOnClickListener(new OnClickListener() {
						@SuppressWarnings("unused")
						@Override
						public void onClick(View v) {
							listhold.clear();
							ArrayList<VioDriverEntity> showList=new ArrayList<VioDriverEntity>();
							imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
							mergeLinear.setTag(true);
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							orderByTime.setTextColor(Color.parseColor("#0066CC"));
							orderByScore.setTextColor(Color.parseColor("#9D9D9D"));
							if(list.size()>0){
								listhold.clear();
								listhold.addAll(list);
								for(int n=0;n<list.size();n++){
									showList.add(list.get(n));
								}
								driveListView.removeAllViews();
								for (final VioDriverEntity en : showList) {
									View view1 = getActivity().getLayoutInflater()
											.inflate(R.layout.drive_info_item, null);
									TextView highText = (TextView) view1.findViewById(R.id.highText);
									TextView carNumber = (TextView) view1.findViewById(R.id.number);
									TextView time = (TextView) view1.findViewById(R.id.time);
									TextView location = (TextView) view1
											.findViewById(R.id.location);
									TextView action = (TextView) view1.findViewById(R.id.action);
									TextView punish = (TextView) view1
											.findViewById(R.id.lost_money);
									TextView lostScore = (TextView) view1
											.findViewById(R.id.lost_score);
									TextView hadDo=(TextView) view1.findViewById(R.id.hadDo);
									TextView toDo=(TextView)view1.findViewById(R.id.toDo);
									TextView time3=(TextView) view1.findViewById(R.id.time3);
									if (Integer.valueOf(en.getWFJFS()) > 5) {
										highText.setVisibility(View.VISIBLE);
										time3.setVisibility(View.GONE);
									}else {
										highText.setVisibility(View.GONE);
										time3.setVisibility(View.INVISIBLE);
									}
									if (en.getLX() == 3) {
										if (en.getJKBJ().equals("1")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("9")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("0")) {
											toDo.setVisibility(View.VISIBLE);
										}
									}
									if (!TextUtils.isEmpty(en.getXM())) {
										carNumber.setText(Utils.getPrivacyDriverName(en.getXM()));
									}
									time.setText(en.getWFSJ());
									location.setText(en.getWFDZ());
									action.setText(en.getWFXW());
									punish.setText(en.getFKJE());
									lostScore.setText(en.getWFJFS());
									driveListView.addView(view1);
									view1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													DriverDetailActivity.class);
											intent.putExtra("chooseType", 1);
											Bundle bundle = new Bundle();
											bundle.putSerializable("driveInfo", en);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}
							}
						}
					});
	
					// Toggles the card: when collapsed it shows every row in listhold, and when
					// expanded it shows the first two (or fewer); the tag is flipped after either
					// branch.
					mergeLinear.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!(boolean)mergeLinear.getTag()){
								imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
								driveListView.removeAllViews();
								for (final VioDriverEntity en : listhold) {
									View view1 = getActivity().getLayoutInflater()
											.inflate(R.layout.drive_info_item, null);
									TextView highText = (TextView) view1.findViewById(R.id.highText);
									TextView carNumber = (TextView) view1.findViewById(R.id.number);
									TextView time = (TextView) view1.findViewById(R.id.time);
									TextView location = (TextView) view1
											.findViewById(R.id.location);
									TextView action = (TextView) view1.findViewById(R.id.action);
									TextView punish = (TextView) view1
											.findViewById(R.id.lost_money);
									TextView lostScore = (TextView) view1
											.findViewById(R.id.lost_score);
									TextView hadDo=(TextView) view1.findViewById(R.id.hadDo);
									TextView toDo=(TextView)view1.findViewById(R.id.toDo);
									TextView time3=(TextView) view1.findViewById(R.id.time3);
									if (Integer.valueOf(en.getWFJFS()) > 5) {
										highText.setVisibility(View.VISIBLE);
										time3.setVisibility(View.GONE);
									}else {
										highText.setVisibility(View.GONE);
										time3.setVisibility(View.INVISIBLE);
									}
									if (en.getLX() == 3) {
										if (en.getJKBJ().equals("1")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("9")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("0")) {
											toDo.setVisibility(View.VISIBLE);
										}
									}
									if (!TextUtils.isEmpty(en.getXM())) {
										carNumber.setText(Utils.getPrivacyDriverName(en.getXM()));
									}
									time.setText(en.getWFSJ());
									location.setText(en.getWFDZ());
									action.setText(en.getWFXW());
									punish.setText(en.getFKJE());
									lostScore.setText(en.getWFJFS());
									driveListView.addView(view1);
									view1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													DriverDetailActivity.class);
											intent.putExtra("chooseType", 1);
											Bundle bundle = new Bundle();
											bundle.putSerializable("driveInfo", en);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}
							}else{
								// Example: with five rows in listhold, only indices 0 and 1 are
								// shown; with one row, that single row is shown.
								ArrayList<VioDriverEntity> showList=new ArrayList<VioDriverEntity>();
								if(listhold.size()>2){
									for(int n=0;n<2;n++){
										showList.add(listhold.get(n));
									}
								}else{
									for(int n=0;n<listhold.size();n++){
										showList.add(listhold.get(n));
									}
								}
								imageView.setBackgroundResource(R.drawable.collapse);
								driveListView.removeAllViews();
								for (final VioDriverEntity en : showList) {
									View view1 = getActivity().getLayoutInflater()
											.inflate(R.layout.drive_info_item, null);
									TextView highText = (TextView) view1.findViewById(R.id.highText);
									TextView carNumber = (TextView) view1.findViewById(R.id.number);
									TextView time = (TextView) view1.findViewById(R.id.time);
									TextView location = (TextView) view1.findViewById(R.id.location);
									TextView action = (TextView) view1.findViewById(R.id.action);
									TextView punish = (TextView) view1.findViewById(R.id.lost_money);
									TextView lostScore = (TextView) view1.findViewById(R.id.lost_score);
									TextView hadDo=(TextView) view1.findViewById(R.id.hadDo);
									TextView toDo=(TextView)view1.findViewById(R.id.toDo);
									TextView time3=(TextView) view1.findViewById(R.id.time3);
									if (Integer.valueOf(en.getWFJFS()) > 5) {
										highText.setVisibility(View.VISIBLE);
										time3.setVisibility(View.GONE);
									}else {
										highText.setVisibility(View.GONE);
										time3.setVisibility(View.INVISIBLE);
									}
									if (en.getLX() == 3) {
										if (en.getJKBJ().equals("1")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("9")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("0")) {
											toDo.setVisibility(View.VISIBLE);
										}
									}
									if (!TextUtils.isEmpty(en.getXM())) {
										carNumber.setText(Utils.getPrivacyDriverName(en.getXM()));
									}
									time.setText(en.getWFSJ());
									location.setText(en.getWFDZ());
									action.setText(en.getWFXW());
									punish.setText(en.getFKJE());
									lostScore.setText(en.getWFJFS());
									driveListView.addView(view1);
									view1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													getActivity(),
													DriverDetailActivity.class);
											intent.putExtra("chooseType", 1);
											Bundle bundle = new Bundle();
											bundle.putSerializable("driveInfo", en);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}
							}
							
							// After a tab click the tag is true, so the next tap on the header
							// collapses the card and sets the tag to false.
							mergeLinear.setTag(!(boolean)mergeLinear.getTag());
						}
					});

					
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Expects {"response":{"error":{"code":…},"result":"…"}}, where result is a string that itself
	 * holds a JSON array. Only code 1 saves the rows and triggers a redraw; other codes and
	 * malformed JSON leave the display unchanged.
	 */
	public void addDateToListView(String strResult) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strResult);
			JSONObject res = jsonObject.getJSONObject("response");
			if (res.getJSONObject("error").getInt("code") == 1) {
				JSONArray jsonArray = new JSONArray(res.getString("result"));
				// Database writes happen on the calling thread; only the view rebuild is sent to
				// the handler.
				saveVehicleVioToDB(jsonArray);
				handler.sendEmptyMessage(GET_ALL_VIO);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces all LX=3 rows with the contents of the array, so the table mirrors only the latest
	 * successful response for every licence.
	 */
	private void saveVehicleVioToDB(JSONArray jsonArr){
		VioDriverEntity entityInstance = new VioDriverEntity();
		entityInstance.setLX(3);
		try {
			// Matches rows against a template entity whose only set field is LX 3, then deletes
			// those rows before any insert.
			vioDriverDao.delete(vioDriverDao.queryForMatching(entityInstance));
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// An element missing any of these keys throws JSONException and is skipped; the rest are
		// still inserted.
		for	(int i = 0;i < jsonArr.length(); i++) {	
			VioDriverEntity entity = new VioDriverEntity();
			try {
				entity.setJSZH(jsonArr.getJSONObject(i).getString("JSZH"));
				entity.setXM(jsonArr.getJSONObject(i).getString("XM"));
				entity.setJDSBH(jsonArr.getJSONObject(i).getString("JDSBH"));
				entity.setHPZL(jsonArr.getJSONObject(i).getString("HPZL"));
				entity.setHPHM(jsonArr.getJSONObject(i).getString("HPHM"));
				entity.setWFSJ(jsonArr.getJSONObject(i).getString("WFSJ")); 
				entity.setWFDZ(jsonArr.getJSONObject(i).getString("WFDZ"));
				entity.setWFXW(jsonArr.getJSONObject(i).getString("WFXW"));
				entity.setCLJG(jsonArr.getJSONObject(i).getString("CLJG"));
				entity.setFKJE(jsonArr.getJSONObject(i).getString("FKJE"));
				entity.setWFJFS(jsonArr.getJSONObject(i).getString("WFJFS"));
				entity.setJKBJ(jsonArr.getJSONObject(i).getString("JKBJ"));
				// LX 3 is the tag that both the delete above and the initView query select on.
				entity.setLX(3);
				vioDriverDao.create(entity);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sizes a ListView to show every item without inner scrolling: it sums each item's measured
	 * height, then adds 3/5 of the last item's height. For example, four 100 px items give 400 +
	 * 60 = 460 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) {  
            return;  
       }  
  
        int totalHeight = 0;  
        View listItem = null;  
        for (int i = 0; i < listAdapter.getCount(); i++) {  
            // Passing null as the convertView makes the adapter build a fresh view for every
            // position, and measure(0, 0) measures each one with unspecified size.
            listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
        // listItem is null when the adapter has no items, and the height is then left unchanged.
        if(listItem!=null){
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        // Integer arithmetic truncates the extra space: a 99 px item adds 297 / 5 = 59 px.
	        params.height = totalHeight+listItem.getMeasuredHeight()*3/5;   
	        listView.setLayoutParams(params);  
        }
	}
	/**
	 * Same measurement as above, but with only 2/5 of the last item's height added: four 100 px
	 * items give 440 px.
	 */
	public static void setListViewHeightBasedOnChildrenOther(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) {  
            return;  
       }  
  
        int totalHeight = 0;  
        View listItem = null;  
        for (int i = 0; i < listAdapter.getCount(); i++) {  
            listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
        if(listItem!=null){
	        ViewGroup.LayoutParams params = listView.getLayoutParams();  
	        params.height = totalHeight+listItem.getMeasuredHeight()*2/5;   
	        listView.setLayoutParams(params);  
        }
	}
}
