/*
 * Shows traffic news for a chosen city next to a map that carries a live traffic layer and the
 * device location. On start the activity binds a background service and asks it to sync six news
 * columns for the current city code. While the activity is resumed, the service's refresh
 * broadcasts trigger a database read on a worker thread. The six result lists are handed to the
 * main thread through a handler and laid out as three pager pages, and two tab texts switch each
 * page between a pair of columns. Picking a city repeats the sync and recentres the map, and a
 * vertical fling on the slider button moves the map panel between the positions tracked in tag.
 */
package com.zenronix.hbsjgclient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.adapter.SwitchCityAdapter;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.LocationEntity;
import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.BMapUtil;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;
import com.zenronix.hbsjgclient.views.CustomerProgressDialog;
import com.zenronix.hbsjgclient.views.LocationMapView;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

	/**
	 * Registered as the slider button's touch listener, so its GestureDetector callbacks below
	 * receive the button's touches.
	 */
	public class TrafficActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnTouchListener {
    private static final String TAG = "TrafficActivity";
	private MainApplication app;
	private LinearLayout switchLinear;
	private TextView trafficControl;
	private TextView currentTraffic;
    private ImageButton sliderBtn;
    private ViewPager viewPager;
    private TextView headerTextView;
    private LinearLayout cityBtn;
    private LinearLayout backBtn;
    private TextView cityTextView;
    private LinearLayout trafficTabLayout;
    private FrameLayout baidu_framelayout;
    private float bottom;//滑动底部时离顶部的距离
    private String tag = "middle";//tag标记滑动位置，top,middle,bottom
    private DisplayMetrics dm;

    private List<View> views;
    /**
     * Left margin of the tab cursor image in pixels, which centres it inside a third of the screen
     * width; InitImageView sets it and the page listener uses it to space cursor moves.
     */
    private int offset = 0;
    /**
     * Pixel width of the cursor bitmap, read once from the drawable.
     */
    private int bmpW;
    /**
     * Index, 0 to 2, of the pager page last selected; initViewPager uses it to decide which slot
     * takes the alternate column and to restore the shown page after each adapter swap.
     */
    private int currIndex = 0;
    /**
     * Six list pages: view1, view2 and view3 show the LKLG, CSLG and GLLG lists used while the
     * first tab is active, and view4, view5 and view6 show LKSL, CSSL and GLSL for the second tab.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private ImageView imageView;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    MyViewPagerAdapter trafficPagerAdapter;
    private String cityCode;
    private ArrayList<NewsEntity> trafficList = new ArrayList<NewsEntity>();
    /**
     * Query results per column code, filled by getDateBase on a worker thread and read by
     * initViewPager once the handler message arrives; lists 1 to 6 hold LKLG, LKSL, CSLG, CSSL,
     * GLLG and GLSL in that order.
     */
    private ArrayList<NewsEntity> trafficList1 = new ArrayList<NewsEntity>();
    private ArrayList<NewsEntity> trafficList2 = new ArrayList<NewsEntity>();
    private ArrayList<NewsEntity> trafficList3 = new ArrayList<NewsEntity>();
    private ArrayList<NewsEntity> trafficList4 = new ArrayList<NewsEntity>();
    private ArrayList<NewsEntity> trafficList5 = new ArrayList<NewsEntity>();
    private ArrayList<NewsEntity> trafficList6 = new ArrayList<NewsEntity>();
    /**
     * What value that the receiver posts when a network or server error action arrives.
     */
    private static final int MSG_NETWORK_ERROR = 1005;
    JSONArray array;
    JSONObject object;
	private LocationMapView mMapView = null;
	private MapController mMapController = null;
    private static final int MSG_NETWORK_NEWS = 100001;
	
	/**
	 * Default map centre in degrees, kept whenever updateLocation finds no matching city entry.
	 */
	private double mLat = 30.546;
	private double mLon = 114.314;
	/**
	 * Latest fix, shared by the location listener, the location overlay and the popup shown on
	 * tap; its fields are overwritten in place.
	 */
	LocationData locData = null;
	
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	locationOverlay myLocationOverlay = null;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	RadioGroup.OnCheckedChangeListener radioButtonListener = null;
	
    /**
     * True until the first fix arrives, so only that fix animates the map to the user and switches
     * the overlay to following mode.
     */
    boolean isFirstLoc = true;
    //滑动页面
    GestureDetector mGestureDetector;
    /**
     * A fling counts only when its vertical travel exceeds 50 pixels; because the minimum velocity
     * is 0, any nonzero vertical speed passes.
     */
    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    String date;
    private ProgressDialog dataLoadDialog;
    /**
     * ORMLite DAO for cached news rows; it stays null if opening it throws in onCreate.
     */
    private Dao<NewsEntity, Integer> newsDao = null;


    /**
     * Proxy to the bound sync service: null until onServiceConnected and again after
     * onServiceDisconnected, so each caller checks it before syncing.
     */
    private IRemoteService remoteService;
    /**
     * Set when onStart binds, so onStop unbinds at most once per bind.
     */
    private boolean mBound = false;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            if(null != service){
                // The six sync calls differ only in the column base URL; each URL is that base
                // followed by /cityCode/today's formatted date/0.
                remoteService = IRemoteService.Stub.asInterface(service);
                Log.d("TrafficActivity","onServiceConnected");
                try {
                    if(remoteService!=null){
                        remoteService.syncDB(URLUtil.getLKLG()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                        remoteService.syncDB(URLUtil.getLKSL()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                        remoteService.syncDB(URLUtil.getCSLG()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                        remoteService.syncDB(URLUtil.getCSSL()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                        remoteService.syncDB(URLUtil.getGLLG()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                        remoteService.syncDB(URLUtil.getGLSL()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG,e.getMessage());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("TrafficActivity","UnServiceConnected");
            // Cleared so that later city picks skip the sync instead of calling a disconnected
            // binder.
            remoteService=null;
        }
    };

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic);

        headerTextView = (TextView)findViewById(R.id.head_title);
        headerTextView.setText(R.string.traffic);
        switchLinear = (LinearLayout)findViewById(R.id.switchLinear);
        trafficControl = (TextView)findViewById(R.id.traffic_control);
        currentTraffic = (TextView)findViewById(R.id.current_traffic);
        sliderBtn = (ImageButton)findViewById(R.id.slider);
        cityTextView = (TextView)findViewById(R.id.cityTextView);

        trafficTabLayout = (LinearLayout)findViewById(R.id.traffic_tab_layout);
        trafficTabLayout.setTag(true);
        app = (MainApplication)this.getApplication();

        //滑动页面
        dm = new DisplayMetrics();
        super.getWindowManager().getDefaultDisplay().getMetrics(dm); //获取分辨率
        // The map panel slides by 42% of the screen height; on a 1280-pixel-tall screen, bottom is
        // 537.6.
        bottom = (float) (dm.heightPixels*0.42);
        
        baidu_framelayout =(FrameLayout)findViewById(R.id.baidu_framelayout);
        baidu_framelayout.setVisibility(FrameLayout.VISIBLE);
        
        // Start on the first tab: a tag of true makes initViewPager and the tab click handler use
        // view1 to view3.
        switchLinear.setBackgroundResource(R.drawable.tab_one);
        switchLinear.setTag(true);
        trafficControl.setTextColor(Color.parseColor("#ffffff"));
        currentTraffic.setTextColor(Color.parseColor("#50c1e9"));
        // Touches on the slider button are passed to this detector, which calls onFling below.
        mGestureDetector = new GestureDetector(this);
        sliderBtn.setOnTouchListener(this);

        Utils.setCurrentCity(app.currentCity);
        // The application's current city decides the code used in the sync URLs: the all-cities
        // entry maps to "all", and any other name maps to its city entity's code.
        if(app.currentCity.equals("全部")){
            cityCode = "all";
        }else{
            cityCode = Utils.getCityEntityByName(app.currentCity).getCityCode();
        }
        
		// The header shows a name only when Utils resolved the current city.
		if (Utils.getCurrentCity() != null) {
			cityTextView.setText(Utils.getCurrentCity().getCityName());
		} 
		cityBtn = (LinearLayout)findViewById(R.id.cityBtn);
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TrafficActivity.this.finish();
			}
		});
		cityBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		//地图
        //初始化BManager
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new MainApplication.MyGeneralListener());
        }
	
        mMapView =(LocationMapView) findViewById(R.id.bmapView);
        mMapController = mMapView.getController();
        mMapController.enableClick(true);
        mMapController.setZoom(14);
        mMapView.setBuiltInZoomControls(true);
		mMapView.setSatellite(false);
		mMapView.setTraffic(true);
        
        // The popup has to exist before the overlay can be tapped, because dispatchTap shows it.
        createPaopao();
        
        mLocClient = new LocationClient(this);   
        locData = new LocationData();   
        mLocClient.registerLocationListener(myListener);   
        // Asks for GPS, bd09ll coordinates and a 1000 ms scan span; the listener stops the client
        // once a non-null fix has been handled.
        LocationClientOption option = new LocationClientOption();      
        option.setOpenGps(true);            
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        
        //定位图层    
        myLocationOverlay = new locationOverlay(mMapView);
        myLocationOverlay.setData(locData);
        mMapView.getOverlays().add(myLocationOverlay);
        myLocationOverlay.enableCompass();
        mMapView.refresh();

        // Requests a fix straight away and tells the user that locating is in progress.
        requestLocClick();
    	//实时交通
        InitImageView();
        InitTextView();
        trafficControl.setOnClickListener(mClickListener);
        currentTraffic.setOnClickListener(mClickListener);
        sliderBtn.setOnClickListener(mClickListener);
        //数据库
        try {
        	// If the DAO cannot be opened, the stack trace is printed and newsDao stays null.
        	newsDao = DatabaseHelper.getInstance().getNewsDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
        // The loading dialog stays up until initView dismisses it after data is laid out.
        dataLoadDialog = new CustomerProgressDialog(TrafficActivity.this,this.getResources().getString(R.string.getting_infomation));
        dataLoadDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //启动数据库同步后台服务
        Intent intent = new Intent(this, RemoteService.class);
        // BIND_AUTO_CREATE starts the service if needed, and onServiceConnected then requests the
        // first sync.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mBound = true;
    }

    //从数据库中获得信息
	private void getDateBase(){
    	// Reads the six column lists from the local database on a new thread, then posts message 0
    	// so that initViewPager runs on the main thread. Each query matches by example on the
    	// column code, and also on the city code unless the shown city resolves to code 420000;
    	// ORMLite skips null fields, so for 420000 rows of every city come back. If a query
    	// throws, it and the later lists keep their previous contents.
    	new Thread(){//子线程中操作数据库，查询数据库
    		public void run() {
				super.run();
				
				try {
					NewsEntity ne1= new NewsEntity();
					NewsEntity ne2= new NewsEntity();
					NewsEntity ne3= new NewsEntity();
					NewsEntity ne4= new NewsEntity();
					NewsEntity ne5= new NewsEntity();
					NewsEntity ne6= new NewsEntity();
					ne1.setColumnCode("LKLG");
					ne2.setColumnCode("LKSL");
					ne3.setColumnCode("CSLG");
					ne4.setColumnCode("CSSL");
					ne5.setColumnCode("GLLG");
					ne6.setColumnCode("GLSL");
					if (!Utils.getCityEntityByName(cityTextView.getText().toString()).getCityCode().equals("420000")) {
						ne1.setCity(Utils.getCityEntityByName(cityTextView.getText().toString()).getCityCode());
						ne2.setCity(Utils.getCityEntityByName(cityTextView.getText().toString()).getCityCode());
						ne3.setCity(Utils.getCityEntityByName(cityTextView.getText().toString()).getCityCode());
						ne4.setCity(Utils.getCityEntityByName(cityTextView.getText().toString()).getCityCode());
						ne5.setCity(Utils.getCityEntityByName(cityTextView.getText().toString()).getCityCode());
						ne6.setCity(Utils.getCityEntityByName(cityTextView.getText().toString()).getCityCode());
					}
					trafficList1 =(ArrayList<NewsEntity>) newsDao.queryForMatching(ne1);
					trafficList2 = (ArrayList<NewsEntity>) newsDao.queryForMatching(ne2);
					trafficList3 = (ArrayList<NewsEntity>) newsDao.queryForMatching(ne3);
					trafficList4 = (ArrayList<NewsEntity>) newsDao.queryForMatching(ne4);
					trafficList5 = (ArrayList<NewsEntity>) newsDao.queryForMatching(ne5);
					trafficList6 = (ArrayList<NewsEntity>) newsDao.queryForMatching(ne6);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Sent even after a failure, so the pager is still rebuilt and the loading dialog
				// closed.
				handler.sendEmptyMessage(0);//向主线程发出操作的结束信息
				
    		};
    	}.start();
    }
    
    @Override
    protected void onStop() {
        super.onStop();

        //关闭后台服务
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }
    
    /**
     * Shows a city picker sized to 90% of the screen width and two thirds of its height; on a 720
     * by 1280 screen the window is 648 by 853 pixels.
     */
    private void showDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_switch_city, null);
		ListView cityListView = (ListView) view.findViewById(R.id.cityList);
		final Dialog myDialog = new Dialog(TrafficActivity.this,android.R.style.Theme_Holo_Light_Dialog);
		myDialog.setCanceledOnTouchOutside(true);//设置在点击对话框外时，对话框消失
		myDialog.setContentView(view);//设置布局文件
		myDialog.setTitle("请选择城市");//设置对话框标题
		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		myDialog.getWindow().setLayout(dMetrics.widthPixels*9/10, dMetrics.heightPixels*2/3);
		myDialog.show();//显示自定义对话框
		String type = "traffic";
		cityListView.setAdapter(new SwitchCityAdapter(TrafficActivity.this,type));
		cityListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked name is read back from the row's text view and becomes both the
				// header label and the current city in Utils, which updateLocation reads
				// afterwards.
				String selectedCity = ((TextView)view.findViewById(R.id.selectCityText)).getText().toString();
				cityTextView.setText(selectedCity);
				Utils.setCurrentCity(selectedCity);

                // A new loading dialog covers the wait until the refreshed lists are laid out.
                dataLoadDialog = new CustomerProgressDialog(TrafficActivity.this,TrafficActivity.this.getResources().getString(R.string.getting_infomation));
                dataLoadDialog.show();
                if(selectedCity.equals("全部")){
                    cityCode = "all";
                }else{
                    cityCode = Utils.getCityEntityByName(selectedCity).getCityCode();
                }

                try {
                    // If the service is not bound yet, no sync is requested here; the sync in
                    // onServiceConnected uses whatever cityCode holds when it runs.
                    if(remoteService!=null){
                        remoteService.syncDB(URLUtil.getLKLG()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                        remoteService.syncDB(URLUtil.getLKSL()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                        remoteService.syncDB(URLUtil.getCSLG()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                        remoteService.syncDB(URLUtil.getCSSL()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                        remoteService.syncDB(URLUtil.getGLLG()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                        remoteService.syncDB(URLUtil.getGLSL()+"/"+cityCode+"/"+Utils.getSimpleDateFormatString(new Date())+"/"+"0",null);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG,e.getMessage());
                }

                // The map traffic layer is turned on for one city name only; for any other pick
                // the user gets a toast and the layer is switched off.
                if(selectedCity.equals("武汉")){
					//设置地图显示交通流量变化
					mMapView.setTraffic(true);
				}else{
					Toast.makeText(TrafficActivity.this, "不支持实时路况", Toast.LENGTH_SHORT).show();
					mMapView.setTraffic(false);
				}
				myDialog.dismiss();
				// Runs after the dialog closes and after Utils holds the new city, so the map
				// recentres on it.
				updateLocation();
			}
		});
    }
    //选择不同的城市，获取经纬度
    private void updateLocation(){
    	// Recentres the map on the current city. It scans the Utils city list for a
    	// case-insensitive name match and takes that entry's coordinates; mLat and mLon stay as
    	// they were when nothing matches or the name is empty.
    	mMapController.setZoom(14);
		if (!TextUtils.isEmpty(Utils.getCurrentCity().getCityName())) {
			for (LocationEntity entity : Utils.getCityList()) {
				if (entity.getCityName().equalsIgnoreCase(Utils.getCurrentCity().getCityName())) {
					mLat = entity.getLatitude();
					mLon = entity.getLongtitude();
					break;
				}
			}
		}
		// GeoPoint takes microdegrees, so the default 30.546 and 114.314 become 30546000 and
		// 114314000.
		GeoPoint p = new GeoPoint((int)(mLat*1e6), (int)(mLon*1e6));
		mMapController.setCenter(p);   
    }

  //设置弹出的气泡
  	public void createPaopao(){
  		// Builds the popup overlay and the text view it renders; dispatchTap later fills in the
  		// text and shows it as a bitmap.
  		viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
  		popupText = (TextView) viewCache.findViewById(R.id.textcache);
  		//泡泡点击响应回调
  		PopupClickListener popListener = new PopupClickListener(){
  			@Override
  			public void onClickedPopup(int index) {
  				Log.v("click", "clickapoapo");
  			}
  		};
  		
  		pop = new PopupOverlay(mMapView, popListener);
  		LocationMapView.pop = pop;//为了在LocationMapView中能够取得pop
  	}
  	
  	//定位请求回调函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored. Otherwise the shared locData is updated and drawn, and the
			// client is stopped once the fix has been handled.
			if (location == null)
				return;
	    	locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			//更新定位数据
           	myLocationOverlay.setData(locData);
           	//更新图层数据执行刷新后生效
           	mMapView.refresh();
           	//首次定位时，移动到定位点
           	if (isFirstLoc) {
           		Log.d("LocationOverlay", "receive location, animate to it");
           		mMapController.animateTo(new GeoPoint((int)(locData.latitude* 1e6), (int)(locData.longitude *  1e6)));
           		myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
           	}
           	// Cleared after the first handled fix, so later fixes only move the marker.
           	isFirstLoc = false;
           	
           	if (mLocClient != null)
           		mLocClient.stop();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
    
	public void requestLocClick(){
        mLocClient.requestLocation();
        Toast.makeText(this,"正在定位……",Toast.LENGTH_SHORT).show();
    }

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();

        // Pairs with registerReceiver in onResume, so broadcasts rebuild the lists only while the
        // activity is in the foreground.
        unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();

        // Six refresh actions, one per column, plus the network and server error actions; every
        // one of them makes mReceiver reload from the database.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("zenronix.intent.action.REFRESH_LKLG");
        intentFilter.addAction("zenronix.intent.action.REFRESH_LKSL");
        intentFilter.addAction("zenronix.intent.action.REFRESH_CSLG");
        intentFilter.addAction("zenronix.intent.action.REFRESH_CSSL");
        intentFilter.addAction("zenronix.intent.action.REFRESH_GLLG");
        intentFilter.addAction("zenronix.intent.action.REFRESH_GLSL");
        intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
        intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
        registerReceiver(mReceiver,intentFilter);
	}

	@Override
    protected void onDestroy() {
    	// The listener may already have stopped the client; stopping it here covers the case where
    	// no fix arrived.
    	if (mLocClient != null) {
    		mLocClient.stop();
    	}
        mMapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle and restores it in
        // onRestoreInstanceState.
        mMapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }


    
    /**
     * Rebuilds the pager from the six lists. Each list fills its own page view, and three of those
     * views go into views: normally view1 to view3, but while the second tab is active
     * (switchLinear tag false) the slot at currIndex takes its alternate, so currIndex 1 gives
     * view1, view5, view3. A new adapter is then set and the page at currIndex restored.
     */
    private void initViewPager() {
    	//实时交通
    	viewPager = (ViewPager)findViewById(R.id.vPager);
    	views = new ArrayList<View>();
    	LayoutInflater inflater = getLayoutInflater();
    
    	view1 = inflater.inflate(R.layout.traffic_list,null);
    	view2 = inflater.inflate(R.layout.traffic_list,null);
    	view3 = inflater.inflate(R.layout.traffic_list,null);
    	view4 = inflater.inflate(R.layout.traffic_list,null);
    	view5 = inflater.inflate(R.layout.traffic_list,null);
    	view6 = inflater.inflate(R.layout.traffic_list,null);

    	// Pairs per slot: slot 0 holds LKLG or LKSL, slot 1 CSLG or CSSL, slot 2 GLLG or GLSL,
    	// with the first of each pair belonging to the first tab.
    	initView(view1,trafficList1);
    	initView(view2,trafficList3);
    	initView(view3,trafficList5);
    	initView(view4,trafficList2);
    	initView(view5,trafficList4);
    	initView(view6,trafficList6);
    	
    	if(currIndex == 0){
    		if(Boolean.valueOf(switchLinear.getTag().toString())){
    			views.add(view1);
	    		views.add(view2);
	    		views.add(view3);
	    	}else{
	    		views.add(view4);
	    		views.add(view2);
	    		views.add(view3);
	    	}
    	}else if(currIndex == 1){
	    	if(Boolean.valueOf(switchLinear.getTag().toString())){
	    		views.add(view1);
	    		views.add(view2);
	    		views.add(view3);
	    	}else{
	    		views.add(view1);
	    		views.add(view5);
	    		views.add(view3);
	    	}
    	}else if(currIndex == 2){
	    	if(Boolean.valueOf(switchLinear.getTag().toString())){
	    		views.add(view1);
	    		views.add(view2);
	    		views.add(view3);
	    	}else{
	    		views.add(view1);
	    		views.add(view2);
	    		views.add(view6);
	    	}
    	}
        
        //设置适配器
        trafficPagerAdapter = new MyViewPagerAdapter(views);
        viewPager.setAdapter(trafficPagerAdapter);
        viewPager.setCurrentItem(currIndex);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }
    /**
     * Runs on the main thread; message 0 from getDateBase rebuilds the pager, and any other code
     * goes to the default handling only.
     */
    private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initViewPager();
				break;
			}
        	super.handleMessage(msg);
        };
	};
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered action reloads from the database; the two error actions also post
            // MSG_NETWORK_ERROR.
            getDateBase();
            if("zenronix.intent.action.NETWORK_ERROR".equals(intent.getAction()) || "zenronix.intent.action.SERVER_ERROR".equals(intent.getAction())){
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
            }
        }
    };
    //初始化每一条路况信息
	private void initView(View view,final ArrayList<NewsEntity> trafficListInit ) {
		// Fills one page's list with a row per entity, replacing earlier rows, and toggles the
		// placeholder: an empty list hides the progress bar and shows a no-news message, and a
		// non-empty one hides the placeholder and shows the list. It also closes the loading
		// dialog, so the first page built ends the wait.
		LayoutInflater inflater = LayoutInflater.from(this);

		LinearLayout mList =(LinearLayout)view.findViewById(R.id.trafficList);
		LinearLayout default_view = (LinearLayout)view.findViewById(R.id.download_data);
		TextView nodate_textview = (TextView)view.findViewById(R.id.nodate_textview);
		ProgressBar nodate_progressbar = (ProgressBar)view.findViewById(R.id.nodate_progressbar);
        mList.removeAllViews();
        for(final NewsEntity entity:trafficListInit){
        	View itemView = inflater.inflate(R.layout.traffic_list_item, null);
            TextView infoText = (TextView)itemView.findViewById(R.id.trafficInfo);
            TextView time = (TextView)itemView.findViewById(R.id.trafficTime);
            infoText.setText(entity.getNewsTitle());
            try {
                // Create times are stored as yy-MM-dd HH:mm:ss and shown as MM-dd HH:mm; a string
                // that fails to parse leaves the time view as it was inflated.
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
                Date createTime = dateFormat1.parse(entity.getCreateTime());
                time.setText(dateFormat.format(createTime));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
	       	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row is 80 pixels tall and fills the parent's width.
            layoutParams.height = 80;
            layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
            itemView.setLayoutParams(layoutParams);
            
            itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The detail screen receives the entity's fields as extras, with type passed
					// as a string.
					Intent intent = new Intent(TrafficActivity.this,DetailActivity.class);
					intent.putExtra("newsId", entity.getNewsId());
					intent.putExtra("type", entity.getType()+"");
					intent.putExtra("newsUrl", entity.getNewsUrl());
					intent.putExtra("title", "路况信息详情");
					intent.putExtra("subject", entity.getNewsTitle());
					intent.putExtra("time", entity.getCreateTime());
					intent.putExtra("summary", entity.getNewsSummary());
					startActivity(intent); 
				}
			});
            mList.addView(itemView);
        }
        if(trafficListInit.size()==0){
            nodate_progressbar.setVisibility(View.GONE);
            nodate_textview.setText("近期暂无最新交通信息");
        }else{
            default_view.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
        if(dataLoadDialog!=null && dataLoadDialog.isShowing()){
            dataLoadDialog.dismiss();
        }
	}
    
    private void initViewPager1() {
    	
        //设置适配器
        trafficPagerAdapter = new MyViewPagerAdapter(views);
        viewPager.setAdapter(trafficPagerAdapter);
        viewPager.setCurrentItem(currIndex);
    }
    
    private void InitTextView() {
        textView1 = (TextView)findViewById(R.id.text1);
        textView2 = (TextView)findViewById(R.id.text2);
        textView3 = (TextView)findViewById(R.id.text3);
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
        textView3.setOnClickListener(new MyOnClickListener(2));
    }
    /**
     * Centres the cursor under the first of three equal tabs: with a 720-pixel-wide screen and a
     * 40-pixel bitmap, offset is (240 - 40) / 2 = 100.
     */
    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.line).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = (screenW/3-bmpW)/2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }
    /**
     * Serves the given list of page views directly; each page object is the view itself, which
     * isViewFromObject compares by identity. The list is held by reference, so later changes to
     * views change what this adapter returns.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
    	private List<View> mListViews;
    	public MyViewPagerAdapter(List<View> mListViews){
        	this.mListViews = mListViews;
        }
    	 @Override  
                public void destroyItem(ViewGroup container, int position, Object object) {  
                   container.removeView(mListViews.get(position));
                }  
        @Override  
                public Object instantiateItem(ViewGroup container, int position) {  
                   // Each page view is added at index 0 of the container and returned as the
                   // page's key.
                   container.addView(mListViews.get(position), 0);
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
    
    /**
     * Tapping a tab title jumps to its page, and onPageSelected then moves the cursor.
     */
    private class MyOnClickListener implements View.OnClickListener {  
        private int index = 0;  
        public MyOnClickListener(int i) {  
           index = i;  
        }  
        public void onClick(View v) {  
        	viewPager.setCurrentItem(index);  
           
        }  
   
    }
    
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  
   
        /**
         * one is the distance between tab positions: with offset 100 and bmpW 40 it is 240 pixels,
         * so going from page 0 to page 2 slides the cursor from 0 to 480.
         */
        int one = offset * 2 + bmpW;
        int two = one * 2;  
   
        public void onPageScrollStateChanged(int arg0) {  
           
        }  
   
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
           
        }  
   
        public void onPageSelected(int arg0) {  
            // Any page change returns to the first tab: the tag becomes true, the three slots get
            // view1 to view3, and a new adapter is set with currIndex reselected.
            if(arg0!=currIndex){
            	Animation animation = new TranslateAnimation(one*currIndex, one*arg0, 0, 0);
                currIndex = arg0;
                animation.setFillAfter(true);  
                animation.setDuration(300);  
                imageView.startAnimation(animation);
            	switchLinear.setBackgroundResource(R.drawable.tab_one);
            	switchLinear.setTag(true);
            	trafficControl.setTextColor(Color.parseColor("#ffffff"));
                currentTraffic.setTextColor(Color.parseColor("#50c1e9"));
            	views.set(0, view1);
            	views.set(1, view2);
            	views.set(2, view3);
            	trafficPagerAdapter = new MyViewPagerAdapter(views);
                viewPager.setAdapter(trafficPagerAdapter);
                viewPager.setCurrentItem(currIndex);
            }
        }  
   
    }
    
    /**
     * The two tab texts choose which column the current page shows. The first sets the tag to true
     * and puts view1, view2 or view3 back into the slot of the page on screen; the second sets it
     * to false and puts view4, view5 or view6 there. Only that slot changes, then a new adapter
     * reloads the pages.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.traffic_control:
				switchLinear.setBackgroundResource(R.drawable.tab_one);
				switchLinear.setTag(true);
				trafficControl.setTextColor(Color.parseColor("#ffffff"));
                currentTraffic.setTextColor(Color.parseColor("#50c1e9"));
                if ((viewPager.getCurrentItem() == 0)&&(switchLinear.getTag().toString() == "true")) {
                	views.set(0, view1);
                }
                if ((viewPager.getCurrentItem() == 1)&&(switchLinear.getTag().toString() == "true")) {
                	views.set(1, view2);
                }
                if ((viewPager.getCurrentItem() == 2)&&(switchLinear.getTag().toString() == "true")) {
                	views.set(2, view3);
                }
                trafficPagerAdapter = new MyViewPagerAdapter(views);
                viewPager.setAdapter(trafficPagerAdapter);
                viewPager.setCurrentItem(currIndex);
				break;
			case R.id.current_traffic:
				switchLinear.setBackgroundResource(R.drawable.tab_two);
				switchLinear.setTag(false);
				trafficControl.setTextColor(Color.parseColor("#50c1e9"));
                currentTraffic.setTextColor(Color.parseColor("#ffffff"));
               
                if ((viewPager.getCurrentItem() == 0)&&(switchLinear.getTag().toString() == "false")) {
                	views.set(0, view4);
                }
                if ((viewPager.getCurrentItem() == 1)&&(switchLinear.getTag().toString() == "false")) {
                	views.set(1, view5);
                }
                if ((viewPager.getCurrentItem() == 2)&&(switchLinear.getTag().toString() == "false")) {
                	views.set(2, view6);
                }
                trafficPagerAdapter = new MyViewPagerAdapter(views);
                viewPager.setAdapter(trafficPagerAdapter);
                viewPager.setCurrentItem(currIndex);
                
				break;
			}
		}
	};

    
    //定位图层
	public class locationOverlay extends MyLocationOverlay{

		public locationOverlay(MapView mapView) {
			super(mapView);
		}
		@Override
		protected boolean dispatchTap() {
			// A tap on the location marker shows the popup text as a bitmap at the latest fix and
			// returns true to consume the tap.
			popupText.setBackgroundResource(R.drawable.popup);
			popupText.setText("我的位置");
			pop.showPopup(BMapUtil.getBitmapFromView(popupText), new GeoPoint((int) (locData.latitude * 1e6),(int) (locData.longitude * 1e6)), 8);
			return true;
		}
	}

    //onTouch onFling onDown onLongPress onShowPress onScroll onSingleTapUp 中除onTouch外都是GestureDetector.OnGestureListener中的方法，onTouch对应的接口是View.OnTouchListener
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        //利用mGestureDetector处理所有的onTouch事件
        return mGestureDetector.onTouchEvent(arg1);
    }


    //手指轻触屏 还没有抬起时，立即由onDown通知
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }
    //手指快速在屏幕上移动然后抬起
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,float arg3) {
        // Upward fling, where the start lies more than 50 pixels below the end. From middle, the
        // slider and map panel are translated from bottom to 0 over 1.5 s, the tab bar is hidden
        // and the state ends at top. From bottom, a 10 ms move from twice bottom to 0 ends at
        // middle and shows the map again.
        if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(arg3) > FLING_MIN_VELOCITY) {

                // tag changes only in onAnimationEnd, so the bottom branch below cannot also run
                // during the same fling.
                if (tag.equals("middle")) {
                    Animation animation = new TranslateAnimation(0, 0, bottom, 0);
                    animation.setRepeatCount(0);// 设置循环
                    animation.setDuration(1500);//持续时间
                    animation.setFillAfter(true);
                    trafficTabLayout.setVisibility(LinearLayout.GONE);
                    sliderBtn.startAnimation(animation);
                    baidu_framelayout.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        };
                        public void onAnimationRepeat(Animation animation) {
                        };
                        public void onAnimationEnd(Animation animation) {
                            if (tag.equals("middle")) {
                                tag = "top";
                            }
                            if (tag.equals("bottom")) {
                                tag = "middle";
                            }
                        }
                    });
                }
                if (tag.equals("bottom")) {
                    Animation animation = new TranslateAnimation(0, 0,
                            bottom * 2, 0);
                    animation.setRepeatCount(0);// 设置循环
                    animation.setDuration(10);//持续时间
                    animation.setFillAfter(true);
                    sliderBtn.startAnimation(animation);
                    baidu_framelayout.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        };
                        public void onAnimationRepeat(Animation animation) {
                        };
                        public void onAnimationEnd(Animation animation) {
                            if (tag.equals("middle")) {
                                tag = "top";
                            }
                            if (tag.equals("bottom")) {
                                tag = "middle";
                                findViewById(R.id.baidu_framelayout).setVisibility(FrameLayout.VISIBLE);
                                findViewById(R.id.bmapView).setVisibility(MapView.VISIBLE);
                            }
                        }
                    });
                }
            }else
            if ( (e2.getY() - e1.getY())>FLING_MIN_DISTANCE && Math.abs(arg3) > FLING_MIN_VELOCITY)
            {
                // Downward fling. From top, a zero-distance 10 ms animation shows the tab bar
                // again and ends at middle. From middle, the panel slides down by bottom pixels
                // over 1.5 s and ends at bottom, with the map panel and map view hidden. From
                // bottom, nothing happens.
                Animation animation = null;
                if (tag.equals("top")) {
                    animation = new TranslateAnimation(0, 0, 0, 0);
                    animation.setRepeatCount(0);// 设置循环
                    animation.setDuration(10);//持续时间
                    animation.setFillAfter(true);
                    sliderBtn.startAnimation(animation);
                    baidu_framelayout.startAnimation(animation);

                    trafficTabLayout.setVisibility(LinearLayout.VISIBLE);
                } else if (tag.equals("middle")) {
                    animation = new TranslateAnimation(0, 0, 0,
                            bottom);//前两个参数表示横坐标的首尾，后两个参数表示纵坐标的首尾
                    animation.setRepeatCount(0);// 设置循环
                    animation.setDuration(1500);
                    animation.setFillAfter(true);
                    sliderBtn.startAnimation(animation);
                    baidu_framelayout.startAnimation(animation);
                }
                // 已在底部时没有动画
                if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    };
                    public void onAnimationRepeat(Animation animation) {
                    };
                    public void onAnimationEnd(Animation animation) {
                        if (tag.equals("middle")) {
                            tag = "bottom";
                            findViewById(R.id.baidu_framelayout).setVisibility(FrameLayout.GONE);
                            findViewById(R.id.bmapView).setVisibility(MapView.GONE);
                        }
                        if (tag.equals("top")) {
                            tag = "middle";
                        }
                    }
                });
                }



            }
            // Returns false in every case, so the fling is never reported as consumed.
            return false;
        }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }


}
