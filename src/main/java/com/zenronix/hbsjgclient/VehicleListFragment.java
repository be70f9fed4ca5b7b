/*
 * Shows traffic-violation records for one or more vehicle plates, either from rows already in the
 * local ORMLite table or after fetching them from the server for a single plate. onCreateView
 * reads the host activity's intent. With an hphm extra it starts a network fetch through
 * getVioData and getVehicleVioInfo; getVehicleVioData then stores the JSON reply and posts
 * GET_VIO_DATA to handler, which redraws. Without that extra it draws the passed vehicle list
 * straight from the database. initViolationView builds one card per plate with totals and
 * violation rows that can be sorted by points or time and expanded or collapsed. vehicleList,
 * hpzl, hphm and provice are shared between these steps, so the last three must be set before
 * getVioData runs.
 */
package com.zenronix.hbsjgclient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.entity.VioVehicleEntity;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.NetWorkUtils;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.views.CustomerProgressDialog;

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

public class VehicleListFragment extends BaseFragment{

	/**
	 * Holds one card per plate; initViolationView clears it first, so its child count after a
	 * redraw equals the number of cards just built.
	 */
	private LinearLayout driverInfoList;
	private ScrollView listScrollView;
	private Button vioCountBtn;
	private Button vioDaimaSelectBtn;
	private Button history_selectbtn;
	private LinearLayout btu_LinearLayout;
	private TextView default_view_text;
	private TextView defaultText;
	/**
	 * Root view inflated in onCreateView and returned to the framework; initViolationView uses a
	 * local of the same name for each card.
	 */
	private View view;

	private Button week_rankbtn;

	/**
	 * Created by showDialog. It is closed by handler when GET_VIO_DATA arrives, or by the
	 * 15-second delayed task posted in showDialog, whichever comes first.
	 */
	private ProgressDialog dataLoadDialog;
	/**
	 * Message code that handler acts on; getVehicleVioData sends it once the reply has been stored
	 * or has failed to parse.
	 */
	private static final int GET_VIO_DATA = 1003;

	/**
	 * Plates to draw. onCreateView and handler replace it, and every button in mClickListener
	 * passes it on. Its size decides whether cards start expanded: one plate shows all rows, more
	 * than one shows two.
	 */
	private ArrayList<VehicleEntity> vehicleList = new ArrayList<VehicleEntity>();
	/**
	 * The next three are filled only from the intent when an hphm extra is present.
	 * getVehicleVioInfo builds the request from them and handler rebuilds vehicleList from them.
	 */
	private String hpzl = "";
	private String hphm = "";
	private String provice = "";

	/**
	 * Both DAOs stay null if DatabaseHelper throws SQLException here, and every later query goes
	 * through them.
	 */
	private Dao<VioVehicleEntity, Integer> vioVehicleDao = null;
	private Dao<VehicleEntity, Integer> vehicleDao = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not applied from a
		// container.
		view = inflater.inflate(R.layout.activity_drive_info_list, null);

