/*
 * Shows stored traffic-record history for one or more vehicles passed in by the hosting activity,
 * with one collapsible card per plate. onCreateView builds a query URL from every vehicle's
 * getHPZL()/getHPHM() pair and starts a BackgroundThread with it. addDateToListView takes a JSON
 * response string, replaces all LX 3 rows of the VioVehicleEntity table with the returned records,
 * and posts GET_ALL_VIO to the handler. The handler saves the fetch date in preferences and calls
 * initView, which reads the rows back per plate and builds the cards. Each card keeps a listhold
 * list that its two tabs refill and its header toggle expands or collapses.
 */
package com.zenronix.hbsjgclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.entity.VioCountEntity;
import com.zenronix.hbsjgclient.entity.VioVehicleEntity;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.URLUtil;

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

public class VehicleHistoryFragment extends BaseFragment {

	private View view;
	
	/**
	 * The message code the handler switches on; addDateToListView sends it only after the database
	 * has been rewritten.
	 */
	private static final int GET_ALL_VIO = 1001;
	private ArrayList<VioCountEntity> countList = new ArrayList<VioCountEntity>();
	/**
	 * Vehicles from the activity intent extra "vehicleArrayList". onCreateView reads index 0
	 * unconditionally, so this must hold at least one entry. initView emits at most one card per
	 * entry, in this order.
	 */
	private ArrayList<VehicleEntity> vehicleList = new ArrayList<VehicleEntity>();
	/**
	 * The container that initView clears and refills with one card for each plate that has stored
	 * records.
	 */
	private LinearLayout driverInfoList;
	/**
	 * Stays null if DatabaseHelper throws in onCreateView, yet both initView and
	 * saveVehicleVioToDB dereference it.
	 */
	private Dao<VioVehicleEntity, Integer> vioVehicleDao = null;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Formatted once, when the fragment object is built, so the date saved as "updateTime" is the
	 * creation day in yyyy-MM-dd form, not the moment the response arrives.
	 */
	private String ly_time = sdf.format(new Date());
	private SharedPreferences sharedPreferences = null;
	private String updateTime = "";
	private LinearLayout btuList;
	private TextView defaultText;
	private ScrollView listScrollView;
	private ListView listView;
	/**
	 * Created with the no-argument constructor, so messages are handled on the looper of the
	 * thread that constructed the fragment. addDateToListView goes through this handler so that
	 * the view building in initView happens there rather than on the thread that delivered the
	 * response.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case GET_ALL_VIO:
				
				// The date is saved only after a successful parse, because GET_ALL_VIO is sent
				// only when the response code is 1.
				SharedPreferences.Editor editor = sharedPreferences.edit();
		         //存入数据
		         editor.putString("updateTime", ly_time);
		         //提交修改
		         editor.commit();
				
				// This is the only call to initView in this class, so no cards appear until a
				// successful response has been stored.
				initView();
				break;

			}
		}

		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root view.
		view = inflater.inflate(R.layout.activity_drive_info_list, null);

		driverInfoList = (LinearLayout) view.findViewById(R.id.driverInfoList);
		btuList = (LinearLayout) view.findViewById(R.id.btu_LinearLayout);
		// The button row and the empty-state text are hidden on this screen, and nothing in this
		// class shows them again.
		btuList.setVisibility(View.GONE);
		defaultText = (TextView) view.findViewById(R.id.default_view);
		defaultText.setVisibility(View.GONE);
		listScrollView = (ScrollView) view.findViewById(R.id.search_list);
		// This is an unchecked cast of the serializable extra. A missing extra gives null, and the
		// get(0) call below then throws.
		vehicleList = (ArrayList<VehicleEntity>) getActivity().getIntent()
				.getSerializableExtra("vehicleArrayList");
		sharedPreferences = getActivity().getSharedPreferences("his_vehicle",
				Context.MODE_PRIVATE);
		updateTime = sharedPreferences.getString("updateTime", "0");
		// 获取车辆数据库
		try {
			vioVehicleDao = DatabaseHelper.getInstance().getVioVehicleDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		String url = URLUtil.getVehicleHistoryVio();
		// The key is always hashed from the first vehicle's plate plus "viohis", whatever the
		// number of vehicles. An empty list throws IndexOutOfBoundsException here, before any
		// thread starts.
		String jkxlh = MD5Util.Encrypt(vehicleList.get(0).getHPHM()
				+ "viohis");
		// The loop's i == 0 branch never appends jkxlh, so a single vehicle needs this separate
		// branch to get both its pair and the key.
		if (vehicleList.size() == 1) {
			url += "hpzl=" + vehicleList.get(0).getHPZL() + "&hphm="
					+ vehicleList.get(0).getHPHM() + "&jkxlh=" + jkxlh;
		} else {
			// With three vehicles (A,X), (B,Y), (C,Z), the URL gains "hpzl=A&hphm=X", then
			// "&hpzl=B&hphm=Y", then "&hpzl=C&hphm=Z&jkxlh=" plus the hash. The key therefore
			// appears exactly once, after the last pair.
			for (int i = 0; i < vehicleList.size(); i++) {
				if (i == 0) {
					url += "hpzl=" + vehicleList.get(i).getHPZL() + "&hphm="
							+ vehicleList.get(i).getHPHM();
				} else if (i == (vehicleList.size() - 1)) {
					url += "&hpzl=" + vehicleList.get(i).getHPZL() + "&hphm="
							+ vehicleList.get(i).getHPHM() + "&jkxlh=" + jkxlh;
				} else {
					url += "&hpzl=" + vehicleList.get(i).getHPZL() + "&hphm="
							+ vehicleList.get(i).getHPHM();
				}
			}
		}
		// The work runs on a new plain thread, so onCreateView returns the empty layout at once.
		// Results reach the screen only through addDateToListView.
		Thread thread = new Thread(new BackgroundThread(url, null, getActivity()));
		thread.start();
		return view;
	}

	// 页面初始化
	private void initView() {
		// Each stored getWFSJ() value must match this pattern. A value that doesn't parse throws
		// ParseException, the catch at the end of the loop body takes it, and that plate gets no
		// card at all.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The window ends at this instant. The year length below is built with 1000.0 so the
		// product is a double: with an int 1000 it would be 31,536,000,000, beyond the int maximum
		// of about 2.1 billion.
		Date sourceTime = new Date();
		// one year in milliseconds
		double month = 365 * 24 * 60 * 60 * 1000.0;

		// 先清除以前的层叠。
		driverInfoList.removeAllViews();
		
		// Cards are added in vehicleList order. A plate with no LX 3 rows is skipped and gets no
		// card.
		for (final VehicleEntity entity : vehicleList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("HPHM", entity.getHPHM());
			// LX is matched as "3", the value saveVehicleVioToDB writes on every stored row, so
			// only records from the latest successful response are read.
			map.put("LX", "3");
			try {
				// listhold is captured by all three click listeners of this card, and they rebuild
				// rows from it. Each listener changes its contents in place rather than replacing
				// the variable.
				final List<VioVehicleEntity> listhold = new ArrayList<VioVehicleEntity>();
				final List<VioVehicleEntity> list = (ArrayList<VioVehicleEntity>) vioVehicleDao
						.queryForFieldValuesArgs(map);
				if (list.size() > 0) {
					if (list.size() > 0) {
						for (VioVehicleEntity en : list) {
							// A record is kept only if its time lies strictly inside the last 365
							// days up to now. With now = T, a record at T minus 10 days passes,
							// while one at T minus 400 days, or any time after T, is left out.
							// listhold keeps the order of list.
							if (formatter.parse(en.getWFSJ()).getTime() > sourceTime.getTime() - month
									&& formatter.parse(en.getWFSJ()).getTime() < sourceTime.getTime()) {
								listhold.add(en);
							}
						}
					}
					// The card and its rows are fully built before driverInfoList.addView attaches
					// the card below. An exception anywhere in between therefore drops only this
					// plate's card.
					View driveInfoView = getActivity().getLayoutInflater()
							.inflate(R.layout.drive_merge_item, null);
					
					LinearLayout mergeLinear = (LinearLayout) driveInfoView.findViewById(R.id.mergeLinear);
					final ImageView imageView = (ImageView) driveInfoView
							.findViewById(R.id.strechImageView);
					final TextView orderByScore = (TextView) driveInfoView
							.findViewById(R.id.orderByScore);
					final TextView orderByTime = (TextView) driveInfoView
							.findViewById(R.id.orderByTime);
					orderByScore.setText("最近一年");
					orderByTime.setText("全部");
					// The tag holds the card's expanded state as a Boolean, where false means only
					// the first two rows are shown. The mergeLinear listener reads it and flips it
					// after each click.
					mergeLinear.setTag(false);
					imageView.setVisibility(View.VISIBLE);
					imageView.setBackgroundResource(R.drawable.collapse);
					TextView nameText = (TextView) driveInfoView
							.findViewById(R.id.driverName);
					TextView punishText = (TextView) driveInfoView
							.findViewById(R.id.peccancyMerge);
					TextView costText = (TextView) driveInfoView
							.findViewById(R.id.cost);
					TextView scoreText = (TextView) driveInfoView
							.findViewById(R.id.lostScore);
					final LinearLayout carListView = (LinearLayout) driveInfoView
							.findViewById(R.id.driveInfoListview);
					
					// The totals loop over list, which is every stored record for the plate, not
					// just the one-year listhold. A non-numeric getWFJFS() or getFKJE() throws
					// NumberFormatException, and the card is dropped.
					int totalScore = 0;
					int totalMoney = 0;
					int count = 0;
					// 罚没违法记录
					for (VioVehicleEntity vioEntity : list) {
						totalScore += Integer.valueOf(vioEntity.getWFJFS());
						totalMoney += Integer.valueOf(vioEntity.getFKJE());
						count += 1;
					}

					nameText.setText(list.get(0).getHPHM());
					punishText.setText(String.valueOf(count));
					costText.setText(String.valueOf(totalMoney));
					scoreText.setText(String.valueOf(totalScore));
					final ArrayList<VioVehicleEntity> showList = new ArrayList<VioVehicleEntity>();

					// With one vehicle, the card starts expanded with the whole window and the
					// scroll view returns to the top. With several vehicles, it starts collapsed
					// with at most two rows: a listhold of 5 gives 2 rows, and a listhold of 1
					// gives 1.
					if (vehicleList.size() <= 1) {
						for (int n=0;n<listhold.size();n++) {
							showList.add(listhold.get(n));
						}
						imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
						listScrollView.smoothScrollTo(0, 0);
						mergeLinear.setTag(true);
					} else {
						if (listhold.size() > 2) {
							for (int i = 0; i < 2; i++) {
								showList.add(listhold.get(i));
							}
						} else {
							for (int n=0;n<listhold.size();n++) {
								showList.add(listhold.get(n));
							}
						}
					}
					
					for (final VioVehicleEntity en : showList) {
						// This local view shadows the fragment's root view field; here it is one
						// row inflated from drive_info_item.
						View view = getActivity().getLayoutInflater().inflate(
								R.layout.drive_info_item, null);
						TextView highText = (TextView) view
								.findViewById(R.id.highText);
						TextView carNumber = (TextView) view
								.findViewById(R.id.number);
						TextView time = (TextView) view.findViewById(R.id.time);
						TextView location = (TextView) view
								.findViewById(R.id.location);
						TextView action = (TextView) view
								.findViewById(R.id.action);
						TextView punish = (TextView) view
								.findViewById(R.id.lost_money);
						TextView lostScore = (TextView) view
								.findViewById(R.id.lost_score);
						TextView hadDo = (TextView) view.findViewById(R.id.hadDo);
						TextView toDo = (TextView) view.findViewById(R.id.toDo);
						TextView time3 = (TextView) view.findViewById(R.id.time3);
						// Rows with getWFJFS() above 5 show highText and remove time3 from the
						// layout. Otherwise highText is gone and time3 is INVISIBLE but still
						// takes its space. For example, 6 is marked and 5 is not.
						if (Integer.valueOf(en.getWFJFS()) > 5) {
							highText.setVisibility(View.VISIBLE);
							time3.setVisibility(View.GONE);
						} else {
							highText.setVisibility(View.GONE);
							time3.setVisibility(View.INVISIBLE);
						}
						// 车主已处理
						if (en.getLX() == 3) {
							if (en.getJKBJ().equals("1")) {
								hadDo.setVisibility(View.VISIBLE);
							} else if (en.getJKBJ().equals("9")) {
								hadDo.setVisibility(View.VISIBLE);
							} else if (en.getJKBJ().equals("0")) {
								toDo.setVisibility(View.VISIBLE);
							}
						}
						carNumber.setVisibility(View.GONE);
						time.setText(en.getWFSJ().toString());
						location.setText(en.getWFDZ());
						action.setText(en.getWFXW());
						punish.setText(en.getFKJE());
						lostScore.setText(en.getWFJFS());
						carListView.addView(view);
						// Tapping a row opens VehicleDetailActivity with that record passed as the
						// serializable extra "violationInfo". Because en is final per iteration,
						// each listener keeps its own record.
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										VehicleDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("violationInfo", en);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}

					driverInfoList.addView(driveInfoView);
					// This tab refilters to the one-year window, measured from the moment of the
					// click, and always shows it expanded. It highlights itself in blue and greys
					// out the other tab.
					orderByScore.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
							mergeLinear.setTag(true);
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date sourceTime = new Date();
							double month = 365 * 24 * 60 * 60 * 1000.0;
							// listhold is cleared and refilled in place so that the mergeLinear
							// listener sees the new window contents.
							listhold.clear();
							final ArrayList<VioVehicleEntity> showList = new ArrayList<VioVehicleEntity>();
							orderByScore.setTextColor(Color.parseColor("#0066CC"));
							orderByTime.setTextColor(Color.parseColor("#9D9D9D"));
							if (list.size() > 0) {
								for (VioVehicleEntity en : list) {
									// Here a bad time string is caught per record, so only that
									// record is dropped rather than the whole card.
									try {
										if (formatter.parse(en.getWFSJ()).getTime() > sourceTime.getTime() - month
												&& formatter.parse(en.getWFSJ()).getTime() < sourceTime.getTime()) {
											listhold.add(en);
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}
								for (int n=0;n<listhold.size();n++) {
									showList.add(listhold.get(n));
								}
								// Old rows are removed before rebuilding; otherwise each click
								// would append another copy of the list.
								carListView.removeAllViews();
								// This uses the same row binding and click handling as the first
								// render.
								for (final VioVehicleEntity en : showList) {
									View view = getActivity().getLayoutInflater().inflate(
											R.layout.drive_info_item, null);
									TextView highText = (TextView) view
											.findViewById(R.id.highText);
									TextView carNumber = (TextView) view
											.findViewById(R.id.number);
									TextView time = (TextView) view.findViewById(R.id.time);
									TextView location = (TextView) view
											.findViewById(R.id.location);
									TextView action = (TextView) view
											.findViewById(R.id.action);
									TextView punish = (TextView) view
											.findViewById(R.id.lost_money);
									TextView lostScore = (TextView) view
											.findViewById(R.id.lost_score);
									TextView hadDo = (TextView) view.findViewById(R.id.hadDo);
									TextView toDo = (TextView) view.findViewById(R.id.toDo);
									TextView time3 = (TextView) view.findViewById(R.id.time3);
									if (Integer.valueOf(en.getWFJFS()) > 5) {
										highText.setVisibility(View.VISIBLE);
										time3.setVisibility(View.GONE);
									} else {
										highText.setVisibility(View.GONE);
										time3.setVisibility(View.INVISIBLE);
									}
									// 车主已处理
									if (en.getLX() == 3) {
										if (en.getJKBJ().equals("1")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("9")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("0")) {
											toDo.setVisibility(View.VISIBLE);
										}
									}
									carNumber.setVisibility(View.GONE);
									time.setText(en.getWFSJ().toString());
									location.setText(en.getWFDZ());
									action.setText(en.getWFXW());
									punish.setText(en.getFKJE());
									lostScore.setText(en.getWFJFS());
									carListView.addView(view);
									view.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(getActivity(),
													VehicleDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("violationInfo", en);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}
							}
						}
					});
					// This tab shows every stored record for the plate in query order, ignoring
					// dates. It leaves listhold holding all of them, so a later header toggle
					// collapses or expands the full set.
					orderByTime.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							listhold.clear();
							final ArrayList<VioVehicleEntity> showList = new ArrayList<VioVehicleEntity>();
							imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
							mergeLinear.setTag(true);
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							orderByTime.setTextColor(Color.parseColor("#0066CC"));
							orderByScore.setTextColor(Color.parseColor("#9D9D9D"));
							if (list.size() > 0) {
								
								listhold.clear();
								listhold.addAll(list);
								for (int n=0;n<list.size();n++) {
									showList.add(list.get(n));
								}
								carListView.removeAllViews();
								for (final VioVehicleEntity en : showList) {
									View view = getActivity().getLayoutInflater().inflate(
											R.layout.drive_info_item, null);
									TextView highText = (TextView) view
											.findViewById(R.id.highText);
									TextView carNumber = (TextView) view
											.findViewById(R.id.number);
									TextView time = (TextView) view.findViewById(R.id.time);
									TextView location = (TextView) view
											.findViewById(R.id.location);
									TextView action = (TextView) view
											.findViewById(R.id.action);
									TextView punish = (TextView) view
											.findViewById(R.id.lost_money);
									TextView lostScore = (TextView) view
											.findViewById(R.id.lost_score);
									TextView hadDo = (TextView) view.findViewById(R.id.hadDo);
									TextView toDo = (TextView) view.findViewById(R.id.toDo);
									TextView time3 = (TextView) view.findViewById(R.id.time3);
									if (Integer.valueOf(en.getWFJFS()) > 5) {
										highText.setVisibility(View.VISIBLE);
										time3.setVisibility(View.GONE);
									} else {
										highText.setVisibility(View.GONE);
										time3.setVisibility(View.INVISIBLE);
									}
									// 车主已处理
									if (en.getLX() == 3) {
										if (en.getJKBJ().equals("1")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("9")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("0")) {
											toDo.setVisibility(View.VISIBLE);
										}
									}
									carNumber.setVisibility(View.GONE);
									time.setText(en.getWFSJ().toString());
									location.setText(en.getWFDZ());
									action.setText(en.getWFXW());
									punish.setText(en.getFKJE());
									lostScore.setText(en.getWFJFS());
									carListView.addView(view);
									view.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(getActivity(),
													VehicleDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("violationInfo", en);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}
							}
						}
					});
					// The header toggle works on whatever listhold currently holds. When
					// collapsed, it shows all of it with the down arrow; when expanded, it shows
					// at most the first two with the collapse icon.
					mergeLinear.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The cast relies on the tag always holding a Boolean, which initView
							// sets before the card is attached and both tab listeners keep.
							if (!(Boolean)mergeLinear.getTag()) {
								imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
								carListView.removeAllViews();
								for (final VioVehicleEntity en : listhold) {
									View view = getActivity().getLayoutInflater().inflate(
											R.layout.drive_info_item, null);
									TextView highText = (TextView) view
											.findViewById(R.id.highText);
									TextView carNumber = (TextView) view
											.findViewById(R.id.number);
									TextView time = (TextView) view.findViewById(R.id.time);
									TextView location = (TextView) view
											.findViewById(R.id.location);
									TextView action = (TextView) view
											.findViewById(R.id.action);
									TextView punish = (TextView) view
											.findViewById(R.id.lost_money);
									TextView lostScore = (TextView) view
											.findViewById(R.id.lost_score);
									TextView hadDo = (TextView) view.findViewById(R.id.hadDo);
									TextView toDo = (TextView) view.findViewById(R.id.toDo);
									TextView time3 = (TextView) view.findViewById(R.id.time3);
									if (Integer.valueOf(en.getWFJFS()) > 5) {
										highText.setVisibility(View.VISIBLE);
										time3.setVisibility(View.GONE);
									} else {
										highText.setVisibility(View.GONE);
										time3.setVisibility(View.INVISIBLE);
									}
									// 车主已处理
									if (en.getLX() == 3) {
										if (en.getJKBJ().equals("1")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("9")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("0")) {
											toDo.setVisibility(View.VISIBLE);
										}
									}
									carNumber.setVisibility(View.GONE);
									time.setText(en.getWFSJ().toString());
									location.setText(en.getWFDZ());
									action.setText(en.getWFXW());
									punish.setText(en.getFKJE());
									lostScore.setText(en.getWFJFS());
									carListView.addView(view);
									view.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(getActivity(),
													VehicleDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("violationInfo", en);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}
							} else {
								final ArrayList<VioVehicleEntity> showList = new ArrayList<VioVehicleEntity>();
								// For example, a listhold of 7 leaves rows 0 and 1, while a
								// listhold of 2 or fewer shows all of its rows.
								if (listhold.size() > 2) {
									for (int i = 0; i < 2; i++) {
										showList.add(listhold.get(i));
									}
								} else {
									for (int n=0;n<listhold.size();n++) {
										showList.add(listhold.get(n));
									}
								}
								imageView.setBackgroundResource(R.drawable.collapse);
								carListView.removeAllViews();
								for (final VioVehicleEntity en : showList) {
									View view = getActivity().getLayoutInflater().inflate(
											R.layout.drive_info_item, null);
									TextView highText = (TextView) view
											.findViewById(R.id.highText);
									TextView carNumber = (TextView) view
											.findViewById(R.id.number);
									TextView time = (TextView) view.findViewById(R.id.time);
									TextView location = (TextView) view
											.findViewById(R.id.location);
									TextView action = (TextView) view
											.findViewById(R.id.action);
									TextView punish = (TextView) view
											.findViewById(R.id.lost_money);
									TextView lostScore = (TextView) view
											.findViewById(R.id.lost_score);
									TextView hadDo = (TextView) view.findViewById(R.id.hadDo);
									TextView toDo = (TextView) view.findViewById(R.id.toDo);
									TextView time3 = (TextView) view.findViewById(R.id.time3);
									if (Integer.valueOf(en.getWFJFS()) > 5) {
										highText.setVisibility(View.VISIBLE);
										time3.setVisibility(View.GONE);
									} else {
										highText.setVisibility(View.GONE);
										time3.setVisibility(View.INVISIBLE);
									}
									// 车主已处理
									if (en.getLX() == 3) {
										if (en.getJKBJ().equals("1")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("9")) {
											hadDo.setVisibility(View.VISIBLE);
										} else if (en.getJKBJ().equals("0")) {
											toDo.setVisibility(View.VISIBLE);
										}
									}
									carNumber.setVisibility(View.GONE);
									time.setText(en.getWFSJ().toString());
									location.setText(en.getWFDZ());
									action.setText(en.getWFXW());
									punish.setText(en.getFKJE());
									lostScore.setText(en.getWFJFS());
									carListView.addView(view);
									view.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(getActivity(),
													VehicleDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("violationInfo", en);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}
							}
							// The tag is flipped once here, after either branch has redrawn, so it
							// matches what was just drawn.
							mergeLinear.setTag(!(Boolean)mergeLinear.getTag());
						}
					});
				}
			} catch (Exception e1) {

				// Any failure for one plate, whether from the DAO, date parsing or number parsing,
				// is logged, and the loop moves on to the next vehicle.
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Expects an object whose "response" holds an "error" object with an int "code" and a "result"
	 * string that itself parses as a JSON array. Only code 1 leads to a save and a redraw; any
	 * other code is ignored.
	 */
	public void addDateToListView(String strResult) {

		try {
			JSONObject object = new JSONObject(strResult);
			JSONObject response = object.getJSONObject("response");
			JSONObject error = response.getJSONObject("error");
			int code = error.getInt("code");
			 if (code == 1) {
				 JSONArray array = new JSONArray(response.getString("result"));
				 // Saving must finish before the message is sent, because initView reads the rows
				 // back from the DAO rather than from this array.
				 saveVehicleVioToDB(array);
				 handler.sendEmptyMessage(GET_ALL_VIO);
			 }
			
		} catch (JSONException e) {
			// Malformed JSON or a missing key is only logged; nothing is stored and no message is
			// sent.
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the stored results rather than merging them: every row with LX 3 is deleted first,
	 * then each array entry is inserted with LX 3.
	 */
	private void saveVehicleVioToDB(JSONArray array) {
		// ORMLite's queryForMatching uses only the fields that differ from their defaults, so this
		// otherwise blank entity with LX 3 selects exactly the LX 3 rows.
		VioVehicleEntity entityInstance = new VioVehicleEntity();
		entityInstance.setLX(3);
		try {

			vioVehicleDao.delete(vioVehicleDao
					.queryForMatching(entityInstance));
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		for (int i = 0; i < array.length(); i++) {
			VioVehicleEntity entity = new VioVehicleEntity();
			// A missing key in one entry throws before create, so that entry is skipped and the
			// remaining entries are still inserted.
			try {
				entity.setHPZL(array.getJSONObject(i).getString("HPZL"));
				entity.setHPHM(array.getJSONObject(i).getString("HPHM"));
				entity.setWFSJ(array.getJSONObject(i).getString("WFSJ"));
				entity.setWFDZ(array.getJSONObject(i).getString("WFDZ"));
				entity.setWFXW(array.getJSONObject(i).getString("WFXW"));
				entity.setCJJG(array.getJSONObject(i).getString("CJJG"));
				entity.setFKJE(array.getJSONObject(i).getString("FKJE"));
				entity.setWFJFS(array.getJSONObject(i).getString("WFJFS"));
				entity.setJKBJ(array.getJSONObject(i).getString("JKBJ"));
				entity.setLX(3);
				vioVehicleDao.create(entity);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
