/*
 * Lets the user register vehicles by plate, show per-vehicle violation totals from a local
 * database, and hand selected vehicles on to VehicleListActivity. On the first open of a calendar
 * day, onCreateView builds request URLs from every stored vehicle and starts BackgroundThread
 * workers. The public parsers getVioData, getVehicleBasicData and getVioNewData turn server JSON
 * into ORMLite rows. They then post codes to the Handler, which stores the day's date and rebuilds
 * the list on the UI thread. Row checkboxes, the select-all toggle and the save toggle keep their
 * checked state as Boolean view tags. A bound RemoteService carries uploads and deletions to the
 * cloud.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.CountResultEntity;
import com.zenronix.hbsjgclient.entity.MessageInfoEntity;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.entity.VehicleTypeEntity;
import com.zenronix.hbsjgclient.entity.VioVehicleEntity;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.BackgroundThread;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.NetWorkUtils;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.views.CustomerProgressDialog;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCarFragment extends BaseFragment {

    private TextView message_box;
    private TextView msg_box_text;
    private TextView carTypeText;//汽车类型
    private Button carNumberBtn;//选择车牌颁发地
    private EditText carNumberEditText;//车牌号输入框
    private ImageView allSelect;//全选
    private EditText carIdentiEditText;//档案号输入框
    private VehicleTypeEntity vehicleTypeEntity;//车辆类型实体
    private ImageButton carIdentihelpBtn;//档案号帮助说明
    private LinearLayout vehicleIdentiLayout;//档案号布局
    private LinearLayout vehicleList;//车辆列表布局
    private LinearLayout vehicleLinear;//车辆列表主视图
    private ImageView saveBtn;//保存勾选框
    private TextView saveText;//保存提示文字

    private View leftView = null;
    private Button vehicleInfo_StartSearch;//开始查询
    private Button vehicleInfoSearch;//车辆信息，综合查询
    private Button vehicleInfoAdd;//新增车辆信息
    private SharedPreferences loginSharedPreference;
    private SharedPreferences sharedPreferences = null;
    private static final String TAG = "QueryCarFragment";// TAG
    /**
     * Preference file holding "update_Time", the yyyy-MM-dd day of the last completed load.
     * onCreateView compares it with ly_time to decide whether to fetch again.
     */
    private static final String SHAREDPREFERENCES_NAME = "firstCardate_pref";
    /**
     * What codes sent to handler; each case in handleMessage runs on the thread that created the
     * Handler, so background parsing code can safely reach views through it.
     */
    private static final int GET_ALL_VIO = 1002;
    private static final int GET_ERROR_INFO = 1003;
    private static final int GOTO_VEHICLE_LIST = 1004;
    private static final int MESSAGE_SHOW = 1005;
    private static final int MESSAGE_GONE = 1006;

    private ProgressDialog dataLoadDialog;
    /**
     * 数据库表相关属性
     */
    private DatabaseHelper dbHelper = null;
    private Dao<VioVehicleEntity, Integer> vioVehicleDao = null;
    private Dao<VehicleEntity, Integer> vehicleDao = null;
    private ArrayList<VehicleEntity> vehicleArrayList = null;
    private Dao<MessageInfoEntity, Integer> messageInfoDao = null;
    /**
     * Buffer for violation rows of type 2 with JKBJ "0"; saveVehicleVioToDB fills it during
     * parsing, inserts it only after the old type-2 rows for the same plates are deleted, then
     * clears it.
     */
    private ArrayList<VioVehicleEntity> vioVehicleEntityList = new ArrayList<VioVehicleEntity>();
    /**
     * New message rows found by getVioNewData; readvionewData builds its request from this list,
     * so it must be filled before that call and cleared only after it.
     */
    private ArrayList<MessageInfoEntity> messageInfoEntityList = new ArrayList<MessageInfoEntity>();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Computed once when the fragment object is created, so a fragment kept past midnight still
     * compares against and stores the earlier day.
     */
    String ly_time = sdf.format(new Date());
    private String updateTime = "";
    String userId = null;//登陆UserId
    private MainApplication app;
    private boolean mBound = false;
    /**
     * Running count of new items shown in message_box: raised by unpaid type-2 violations and by
     * newly stored messages. It only ever grows here, starting at 0 for each fragment instance.
     */
    private int length = 0;
    private IRemoteService remoteService;
    /**
     * Plates that appeared in the latest type-2 violation response; saveVehicleVioToDB replaces
     * the set on every call, and the msg_box_text click reads it.
     */
    private HashSet<String> vehicleEntrHashSet = new HashSet<>();

    /**
     * 定义onServiceConnection回调方法
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // 此方法在与远程服务建立连接时被调用
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // A null binder leaves remoteService unchanged, so callers keep seeing whatever value
            // it already had.
            if (service == null) {
                return;
            }
            // remoteService is used by delVihicleInfo and saveVehicleInfoToDB; until this callback
            // runs it is null, and their syncDB calls then throw into their catch blocks.
            remoteService = IRemoteService.Stub.asInterface(service);
            Log.d(TAG, "onServiceConnected");
        }

        // 此方法在系统与远程服务意外断开连接时候被调用
        public void onServiceDisconnected(ComponentName arg0) {
            Log.d(TAG, "UnServiceConnected");
            // Cleared on disconnect so later calls fail fast rather than talk to a dead binder.
            remoteService = null;
        }
    };

    /**
     * Inflates the form, reads the logged-in user id, opens the three DAOs and runs the
     * once-per-day load before building the vehicle list. The DAOs must be set before initData,
     * initNewData and initVihicleList, which query them directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        leftView = inflater.inflate(R.layout.activity_add_car, container, false);
        //获取建立对象
        message_box = (TextView) leftView.findViewById(R.id.message_box);
        msg_box_text = (TextView) leftView.findViewById(R.id.msg_box_text);
        carTypeText = (TextView) leftView.findViewById(R.id.carTypeSpinner);
        carNumberBtn = (Button) leftView.findViewById(R.id.carNumberBtn);
        carNumberEditText = (EditText) leftView.findViewById(R.id.carNumEdit);
        carIdentiEditText = (EditText) leftView.findViewById(R.id.carIdentiEdit);
        allSelect = (ImageView) leftView.findViewById(R.id.selectAll);
        saveBtn = (ImageView) leftView.findViewById(R.id.weizhanginfo_save);
        saveText = (TextView) leftView.findViewById(R.id.weizhanginfo_save_text);

        // userId stays null when app.if_login is false; the JSON built in delVihicleInfo then
        // carries a null userId.
        app = (MainApplication) getActivity().getApplication();
        if (app.if_login) {
            loginSharedPreference = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            userId = loginSharedPreference.getString("userId", null);
        }

        vehicleLinear = (LinearLayout) leftView.findViewById(R.id.vehicleLinear);

        dbHelper = DatabaseHelper.getInstance();

        carIdentihelpBtn = (ImageButton) leftView.findViewById(R.id.carIdentihelpBtn);
        vehicleIdentiLayout = (LinearLayout) leftView.findViewById(R.id.vehicleIdentiLayout);
        vehicleInfo_StartSearch = (Button) leftView.findViewById(R.id.vehicleInfo_StartSearch);
        vehicleList = (LinearLayout) leftView.findViewById(R.id.vehicleList);
        vehicleInfoSearch = (Button) leftView.findViewById(R.id.vehicleInfoSearch);
        vehicleInfoAdd = (Button) leftView.findViewById(R.id.vehicleInfo_StartAdd);
        //建立流水表、车辆表数据实例
        try {
            // If any DAO lookup throws, the remaining DAOs stay null and the queries below will
            // fail.
            vioVehicleDao = DatabaseHelper.getInstance().getVioVehicleDao();
            vehicleDao = DatabaseHelper.getInstance().getVehicleDao();
            messageInfoDao = DatabaseHelper.getInstance().getMessageInfoDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //首先判断第一次进入页面是不是今天，不是,一次性请求所有数据
        sharedPreferences = getActivity().getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // The default "0" can never equal a formatted date, so the first run always loads.
        // Example: stored "0" against today's date differs, so the network branch runs.
        updateTime = sharedPreferences.getString("update_Time", "0");
        if (!updateTime.equals(ly_time)) {
            NetWorkUtils network = new NetWorkUtils(getActivity());
            if (network.getNetWorkIsConnected()) {
                // Both loaders start their own threads, so the two requests run concurrently; with
                // no stored vehicles each posts GET_ALL_VIO at once, which records today's date
                // without any request.
                initData();
                initNewData();
                // Shown after the threads start; it closes after five seconds, on an error or
                // navigation message, or in onPause.
                showDialog();
            } else {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Same-day reopen: restores the badge count left by MESSAGE_SHOW, unless app.msp_car
            // is 1, which the msg_box_text click sets once the messages were opened.
            if (app.msp_car_number > 0) {
                if (app.msp_car != 1) {
                    message_box.setVisibility(View.VISIBLE);
                    message_box.setText(app.msp_car_number + "");
                }
            }
        }
        // Builds the list from the database as it is now; on a loading day it is rebuilt again
        // when GET_ALL_VIO arrives.
        initVihicleList();
        //赋予车辆类型初始值
        carNumberBtn.setText("鄂");
        // Default vehicle type; its code "02" is sent as hpzl until onActivityResult replaces
        // vehicleTypeEntity with the type picked in VehicleTypeActivity.
        vehicleTypeEntity = new VehicleTypeEntity("小型汽车", "02");
        carTypeText.setText(vehicleTypeEntity.getTypeName());
        carNumberBtn.setOnClickListener(mOnClickListener);
        allSelect.setBackgroundResource(R.drawable.unchecked);
        // Every toggle view carries a Boolean tag that the click handlers cast and flip; the tag
        // must be set before any click, or the cast fails on null.
        allSelect.setTag(false);

        saveBtn.setBackgroundResource(R.drawable.checked);
        // Saving starts enabled, so a looked-up vehicle is written to the local table unless the
        // user unticks it.
        saveBtn.setTag(true);

        allSelect.setOnClickListener(mOnClickListener);
        saveBtn.setOnClickListener(mOnClickListener);
        carTypeText.setOnClickListener(mOnClickListener);
        msg_box_text.setOnClickListener(mOnClickListener);
        carIdentihelpBtn.setOnClickListener(mOnClickListener);
        vehicleInfo_StartSearch.setOnClickListener(mOnClickListener);

        vehicleInfoSearch.setOnClickListener(mOnClickListener);//车辆信息,综合查询
        vehicleInfoAdd.setOnClickListener(mOnClickListener);//车辆信息:新增车辆信息

        // app.activity names the screen the user came from; for "AccountActivity" the form turns
        // into an add-only form.
        if (app.activity.equals("AccountActivity")) {
            changeButtonView();
        }

        return leftView;
    }

    /**
     * 如果是点击汽车栏目跳转 ，修改按钮样式
     */
    public void changeButtonView() {
        // Hides the search button and the save toggle and shows the add button; both buttons run
        // the same click branch, so only the look changes while saveBtn's tag keeps its value.
        vehicleInfo_StartSearch.setVisibility(View.GONE);
        vehicleInfoAdd.setVisibility(View.VISIBLE);
        saveText.setVisibility(View.INVISIBLE);
        saveBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Registers the receiver and binds RemoteService every time the fragment becomes visible;
     * onStop undoes both, so each call here must be paired with one there.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("zenronix.intent.action.REFRESH_UP_VehicleInfo");
        intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
        intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
        getActivity().registerReceiver(mReceiver, intentFilter);

        // 绑定远程服务
        Intent intent = new Intent(getActivity(), RemoteService.class);
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // Set without checking bindService's return value, so onStop always unbinds after a start.
        mBound = true;
    }

    /**
     * Unregistering must match the registration in onStart; a stop without a preceding start would
     * make unregisterReceiver throw.
     */
    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(mReceiver);
        if (mBound) {
            getActivity().unbindService(mConnection);
            mBound = false;
        }
    }

    /*
     *
     * 处理主线程发来的消息
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // All UI updates from the loaders and parsers arrive here as message codes.
            switch (msg.what) {
                case GET_ALL_VIO:
                    // Records that today's load finished, so onCreateView skips the network on
                    // later opens the same day.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("update_Time", ly_time);
                    editor.commit();

                    // Rebuilds the rows from the tables just written by saveVehicleVioToDB or
                    // getVioNewData.
                    initVihicleList();
                    break;
                case GET_ERROR_INFO:
                    if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
                        dataLoadDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), "请检查车辆信息是否输入正确", Toast.LENGTH_SHORT).show();
                    break;
                case GOTO_VEHICLE_LIST:
                    if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
                        dataLoadDialog.dismiss();
                    }
                    // Uses the form's current values rather than the server result: hpzl from the
                    // chosen type, "provice" from the prefix button and hphm upper-cased without
                    // the prefix.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), VehicleListActivity.class);
                    intent.putExtra("hpzl",
                            vehicleTypeEntity.getTypeCode());
                    intent.putExtra("provice",
                            carNumberBtn.getText().toString());
                    intent.putExtra("hphm", carNumberEditText.getText()
                            .toString().toUpperCase());
                    startActivity(intent);
                    carNumberEditText.setText("");
                    carIdentiEditText.setText("");
                    break;
                case MESSAGE_SHOW:
                    // Shows the badge only for a positive count and stores it in the application
                    // so a same-day reopen can restore it.
                    if (length > 0) {

                        message_box.setVisibility(View.VISIBLE);
                        message_box.setText(length + "");
                        app.msp_car_number = length;
                    }
                    break;
                case MESSAGE_GONE:
                    message_box.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Requests new violation notices for every stored vehicle. The URL gets userid once, then an
     * hpzl/hphm pair per vehicle, and jkxlh after the last pair. Example with plates A, B, C: base
     * + "userid=U&hpzl=02&hphm=A&hpzl=02&hphm=B&hpzl=02&hphm=C&jkxlh=H". H is the MD5Util.Encrypt
     * of the first plate plus "vionew".
     */
    private void initNewData() {
        try {
            List<VehicleEntity> vEntities = vehicleDao.queryForAll();
            if (vEntities.size() > 0) {
                String url = URLUtil.getVehicleNewVio();
                String jkxlh = MD5Util.Encrypt(vEntities.get(0).getHPHM()
                        + "vionew");
                // The single-vehicle case is split out because in the loop the first and last
                // indices coincide and only the i == 0 branch would run, dropping jkxlh.
                if (vEntities.size() == 1) {
                    url = url + "userid=" + app.user_id + "&hpzl=" + vEntities.get(0).getHPZL() + "&hphm=" + vEntities
                            .get(0).getHPHM()+"&jkxlh=" + jkxlh;
                } else {
                    for (int i = 0; i < vEntities.size(); i++) {
                        if (i == 0) {
                            url = url + "userid=" + app.user_id +"&hpzl=" + vEntities.get(i).getHPZL() + "&hphm=" + vEntities
                                    .get(i).getHPHM();
                        } else if (i == vEntities.size() - 1) {
                            url = url + "&hpzl=" + vEntities.get(i).getHPZL() + "&hphm=" + vEntities
                                    .get(i).getHPHM()+"&jkxlh=" + jkxlh;
                        } else {
                            url = url + "&hpzl=" + vEntities.get(i).getHPZL() + "&hphm=" + vEntities
                                    .get(i).getHPHM();
                        }
                    }
                }

                // The response is not handled here; BackgroundThread receives the URL and the
                // activity, and this method returns at once.
                Thread thread = new Thread(new BackgroundThread(url, null,
                        getActivity()));
                thread.start();
            } else {
                // With no vehicles nothing is requested, but the day is still marked as loaded.
                handler.sendEmptyMessage(GET_ALL_VIO);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same URL scheme as initNewData but against URLUtil.getVehicleVio, with no userid and every
     * pair starting with "&". The key is the MD5Util.Encrypt of the first plate plus "viomore".
     */
    private void initData() {
        try {
            List<VehicleEntity> vEntities = vehicleDao.queryForAll();
            if (vEntities.size() > 0) {
                String url = URLUtil.getVehicleVio();

                String jkxlh = MD5Util.Encrypt(vEntities.get(0).getHPHM()
                        + "viomore");

                if (vEntities.size() == 1) {
                    // One vehicle: e.g. base + "&hpzl=02&hphm=A&jkxlh=H".
                    url = url + "&hpzl=" + vEntities.get(0).getHPZL() + "&hphm=" + vEntities
                            .get(0).getHPHM() + "&jkxlh=" + jkxlh;
                } else {
                    for (int i = 0; i < vEntities.size(); i++) {
                        if (i == 0) {
                            url = url + "&hpzl=" + vEntities.get(i).getHPZL() + "&hphm=" + vEntities
                                    .get(i).getHPHM();
                        } else if (i == vEntities.size() - 1) {
                            url = url + "&hpzl=" + vEntities.get(i).getHPZL() + "&hphm=" + vEntities
                                    .get(i).getHPHM() + "&jkxlh=" + jkxlh;
                        } else {
                            url = url + "&hpzl=" + vEntities.get(i).getHPZL() + "&hphm=" + vEntities
                                    .get(i).getHPHM();
                        }
                    }
                }

                Thread thread = new Thread(new BackgroundThread(url, null,
                        getActivity()));
                thread.start();
            } else {
                handler.sendEmptyMessage(GET_ALL_VIO);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the plates of the messages just stored in messageInfoEntityList to
     * URLUtil.ReadvionewVeh, using the same URL layout as initNewData. The key is the
     * MD5Util.Encrypt of the first message's plate plus "readvionew".
     */
    private void readvionewData() {
        try {
            // An empty list sends nothing, so a response with no new messages causes no follow-up
            // request.
            if(messageInfoEntityList.size()>0){
                String url = URLUtil.ReadvionewVeh();
                String jkxlh = MD5Util.Encrypt(messageInfoEntityList.get(0).getHPHM()
                        + "readvionew");
                if (messageInfoEntityList.size() == 1) {
                    url = url + "userid=" + app.user_id + "&hpzl=" + messageInfoEntityList.get(0).getHPZL() + "&hphm=" + messageInfoEntityList
                            .get(0).getHPHM()+"&jkxlh=" + jkxlh;
                } else {
                    for (int i = 0; i < messageInfoEntityList.size(); i++) {
                        if (i == 0) {
                            url = url + "userid=" + app.user_id +"&hpzl=" + messageInfoEntityList.get(i).getHPZL() + "&hphm=" + messageInfoEntityList
                                    .get(i).getHPHM();
                        } else if (i == messageInfoEntityList.size() - 1) {
                            url = url + "&hpzl=" + messageInfoEntityList.get(i).getHPZL() + "&hphm=" + messageInfoEntityList
                                    .get(i).getHPHM()+"&jkxlh=" + jkxlh;
                        } else {
                            url = url + "&hpzl=" + messageInfoEntityList.get(i).getHPZL() + "&hphm=" + messageInfoEntityList
                                    .get(i).getHPHM();
                        }
                    }
                }

                Thread thread = new Thread(new BackgroundThread(url, null, getActivity()));
                thread.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call creates a new dialog and overwrites the field, so only the latest one is reachable
     * by the dismiss calls elsewhere.
     */
    private void showDialog() {
        dataLoadDialog = new CustomerProgressDialog(getActivity(),
                getResources().getString(R.string.getting_infomation));
        dataLoadDialog.show();
        // 5秒后自动关闭进度条对话框
        handler.postDelayed(new Runnable() {
            public void run() {
                if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
                    dataLoadDialog.dismiss();
                }
            }
        }, 5000);
    }

    /**
     * Returns false and shows a toast when the plate is empty. For the default prefix it also
     * demands at least five characters in the identification field; other prefixes skip that check
     * because onActivityResult disables and clears that field.
     */
    private Boolean isInputValid() {
        Boolean b = true;
        String province = carNumberBtn.getText().toString();
        String plateNum = carNumberEditText.getText().toString();
        String identNum = carIdentiEditText.getText().toString();

        if (TextUtils.isEmpty(plateNum)) {
            Toast.makeText(getActivity(), "请输入正确的车牌号码", Toast.LENGTH_SHORT)
                    .show();
            b = false;
        } else if (province.equals("鄂")) {
            // getText().toString() does not return null, so the length test always runs for the
            // default prefix. Example: "12ab" has length 4 and is rejected; "12abc" passes.
            if (identNum != null) {
                if (identNum.length() < 5) {
                    Toast.makeText(getActivity(), "请输入正确的车牌识别码", Toast.LENGTH_SHORT)
                            .show();
                    b = false;
                }
            }
        }
        return b;
    }

    /**
     * 初始化车辆列表
     */

    private void initVihicleList() {
        // Clears the rows and resets select-all first, so checkbox selections are lost on every
        // rebuild, including each onResume.
        vehicleLinear.removeAllViews();
        allSelect.setBackgroundResource(R.drawable.unchecked);
        allSelect.setTag(false);
        try {
            List<VehicleEntity> vehicleEntities = vehicleDao.queryForAll();

            if (vehicleEntities.size() > 0) {
                vehicleList.setVisibility(View.VISIBLE);
                ArrayList<CountResultEntity> countList = new ArrayList<CountResultEntity>();
                for (VehicleEntity entity : vehicleEntities) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("HPHM", entity.getHPHM());
                    // Only type-1 violation rows count toward the totals; type-2 and type-3 rows
                    // are ignored here.
                    map.put("LX", 1);
                    List<VioVehicleEntity> vioList = vioVehicleDao
                            .queryForFieldValuesArgs(map);
                    CountResultEntity reEntity = new CountResultEntity();
                    int number = 0;
                    int totalMoney = 0;
                    int totalScore = 0;
                    if (vioList.size() > 0) {
                        for (VioVehicleEntity vioentity : vioList) {
                            number += 1;
                            // FKJE and WFJFS must hold integer strings. Example: rows with FKJE
                            // "200" and "50" and WFJFS "3" and "0" give number 2, totalMoney 250
                            // and totalScore 3.
                            totalMoney += Integer.valueOf(vioentity.getFKJE());
                            totalScore += Integer.valueOf(vioentity.getWFJFS());
                        }
                    }

                    reEntity.setName(entity.getHPHM());
                    reEntity.setNumber(number);
                    reEntity.setTotalMoney(totalMoney);
                    reEntity.setTotalScore(totalScore);
                    countList.add(reEntity);
                }

                // countList keeps the order returned by queryForAll, so rows appear in table
                // order.
                initView(countList);
            } else {
                vehicleList.setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化车辆列表内容
     *
     * @param countList
     */
    private void initView(ArrayList<CountResultEntity> countList) {
        // Builds one row per vehicle. The plate goes into R.id.name, and the row, long-press,
        // search and message handlers read it back from that view to find the vehicle, so that
        // text must stay exactly the stored HPHM.
        for (final CountResultEntity countEntity : countList) {

            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.driver_item, null);

            final ImageView checkBox = (ImageView) view.findViewById(R.id.driverCheck);
            TextView nameText = (TextView) view.findViewById(R.id.name);
            TextView punishText = (TextView) view.findViewById(R.id.peccancyMerge);
            TextView costText = (TextView) view.findViewById(R.id.cost);
            TextView scoreText = (TextView) view.findViewById(R.id.lostScore);

            checkBox.setBackgroundResource(R.drawable.unchecked);
            checkBox.setTag(false);
            nameText.setText(countEntity.getName());


            punishText.setText(String.valueOf(countEntity.getNumber()));
            costText.setText(String.valueOf(countEntity.getTotalMoney()));
            scoreText.setText(String.valueOf(countEntity.getTotalScore()));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 15-pixel gap below each row; the width is then widened to fill the parent.
            layoutParams.bottomMargin = 15;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            view.setLayoutParams(layoutParams);

            vehicleLinear.addView(view);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VehicleListActivity.class);
                    // Matches on plate only, so every stored type with that plate is passed to
                    // VehicleListActivity as the Serializable "vehicleArrayList".
                    vehicleArrayList = new ArrayList<VehicleEntity>();

                    VehicleEntity entity = new VehicleEntity();
                    entity.setHPHM(countEntity.getName());
                    try {
                        vehicleArrayList.addAll(vehicleDao.queryForMatching(entity));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("vehicleArrayList", vehicleArrayList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(final View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity())
                            .setMessage("确定删除该条数据吗")
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // v is the long-pressed row, so the plate is read from
                                            // that row's name view when OK is pressed.
                                            TextView hphmText = (TextView) v
                                                    .findViewById(R.id.name);
                                            String hphm = hphmText.getText()
                                                    .toString();
                                            Map<String, Object> veMap = new HashMap<String, Object>();
                                            veMap.put("HPHM", hphm);
                                            try {
                                                // Takes the first vehicle with that plate, then
                                                // removes violation rows of every LX type for the
                                                // same plate, since veMap holds only HPHM.
                                                VehicleEntity vehicleEntity = vehicleDao
                                                        .queryForFieldValuesArgs(veMap)
                                                        .get(0);
                                                vehicleDao.delete(vehicleEntity);
                                                List<VioVehicleEntity> vio_list = vioVehicleDao
                                                        .queryForFieldValuesArgs(veMap);
                                                for (VioVehicleEntity vioEntity : vio_list) {

                                                    vioVehicleDao.delete(vioEntity);

                                                }
                                                // Refreshes the list before the remote call, so the
                                                // row disappears even if the cloud deletion fails.
                                                initVihicleList();//修改之后刷新界面
                                                delVihicleInfo(vehicleEntity.getHPHM());//删除云端车辆

                                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).setNegativeButton(android.R.string.cancel,
                                    null);

                    AlertDialog dialogInfo = builder.create();
                    dialogInfo.show();

                    // Consumed, so the row's click does not open the vehicle list as well.
                    return true;
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unticking or ticking any single row clears select-all but leaves the other
                    // rows as they are.
                    if ((boolean) allSelect.getTag()) {
                        allSelect.setBackgroundResource(R.drawable.unchecked);
                        allSelect.setTag(!(boolean) allSelect.getTag());
                    }

                    if (!(boolean) checkBox.getTag()) {
                        checkBox.setBackgroundResource(R.drawable.checked);
                    } else {
                        checkBox.setBackgroundResource(R.drawable.unchecked);
                    }
                    // The tag is flipped after the drawable is chosen from its old value, keeping
                    // drawable and tag in step.
                    checkBox.setTag(!(boolean) checkBox.getTag());
                }

            });
        }
    }

    /**
     * 删除车辆信息上云服务
     *
     * @param carPlates 车牌号
     */
    private void delVihicleInfo(String carPlates) {
        // Sends {"method":"post","data":[{"carPlates":plate,"userId":userId}]} to
        // URLUtil.delVehicleInfo through the bound service. Any exception is printed and ignored,
        // so the local deletion is never rolled back.
        JSONObject vehicle = new JSONObject();
        JSONArray dateArr = new JSONArray();
        try {
            vehicle.put("method", "post");
            JSONObject date = new JSONObject();
            date.put("carPlates", carPlates);
            date.put("userId", userId);
            dateArr.put(date);
            vehicle.put("data", dateArr);
            remoteService.syncDB(URLUtil
                    .delVehicleInfo(), vehicle.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a violation response. For tag 2 it counts unpaid records and replaces the type-2 rows
     * of each plate in the response. For any other tag it deletes all type-1 rows and inserts the
     * records. Tags 1 and 3 insert rows as they are read; tag 2 inserts only after its deletions.
     * Example: a tag-2 array with plates A, A, B and JKBJ "0", "1", "0" gives {A, B}, adds 2 to
     * length, then inserts 2 rows.
     */
    private void saveVehicleVioToDB(JSONArray array, int tag) {
        vehicleEntrHashSet = new HashSet<String>();
        // An empty tag-2 response hides the badge; MESSAGE_SHOW sent at the end does not re-show
        // it unless length is already positive.
        if (tag == 2) {
            if (array.length() == 0) {
                handler.sendEmptyMessage(MESSAGE_GONE);
            }
        } else {
            // Before non-type-2 records are inserted, every row with LX 1 is deleted whatever its
            // plate, so a tag-3 call also clears type-1 rows.
            VioVehicleEntity entityInstance = new VioVehicleEntity();
            entityInstance.setLX(1);
            try {
                vioVehicleDao.delete(vioVehicleDao.queryForMatching(entityInstance));
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        for (int i = 0; i < array.length(); i++) {
            VioVehicleEntity entity = new VioVehicleEntity();
            try {
                if (tag == 2) {
                    // The set gets every plate in the response, paid or not, so the deletion below
                    // removes old type-2 rows even for plates whose new records are all paid.
                    vehicleEntrHashSet.add(array.getJSONObject(i).getString("HPHM"));
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String ly_time = sdf.format(new Date());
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
                entity.setNewTag(1);
                entity.setUpdatetime(ly_time);

                // Only records with JKBJ "0" are buffered and counted; other type-2 records are
                // parsed but neither counted nor stored.
                if (tag == 2 && (array.getJSONObject(i).getString("JKBJ").equals("0"))) {
                    length += 1;
                    vioVehicleEntityList.add(entity);
                }
                // Tag-1 and tag-3 records are written immediately, each stamped with the current
                // time and newTag 1; a failing record is printed and skipped while the loop goes
                // on.
                if (tag == 1 || tag == 3) {
                    vioVehicleDao.create(entity);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tag == 2) {

            // Old type-2 rows are removed per plate before the buffered ones are inserted, so the
            // new rows do not end up beside stale ones.
            for (String str_HPHM : vehicleEntrHashSet) {
                VioVehicleEntity entityInstance = new VioVehicleEntity();
                entityInstance.setHPHM(str_HPHM);
                entityInstance.setLX(2);
                try {
                    vioVehicleDao.delete(vioVehicleDao.queryForMatching(entityInstance));
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

            for (VioVehicleEntity enInstance : vioVehicleEntityList) {
                try {
                    vioVehicleDao.create(enInstance);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Cleared after insertion so the next tag-2 response starts with an empty buffer.
            vioVehicleEntityList.clear();
        }
        // MESSAGE_SHOW is queued before GET_ALL_VIO, so the badge updates before the list is
        // rebuilt and the day is stamped.
        handler.sendEmptyMessage(MESSAGE_SHOW);
        handler.sendEmptyMessage(GET_ALL_VIO);
    }

    /**
     * Parses a violation response: only error.code 1 is handled; other codes and malformed JSON
     * leave the tables untouched and send no message.
     */
    public void getVioData(String strResult, int tag) {
        JSONObject jObject;
        try {
            jObject = new JSONObject(strResult).getJSONObject("response");

            JSONObject error = jObject.getJSONObject("error");
            int code = error.getInt("code");
            if (code == 1) {
                // "result" is read as a string and parsed again as an array, so the server is
                // expected to send the array encoded as text.
                JSONArray array = new JSONArray(jObject.getString("result"));
                saveVehicleVioToDB(array, tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds rows on every resume so additions and deletions made in other screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        initVihicleList();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here also closes a dialog left open when a button starts VehicleListActivity
        // without a server reply.
        if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
            dataLoadDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理车牌颁发地及车辆类型的选择结果
        if (50 == resultCode) {
            String province = data.getStringExtra("province");
            carNumberBtn.setText(province);
            // Only the default prefix uses the identification number, so for others the field is
            // disabled and emptied, which also lets isInputValid skip its length check.
            if (!province.equals("鄂")) {
                carIdentiEditText.setEnabled(false);
                carIdentiEditText.setText(null);
                vehicleIdentiLayout
                        .setBackgroundResource(R.drawable.disable_shape);
            } else {
                carIdentiEditText.setEnabled(true);
                vehicleIdentiLayout
                        .setBackgroundResource(R.drawable.item_bottom_shape);
            }
        } else if (51 == resultCode) {
            // Replacing vehicleTypeEntity changes the hpzl used by the next search and by
            // GOTO_VEHICLE_LIST.
            vehicleTypeEntity = (VehicleTypeEntity) data
                    .getSerializableExtra("carType");
            carTypeText.setText(vehicleTypeEntity.getTypeName());
        }

    }

    /**
     * Registered in onStart for the three actions tested below.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if ("zenronix.intent.action.REFRESH_UP_VehicleInfo".equals(intent
                    .getAction())) {

            } else if ("zenronix.intent.action.NETWORK_ERROR".equals(intent.getAction())) {

            } else if ("zenronix.intent.action.SERVER_ERROR".equals(intent.getAction())) {

            }

        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // One listener serves all the form controls; each branch is chosen by the clicked
            // view's id.
            switch (v.getId()) {

                case R.id.backBtn:
                    getActivity().finish();
                    break;
                case R.id.vehicleInfo_StartSearch:
                case R.id.vehicleInfo_StartAdd:
                    // The search and add buttons share this path. Validate, check the network,
                    // reject a prefix and plate already stored under the same type, then either
                    // query the server for the default prefix or go straight to the list for other
                    // prefixes.
                    if (isInputValid()) {// 客户端判断有效性
                        NetWorkUtils newwork = new NetWorkUtils(getActivity());
                        if (newwork.getNetWorkIsConnected()) {

                            String province = carNumberBtn.getText().toString();
                            String hpzl = vehicleTypeEntity.getTypeCode();
                            String hphm = carNumberEditText.getText()
                                    .toString().toUpperCase();
                            String identiNum = carIdentiEditText.getText()
                                    .toString();
                            // The stored HPHM is the prefix plus the upper-cased plate, e.g.
                            // prefix P and input "a1234" give "PA1234"; the duplicate check
                            // matches both HPHM and HPZL.
                            VehicleEntity vehiEntityInstance = new VehicleEntity();
                            vehiEntityInstance.setHPHM(province
                                    + hphm);
                            vehiEntityInstance.setHPZL(hpzl);
                            List<VehicleEntity> listInstances = new ArrayList<VehicleEntity>();
                            try {
                                listInstances = vehicleDao
                                        .queryForMatching(vehiEntityInstance);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // Zero matches means a new vehicle. A query failure leaves the list
                            // empty and so also counts as new.
                            if (listInstances.size() == 0) {
                                showDialog();
                                if (carNumberBtn.getText().toString()
                                        .equals("鄂")) {
                                    String vehicleSampleUrl = URLUtil
                                            .getVehicle()
                                            + "hpzl=%s&hphm=%s&clsbdh=%s&jkxlh=%s";
                                    // Fills hpzl, the full plate, the identification number as
                                    // clsbdh, and a key made by MD5Util.Encrypt over the full
                                    // plate plus "veh"; the reply is expected in
                                    // getVehicleBasicData, which then saves the vehicle and
                                    // navigates.
                                    String vehicleUrlString = String.format(
                                            vehicleSampleUrl, hpzl, province
                                                    + hphm, identiNum,
                                            MD5Util.Encrypt(province + hphm
                                                    + "veh"));
                                    Thread thread = new Thread(
                                            new BackgroundThread(
                                                    vehicleUrlString, null,
                                                    getActivity()));
                                    thread.start();

                                } else {
                                    // With no server lookup, a ticked save stores only plate and
                                    // type, first removing any row with the same plate of any
                                    // type.
                                    if ((boolean) saveBtn.getTag()) {
                                        try {
                                            VehicleEntity vehiEntity = new VehicleEntity();
                                            vehiEntity.setHPHM(province
                                                    + hphm);
                                            vehiEntity.setHPZL(hpzl);

                                            //建立查询条件的hashMap
                                            Map<String, Object> map = new HashMap<String, Object>();
                                            //放入查询字段
                                            map.put("HPHM", vehiEntity.getHPHM());

                                            List<VehicleEntity> list = (ArrayList<VehicleEntity>) vehicleDao
                                                    .queryForFieldValuesArgs(map);
                                            if (list.size() > 0) {
                                                for (VehicleEntity vEntity : list) {
                                                    vehicleDao.delete(vEntity);
                                                }
                                            }

                                            vehicleDao.create(vehiEntity);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Passes the plate without its prefix in "hphm" and the prefix
                                    // in "provice", as GOTO_VEHICLE_LIST does.
                                    intent.setClass(getActivity(),
                                            VehicleListActivity.class);
                                    intent.putExtra("hpzl", hpzl);
                                    intent.putExtra("provice", province);
                                    intent.putExtra("hphm", hphm);
                                    startActivity(intent);
                                    // Only the plate is cleared; the prefix and type stay for the
                                    // next entry.
                                    carNumberEditText.setText("");

                                }
                            } else {
                                Toast.makeText(getActivity(),
                                        R.string.info_exist, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.network_error, Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                    break;
                case R.id.carTypeSpinner:
                    intent.setClass(getActivity(), VehicleTypeActivity.class);
                    // Request code 10; the reply returns with result code 51 in onActivityResult.
                    startActivityForResult(intent, 10);
                    break;
                case R.id.carNumberBtn:
                    intent.setClass(getActivity(), VehicleAreaActivity.class);
                    // Request code 20; the reply returns with result code 50.
                    startActivityForResult(intent, 20);
                    break;

                case R.id.carIdentihelpBtn:
                    intent.setClass(getActivity(), SettingActivity.class);
                    break;
                case R.id.vehicleInfoSearch:
                    // Collects every stored vehicle whose plate is on a ticked row and passes them
                    // together; with none ticked, a toast is shown instead.
                    vehicleArrayList = new ArrayList<VehicleEntity>();
                    for (int i = 0; i < vehicleLinear.getChildCount(); i++) {
                        ImageView checkBox = (ImageView) vehicleLinear
                                .getChildAt(i).findViewById(R.id.driverCheck);
                        TextView hphmText = (TextView) vehicleLinear.getChildAt(i)
                                .findViewById(R.id.name);

                        if ((boolean) checkBox.getTag()) {
                            VehicleEntity veEntity = new VehicleEntity();
                            veEntity.setHPHM(hphmText.getText().toString());
                            try {
                                vehicleArrayList.addAll(vehicleDao
                                        .queryForMatching(veEntity));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (vehicleArrayList.size() > 0) {
                        intent.setClass(getActivity(), VehicleListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("vehicleArrayList", vehicleArrayList);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "请选择需要查询的车辆", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.selectAll:
                    // The tag still holds the old state here, so all rows are ticked when
                    // select-all was off and unticked when it was on.
                    if (!(boolean) allSelect.getTag()) {
                        allSelect.setBackgroundResource(R.drawable.checked);
                        for (int i = 0; i < vehicleLinear.getChildCount(); i++) {
                            ImageView checkBox = (ImageView) vehicleLinear
                                    .getChildAt(i).findViewById(R.id.driverCheck);
                            checkBox.setBackgroundResource(R.drawable.checked);
                            checkBox.setTag(true);
                        }
                    } else {
                        allSelect.setBackgroundResource(R.drawable.unchecked);
                        for (int i = 0; i < vehicleLinear.getChildCount(); i++) {

                            ImageView checkBox = (ImageView) vehicleLinear
                                    .getChildAt(i).findViewById(R.id.driverCheck);
                            checkBox.setBackgroundResource(R.drawable.unchecked);
                            checkBox.setTag(false);
                        }
                    }

                    // Flipped only after the rows are updated, because the branch above reads the
                    // old value.
                    allSelect.setTag(!(boolean) allSelect.getTag());
                    break;

                case R.id.weizhanginfo_save:
                    // Toggles whether looked-up vehicles are written to the local table, read in
                    // this listener and in getVehicleBasicData.
                    if (!(boolean) saveBtn.getTag()) {
                        saveBtn.setBackgroundResource(R.drawable.checked);
                    } else {
                        saveBtn.setBackgroundResource(R.drawable.unchecked);
                    }

                    saveBtn.setTag(!(boolean) saveBtn.getTag());
                    break;
                case R.id.msg_box_text:
                    // Gathers stored vehicles whose plate is both in vehicleEntrHashSet and shown
                    // in the list.
                    vehicleArrayList = new ArrayList<VehicleEntity>();

                    for (String str_HPHM : vehicleEntrHashSet) {

                        for (int i = 0; i < vehicleLinear.getChildCount(); i++) {

                            TextView hphmText = (TextView) vehicleLinear
                                    .getChildAt(i).findViewById(R.id.name);

                            if (str_HPHM.equals(hphmText.getText().toString())) {
                                VehicleEntity veEntity = new VehicleEntity();
                                veEntity.setHPHM(str_HPHM);

                                try {
                                    vehicleArrayList.addAll(vehicleDao
                                            .queryForMatching(veEntity));
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // MessageInfoListActivity receives only the "activity" value "car".
                    intent.setClass(getActivity(), MessageInfoListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", "car");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    message_box.setVisibility(View.INVISIBLE);
                    // Marks the messages as seen in memory and in the "msp_car_statue"
                    // preferences, so onCreateView no longer restores the badge on a same-day
                    // reopen.
                    app.msp_car = 1;
                    SharedPreferences sharedPreferences_pao = getActivity().getSharedPreferences("msp_car_statue", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor_pao = sharedPreferences_pao.edit();
                    editor_pao.putInt("msp_car_statue", 1);
                    editor_pao.commit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解析车辆基本信息查询结果
     *
     * @param strResult
     */
    public void getVehicleBasicData(String strResult) {
        // Handles the vehicle lookup started for the default prefix. Code 1 with results
        // optionally saves the first record and navigates; code 1 with an empty array, or code 2,
        // reports bad input. Any other code sends nothing, leaving the dialog to its five-second
        // timeout.
        JSONObject jObjec;
        try {
            jObjec = new JSONObject(strResult).getJSONObject("response");
            JSONObject error = jObjec.getJSONObject("error");
            int code = error.getInt("code");
            if (code == 1) {

                JSONArray result = jObjec.getJSONArray("result");
                if (result != null && result.length() > 0) {

                    // Honours the save toggle; the navigation below happens whether or not the
                    // record is stored.
                    if ((boolean) saveBtn.getTag()) {
                        saveVehicleInfoToDB(result.getJSONObject(0));
                    }
                    // Posted after the save so VehicleListActivity starts with the row already
                    // written.
                    handler.sendEmptyMessage(GOTO_VEHICLE_LIST);
                } else {
                    handler.sendEmptyMessage(GET_ERROR_INFO);
                }

            } else if (code == 2) {
                // Code 2 is treated the same way as a successful but empty lookup.
                handler.sendEmptyMessage(GET_ERROR_INFO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any local vehicle with the same plate by the server record. When logged in, it
     * uploads that record: a one-element list is serialized with Jackson and embedded as a string
     * in {"method":"post","data":[{"userId":...,"carInfo":"[...]"}]}.
     */
    @SuppressWarnings("unchecked")
    private void saveVehicleInfoToDB(JSONObject result) {
        String HPZL, HPHM, CLSBDH, SYR, YXQZ, QZBFQZ, BXZZRQ, ZT;
        try {
            HPZL = result.getString("HPZL");
            HPHM = result.getString("HPHM");
            CLSBDH = result.getString("CLSBDH");
            SYR = result.getString("SYR");
            YXQZ = result.getString("YXQZ");
            QZBFQZ = result.getString("QZBFQZ");
            BXZZRQ = result.getString("BXZZRQ");
            ZT = result.getString("ZT");

            VehicleEntity vehicleEntity = new VehicleEntity();
            vehicleEntity.setHPZL(HPZL);
            vehicleEntity.setHPHM(HPHM);
            vehicleEntity.setCLSBDH(CLSBDH);
            vehicleEntity.setSYR(SYR);
            vehicleEntity.setYXQZ(YXQZ);
            vehicleEntity.setQZBFQZ(QZBFQZ);
            vehicleEntity.setBXZZRQ(BXZZRQ);
            vehicleEntity.setZT(ZT);

            //建立查询条件的hashMap
            Map<String, Object> map = new HashMap<String, Object>();
            //放入查询字段
            map.put("HPHM", HPHM);

            // Deletion is by plate alone, so a stored vehicle of another type with the same plate
            // is replaced too.
            List<VehicleEntity> list = (ArrayList<VehicleEntity>) vehicleDao
                    .queryForFieldValuesArgs(map);
            if (list.size() > 0) {
                for (VehicleEntity vEntity : list) {
                    vehicleDao.delete(vEntity);
                }
            }

            vehicleDao.create(vehicleEntity);

            // The local save has already happened; the upload only runs for logged-in users, and
            // its failures are printed without affecting the stored row.
            if (app.if_login) {

                List<VehicleEntity> vehicleList = new ArrayList<VehicleEntity>();
                vehicleList.add(vehicleEntity);
                ObjectMapper objectMapper = new ObjectMapper();
                // carInfo holds the Jackson output as a string, so the receiver has to parse it a
                // second time.
                String vehicleString = objectMapper.writeValueAsString(vehicleList);
                JSONObject vehicle = new JSONObject();
                JSONArray dateArr = new JSONArray();
                vehicle.put("method", "post");
                JSONObject date = new JSONObject();
                date.put("userId", userId);
                date.put("carInfo", vehicleString);
                dateArr.put(date);
                vehicle.put("data", dateArr);
                remoteService.syncDB(URLUtil
                        .upVehicleInfo(), vehicle.toString());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores new notice messages: each result becomes a type-1 message row unless one with the
     * same XXID and type 1 already exists. New ones are counted in length and listed for
     * readvionewData. After any parsed response, including one with another code, it sends the
     * read request, clears the list and posts MESSAGE_SHOW and GET_ALL_VIO.
     */
    public void getVioNewData(String strResult) {
        JSONObject jObjec;
        try {
            jObjec = new JSONObject(strResult).getJSONObject("response");
            JSONObject error = jObjec.getJSONObject("error");
            int code = error.getInt("code");
            if (code == 1) {
                JSONArray result = jObjec.getJSONArray("result");
                if (result != null && result.length() > 0) {
                    for (int i = 0; i < result.length(); i++) {
                        MessageInfoEntity ne = new MessageInfoEntity();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String ly_time = sdf.format(new Date());
                        // Each field is appended to "" so the stored values are strings; every row
                        // is stamped with the current time and newTag 1.
                        ne.setHPHM(result.getJSONObject(i).getString("HPHM") + "");
                        ne.setHPZL(result.getJSONObject(i).getString("HPZL") + "");
                        ne.setMessageId(result.getJSONObject(i).getString("XXID") + "");
                        ne.setTSXXBT(result.getJSONObject(i).getString("TSXXBT") + "");
                        ne.setTSXXNR(result.getJSONObject(i).getString("TSXXNR") + "");
                        ne.setNewTag(1);
                        ne.setLX(1);
                        ne.setUpdatetime(ly_time);
                        List<MessageInfoEntity> messageInfoEntityList1 = new ArrayList<MessageInfoEntity>();
                        MessageInfoEntity ne1 = new MessageInfoEntity();
                        ne1.setMessageId(result.getJSONObject(i).getString("XXID") + "");
                        ne1.setLX(1);
                        // Duplicates are found by message id and type only, so a repeated XXID is
                        // neither stored nor counted again.
                        messageInfoEntityList1 = (ArrayList<MessageInfoEntity>) messageInfoDao.queryForMatching(ne1);
                        if (messageInfoEntityList1.size() == 0 || messageInfoEntityList1 == null) {
                            messageInfoEntityList.add(ne);
                            messageInfoDao.create(ne);
                            length++;
                        }
                    }
                }

            }
            // Must run before the clear below, since it builds its request from
            // messageInfoEntityList.
            readvionewData();
            messageInfoEntityList.clear();
            handler.sendEmptyMessage(MESSAGE_SHOW);
            handler.sendEmptyMessage(GET_ALL_VIO);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