		driverInfoList = (LinearLayout) view.findViewById(R.id.driverInfoList);
		vioCountBtn = (Button) view.findViewById(R.id.weizhang_countbtn);
		vioDaimaSelectBtn = (Button) view.findViewById(R.id.weizhang_selectbtn);
		week_rankbtn = (Button) view.findViewById(R.id.week_rankbtn);
		history_selectbtn = (Button) view.findViewById(R.id.history_selectbtn);
		defaultText = (TextView) view.findViewById(R.id.default_view);
		listScrollView = (ScrollView) view.findViewById(R.id.search_list);
		default_view_text = (TextView) view
				.findViewById(R.id.default_view_text);
		// Both the empty-state text and the list start hidden; the branches below show exactly one
		// of them once drawing is done.
		defaultText.setVisibility(View.GONE);
		listScrollView.setVisibility(View.GONE);
		btu_LinearLayout = (LinearLayout) view
				.findViewById(R.id.btu_LinearLayout);
		try {

			vioVehicleDao = DatabaseHelper.getInstance().getVioVehicleDao();
			vehicleDao = DatabaseHelper.getInstance().getVehicleDao();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		Intent dataIntent = getActivity().getIntent();

		// Lx defaults to 1 when absent. The value 2 hides the button bar and shows
		// default_view_text. The same number is also passed to initViolationView as the LX column
		// filter.
		int int_Lx = dataIntent.getIntExtra("Lx", 1);
		if (int_Lx == 2) {
			btu_LinearLayout.setVisibility(View.GONE);
			default_view_text.setVisibility(View.VISIBLE);
		}
		
		if(dataIntent != null)
		{
			// The hphm extra picks the mode: present means fetch one plate from the server, absent
			// means draw the serialized vehicle list from stored rows.
			if(dataIntent.getStringExtra("hphm") != null)
			{
				hpzl = dataIntent.getStringExtra("hpzl");
				provice = dataIntent.getStringExtra("provice");
				hphm = dataIntent.getStringExtra("hphm");
				// This placeholder entity holds the plate without the province prefix; handler
				// replaces it with provice + hphm once the reply is handled.
				VehicleEntity vehicleEntity = new VehicleEntity();
				vehicleEntity.setHPZL(hpzl);
				vehicleEntity.setHPHM(hphm);
				vehicleList = new ArrayList<VehicleEntity>();
				vehicleList.add(vehicleEntity);
				// Drawing waits for GET_VIO_DATA, so nothing is rendered here in this mode.
				getVioData();
			}
			else
			{
				vehicleList = new ArrayList<VehicleEntity>();
				// Replaces the list just created with the caller's serialized ArrayList; the cast
				// needs the extra to have been stored as that type.
				vehicleList = (ArrayList<VehicleEntity>) dataIntent
						.getSerializableExtra("vehicleArrayList");
				
				// Draws from the database only; no request is made in this mode.
				initViolationView(int_Lx);
				// initViolationView adds a no-data card even for a plate with no rows, so apart
				// from a query that throws, the count is zero only when the vehicle list is empty.
				if (driverInfoList.getChildCount() > 0) {
					defaultText.setVisibility(View.GONE);
					listScrollView.setVisibility(View.VISIBLE);
					if (driverInfoList.getChildCount() > 1) {
						for (int i = 0; i < driverInfoList.getChildCount(); i++) {
						}
					}

				} else {
					defaultText.setVisibility(View.VISIBLE);
					listScrollView.setVisibility(View.GONE);
					Toast.makeText(getActivity(),
							getResources().getString(R.string.search_default),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		// All four buttons share one listener, which tells them apart by view id.
		vioCountBtn.setOnClickListener(mClickListener);
		vioDaimaSelectBtn.setOnClickListener(mClickListener);
		week_rankbtn.setOnClickListener(mClickListener);
		history_selectbtn.setOnClickListener(mClickListener);

		return view;
	}

	/**
	 * Each tap builds a fresh intent carrying the current vehicleList under "vehicleArrayList" and
	 * starts the screen matching the tapped button id; unknown ids start nothing.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override

		public void onClick(View v) {

		   Intent intent=new Intent();

		   Bundle bundle=new Bundle();  

		   // Reads vehicleList at tap time, so in fetch mode a tap after handler has run sends the
		   // plate with the province prefix.
		   bundle.putSerializable("vehicleArrayList", vehicleList); 

		   intent.putExtras(bundle);

			switch (v.getId()) {

			case R.id.weizhang_countbtn:

				intent.setClass(getActivity(), VehicleViolationCountActivity.class);
				startActivity(intent);
				

				break;

			case R.id.weizhang_selectbtn:

				intent.setClass(getActivity(), VioCodeQueryActivity.class);
				startActivity(intent);
				

				break;

			case R.id.week_rankbtn:

				intent.setClass(getActivity(), VehicleWeekOrderActivity.class);
				startActivity(intent);
				

				break;

			case R.id.history_selectbtn:

				intent.setClass(getActivity(), VehicleHistoryActivity.class);
				startActivity(intent);
				

				break;

			default:

				break;

			};

		}

	  };
	  
	  
		/**
		 * Shows the progress dialog and starts the request only when NetWorkUtils reports a
		 * connection; otherwise it shows a toast, and no message reaches handler, so the view
		 * stays as onCreateView left it.
		 */
		private void getVioData() {
			NetWorkUtils network = new NetWorkUtils(getActivity());
			if (network.getNetWorkIsConnected()) {
				// The dialog is opened before the thread starts, so a fast reply cannot try to
				// dismiss a dialog that does not exist yet.
				showDialog();
				getVehicleVioInfo();
			} else {
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}
		}
		
		private void getVehicleVioInfo() {
			// The base from URLUtil gets three query parameters appended. For provice P and hphm
			// A123, hphm is sent as PA123 and jkxlh as MD5Util.Encrypt of "PA123viomore".
			String vehicleVio = URLUtil.getVehicleVio() + "hpzl=%s&hphm=%s&jkxlh=%s";
			String vioUrl = String.format(vehicleVio, hpzl, provice + hphm,
					MD5Util.Encrypt(provice + hphm + "viomore"));
			// The request runs on a new thread; BackgroundThread receives the URL, null and the
			// activity.
			Thread thread = new Thread(new BackgroundThread(vioUrl, null,
					getActivity()));
			thread.start();
		}

		/**
		 * Runs on the thread that created the fragment. It redraws the single fetched plate from
		 * the database after getVehicleVioData has stored the rows.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GET_VIO_DATA:
					// The dialog may already be gone through the 15-second timeout in showDialog,
					// hence the isShowing check.
					if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
						dataLoadDialog.dismiss();
					}
					
					VehicleEntity entity = new VehicleEntity();
					// The plate is stored with its province prefix here, matching the HPHM used
					// for the query in initViolationView.
					entity.setHPHM(provice + hphm);
					entity.setHPZL(hpzl);
					vehicleList = new ArrayList<VehicleEntity>();
					vehicleList.add(entity);

					// Tag 1 matches the LX value that saveVehicleVioToDB gives every stored row,
					// so freshly saved unpaid rows are found.
					initViolationView(1);
						
					if (driverInfoList.getChildCount() > 0) {
						defaultText.setVisibility(View.GONE);
						listScrollView.setVisibility(View.VISIBLE);

					} else {
						defaultText.setVisibility(View.VISIBLE);
						listScrollView.setVisibility(View.GONE);
						Toast.makeText(getActivity(),
								getResources().getString(R.string.search_default),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
		
		/**
		 * Parses a server reply of the form response.error.code plus response.result. The result
		 * is a string that holds a JSON array and is parsed a second time.
		 */
		public void getVehicleVioData(String data) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				JSONObject responseObject = jsonObject.getJSONObject("response");
				// Only code 1 leads to storing and redrawing. Any other code sends no message, so
				// the dialog closes only through the timeout in showDialog.
				if (responseObject.getJSONObject("error").getInt("code") == 1) {
					JSONArray jsonArray = new JSONArray(responseObject
							.getString("result"));
					// An empty array leaves stored rows untouched but still sends GET_VIO_DATA, so
					// the screen shows whatever was kept for the plate.
					if (jsonArray.length() > 0) {
						Map<String, Object> map = new HashMap<String, Object>();
						// Old rows are deleted by the HPHM of the first element only, across all
						// LX and JKBJ values, before the new set is inserted. This keeps a
						// repeated fetch from duplicating rows.
						map.put("HPHM", jsonArray.getJSONObject(0).getString("HPHM"));
						List<VioVehicleEntity> list = (ArrayList<VioVehicleEntity>) vioVehicleDao
								.queryForFieldValuesArgs(map);
						if (list.size() > 0) {
							for (VioVehicleEntity vEntity : list) {
								vioVehicleDao.delete(vEntity);
							}
						}
						saveVehicleVioToDB(jsonArray);
					}
					// Sent after the save, so handler's query sees the new rows.
					handler.sendEmptyMessage(GET_VIO_DATA);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// An unreadable reply shows what is kept for the plate.
				handler.sendEmptyMessage(GET_VIO_DATA);
			} catch (SQLException e) {
				// A database failure sends no message, so the screen is not redrawn and the dialog
				// waits for the timeout.
				e.printStackTrace();
			}

		}

		/**
		 * 违章信息存入本地数据库
		 * @param array
		 */
		private void saveVehicleVioToDB(JSONArray array) {
			// Copies each array element into a new VioVehicleEntity with LX set to 1 and inserts
			// it. Rows are created in array order.
			for (int i = 0; i < array.length(); i++) {
				VioVehicleEntity entity = new VioVehicleEntity();
				// The try sits inside the loop, so an element missing a key, or a failed insert,
				// skips only that element and the rest are still saved.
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
					// LX 1 ties these rows to the tag that handler passes to initViolationView.
					entity.setLX(1);
					vioVehicleDao.create(entity);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}


		/**
		 * Opens a CustomerProgressDialog with the "getting information" text and queues a
		 * dismissal on handler 15000 ms (15 seconds) later, so the dialog also closes when no
		 * reply or message ever arrives.
		 */
		private void showDialog() {
			dataLoadDialog = new CustomerProgressDialog(getActivity(),getResources().getString(R.string.getting_infomation));
			dataLoadDialog.show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
						dataLoadDialog.dismiss();
					}
				}
			}, 15000);
		}
	  
