/*
 * Shows, for one or more driver numbers, the violation records kept in a local ORMLite table, with
 * one collapsible card per driver that holds totals and per-record rows, each row opening a detail
 * screen. onCreateView reads the driver numbers from the hosting activity's intent, either a
 * single "jszh" extra or a "driverNumList" list. It builds all cards through initview and then
 * shows either the list or an empty-state view. A card's record list is shared by its sort and
 * expand listeners, which re-sort it in place and redraw its rows. getDriverVioData(String)
 * replaces the stored records for jszh with records parsed from a JSON reply. While started, the
 * fragment listens for broadcast actions and keeps RemoteService bound.
 */
package com.zenronix.hbsjgclient;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.DriverEntity;
import com.zenronix.hbsjgclient.entity.VioDriverEntity;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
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

public class DriverListFragment extends BaseFragment {
	private static final String TAG = "DriverListFragment";
	private static final int GET_VIO_DATA = 1003;
	private View view;
	private LinearLayout driverInfoList;
	private LinearLayout btu_LinearLayout;
	private Button weizhang_countbtn;
	private Button week_rankbtn;
	private Button vioDaimaSelectBtn;	
	private Button  history_selectbtn;
	private TextView defaultText;
	
	private ScrollView listScrollView;
	private TextView default_view_text;
	private MainApplication app;
	
	/**
	 * Driver number taken from the "jszh" intent extra. getDriverVioData(String) deletes and
	 * refills the stored records that match it, so it must be set before that call.
	 */
	private String jszh = "";
	private String dabh = "";
	private ProgressDialog dataLoadDialog;
	private Dao<DriverEntity, Integer> driverDao = null;
	private Dao<VioDriverEntity, Integer> vioDriverDao = null;

