/*
 * Keeps a local list of drivers, fetches their records and violation data from a server, stores
 * the results in ORMLite tables and shows per-driver totals (violation count, summed FKJE, summed
 * WFJFS) as selectable rows. When the fragment's view is built, if the stored "updateTime" is not
 * today's date and the network is up, initData and initNewData build URLs from every stored
 * DriverEntity and start BackgroundThread requests. The public parse methods turn response JSON
 * into database rows and post codes to handler, which updates the badge, redraws the list or opens
 * DriverListActivity. The fields jszh and dabh carry a single-driver query across these
 * asynchronous steps: a button click sets them, GET_ALL_VIO reads them and then clears them.
 * remoteService is bound in onStart and released in onStop, and it sends driver additions and
 * deletions to the server through syncDB.
 */
package com.zenronix.hbsjgclient;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.CountResultEntity;
import com.zenronix.hbsjgclient.entity.DriverEntity;
import com.zenronix.hbsjgclient.entity.MessageInfoEntity;
import com.zenronix.hbsjgclient.entity.VioDriverEntity;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.NetWorkUtils;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;
import com.zenronix.hbsjgclient.views.CustomerProgressDialog;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDriverFragment extends BaseFragment {
	private static final String TAG = "QueryDriverFragment";
	private View view = null;
	private EditText driveNumEdit;
	private EditText filesNumEdit;
	private Button driveInfoSearch;
	private ImageView saveBtn;
	private TextView saveText;
	private LinearLayout driverList;
	private Dao<DriverEntity, Integer> driverDao = null;
	private Dao<VioDriverEntity, Integer> vioDriverDao = null;
	private Dao<MessageInfoEntity, Integer> messageInfoDao = null;
	private ProgressDialog dataLoadDialog;
	/**
	 * ly_time is formatted once, when the fragment object is built, as that day's yyyy-MM-dd date.
	 * GET_ALL_VIO stores it under "updateTime", so views created later on the same day skip the
	 * batch refresh.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String ly_time = sdf.format(new Date());
	private SharedPreferences sharedPreferences = null;
	private static final String SHAREDPREFERENCES_NAME = "firstDrive_pref";
	private String updateTime = "";
	private String jszh = ""; //driver driving license
	private String dabh = ""; //driver file number
	/**
	 * Rebuilt on every click that opens DriverListActivity. It is declared as ArrayList because
	 * the list travels as a Serializable bundle extra.
	 */
	private ArrayList<String> driverNumList = null;
	private ImageView allCheck;
	private LinearLayout driverLinear;
	/**
	 * Guards unbindService in onStop so it only runs after onStart has called bindService.
	 */
	private boolean mBound = false;
	private static final int UPDATE_VIEW = 1007;
	private static final int GET_ALL_VIO = 1002;
	private static final int GET_ERROR_INFO = 1003;
	private MainApplication app;
	/**
	 * Badge count. saveDriverVioToDB resets it to the number of unhandled tag-2 records,
	 * getVioNewData adds one for each newly stored message, and MESSAGE_SHOW displays it.
	 */
	private int length;
    private static final int MESSAGE_SHOW = 1005;
    private static final int MESSAGE_GONE = 1006;
    private TextView message_box;
    private TextView msg_box_text;
    private List<DriverEntity> vEntities;
	private SharedPreferences loginSharedPreference;
	private Button querySingleDriver;
	private IRemoteService remoteService;
	private Button querySingleDriver_add;
	/**
	 * JSZH values seen in tag-2 responses. It is cleared in onStart and matched against row tags
	 * when the badge text is clicked.
	 */
	private HashSet<String> vehicleEntrSetList = new HashSet<String>();
	/**
	 * Holds tag-2 records with JKBJ "0" until the response loop has finished its deletes, and is
	 * emptied after they are inserted.
	 */
	private List<VioDriverEntity> vVioDriverEntity = new ArrayList<VioDriverEntity>();
	/**
	 * Messages newly created by getVioNewData. readvionewData sends their JSZH values back to the
	 * server.
	 */
	private ArrayList<MessageInfoEntity> messageInfoEntityList = new ArrayList<MessageInfoEntity>();
	/**
	 * Inflates the layout, wires every clickable view to mClickListener and loads the three DAOs.
	 * It then chooses between a network refresh and restoring the badge from MainApplication
	 * before drawing the stored drivers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_add_drive, null);
		driveNumEdit = (EditText) view.findViewById(R.id.driveNumEdit);
		//init message_box
		message_box=(TextView)view.findViewById(R.id.message_box);
		msg_box_text=(TextView)view.findViewById(R.id.msg_box_text);
		filesNumEdit = (EditText) view.findViewById(R.id.filesNumEdit);
		driveInfoSearch = (Button) view.findViewById(R.id.queryAll);
		saveBtn = (ImageView) view.findViewById(R.id.saveImageView);
		saveText = (TextView) view.findViewById(R.id.saveImageView_text);
		driverList = (LinearLayout) view.findViewById(R.id.driverList);
		// saveBtn starts checked. Its Boolean tag, not its drawable, is what getDriverBasciData
		// reads to decide whether a fetched driver is stored.
		saveBtn.setBackgroundResource(R.drawable.checked);
		saveBtn.setTag(true);
		saveBtn.setOnClickListener(mClickListener);
		msg_box_text.setOnClickListener(mClickListener);
		// If getting any DAO throws, the error is only printed and that DAO stays null.
		try {
			driverDao = DatabaseHelper.getInstance().getDriverDao();
			vioDriverDao = DatabaseHelper.getInstance().getVioDriverDao();
			messageInfoDao = DatabaseHelper.getInstance().getMessageInfoDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		allCheck = (ImageView) view.findViewById(R.id.selectAll);
		// Checkbox state lives in Boolean tags. Every toggle flips the tag and swaps the drawable
		// together so the two stay in step.
		allCheck.setTag(false);
		allCheck.setBackgroundResource(R.drawable.unchecked);
		driverLinear = (LinearLayout) view.findViewById(R.id.driverLinear);
		driveInfoSearch.setOnClickListener(mClickListener);
		app = (MainApplication)getActivity().getApplication();
		sharedPreferences = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// The default "0" can never equal a yyyy-MM-dd string, so when nothing has been stored yet
		// the refresh branch runs.
		updateTime = sharedPreferences.getString("updateTime", "0");
		
		// Example: a stored "updateTime" from an earlier day leads to the network refresh. A
		// stored date equal to today skips the network and only restores the badge.
		if(!updateTime.equals(ly_time)){
			NetWorkUtils network = new NetWorkUtils(getActivity());
			if(network.getNetWorkIsConnected()){
				showDialog();
				// Both requests run on their own threads, and this code does not fix the order in
				// which their responses arrive.
				initData();
				initNewData();//get illegal vehicle message from server and init view
			}else{
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
			}
		}else{
			// Without a refresh, the badge shows app.msp_dri_number unless app.msp_dri is 1. The
			// badge-text click sets app.msp_dri to 1 after the user opens the message list.
			if(app.msp_dri_number>0){
		    	if(app.msp_dri!=1){
		        	message_box.setVisibility(View.VISIBLE);
		     	    message_box.setText(app.msp_dri_number+"");
		        }
		   }
		}
		// The rows are drawn from the database in either branch. Later responses redraw them
		// through handler.
		initDriverList();
		
		allCheck.setOnClickListener(mClickListener);
		querySingleDriver = (Button)view.findViewById(R.id.queryDriver);
		querySingleDriver.setOnClickListener(mClickListener);
		querySingleDriver_add = (Button)view.findViewById(R.id.queryDriver_add);
		querySingleDriver_add.setOnClickListener(mClickListener);
        // When app.activity equals "AccountActivity", the button layout is swapped.
        if(app.activity.equals("AccountActivity")){
        	changeButtonView();
        }
		return view;
	}

	/**
	 * Shows the _add query button, which runs the same listener branch, and hides the save toggle.
	 * saveBtn's tag stays true, so fetched drivers are still stored.
	 */
	public void changeButtonView(){
		querySingleDriver.setVisibility(View.GONE);
		querySingleDriver_add.setVisibility(View.VISIBLE);
		saveBtn.setVisibility(View.INVISIBLE);
		saveText.setVisibility(View.INVISIBLE);
	}
	/**
	 * Builds one request for all stored drivers: userid, then one jszh per driver, then jkxlh
	 * after the last one. jkxlh is MD5 of the first driver's SFZMHM plus "vionew". Example with
	 * drivers A, B, C: "userid=U&jszh=A&jszh=B&jszh=C&jkxlh=MD5(A+"vionew")".
	 */
	private void initNewData() {
		try {
			List<DriverEntity> vEntities = driverDao.queryForAll();
	    	if(vEntities.size()>0){
				String url = URLUtil.getDriverNewVio();
				String jkxlh = MD5Util.Encrypt(vEntities.get(0).getSFZMHM()+"vionew");
				// A single driver needs its own branch because in the loop index 0 always takes
				// the first case, so jkxlh would never be appended.
				if(vEntities.size() ==1){
					url += "userid="+app.user_id+"&jszh="+vEntities.get(0).getSFZMHM()+"&jkxlh="+jkxlh;
				}else{
					for(int i= 0;i<vEntities.size();i++){
						if(i==0){
							url += "userid="+app.user_id+"&jszh="+vEntities.get(i).getSFZMHM();	
						}else if(i == vEntities.size()-1){
							url += "&jszh="+vEntities.get(i).getSFZMHM()+"&jkxlh="+jkxlh;
						}else{
							url += "&jszh="+vEntities.get(i).getSFZMHM();
						}
					}
				}
				Thread thread = new Thread(new BackgroundThread(url, null, getActivity()));
				thread.start();
			} else{
				// With no stored drivers, GET_ALL_VIO is posted at once. Because jszh and dabh are
				// empty, the handler records today's date and redraws.
				handler.sendEmptyMessage(GET_ALL_VIO);
			}
	    }catch (SQLException e) {
	    	e.printStackTrace();
		}
	}	
	/**
	 * Same URL pattern as initNewData, but with no userid, each jszh prefixed by "&" and the key
	 * suffix "viomore".
	 */
	private void initData() {
		try {
			List<DriverEntity> vEntities = driverDao.queryForAll();
	    	if(vEntities.size()>0){
				String url = URLUtil.getDriverVio();
				String jkxlh = MD5Util.Encrypt(vEntities.get(0).getSFZMHM()+"viomore");
				if(vEntities.size() ==1){
					url += "&jszh="+vEntities.get(0).getSFZMHM()+"&jkxlh="+jkxlh;
				}else{
					for(int i= 0;i<vEntities.size();i++){
						if(i==0){
							url += "&jszh="+vEntities.get(i).getSFZMHM();	
						}else if(i == vEntities.size()-1){
							url += "&jszh="+vEntities.get(i).getSFZMHM()+"&jkxlh="+jkxlh;
						}else{
							url += "&jszh="+vEntities.get(i).getSFZMHM();
						}
					}
				}
				Thread thread = new Thread(new BackgroundThread(url, null, getActivity()));
				thread.start();
			} else{
				handler.sendEmptyMessage(GET_ALL_VIO);
			}
	    }catch (SQLException e) {
	    	e.printStackTrace();
		}
	}	
	/**
	 * Repeats the multi-jszh URL pattern over messageInfoEntityList with the suffix "readvionew".
	 * It does nothing when no new messages were stored.
	 */
	private void readvionewData() {
		try {
 			if(messageInfoEntityList.size()>0){
 				String url = URLUtil.getReadvionewDrv();
 				String jkxlh = MD5Util.Encrypt(messageInfoEntityList.get(0).getJSZH()+"readvionew");
 				if(messageInfoEntityList.size()==1){
 					url +="userid="+ app.user_id + "&jszh="+messageInfoEntityList.get(0).getJSZH()+"&jkxlh="+jkxlh;
 				}else{
 					for(int i=0;i<messageInfoEntityList.size();i++){
 						if(i==0){
 	 						url += "userid="+app.user_id+"&jszh="+messageInfoEntityList.get(i).getJSZH();
 						}else if(i == messageInfoEntityList.size()-1){
 	 						url += "&jszh="+messageInfoEntityList.get(i).getJSZH()+"&jkxlh="+jkxlh;
 	 					}else{
 	 						url +="&jszh="+messageInfoEntityList.get(i).getJSZH();
 	 					}
 					}
 				}
 				Thread thread2 = new Thread(new BackgroundThread(url, null, getActivity()));
 				thread2.start();
 			}
	    }catch (Exception e) {
	    	e.printStackTrace();
		}
	}
	/**
	 * Registers mReceiver for three actions and binds RemoteService. remoteService is only set
	 * once onServiceConnected runs.
	 */
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zenronix.intent.action.REFRESH_UP_DriverVio");
		intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
		intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
		this.getActivity().registerReceiver(mReceiver, intentFilter);
		Intent intent = new Intent(getActivity(), RemoteService.class);
		getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		mBound = true;
		// Clearing the set here means the badge click only links drivers reported since the
		// fragment last started.
		vehicleEntrSetList.clear();
	}
	/**
	 * Reverses onStart: unregisters the receiver and unbinds only if a bind was made.
	 */
	@Override
	public void onStop() {
		super.onStop();
		this.getActivity().unregisterReceiver(mReceiver);
		if(mBound){
			getActivity().unbindService(mConnection);
			mBound=false;
		}
	}
	/**
	 * Creates a new dialog on each call. The runnable dismisses it after 5000 ms if nothing else
	 * has, which bounds it when no GET_ALL_VIO or GET_ERROR_INFO dismisses it first.
	 */
	private void showDialog(){
		dataLoadDialog = new CustomerProgressDialog(getActivity(), getResources().getString(R.string.getting_infomation));
		dataLoadDialog.show();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The handler may already have dismissed it, hence the isShowing check.
				if(dataLoadDialog != null && dataLoadDialog.isShowing()) {
					dataLoadDialog.dismiss();
				}
				
			}
		}, 5000);
	}
	
	/**
	 * Redraws from the database every time the fragment resumes, for example after returning from
	 * DriverListActivity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initDriverList();
	}
	
	/**
	 * For each stored driver, queries violation rows whose JSZH equals the driver's SFZMHM and
	 * whose LX is 1. It counts them and sums FKJE and WFJFS, which must be integer strings.
	 * Example: rows with FKJE "200" and "50" and WFJFS "3" and "0" give number 2, totalMoney 250
	 * and totalScore 3.
	 */
	private void initDriverList(){
		// Select-all is reset because every rebuilt row starts unchecked.
		driverLinear.removeAllViews();
		allCheck.setBackgroundResource(R.drawable.unchecked);
		allCheck.setTag(false);
		
		try {
			List<DriverEntity> resultList = new ArrayList<DriverEntity>();
			resultList = driverDao.queryForAll();
			if(resultList.size()>0){
				driverList.setVisibility(View.VISIBLE);
			} else {
				// With no drivers, the whole list container is hidden and no rows are built.
				driverList.setVisibility(View.GONE);
				return;
			}
			ArrayList<CountResultEntity> countList = new ArrayList<CountResultEntity>();
			for(DriverEntity entity : resultList){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("JSZH", entity.getSFZMHM());
				map.put("LX", 1);
				List<VioDriverEntity> vioList = vioDriverDao.queryForFieldValuesArgs(map);
				CountResultEntity reEntity = new CountResultEntity();
				int number = 0;
				int totalMoney = 0;
				int totalScore = 0;
				if(vioList.size()>0){
					for(VioDriverEntity vioentity : vioList){
						number++;
						totalMoney = totalMoney + Integer.valueOf(vioentity.getFKJE());
						totalScore = totalScore + Integer.valueOf(vioentity.getWFJFS());
					}
				} 
				// XM is copied only when non-null. initView hides the name view when it is empty.
				if(entity.getXM()!=null){
					reEntity.setName(entity.getXM());
				} 
				reEntity.setJszh(entity.getSFZMHM());
				reEntity.setNumber(number);
				reEntity.setTotalMoney(totalMoney);
				reEntity.setTotalScore(totalScore);
				countList.add(reEntity);
			} 
			if(countList.size()>0){
				initView(countList);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inflates one row per CountResultEntity into driverLinear and attaches tap, long-press and
	 * checkbox handlers to it.
	 */
	private void initView(ArrayList<CountResultEntity> countList){
		driverLinear.removeAllViews();
		if(countList.size()>0){
    		for(final CountResultEntity countEntity : countList){
    			View view = getActivity().getLayoutInflater().inflate(R.layout.driver_item, null);
    			final ImageView checkBox = (ImageView)view.findViewById(R.id.driverCheck);
    			TextView nameText = (TextView)view.findViewById(R.id.name);
    			TextView jszhText = (TextView)view.findViewById(R.id.jszhText);
    			TextView punishText = (TextView)view.findViewById(R.id.peccancyMerge);
    			TextView costText = (TextView)view.findViewById(R.id.cost);
    			TextView scoreText = (TextView)view.findViewById(R.id.lostScore);
    			checkBox.setBackgroundResource(R.drawable.unchecked);
    			checkBox.setTag(false);
    			if(!TextUtils.isEmpty(countEntity.getName())){
    				nameText.setText(Utils.getPrivacyDriverName(countEntity.getName()));
    			} else {
    				nameText.setVisibility(View.GONE);
    			}
    			
    			// mask characters 5 to 12 of long licence numbers; the full number is kept as the tag
    			StringBuilder sb = new StringBuilder();
    			// Example: an 18-character number keeps indices 0–4 and 13–17, with eight
    			// asterisks between them. Only numbers longer than 14 get a tag, and the row
    			// handlers read the full number from that tag.
    			if(countEntity.getJszh().toCharArray().length > 14){
    				for(int i=0;i<countEntity.getJszh().toCharArray().length;i++){
        				if(i==5||i==6||i==7||i==8||i==9||i==10||i==11||i==12){
        					sb.append("*");
        				} else {
        					sb.append(countEntity.getJszh().toCharArray()[i]);
        				}
        			} 
    				jszhText.setText(sb.toString());
    				jszhText.setTag(countEntity.getJszh());
    			} else {
    				jszhText.setText(countEntity.getJszh());
    			}
    			punishText.setText(String.valueOf(countEntity.getNumber()));
    			costText.setText(String.valueOf(countEntity.getTotalMoney()));
    			scoreText.setText(String.valueOf(countEntity.getTotalScore()));
    			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    		            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    			// Rows are stretched to full width after construction, with a 15-pixel gap below
    			// each one.
    			layoutParams.bottomMargin = 15;
    			layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
    			view.setLayoutParams(layoutParams);
    			driverLinear.addView(view);
    			// A tap opens DriverListActivity with chooseType 1 and a one-element list holding
    			// this row's number. These are the same extras the queryAll button sends for
    			// several rows.
    			view.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					driverNumList = new ArrayList<String>();
    					driverNumList.add(countEntity.getJszh());
    					Intent intent = new Intent(getActivity(), DriverListActivity.class);
    					intent.putExtra("chooseType", 1);
    					Bundle bundle = new Bundle();
						bundle.putSerializable("driverNumList", driverNumList);
						intent.putExtras(bundle);
    					startActivity(intent);
    				}
    			});
    			view.setOnLongClickListener(new View.OnLongClickListener() {
    				@Override
    				public boolean onLongClick(final View v) {
    					// The long press asks for confirmation and returns true, so it consumes
    					// the event and no tap follows.
    					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
    					.setMessage("确定删除该条数据吗")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The number comes from the pressed row's jszhText tag, not from
								// countEntity.
								TextView jszhText = (TextView) v.findViewById(R.id.jszhText);
								String jszh = (String) jszhText.getTag();
								Map<String, Object> veMap = new HashMap<String, Object>();
								veMap.put("SFZMHM", jszh);
								Map<String, Object> vioMap = new HashMap<String, Object>();
								vioMap.put("JSZH", jszh);
								try {
									DriverEntity vehicleEntity;
									// Removes the first driver with a matching SFZMHM, then every
									// violation row with that JSZH whatever its LX.
									vehicleEntity = driverDao.queryForFieldValuesArgs(veMap).get(0);
									driverDao.delete(vehicleEntity);
									List<VioDriverEntity> vioList = vioDriverDao.queryForFieldValuesArgs(vioMap);
									for(VioDriverEntity entity : vioList){
										vioDriverDao.delete(entity);
									}
									// The list is redrawn before the server is told. delDriverInfo
									// catches its own exceptions, so the success toast still
									// shows.
									initDriverList();
									delDriverInfo(jszh);
									Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton(android.R.string.cancel, null);
						builder.create().show();
    					return true;
    				}
    			});
    			checkBox.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// Changing any single row clears select-all, so select-all only shows as
    					// checked right after it was pressed.
    					if ((boolean) allCheck.getTag()) {
    						allCheck.setBackgroundResource(R.drawable.unchecked);
    						allCheck.setTag(!(boolean)allCheck.getTag());
    					}
    					if (!(boolean)checkBox.getTag()) {
    						checkBox.setBackgroundResource(R.drawable.checked);
    					} else {
    						checkBox.setBackgroundResource(R.drawable.unchecked);
    					}
    					checkBox.setTag(!(boolean)checkBox.getTag());
    				}
    			});
    		}
    	}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context arg0, Intent intent) {
			// Only the refresh action is logged. The two error actions reach empty branches.
			if ("zenronix.intent.action.REFRESH_UP_DriverVio".equals(intent
					.getAction())) {
				Log.i("BroadcastReceiver", "数据返回");
			} else if ("zenronix.intent.action.NETWORK_ERROR".equals(intent.getAction())) {
						
			} else if ("zenronix.intent.action.SERVER_ERROR".equals(intent.getAction())) {
					
			}
		}

	};

	/**
	 * Dispatches every wired click by view id.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.queryDriver:
			case R.id.queryDriver_add:
				if(isInputValid()){
					// Kept in fields so GET_ALL_VIO can open DriverListActivity for this driver
					// once the follow-up violation request finishes.
					jszh = driveNumEdit.getText().toString().toUpperCase();
    			    dabh = filesNumEdit.getText().toString();
        			List<DriverEntity> listInstance = new ArrayList<DriverEntity>();
					DriverEntity driverEntity = new DriverEntity();
					driverEntity.setSFZMHM(driveNumEdit.getText().toString().toUpperCase());
					driverEntity.setDABH(filesNumEdit.getText().toString());
					try {
						// The match uses both SFZMHM and DABH, so a stored number with a different
						// DABH does not count as existing.
						listInstance = driverDao.queryForMatching(driverEntity);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					if (listInstance.size()==0) {
						// The jkxlh key is MD5 of the upper-cased number plus "drv".
						// getDriverBasciData parses a response of this driver-info shape.
						String sample = URLUtil.getDriver() + "jszh="+"%s" +"&dabh="+"%s"+"&jkxlh="+"%s";
						String url = String.format(sample, driveNumEdit.getText().toString().toUpperCase(),
								filesNumEdit.getText().toString(), MD5Util.Encrypt(driveNumEdit.getText().toString().toUpperCase()+"drv"));
						showDialog();
						new Thread(new BackgroundThread(url, null, getActivity())).start();
					} else {
						Toast.makeText(getActivity(), R.string.info_exist, Toast.LENGTH_SHORT).show();
					}
					// Only the edit fields are cleared; jszh and dabh keep their values.
					driveNumEdit.setText("");
					filesNumEdit.setText("");
				}
				break;
			case R.id.saveImageView:
				// The tag records the current state, so the drawable shown is the one for the
				// flipped state.
				if (!(boolean) saveBtn.getTag()) {
					saveBtn.setBackgroundResource(R.drawable.checked);
				} else {
					saveBtn.setBackgroundResource(R.drawable.unchecked);
				}
				saveBtn.setTag(!(boolean)saveBtn.getTag());
				break;
			case R.id.selectAll:
				if (!(boolean)allCheck.getTag()) {
					allCheck.setBackgroundResource(R.drawable.checked);
					
					// Every row checkbox is set to the new select-all state before the select-all
					// tag itself is flipped.
					for(int i=0;i<driverLinear.getChildCount();i++){
						ImageView checkBox = (ImageView) driverLinear.getChildAt(i).findViewById(R.id.driverCheck);
						checkBox.setBackgroundResource(R.drawable.checked);
						checkBox.setTag(true);
					}
				} else {
					allCheck.setBackgroundResource(R.drawable.unchecked);
					for(int i=0;i<driverLinear.getChildCount();i++){
						ImageView checkBox = (ImageView) driverLinear.getChildAt(i).findViewById(R.id.driverCheck);
						checkBox.setBackgroundResource(R.drawable.unchecked);
						checkBox.setTag(false);
					}
				}
				allCheck.setTag(!(boolean)allCheck.getTag());
				break;
			case R.id.queryAll:
				driverNumList = new ArrayList<String>();
				// Collects the full numbers (jszhText tags) of the checked rows.
				for(int i=0;i<driverLinear.getChildCount();i++){
					ImageView checkBox = (ImageView) driverLinear.getChildAt(i).findViewById(R.id.driverCheck);
					TextView jszhText = (TextView) driverLinear.getChildAt(i).findViewById(R.id.jszhText);
					if((boolean)checkBox.getTag()){
						driverNumList.add((String) jszhText.getTag());
					}
				}
				if(driverNumList.size()>0){
					intent.setClass(getActivity(), DriverListActivity.class);
					intent.putExtra("chooseType", 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("driverNumList", driverNumList);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "请选择需要查询的驾驶人", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.msg_box_text:
				 driverNumList = new ArrayList<String>();
				 for(String vioDriverJszh : vehicleEntrSetList){
					 for(int i=0;i<driverLinear.getChildCount();i++){
					       TextView jszhText = (TextView) driverLinear.getChildAt(i).findViewById(R.id.jszhText);
						   if(vioDriverJszh.equals(jszhText.getTag())){
							   driverNumList.add((String) jszhText.getTag());
						   }
					 }
				}
				// Opens MessageInfoListActivity with "activity" set to "dir". It then hides the
				// badge and marks it read both in memory and in the "msp_dri_statue" preference.
				intent.setClass(getActivity(), MessageInfoListActivity.class);
				intent.putExtra("chooseType", 1);
				Bundle bundle = new Bundle();
				bundle.putString("activity", "dir");
				intent.putExtras(bundle);
				startActivity(intent);  
				message_box.setVisibility(View.INVISIBLE);
				app.msp_dri =1;
				SharedPreferences.Editor msp_dri=getActivity().getSharedPreferences("msp_dri_statue", Context.MODE_PRIVATE).edit();
				msp_dri.putInt("msp_dri_statue", 1);
				msp_dri.commit();
			break;
			}
		}
	};
	
	/**
	 * Checks minimum lengths only, and a longer value passes. Example: an 18-character number with
	 * an 11-character file number fails the second check and shows its toast.
	 */
	private boolean isInputValid() {
		boolean result = false;
		String driveNum = driveNumEdit.getText().toString();
		String filesNum = filesNumEdit.getText().toString();
		if (driveNum != null && driveNum.length() < 18) {
			Toast.makeText(getActivity(), "请输入正确的驾驶证号", Toast.LENGTH_SHORT).show();
		} else if (filesNum != null && filesNum.length() < 12) {
			Toast.makeText(getActivity(), "请输入正确的档案编号", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Sends {"method":"post","data":[{"driverNo":…,"userId":…}]} through syncDB. userId is read
	 * from the "login" preferences only when app.if_login is set. Putting a null value into a
	 * JSONObject removes the key, so a logged-out payload has no userId.
	 */
	private void delDriverInfo(String driverNo){
		String userId = null;
		if (app.if_login) {
			loginSharedPreference = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
			userId = loginSharedPreference.getString("userId", null);
		}
		JSONObject vehicle = new JSONObject();
		JSONArray vehicleArr = new JSONArray();
		try {
			vehicle.put("method", "post");
			JSONObject date = new JSONObject();
			date.put("driverNo", driverNo);
			date.put("userId", userId);
			vehicleArr.put(date);
			vehicle.put("data", vehicleArr);
			remoteService.syncDB(URLUtil.delDriverInfo(), vehicle.toString());
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses {"response":{"error":{"code"},"result":[]}}. Code 1 with results stores them and
	 * posts GET_ALL_VIO, code 1 with no results posts UPDATE_VIEW, code 2 posts GET_ERROR_INFO,
	 * and any other code posts nothing.
	 */
	public void getDriverVioData(String strResult, int tag){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strResult);
			JSONObject jresponse = jsonObject.getJSONObject("response");
			int code = jresponse.getJSONObject("error").getInt("code");
			if (code == 1) {
				JSONArray result = jresponse.getJSONArray("result");
				if (result != null && result.length() > 0) {
					// saveDriverVioToDB posts GET_ALL_VIO as well, so two are queued. The first
					// clears jszh, and the second takes the record-date branch.
					saveDriverVioToDB(result, tag);
					handler.sendEmptyMessage(GET_ALL_VIO);
				}else{
					handler.sendEmptyMessage(UPDATE_VIEW);
				}
				
			} else if (code == 2) {
				handler.sendEmptyMessage(GET_ERROR_INFO);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tag 2 records are collected per JSZH and counted when unhandled. Other tags first delete
	 * stored LX-1 rows and then insert each record with LX equal to the tag.
	 */
	private void saveDriverVioToDB(JSONArray array, int tag) {
		int count = 0;  //count is used to record the count of the number of not handled illegal vehicle info
		if (tag == 2) {
			if(array.length() == 0){
				handler.sendEmptyMessage(MESSAGE_GONE);
			}
		} else {
		VioDriverEntity entityInstance = new VioDriverEntity();
				entityInstance.setLX(1);
				// When jszh is empty, as in the batch refresh, the match holds only LX 1, so every
				// LX-1 row is deleted before the new list is stored.
				if (!TextUtils.isEmpty(jszh)) entityInstance.setJSZH(jszh);
				try {
					vioDriverDao.delete(vioDriverDao.queryForMatching(entityInstance));
				} catch (SQLException e1) {
					e1.printStackTrace();
				}	
		}
		for (int i = 0; i < array.length(); i++) {
			VioDriverEntity entity = new VioDriverEntity();
			try {
				if(tag == 2){
					vehicleEntrSetList.add(array.getJSONObject(i).getString("JSZH"));}                                                                                                                                 
				// Each record is stamped with the current time down to the second.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String ly_time = sdf.format(new Date());
				entity.setJSZH(array.getJSONObject(i).getString("JSZH"));
				entity.setXM(array.getJSONObject(i).getString("XM"));
				entity.setJDSBH(array.getJSONObject(i).getString("JDSBH"));
    			entity.setHPZL(array.getJSONObject(i).getString("HPZL"));
    			entity.setHPHM(array.getJSONObject(i).getString("HPHM"));
    			entity.setWFSJ(array.getJSONObject(i).getString("WFSJ"));
    			entity.setWFDZ(array.getJSONObject(i).getString("WFDZ"));
    			entity.setWFXW(array.getJSONObject(i).getString("WFXW"));
    			entity.setCLJG(array.getJSONObject(i).getString("CLJG"));
    			entity.setFKJE(array.getJSONObject(i).getString("FKJE"));
    			entity.setWFJFS(array.getJSONObject(i).getString("WFJFS"));
    			entity.setJKBJ(array.getJSONObject(i).getString("JKBJ"));
    			entity.setLX(tag);
    			entity.setNewTag(1);
    			entity.setUpdatetime(ly_time);
    			 if( tag == 2){
    				// Only tag-2 records whose JKBJ is "0" are counted and buffered; the rest are
    				// dropped.
    				if (array.getJSONObject(i).getString("JKBJ").equals("0")){ //calculate the number of not handled illegal vehicle info when tag equals 2
						++count;
						vVioDriverEntity.add(entity);
					}
  				}
    			if(tag==1||tag==3){                               
    			   vioDriverDao.create(entity);
  				}
    			// Inside the loop, all LX-2 rows for every JSZH collected so far are deleted. The
    			// buffered records are inserted only after the loop, so these deletes cannot
    			// remove them.
    			if(tag == 2){
    				for (Iterator<String> it = vehicleEntrSetList.iterator(); it.hasNext();) {
    				     String str_HPHM = it.next();
    				     VioDriverEntity entityInstance = new VioDriverEntity();
    				     entityInstance.setJSZH(str_HPHM);
    				     entityInstance.setLX(2);
    				     try {
							vioDriverDao.delete(vioDriverDao.queryForMatching(entityInstance));
						} catch (SQLException e1) {
							e1.printStackTrace();
						}
  				}
    		 }
    			} catch (Exception e) {
    				e.printStackTrace();
			}
		}
		// Example: a tag-2 array whose JKBJ values are "0", "1", "0" gives count 2, stores two
		// LX-2 rows and sets length to 2.
		if(tag == 2){
			length=count;                                      //length is used to record the count
			try {
				for(VioDriverEntity enInstance:vVioDriverEntity){
					vioDriverDao.create(enInstance);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			vVioDriverEntity.clear();
		}
		// Both messages are posted for every tag.
		handler.sendEmptyMessage(MESSAGE_SHOW);
		handler.sendEmptyMessage(GET_ALL_VIO);
	}
	
	/**
	 * Stores each result as a MessageInfoEntity with LX 2, but only if no LX-2 row with the same
	 * XXID exists. Example: three messages with one already stored gives two inserts and adds 2 to
	 * length.
	 */
	public void getVioNewData(String strResult){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strResult);
			JSONObject jresponse = jsonObject.getJSONObject("response");
			int code = jresponse.getJSONObject("error").getInt("code");
			if (code == 1) {
				JSONArray result = jresponse.getJSONArray("result");
				if (result != null && result.length() > 0) {
					for(int i=0;i<result.length();i++){
						MessageInfoEntity ne=new MessageInfoEntity();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String ly_time = sdf.format(new Date());
						ne.setJSZH(result.getJSONObject(i).getString("JSZH")+"");
						ne.setXM(result.getJSONObject(i).getString("XM")+"");
						ne.setTSXXBT(result.getJSONObject(i).getString("TSXXBT")+"");
						ne.setTSXXNR(result.getJSONObject(i).getString("TSXXNR")+"");
						ne.setMessageId((result.getJSONObject(i).getString("XXID")+"")); 
						ne.setNewTag(1);
						ne.setLX(2);
						ne.setUpdatetime(ly_time);
						ArrayList<MessageInfoEntity> messageInfoEntityList1= new ArrayList<MessageInfoEntity>();
						MessageInfoEntity ne1=new MessageInfoEntity();
						ne1.setMessageId((result.getJSONObject(i).getString("XXID")+""));
						ne1.setLX(2);
						messageInfoEntityList1=(ArrayList<MessageInfoEntity>) messageInfoDao.queryForMatching(ne1);
						if(messageInfoEntityList1.size()==0 || messageInfoEntityList1==null) {
							messageInfoDao.create(ne);
							messageInfoEntityList.add(ne);
							++ length ;           //calculate the count of the message from new illegal vehicle interface
						}
					}
				}
			}
			// These three steps run for any parsed code. An exception partway through the loop
			// skips them.
			readvionewData();	        
			handler.sendEmptyMessage(MESSAGE_SHOW);
			handler.sendEmptyMessage(GET_ALL_VIO);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On code 1 with results, stores the first record only when saveBtn's tag is true. It then
	 * always requests violations for that SFZMHM, using the same single-driver URL that initData
	 * builds.
	 */
	public void getDriverBasciData(String strResult) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strResult);
			JSONObject jresponse = jsonObject.getJSONObject("response");
			int code = jresponse.getJSONObject("error").getInt("code");
			if (code == 1) {
				JSONArray result = jresponse.getJSONArray("result");
				if (result != null && result.length() > 0) {
					if ((boolean) saveBtn.getTag()) {
						saveDriverInfoToDB(result.getJSONObject(0));
					}
						String SFZMHM = result.getJSONObject(0).getString("SFZMHM");//now getDriverVio begin
						String url = URLUtil.getDriverVio();
						String jkxlh = MD5Util.Encrypt(SFZMHM+"viomore");
						url +="&jszh="+ SFZMHM+"&jkxlh="+jkxlh;
						Thread thread = new Thread(new BackgroundThread(url, null, getActivity()));
						thread.start();                                //now getDriverVio end 
				}else{
					handler.sendEmptyMessage(UPDATE_VIEW);
				}
			} else if (code == 2) {
				handler.sendEmptyMessage(GET_ERROR_INFO);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads eleven fields, and getString throws if any is missing, so nothing is stored. Existing
	 * rows with the same SFZMHM are deleted before createOrUpdate, leaving one row per SFZMHM.
	 */
	private void saveDriverInfoToDB(JSONObject result) {
		try {
			String SFZMHM = result.getString("SFZMHM");
			String DABH = result.getString("DABH");
			String XM = result.getString("XM");
			String ZJCX = result.getString("ZJCX");
			String LJJF = result.getString("LJJF");
			String QFRQ = result.getString("QFRQ");  
			String SYRQ = result.getString("SYRQ");
			String CCLZRQ = result.getString("CCLZRQ");
			String YXQS = result.getString("YXQS");
			String YXQZ = result.getString("YXQZ");
			String ZT = result.getString("ZT");
			DriverEntity driver = new DriverEntity();	
			driver.setSFZMHM(SFZMHM);
			driver.setDABH(DABH);
			driver.setXM(XM);
			driver.setZJCX(ZJCX);
			driver.setLJJF(LJJF);
			driver.setQFRQ(QFRQ);
			driver.setSYRQ(SYRQ);
			driver.setCCLZRQ(CCLZRQ);
			driver.setYXQS(YXQS);
			driver.setYXQZ(YXQZ);
			driver.setZT(ZT);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("SFZMHM", SFZMHM);
			List<DriverEntity> list = new ArrayList<DriverEntity>();
			list = (ArrayList<DriverEntity>) driverDao.queryForFieldValuesArgs(map);
			if(list.size() > 0){
				for(DriverEntity vEntity : list){
					driverDao.delete(vEntity);
				}
			}
			driverDao.createOrUpdate(driver);
			if (app.if_login) {
				loginSharedPreference = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
				String userId = loginSharedPreference.getString("userId", null);
				List<DriverEntity> driverList = new ArrayList<DriverEntity>();
				driverList.add(driver);
				// Jackson turns the one-element list into a string, so driverInfo is sent as a
				// JSON string nested inside the JSON payload.
				ObjectMapper objectMapper = new ObjectMapper();
				String driverString = objectMapper.writeValueAsString(driverList);
				JSONObject driverObj = new JSONObject();
				JSONArray driverArr = new JSONArray();
				driverObj.put("method", "post");
				JSONObject data = new JSONObject();
				data.put("userId", userId);
				data.put("driverInfo", driverString);
				driverArr.put(data);
				driverObj.put("data", driverArr);
				remoteService.syncDB(URLUtil.upDriverInfo(), driverObj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
            if(service != null){
				// A null binder leaves remoteService unchanged.
				remoteService = IRemoteService.Stub.asInterface(service);
				Log.d(TAG, "onServiceConnected");
            }
			
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.d(TAG, "UnServiceConnected");
			// Cleared so later code sees that there is no live connection.
			remoteService = null;
		}
	};
	
	  /**
	   * Built without a Looper argument, so messages posted from background threads are handled on
	   * the looper of the thread that constructed the fragment.
	   */
	  Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPDATE_VIEW:
					// Shows a toast and redraws so the new driver's row appears with zero totals.
					Toast.makeText(getActivity(), "该驾驶人没有违章信息", Toast.LENGTH_SHORT).show();
					initDriverList();
					break;
				case GET_ALL_VIO: 
					// Either field being empty means this is the batch refresh. Today's date is
					// stored so further views today skip it. The dialog is left to showDialog's
					// 5-second timer.
					if (TextUtils.isEmpty(jszh)||TextUtils.isEmpty(dabh)) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("updateTime", ly_time);
						editor.commit();
						initDriverList();
						break;
					}
					if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
						dataLoadDialog.dismiss();
					}
					Intent intent = new Intent();
					intent.setClass(getActivity(), DriverListActivity.class);
					intent.putExtra("chooseType", 1);
					intent.putExtra("jszh", jszh);
					intent.putExtra("dabh", dabh);
					startActivity(intent);
					// Cleared so later GET_ALL_VIO messages take the batch branch.
					jszh = "";
	    			dabh = "";
					break;
				case MESSAGE_SHOW:
					   // A zero count leaves the badge as it was. app.msp_dri_number is updated so
					   // a same-day re-creation of the view restores the badge.
					   if(length>0){
					    	  	message_box.setVisibility(View.VISIBLE);
					    	  	message_box.setText(length+"");
					    	  	app.msp_dri_number=length;
						    }
					 break;
				case MESSAGE_GONE:
					 message_box.setVisibility(View.INVISIBLE);
					 break;	
				case GET_ERROR_INFO:
					// Code 2 from the server ends the wait and shows a toast.
					if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
						dataLoadDialog.dismiss();
					}
					Toast.makeText(getActivity(), "请检查驾驶人信息是否输入正确", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
}