		/**
		 * For each plate in vehicleList, queries rows with that HPHM, LX equal to tag and JKBJ
		 * "0". A plate with rows gets a card with totals, sortable rows and an expand/collapse
		 * toggle; a plate with none gets a no-data card. The list and views each listener captures
		 * belong to that plate's card alone.
		 */
		private void initViolationView(int tag) {
			driverInfoList.removeAllViews();
			for (final VehicleEntity entity : vehicleList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("HPHM", entity.getHPHM());
				// All three fields must match, so rows whose JKBJ is anything other than "0" never
				// reach the card.
				map.put("LX", tag);
				map.put("JKBJ", "0");
				try {
					ArrayList<VioVehicleEntity> list = (ArrayList<VioVehicleEntity>) vioVehicleDao
							.queryForFieldValuesArgs(map);

					if (list.size() > 0) {
						default_view_text.setVisibility(View.GONE);
						// Bubble sort by WFJFS, largest first, swapping only when strictly smaller
						// so equal scores keep their order. Example: points 3, 6, 1 become 6, 3,
						// 1.
						if (list.size() > 1) {
							for (int i = 0; i < list.size(); i++) {
								for (int j = 0; j < list.size() - i - 1; j++) {
									// WFJFS and FKJE are parsed with Integer.valueOf, so a
									// non-numeric value throws NumberFormatException, which is not
									// caught here.
									if (Integer.valueOf(list.get(j).getWFJFS()) < Integer
											.valueOf(list.get(j + 1).getWFJFS())) {
										VioVehicleEntity tempEntity = list.get(j);
										list.set(j, list.get(j + 1));
										list.set(j + 1, tempEntity);
									}
								}
							}
						}
						// One card per plate. Its mergeLinear tag records whether all rows are
						// shown (true) or only the first two (false).
						View view = getActivity().getLayoutInflater().inflate(
								R.layout.drive_merge_item, null);
						// 初始化控件
						final LinearLayout mergeLinear = (LinearLayout) view
								.findViewById(R.id.mergeLinear);
						final ImageView imageView = (ImageView) view
								.findViewById(R.id.strechImageView);
						final TextView orderByScore = (TextView) view
								.findViewById(R.id.orderByScore);
						final TextView orderByTime = (TextView) view
								.findViewById(R.id.orderByTime);
						// 初始为收起状态
						mergeLinear.setTag(false);
						// 判断车号数量，只有当超过一个车牌的时候显示展开键
						if (vehicleList.size() > 1) {
							// The toggle arrow shows only when more than one plate is listed; with
							// a single plate every row is already visible.
							imageView.setVisibility(View.VISIBLE);
						}
						// Starts with the collapsed icon; the single-plate branch below switches
						// it to the expanded one.
						imageView.setBackgroundResource(R.drawable.collapse);
						TextView nameText = (TextView) view
								.findViewById(R.id.driverName);
						TextView punishText = (TextView) view
								.findViewById(R.id.peccancyMerge);
						TextView costText = (TextView) view.findViewById(R.id.cost);
						TextView scoreText = (TextView) view
								.findViewById(R.id.lostScore);
						final LinearLayout carListView = (LinearLayout) view
								.findViewById(R.id.driveInfoListview);
						// 违法分数
						int totalScore = 0;
						// 总罚金
						int totalMoney = 0;
						// 违章次数
						int count = 0;
						// Sums points and fines over every row of this plate. Example: rows with
						// FKJE 200 and 50 and WFJFS 6 and 3 give cost 250 and score 9.
						for (VioVehicleEntity vioEntity : list) {
							totalScore += Integer.valueOf(vioEntity.getWFJFS());
							totalMoney += Integer.valueOf(vioEntity.getFKJE());
							// 判断未处理的状态 0;若处理了就不加入行列
							if (vioEntity.getJKBJ().equals("0")) {
								// The query already limits rows to JKBJ "0", so count ends equal
								// to the number of rows.
								count++;
							}
						}

						// 初始化数据
						nameText.setText(list.get(0).getHPHM());
						// The header name comes from the first row after sorting, which has the
						// same HPHM as the query.
						punishText.setText(String.valueOf(count));
						costText.setText(String.valueOf(totalMoney));
						scoreText.setText(String.valueOf(totalScore));

						// 展现违章信息
						ArrayList<VioVehicleEntity> showList = new ArrayList<VioVehicleEntity>();
						// A single plate shows all rows and marks the card expanded. Several
						// plates show at most the two highest-scoring rows each; for points 6, 3,
						// 1 only the 6 and 3 rows appear.
						if (vehicleList.size() <= 1) {// 一个车牌的时候，就显示所有的
							for (int n = 0; n < list.size(); n++) {
								showList.add(list.get(n));
							}
							imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
							listScrollView.smoothScrollTo(0, 0);
							mergeLinear.setTag(true);
						} else if (list.size() > 2) {// 超过两条时
							for (int n = 0; n < 2; n++) {
								showList.add(list.get(n));
							}
						} else {// 两条或者两条以下
							for (int n = 0; n < list.size(); n++) {
								showList.add(list.get(n));
							}
						}
						// Each row is inflated, filled from one record and added to this card's
						// carListView; tapping it opens VehicleDetailActivity with the record as
						// "violationInfo".
						for (final VioVehicleEntity en : showList) {
							View view1 = getActivity().getLayoutInflater().inflate(
									R.layout.drive_info_item, null);
							TextView highText = (TextView) view1
									.findViewById(R.id.highText);
							TextView carNumber = (TextView) view1
									.findViewById(R.id.number);
							TextView time = (TextView) view1.findViewById(R.id.time);
							TextView location = (TextView) view1
									.findViewById(R.id.location);
							TextView action = (TextView) view1.findViewById(R.id.action);
							TextView punish = (TextView) view1
									.findViewById(R.id.lost_money);
							TextView lostScore = (TextView) view1
									.findViewById(R.id.lost_score);
							TextView hadDo = (TextView) view1.findViewById(R.id.hadDo);
							TextView toDo = (TextView) view1.findViewById(R.id.toDo);
							TextView time3 = (TextView) view1.findViewById(R.id.time3);
							// More than 5 points shows the highlight and removes time3. Otherwise
							// time3 is INVISIBLE, keeping its space while highText is GONE.
							if (Integer.valueOf(en.getWFJFS()) > 5) {
								highText.setVisibility(View.VISIBLE);
								time3.setVisibility(View.GONE);
							} else {
								highText.setVisibility(View.GONE);
								time3.setVisibility(View.INVISIBLE);
							}
							if (en.getLX() == 3) {
								if (en.getJKBJ().equals("1")) {// 已经缴款
									hadDo.setVisibility(View.VISIBLE);
								} else if (en.getJKBJ().equals("9")) {// 已经处理
									hadDo.setVisibility(View.VISIBLE);
								} else if (en.getJKBJ().equals("0")) {// 未处理
									toDo.setVisibility(View.VISIBLE);
								}
							}
							carNumber.setVisibility(View.GONE);
							// WFSJ is shown as stored; orderByTime parses the same text with a
							// date pattern.
							time.setText(en.getWFSJ().toString());
							location.setText(en.getWFDZ());
							action.setText(en.getWFXW());
							punish.setText(en.getFKJE());
							lostScore.setText(en.getWFJFS());
							carListView.addView(view1);
							view1.setOnClickListener(new View.OnClickListener() {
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
						// The card is added only after its rows, so a card for a later plate
						// always sits below an earlier one.
						driverInfoList.addView(view);
						// Sort by points: highlights this label, greys the time label, marks the
						// card expanded, re-sorts the shared list by WFJFS descending and redraws
						// every row. With one row or none, only the colors, tag and icon change.
						orderByScore.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								orderByScore.setTextColor(Color.parseColor("#0066CC"));
								mergeLinear.setTag(true);
								orderByTime.setTextColor(Color.parseColor("#9D9D9D"));
								imageView
										.setBackgroundResource(R.drawable.icon_arrow_down_grey);
								if (list.size() > 1) {
									if (list.size() > 1) {
										for (int i = 0; i < list.size(); i++) {
											for (int j = 0; j < list.size() - i - 1; j++) {
												if (Integer.valueOf(list.get(j).getWFJFS()) < Integer
														.valueOf(list.get(j + 1).getWFJFS()))
												// 交换两数位置
												{
													VioVehicleEntity tempEntity = list.get(j);
													list.set(j, list.get(j + 1));
													list.set(j + 1, tempEntity);
												}
											}
										}

									}

									// Copies every row, so sorting always leaves the card fully
									// expanded whatever the previous state.
									ArrayList<VioVehicleEntity> showList = new ArrayList<VioVehicleEntity>();
									// 展现违章信息 用新的list进行存
									for (int n = 0; n < list.size(); n++) {
										showList.add(list.get(n));
									}
									// Rows are cleared before redrawing so the sorted set does not
									// stack under the earlier one.
									carListView.removeAllViews();// 因为可能存在底下已经数据过了的情况，先清除一遍
									// 展现违章信息
									for (final VioVehicleEntity en : showList) {
										View view1 = getActivity().getLayoutInflater()
												.inflate(R.layout.drive_info_item, null);
										TextView highText = (TextView) view1
												.findViewById(R.id.highText);
										TextView carNumber = (TextView) view1
												.findViewById(R.id.number);
										TextView time = (TextView) view1
												.findViewById(R.id.time);
										TextView location = (TextView) view1
												.findViewById(R.id.location);
										TextView action = (TextView) view1
												.findViewById(R.id.action);
										TextView punish = (TextView) view1
												.findViewById(R.id.lost_money);
										TextView lostScore = (TextView) view1
												.findViewById(R.id.lost_score);
										TextView hadDo = (TextView) view1
												.findViewById(R.id.hadDo);
										TextView toDo = (TextView) view1
												.findViewById(R.id.toDo);
										TextView time3 = (TextView) view1
												.findViewById(R.id.time3);
										if (Integer.valueOf(en.getWFJFS()) > 5) {// 超过五分
											// 显示红色闪现 不显示时限
											highText.setVisibility(View.VISIBLE);
											time3.setVisibility(View.GONE);
										} else {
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
										carNumber.setVisibility(View.GONE);
										time.setText(en.getWFSJ().toString());
										location.setText(en.getWFDZ());
										action.setText(en.getWFXW());
										punish.setText(en.getFKJE());
										lostScore.setText(en.getWFJFS());
										carListView.addView(view1);
										view1.setOnClickListener(new View.OnClickListener() {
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
						// Sort by time: same as the score label, but orders rows by WFSJ newest
						// first, parsed as "yyyy-MM-dd HH:mm:ss". Example: 2-1 10:00 and 3-5 08:00
						// of one year become 3-5 first.
						orderByTime.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								// The tag is set before redrawing, so the next tap on mergeLinear
								// collapses the card to the first two rows in the new time order.
								mergeLinear.setTag(true);// 设置为展开
								orderByTime.setTextColor(Color.parseColor("#0066CC"));
								orderByScore.setTextColor(Color.parseColor("#9D9D9D"));
								imageView
										.setBackgroundResource(R.drawable.icon_arrow_down_grey);
								if (list.size() > 1) {
									if (list.size() > 1) {
										for (int i = 0; i < list.size(); i++) {
											// 转换时间 进行比较
											for (int j = 0; j < list.size() - i - 1; j++) {
												try {
													// Both neighbours are parsed on every comparison;
													// the list itself is sorted in place, so the score
													// and collapse views reuse this order afterwards.
													Date datenew = sdf.parse(list.get(j)
															.getWFSJ());
													Date dateold = sdf.parse(list
															.get(j + 1).getWFSJ());
													if (datenew.getTime() < dateold
															.getTime())
													// 交换两数位置
													{
														VioVehicleEntity tempEntity = list
																.get(j);
														list.set(j, list.get(j + 1));
														list.set(j + 1, tempEntity);
													}
												} catch (ParseException e) {
													// If either date fails to parse, that pair is left
													// unswapped and the sort goes on with the next pair.
													e.printStackTrace();
												}
											}
										}
									}

									ArrayList<VioVehicleEntity> showList = new ArrayList<VioVehicleEntity>();
									for (int n = 0; n < list.size(); n++) {
										showList.add(list.get(n));
									}
									carListView.removeAllViews();// 因为可能存在底下已经数据过了的情况，先清除一遍
									// 展现违章信息
									for (final VioVehicleEntity en : showList) {
										View view1 = getActivity().getLayoutInflater()
												.inflate(R.layout.drive_info_item, null);
										TextView highText = (TextView) view1
												.findViewById(R.id.highText);
										TextView carNumber = (TextView) view1
												.findViewById(R.id.number);
										TextView time = (TextView) view1
												.findViewById(R.id.time);
										TextView location = (TextView) view1
												.findViewById(R.id.location);
										TextView action = (TextView) view1
												.findViewById(R.id.action);
										TextView punish = (TextView) view1
												.findViewById(R.id.lost_money);
										TextView lostScore = (TextView) view1
												.findViewById(R.id.lost_score);
										TextView hadDo = (TextView) view1
												.findViewById(R.id.hadDo);
										TextView toDo = (TextView) view1
												.findViewById(R.id.toDo);
										TextView time3 = (TextView) view1
												.findViewById(R.id.time3);
										if (Integer.valueOf(en.getWFJFS()) > 5) {// 超过五分
											// 显示红色闪现 不显示时限
											highText.setVisibility(View.VISIBLE);
											time3.setVisibility(View.GONE);
										} else {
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
										carNumber.setVisibility(View.GONE);
										time.setText(en.getWFSJ().toString());
										location.setText(en.getWFDZ());
										action.setText(en.getWFXW());
										punish.setText(en.getFKJE());
										lostScore.setText(en.getWFJFS());
										carListView.addView(view1);
										view1.setOnClickListener(new View.OnClickListener() {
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
						// Toggles between all rows and the first two, in whatever order the last
						// sort left the list, then flips the tag. Example: with rows ordered 6, 3,
						// 1 points, collapsing keeps 6 and 3.
						mergeLinear.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// False means currently collapsed, so this tap expands to every
								// row and sets the down-arrow icon.
								if ((Boolean) mergeLinear.getTag() == false) {
									// 展开情况
									imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
									carListView.removeAllViews();// 因为可能存在底下已经数据过了的情况，先清除一遍
									// 展现违章信息
									for (final VioVehicleEntity en : list) {
										View view1 = getActivity().getLayoutInflater()
												.inflate(R.layout.drive_info_item, null);
										TextView highText = (TextView) view1
												.findViewById(R.id.highText);
										TextView carNumber = (TextView) view1
												.findViewById(R.id.number);
										TextView time = (TextView) view1
												.findViewById(R.id.time);
										TextView location = (TextView) view1
												.findViewById(R.id.location);
										TextView action = (TextView) view1
												.findViewById(R.id.action);
										TextView punish = (TextView) view1
												.findViewById(R.id.lost_money);
										TextView lostScore = (TextView) view1
												.findViewById(R.id.lost_score);
										TextView hadDo = (TextView) view1
												.findViewById(R.id.hadDo);
										TextView toDo = (TextView) view1
												.findViewById(R.id.toDo);
										TextView time3 = (TextView) view1
												.findViewById(R.id.time3);
										if (Integer.valueOf(en.getWFJFS()) > 5) {// 超过五分
											// 显示红色闪现 不显示时限
											highText.setVisibility(View.VISIBLE);
											time3.setVisibility(View.GONE);
										} else {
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
										carNumber.setVisibility(View.GONE);
										time.setText(en.getWFSJ().toString());
										location.setText(en.getWFDZ());
										action.setText(en.getWFXW());
										punish.setText(en.getFKJE());
										lostScore.setText(en.getWFJFS());
										carListView.addView(view1);
										view1.setOnClickListener(new View.OnClickListener() {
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
								} else {// 收缩
									// Collapsing keeps min(2, size) rows from the front of the
									// current list and restores the collapsed icon.
									carListView.removeAllViews();// 因为可能存在底下已经数据过了的情况，先清除一遍
									ArrayList<VioVehicleEntity> showList = new ArrayList<VioVehicleEntity>();
									if (list.size() > 2) {// 超过两条时
										for (int n = 0; n < 2; n++) {
											showList.add(list.get(n));
										}
									} else {// 两条或者两条以下
										for (int n = 0; n < list.size(); n++) {
											showList.add(list.get(n));
										}
									}
									imageView
											.setBackgroundResource(R.drawable.collapse);
									// 展现违章信息
									for (final VioVehicleEntity en : showList) {
										View view1 = getActivity().getLayoutInflater()
												.inflate(R.layout.drive_info_item, null);
										TextView highText = (TextView) view1
												.findViewById(R.id.highText);
										TextView carNumber = (TextView) view1
												.findViewById(R.id.number);
										TextView time = (TextView) view1
												.findViewById(R.id.time);
										TextView location = (TextView) view1
												.findViewById(R.id.location);
										TextView action = (TextView) view1
												.findViewById(R.id.action);
										TextView punish = (TextView) view1
												.findViewById(R.id.lost_money);
										TextView lostScore = (TextView) view1
												.findViewById(R.id.lost_score);
										TextView hadDo = (TextView) view1
												.findViewById(R.id.hadDo);
										TextView toDo = (TextView) view1
												.findViewById(R.id.toDo);
										TextView time3 = (TextView) view1
												.findViewById(R.id.time3);
										if (Integer.valueOf(en.getWFJFS()) > 5) {// 超过五分
											// 显示红色闪现 不显示时限
											highText.setVisibility(View.VISIBLE);
											time3.setVisibility(View.GONE);
										} else {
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
										carNumber.setVisibility(View.GONE);
										time.setText(en.getWFSJ().toString());
										location.setText(en.getWFDZ());
										action.setText(en.getWFXW());
										punish.setText(en.getFKJE());
										lostScore.setText(en.getWFJFS());
										carListView.addView(view1);
										view1.setOnClickListener(new View.OnClickListener() {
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
								// Flipped after redrawing so the branch above reads the state from
								// before this tap; orderByScore and orderByTime set it to true, so
								// a tap after sorting collapses.
								mergeLinear.setTag(!((Boolean) mergeLinear.getTag()));// 当前状态反转
							}
						});
					} else {
						// No unhandled rows for this plate: shows a card with the plate and a
						// message instead of totals.
						View view = getActivity().getLayoutInflater().inflate(
								R.layout.drive_merge_item_nodata, null);
						TextView nameText = (TextView) view
								.findViewById(R.id.driverName);
						TextView content = (TextView) view.findViewById(R.id.content);
						nameText.setText(entity.getHPHM());
						// Only the first character of the plate picks the message, so an empty
						// plate string makes charAt(0) throw StringIndexOutOfBoundsException.
						String s = entity.getHPHM().toString().charAt(0) + "";
						// Plates starting with this character get the plain no-violation message;
						// any other plate gets the message limited to the province.
						if (s.equals("鄂")) {
							content.setText("恭喜您，暂无违章信息！");
						} else {
							content.setText("恭喜您，在湖北省内暂无违章信息！");
						}
						driverInfoList.addView(view);
					}
				} catch (SQLException e) {
					// A failed query for one plate is printed and skipped, leaving that plate
					// without a card while the loop goes on to the next.
					e.printStackTrace();
				}
			}
		}
}