	/**
	 * Driver numbers, one card each in initview, also passed on as "driverNumList" by every button
	 * in mOnClickListener. Its size sets card behaviour: with one number the card opens fully
	 * expanded, and with several each card starts collapsed to two rows.
	 */
	private ArrayList<String> driverList = null;
	private SharedPreferences loginSharedPreference;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_drive_info_list,
				null);
		driverInfoList = (LinearLayout) view.findViewById(R.id.driverInfoList);
		btu_LinearLayout = (LinearLayout) view.findViewById(R.id.btu_LinearLayout);
		weizhang_countbtn = (Button)view.findViewById(R.id.weizhang_countbtn);
		week_rankbtn = (Button)view.findViewById(R.id.week_rankbtn);
		vioDaimaSelectBtn = (Button)view.findViewById(R.id.weizhang_selectbtn);
		history_selectbtn = (Button)view.findViewById(R.id.history_selectbtn);
		defaultText = (TextView) view.findViewById(R.id.default_view);
		default_view_text = (TextView) view.findViewById(R.id.default_view_text);
		listScrollView = (ScrollView) view.findViewById(R.id.search_list);
		app = (MainApplication) getActivity().getApplication();
		// The empty-state text and the list both start hidden, and the branches below show one of
		// them once the cards are built.
		defaultText.setVisibility(View.GONE);
		listScrollView.setVisibility(View.GONE);
		
		try {
			driverDao = DatabaseHelper.getInstance()
					.getDriverDao();
			vioDriverDao = DatabaseHelper.getInstance()
					.getVioDriverDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Intent dataIntent = getActivity().getIntent();
		// Lx defaults to 1 when absent. It is passed to initview as the LX value that records must
		// match, except in the single-number path, which always queries with 1. A value of 2 also
		// hides the button row and shows the alternative default text.
		int int_Lx = dataIntent.getIntExtra("Lx", 1);
		if(int_Lx==2)
		{
			btu_LinearLayout.setVisibility(View.GONE);
			default_view_text.setVisibility(View.VISIBLE);
		}
		if(dataIntent!=null)
		{
			// A "jszh" extra selects single-driver mode. getDriverVioData() rebuilds driverList
			// itself, so the list made here is replaced.
			if(dataIntent.getStringExtra("jszh")!=null)
			{
				jszh =dataIntent.getStringExtra("jszh");
				dabh = dataIntent.getStringExtra("dabh");
				driverList = new ArrayList<String>();
				driverList.add(jszh);
				getDriverVioData();
			}
			else
			{
				driverList = new ArrayList<String>();
				// The list made on the line above is replaced by the serialized extra. initview
				// iterates driverList, so the extra must be present in this branch.
				driverList = (ArrayList<String>) dataIntent.getSerializableExtra("driverNumList");
				initview(int_Lx);
				// initview adds one card per driver number whether or not it has records, so
				// children exist whenever driverList is non-empty and no query failed.
				if (driverInfoList.getChildCount()>0)
				{	
					defaultText.setVisibility(View.GONE);
					listScrollView.setVisibility(View.VISIBLE);
			        if(driverInfoList.getChildCount() > 1)
			        {
			        	for (int i = 0; i < driverInfoList.getChildCount(); i++) 
			        	{
			        		
			        	}
			        }
				}
				else
				{
					defaultText.setVisibility(View.VISIBLE);
					listScrollView.setVisibility(View.GONE);
					Toast.makeText(getActivity(), getResources().getString(R.string.search_default), Toast.LENGTH_SHORT).show();

				}
			}
		}
		// All four buttons share one listener, which picks the target screen by view id.
		weizhang_countbtn.setOnClickListener(mOnClickListener);
		week_rankbtn.setOnClickListener(mOnClickListener);
		history_selectbtn.setOnClickListener(mOnClickListener);
		vioDaimaSelectBtn.setOnClickListener(mOnClickListener);
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// Registration here pairs with unregisterReceiver in onStop. Unregistering a receiver that
		// is not registered makes unregisterReceiver throw IllegalArgumentException, so the two
		// calls must stay in matching lifecycle methods.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zenronix.intent.action.REFRESH_UP_VehicleInfo");
		intentFilter.addAction("zenronix.intent.action.REFRESH_UP_DriverVio");
		intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
		intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
		getActivity().registerReceiver(mReceiver, intentFilter);
		Intent intent = new Intent(getActivity(), RemoteService.class);
		// BIND_AUTO_CREATE starts RemoteService if needed. remoteService is filled later, in
		// mConnection's callback, not here.
		getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		// mBound is set as soon as the bind is requested so that onStop knows to unbind.
		mBound = true;
	}
	@Override
	public void onStop()
	{
		super.onStop();
		getActivity().unregisterReceiver(mReceiver);
		if(mBound)
		{
			getActivity().unbindService(mConnection);
			mBound = false;
		}
	}
	/**
	 * Single-driver path: builds the card for jszh alone, querying LX 1, then chooses between the
	 * list and the empty state the same way onCreateView does for a list of numbers.
	 */
	private void getDriverVioData()
	{
		driverList = new ArrayList<String>();
		driverList.add(jszh);
		initview(1);
		if (driverInfoList.getChildCount()>0)
		{	
			defaultText.setVisibility(View.GONE);
			listScrollView.setVisibility(View.VISIBLE);
	        if(driverInfoList.getChildCount() > 1)
	        {
	        	for (int i = 0; i < driverInfoList.getChildCount(); i++) 
	        	{
	        		
	        	}
	        }
		}
		else
		{
			defaultText.setVisibility(View.VISIBLE);
			listScrollView.setVisibility(View.GONE);
			Toast.makeText(getActivity(), getResources().getString(R.string.search_default), Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * Builds one card per entry of driverList and adds it to driverInfoList. Each number is looked
	 * up in the violation table with JSZH equal to it, LX equal to int_Lx and JKBJ "0". Cards with
	 * records get totals, sorted rows and sort and expand controls, and numbers without records
	 * get a no-data card.
	 */
	private void initview(int int_Lx)
	{
		for(int driverIndex = 0;driverIndex<driverList.size();driverIndex++)
		{
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("JSZH", driverList.get(driverIndex));
			map.put("LX", int_Lx);
			map.put("JKBJ", "0");
			try {
				// Because JKBJ is fixed to "0" in the query, every returned record has JKBJ "0".
				List<VioDriverEntity> list = vioDriverDao.queryForFieldValuesArgs(map);
				if(list.size()>0)
				{
					// Any driver with records hides the alternative default text shown for Lx 2.
					default_view_text.setVisibility(View.GONE);
					if(list.size()>1)
					{
						// Bubble sort, highest penalty points first
						for(int i=0;i<list.size();i++){   
					        for(int j=0;j<list.size()-i-1;j++){   
					        	// WFJFS is stored as text but compared as integers, so "10" ranks
					        	// above "9". Each value must parse as an integer; otherwise
					        	// Integer.valueOf throws NumberFormatException, which the
					        	// SQLException catch does not handle. Example: points 3, 6, 1
					        	// become 6, 3, 1.
					        	if(Integer.valueOf(list.get(j).getWFJFS())<Integer.valueOf(list.get(j+1).getWFJFS()))
					            {   
					                VioDriverEntity tempEntity = list.get(j);   
					                list.set(j, list.get(j+1) ) ;    
					                list.set(j+1, tempEntity) ;
					               }	        
					        	}
						 		}
					}
				// This local view shadows the fragment's view field and holds only this driver's
				// card.
				final	View view = getActivity().getLayoutInflater().inflate(R.layout.drive_merge_item, null);
				final	LinearLayout mergeLinear = (LinearLayout) view.findViewById(R.id.mergeLinear);
					final ImageView  imageView = (ImageView)view.findViewById(R.id.strechImageView);
					final TextView  orderByScore = (TextView)view.findViewById(R.id.orderByScore);
					final TextView  orderByTime = (TextView)view.findViewById(R.id.orderByTime);
					// The tag holds the card's expanded state as a Boolean, where false means only
					// the first two rows are shown. The mergeLinear listener reads and flips it,
					// and both sort listeners set it to true.
					mergeLinear.setTag(false);
					
			        // The expand arrow is made visible only when there are several drivers,
			        // because a single driver's card starts fully expanded below.
			        if(driverList.size() > 1)
					{
				
						imageView.setVisibility(View.VISIBLE);
					
					}
					imageView.setBackgroundResource(R.drawable.collapse);
					TextView nameText = (TextView) view.findViewById(R.id.driverName);
					TextView punishText = (TextView) view.findViewById(R.id.peccancyMerge);
					TextView costText = (TextView) view.findViewById(R.id.cost);
					TextView scoreText = (TextView) view.findViewById(R.id.lostScore);			
					final LinearLayout driveListView = (LinearLayout) view.findViewById(R.id.driveInfoListview);	
					int totalScore = 0;
					int totalMoney = 0;
					int count = 0;
					for(VioDriverEntity vioEntity:list)
					{
						// Totals cover all records, not only the rows shown. Example: points 6, 3,
						// 1 and fines 200, 100, 50 give 10 points and 350.
						totalScore += Integer.valueOf(vioEntity.getWFJFS());
						totalMoney += Integer.valueOf(vioEntity.getFKJE());
						// Since the query filtered JKBJ to "0", count ends equal to list.size().
						if(vioEntity.getJKBJ().equals("0"))
						{
							count++;
						}
					}
					// After the sort, list.get(0) is the record with the most points, and its
					// name, masked by Utils.getPrivacyDriverName, labels the card. When that name
					// is empty, a fixed label is used.
					if(!TextUtils.isEmpty(list.get(0).getXM()))
					{
						nameText.setText(Utils.getPrivacyDriverName(list.get(0).getXM()));
					}
					else
					{
						nameText.setText("驾驶人");
					}
					punishText.setText(String.valueOf(count));
					costText.setText(String.valueOf(totalMoney));
					scoreText.setText(String.valueOf(totalScore));
					 final ArrayList<VioDriverEntity> showList =  new ArrayList<VioDriverEntity>();
					// With one driver, every record is shown, the view scrolls to the top and the
					// card starts expanded with tag true. With several drivers, at most the first
					// two records are shown and the card starts collapsed. Example: five records
					// on a card among several drivers show the two with the most points.
					if(driverList.size()<=1)
					 {
					        for(int n=0;n<list.size();n++)
					        {
					        	showList.add(list.get(n));
					        }
					        imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
					        listScrollView.smoothScrollTo(0, 0);
					        mergeLinear.setTag(true);
					 }else{
					 if(list.size()>2)
						 {
							 for(int n=0;n<2;n++)
						        {
						        	showList.add(list.get(n));
						        }
					 	}
					 else
					 	{
							for(int n=0;n<list.size();n++)
					        {
					        	showList.add(list.get(n));
					        }
					 	}	
					}
					// Each row shows one record. The same row-building code appears in five loops
					// in this method, so a change to the row layout has to be made in each of
					// them.
					for (final VioDriverEntity en : showList) 
					{
						View view1 = getActivity().getLayoutInflater().inflate(R.layout.drive_info_item, null);
						TextView highText = (TextView) view1.findViewById(R.id.highText);
						TextView carNumber = (TextView) view1.findViewById(R.id.number);
						TextView time = (TextView) view1.findViewById(R.id.time);
						TextView location = (TextView) view1.findViewById(R.id.location);
						TextView action = (TextView) view1.findViewById(R.id.action);
						TextView punish = (TextView) view1.findViewById(R.id.lost_money);
						TextView lostScore = (TextView) view1.findViewById(R.id.lost_score);
						TextView hadDo = (TextView) view1.findViewById(R.id.hadDo);
						TextView toDo = (TextView) view1.findViewById(R.id.toDo);
						TextView time3=(TextView) view1.findViewById(R.id.time3);
						// More than 5 points shows the highlight and removes time3. Otherwise
						// time3 is made INVISIBLE, which keeps its space in the layout.
						if(Integer.valueOf(en.getWFJFS())>5)
						{
							highText.setVisibility(View.VISIBLE);
							time3.setVisibility(View.GONE);
						}
						else
						{
							highText.setVisibility(View.GONE);
							time3.setVisibility(View.INVISIBLE);
						}
				        if(en.getLX()==3)
				        {
				        	 if(en.getJKBJ().equals("1"))
						        {
				        		 hadDo.setVisibility(View.VISIBLE);
						        }
				        	 else if(en.getJKBJ().equals("9"))
				    		 {
				        		 hadDo.setVisibility(View.VISIBLE);
				    		 }
				        	 else if(en.getJKBJ().equals("0"))
				    		 {
				        		 toDo.setVisibility(View.VISIBLE);
				    		 }
				        }
						// The masked driver name goes in the view with id number. With an empty
						// name, that view keeps its layout text.
						if(!TextUtils.isEmpty(en.getXM()))
						{
							carNumber.setText(Utils.getPrivacyDriverName(en.getXM()));
						}
				
						time.setText(en.getWFSJ());
						location.setText(en.getWFDZ());
						action.setText(en.getWFXW());

						punish.setText(en.getFKJE());
						lostScore.setText(en.getWFJFS());
				
						driveListView.addView(view1);
						// The record is captured as final and sent serialized as "driveInfo" with
						// chooseType 1, so DriverDetailActivity receives this row's entity.
						view1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), DriverDetailActivity.class);
								intent.putExtra("chooseType", 1);
								Bundle bundle = new Bundle();
								bundle.putSerializable("driveInfo", en);
								intent.putExtras(bundle);
								startActivity(intent);
								
							}
						});
					}
					// The card is added before its listeners are attached, and those listeners
					// only touch views inside this card.
					driverInfoList.addView(view);
					
					// Sorting by points rewrites the shared list in place, expands the card and
					// redraws every record, so a later collapse shows the top two of this new
					// order. With a single record, only the colours, tag and arrow change.
					orderByScore.setOnClickListener(new 	OnClickListener() {
						
						@Override
						public void onClick(View v) {
							orderByScore.setTextColor(Color.parseColor("#0066CC"));
							orderByTime.setTextColor(Color.parseColor("#9D9D9D"));
							mergeLinear.setTag(true);
							imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
							if(list.size()>1)
							{
								if(list.size()>1){   
							        for(int i=0;i<list.size();i++){   
							        for(int j=0;j<list.size()-i-1;j++){   
							        	if(Integer.valueOf(list.get(j).getWFJFS())<Integer.valueOf(list.get(j+1).getWFJFS()))
							            {   
							                VioDriverEntity tempEntity = list.get(j);   
							                list.set(j, list.get(j+1) ) ;    
							                list.set(j+1, tempEntity) ;
							               }	        
							        	}
								 		}   
									}
								// showList here copies the whole sorted list, so every record is
								// drawn.
								ArrayList<VioDriverEntity> showList =  new ArrayList<VioDriverEntity>();
								 
							        for(int n=0;n<list.size();n++)
							        {
							        	showList.add(list.get(n));
							        }
								 
								  // Old rows are removed first so the redraw does not append
								  // duplicates.
								  driveListView.removeAllViews();
							
								 for (final VioDriverEntity en : showList) 
									{
										View view1 = getActivity().getLayoutInflater().inflate(R.layout.drive_info_item, null);
										TextView highText = (TextView) view1.findViewById(R.id.highText);
										TextView carNumber = (TextView) view1.findViewById(R.id.number);
										TextView time = (TextView) view1.findViewById(R.id.time);
										TextView location = (TextView) view1.findViewById(R.id.location);
										TextView action = (TextView) view1.findViewById(R.id.action);
										TextView punish = (TextView) view1.findViewById(R.id.lost_money);
										TextView lostScore = (TextView) view1.findViewById(R.id.lost_score);
										TextView hadDo = (TextView) view1.findViewById(R.id.hadDo);
										TextView toDo = (TextView) view1.findViewById(R.id.toDo);
										TextView time3=(TextView) view1.findViewById(R.id.time3);
										if(Integer.valueOf(en.getWFJFS())>5)
										{
											highText.setVisibility(View.VISIBLE);
											time3.setVisibility(View.GONE);
										}
										else
										{
											highText.setVisibility(View.GONE);
											time3.setVisibility(View.INVISIBLE);
										}
								        if(en.getLX()==3)
								        {
								        	 if(en.getJKBJ().equals("1"))
										        {
								        		 hadDo.setVisibility(View.VISIBLE);
										        }
								        	 else if(en.getJKBJ().equals("9"))
								    		 {
								        		 hadDo.setVisibility(View.VISIBLE);
								    		 }
								        	 else if(en.getJKBJ().equals("0"))
								    		 {
								        		 toDo.setVisibility(View.VISIBLE);
								    		 }
								        }
										if(!TextUtils.isEmpty(en.getXM()))
										{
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
												Intent intent = new Intent(getActivity(), DriverDetailActivity.class);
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
                   // Sorting by time orders the shared list newest first, using the same in-place
                   // bubble sort on WFSJ instants. A record from a later day moves ahead of one
                   // from an earlier day, and as with the points sort, the card ends expanded.
                   orderByTime.setOnClickListener(new 	OnClickListener() {
						
						@Override
						public void onClick(View v) {
							orderByTime.setTextColor(Color.parseColor("#0066CC"));
							orderByScore.setTextColor(Color.parseColor("#9D9D9D"));
							mergeLinear.setTag(true);
							imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
							if(list.size()>1)
							{
								// The pattern must match WFSJ exactly, including the seconds
								// field.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								if(list.size()>1){   
							        for(int i=0;i<list.size();i++){   
							        for(int j=0;j<list.size()-i-1;j++){
							        	Date datenew;
										try {
											// A WFSJ that does not match the pattern throws
											// ParseException. That comparison is then logged and
											// skipped with no swap, and the sort goes on with the
											// next pair.
											datenew = sdf.parse(list.get(j).getWFSJ());
											Date dateold = sdf.parse(list.get(j+1).getWFSJ());
											if(datenew.getTime()<dateold.getTime())
												{
													VioDriverEntity tempEntity = list.get(j);   
													list.set(j, list.get(j+1) ) ;    
													list.set(j+1, tempEntity) ;
												}
										} catch (ParseException e1) {
											e1.printStackTrace();
										}  
							        	}
								 		}   
									}
								ArrayList<VioDriverEntity> showList =  new ArrayList<VioDriverEntity>();
								 
							        for(int n=0;n<list.size();n++)
							        {
							        	showList.add(list.get(n));
							        }
								 
								  driveListView.removeAllViews();
							
								 for (final VioDriverEntity en : showList) 
									{
										View view1 = getActivity().getLayoutInflater().inflate(R.layout.drive_info_item, null);
										TextView highText = (TextView) view1.findViewById(R.id.highText);
										TextView carNumber = (TextView) view1.findViewById(R.id.number);
										TextView time = (TextView) view1.findViewById(R.id.time);
										TextView location = (TextView) view1.findViewById(R.id.location);
										TextView action = (TextView) view1.findViewById(R.id.action);
										TextView punish = (TextView) view1.findViewById(R.id.lost_money);
										TextView lostScore = (TextView) view1.findViewById(R.id.lost_score);
										TextView hadDo = (TextView) view1.findViewById(R.id.hadDo);
										TextView toDo = (TextView) view1.findViewById(R.id.toDo);
										TextView time3=(TextView) view1.findViewById(R.id.time3);
										if(Integer.valueOf(en.getWFJFS())>5)
										{
											highText.setVisibility(View.VISIBLE);
											time3.setVisibility(View.GONE);
										}
										else
										{
											highText.setVisibility(View.GONE);
											time3.setVisibility(View.INVISIBLE);
										}
								        if(en.getLX()==3)
								        {
								        	 if(en.getJKBJ().equals("1"))
										        {
								        		 hadDo.setVisibility(View.VISIBLE);
										        }
								        	 else if(en.getJKBJ().equals("9"))
								    		 {
								        		 hadDo.setVisibility(View.VISIBLE);
								    		 }
								        	 else if(en.getJKBJ().equals("0"))
								    		 {
								        		 toDo.setVisibility(View.VISIBLE);
								    		 }
								        }
										if(!TextUtils.isEmpty(en.getXM()))
										{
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
												Intent intent = new Intent(getActivity(), DriverDetailActivity.class);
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
					// Toggles the card between all records and the first two in the current list
					// order, and switches the arrow icon. The tag is flipped only after the
					// redraw, so the branch choice reads the state from before the click.
					mergeLinear.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 // Tag false means collapsed, so this branch expands.
							 if(!(boolean) mergeLinear.getTag())
							 {
								 imageView.setBackgroundResource(R.drawable.icon_arrow_down_grey);
								  driveListView.removeAllViews();
								 for (final VioDriverEntity en : list) 
									{
										View view1 = getActivity().getLayoutInflater().inflate(R.layout.drive_info_item, null);
										TextView highText = (TextView) view1.findViewById(R.id.highText);
										TextView carNumber = (TextView) view1.findViewById(R.id.number);
										TextView time = (TextView) view1.findViewById(R.id.time);
										TextView location = (TextView) view1.findViewById(R.id.location);
										TextView action = (TextView) view1.findViewById(R.id.action);
										TextView punish = (TextView) view1.findViewById(R.id.lost_money);
										TextView lostScore = (TextView) view1.findViewById(R.id.lost_score);
										TextView hadDo = (TextView) view1.findViewById(R.id.hadDo);
										TextView toDo = (TextView) view1.findViewById(R.id.toDo);
										TextView time3=(TextView) view1.findViewById(R.id.time3);
										if(Integer.valueOf(en.getWFJFS())>5)
										{
											highText.setVisibility(View.VISIBLE);
											time3.setVisibility(View.GONE);
										}
										else
										{
											highText.setVisibility(View.GONE);
											time3.setVisibility(View.INVISIBLE);
										}
								        if(en.getLX()==3)
								        {
								        	 if(en.getJKBJ().equals("1"))
										        {
								        		 hadDo.setVisibility(View.VISIBLE);
										        }
								        	 else if(en.getJKBJ().equals("9"))
								    		 {
								        		 hadDo.setVisibility(View.VISIBLE);
								    		 }
								        	 else if(en.getJKBJ().equals("0"))
								    		 {
								        		 toDo.setVisibility(View.VISIBLE);
								    		 }
								        }
										if(!TextUtils.isEmpty(en.getXM()))
										{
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
												Intent intent = new Intent(getActivity(), DriverDetailActivity.class);
												intent.putExtra("chooseType", 1);
												Bundle bundle = new Bundle();
												bundle.putSerializable("driveInfo", en);
												intent.putExtras(bundle);
												startActivity(intent);
												
											}
										});
									}
							}
							else
							{
								 ArrayList<VioDriverEntity> showList =  new ArrayList<VioDriverEntity>();
								 // Collapsing keeps at most two rows: with three or more records,
								 // only indices 0 and 1 are drawn.
								 if(list.size()>2)
								 {
									 for(int n=0;n<2;n++)
								        {
								        	showList.add(list.get(n));
								        }
								 }
								 else
								 {
									 for(int n=0;n<list.size();n++)
								        {
								        	showList.add(list.get(n));
								        }
								 }

								 imageView.setBackgroundResource(R.drawable.collapse);
								 driveListView.removeAllViews();
								 for (final VioDriverEntity en : showList) 
									{
										View view1 = getActivity().getLayoutInflater().inflate(R.layout.drive_info_item, null);
										TextView highText = (TextView) view1.findViewById(R.id.highText);
										TextView carNumber = (TextView) view1.findViewById(R.id.number);
										TextView time = (TextView) view1.findViewById(R.id.time);
										TextView location = (TextView) view1.findViewById(R.id.location);
										TextView action = (TextView) view1.findViewById(R.id.action);
										TextView punish = (TextView) view1.findViewById(R.id.lost_money);
										TextView lostScore = (TextView) view1.findViewById(R.id.lost_score);
										TextView hadDo = (TextView) view1.findViewById(R.id.hadDo);
										TextView toDo = (TextView) view1.findViewById(R.id.toDo);
										TextView time3=(TextView) view1.findViewById(R.id.time3);
										if(Integer.valueOf(en.getWFJFS())>5)
										{
											highText.setVisibility(View.VISIBLE);
											time3.setVisibility(View.GONE);
										}
										else
										{
											highText.setVisibility(View.GONE);
											time3.setVisibility(View.INVISIBLE);
										}
								        if(en.getLX()==3)
								        {
								        	 if(en.getJKBJ().equals("1"))
										        {
								        		 hadDo.setVisibility(View.VISIBLE);
										        }
								        	 else if(en.getJKBJ().equals("9"))
								    		 {
								        		 hadDo.setVisibility(View.VISIBLE);
								    		 }
								        	 else if(en.getJKBJ().equals("0"))
								    		 {
								        		 toDo.setVisibility(View.VISIBLE);
								    		 }
								        }
										if(!TextUtils.isEmpty(en.getXM()))
										{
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
												Intent intent = new Intent(getActivity(), DriverDetailActivity.class);
												intent.putExtra("chooseType", 1);
												Bundle bundle = new Bundle();
												bundle.putSerializable("driveInfo", en);
												intent.putExtras(bundle);
												startActivity(intent);
												
											}
										});
									}
								 
							}
							mergeLinear.setTag(!(boolean)mergeLinear.getTag());
						}
					});
					
				}
				else
				{
					// Branch for a driver number with no matching records. It looks up the
					// driver's name by SFZMHM; a driver that was not saved shows no name.
					final	View view = getActivity().getLayoutInflater().inflate(R.layout.drive_merge_item_nodata, null);
					TextView nameText = (TextView) view.findViewById(R.id.driverName);
					TextView content = (TextView) view.findViewById(R.id.content);
					Map<String,Object> vioMap = new HashMap<String,Object>();
					vioMap.put("SFZMHM", driverList.get(driverIndex));
					List<DriverEntity> driver_list = driverDao.queryForFieldValuesArgs(vioMap);
					if(!driver_list.isEmpty() && !TextUtils.isEmpty(driver_list.get(0).getXM()))
					{
						nameText.setText(Utils.getPrivacyDriverName(driver_list.get(0).getXM()));
					}
					
					content.setText("恭喜您，暂无违章信息！");
					// Even a no-data card counts as a child of driverInfoList, which keeps the
					// list, not the empty state, visible.
					driverInfoList.addView(view);
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Expects an object whose "response" holds an "error" object with an integer "code" and a
	 * "result" array. Code 1 with a non-empty array replaces this driver's stored records. Any
	 * other code, an empty array or malformed JSON leaves the stored records as they were, and
	 * JSON errors are only logged.
	 */
	public void getDriverVioData(String strResult) {
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			JSONObject jsonObj2 = jsonObj.getJSONObject("response");
			if (jsonObj2.getJSONObject("error").getInt("code") == 1) {
				JSONArray jsonArray = (JSONArray) jsonObj2.getJSONArray("result");
				if (jsonArray != null && jsonArray.length() > 0) {
					try {
						// The delete matches on JSZH alone, so records of every LX and JKBJ for
						// jszh are removed before the new ones are stored.
						Map<String,Object> map = new HashMap<String,Object>();
						map.put("JSZH", jszh);
						List<VioDriverEntity> list = vioDriverDao.queryForFieldValuesArgs(map);
						if(list.size()>0)
						{
							for(VioDriverEntity vEntity:list)
							{
								vioDriverDao.delete(vEntity);
							}
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// The save runs even when the delete threw a SQLException, and then adds to
					// whatever records remain.
					saveDriverVioToDB(jsonArray);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	 /**
	  * Stores each array element as a new VioDriverEntity with LX 1. initview lists these records
	  * only when it queries LX 1, and then only those with JKBJ "0". Each element needs all twelve
	  * string keys; a missing key or a failed create is logged and skips only that element.
	  */
	 private void saveDriverVioToDB(JSONArray array) {
		 for (int i = 0; i < array.length(); i++) {
			 VioDriverEntity entity = new VioDriverEntity();
		    try {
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
		    	entity.setLX(1);
		    	vioDriverDao.create(entity);
		    } catch (Exception e) {
		     e.printStackTrace();
		    }
		   }
		  }
	/**
	 * Every button passes the current driverList as "driverNumList" together with chooseType 1,
	 * and only the target activity differs by id. The four buttons registered in onCreateView each
	 * match one case.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("driverNumList", driverList);
			intent.putExtras(bundle);
			switch (v.getId()) {
			case R.id.weizhang_countbtn:
				intent.setClass(getActivity(), DriverVioCountActivity.class);
				break;
			case R.id.weizhang_selectbtn:
				intent.setClass(getActivity(), VioCodeQueryActivity.class);
				break;
			case R.id.week_rankbtn:
				intent.setClass(getActivity(), DriverWeekOrderActivity.class);
				break;
			case R.id.history_selectbtn:
				intent.setClass(getActivity(), DriverHistoryActivity.class);
				break;
				default:
					break;
			}
			intent.putExtra("chooseType", 1);
			startActivity(intent);
		}
		
	};
	/**
	 * Non-null only while the service is connected: null before onServiceConnected and after a
	 * disconnect.
	 */
	private IRemoteService remoteService;
	private boolean mBound = false;
	/**
	 * onServiceConnected arrives asynchronously after bindService in onStart. A null binder leaves
	 * remoteService unchanged.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			if(service!=null){
				remoteService = (IRemoteService) IRemoteService.Stub.asInterface(service);
				Log.d(TAG, "onServiceConnected");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.d(TAG, "UnServiceConnected");
			remoteService = null;
		}
		
	};
	/**
	 * Registered in onStart for four actions. Only REFRESH_UP_DriverVio leads to any output here,
	 * a log line, and the vehicle-info action matches no branch.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if ("zenronix.intent.action.REFRESH_UP_DriverVio".equals(intent.getAction())) {
				Log.i("BroadcastReceiver","数据返回");
			} else if ("zenronix.intent.action.NETWORK_ERROR".equals(intent
					.getAction())) {
			 } else if ("zenronix.intent.action.SERVER_ERROR".equals(intent.getAction())) {
			}
		}
	};
}
