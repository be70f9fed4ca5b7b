/*
 * Drives sign-in: the login form's fields are packed into a JSON request and handed to a bound
 * remote service, which answers with broadcasts that mReceiver turns into toasts or navigation. On
 * success the activity opens AccountActivity, then through handler asks for the user's vehicles
 * and drivers, and each non-empty list triggers a query URL built from the entities' fields.
 * remoteService is set only between onServiceConnected and onServiceDisconnected while bound from
 * onStart to onStop, and mReceiver listens only between onResume and onPause, so requests and
 * answers follow that lifecycle order.
 */
package com.zenronix.hbsjgclient;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.hbsjgclient.entity.DriverEntity;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.MD5Util;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.views.CustomerProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	private static final String TAG="LoginActivity";
	private LinearLayout backBtn;
	private Button registeBtn;
	private TextView forgetPasswordBtn;
	private Button loginBtn;
	private EditText accountEdit;
	private EditText passwordEdit;
	/**
	 * Set from a successful Login broadcast and read later by handler to request that user's
	 * vehicle and driver info.
	 */
	private String userId;
	/**
	 * Null until onServiceConnected runs, and null again after onServiceDisconnected.
	 */
	private IRemoteService remoteService;
		
	/**
	 * Set true as soon as bindService is called, not when the connection arrives, so onStop
	 * unbinds even if onServiceConnected never ran.
	 */
	private boolean mBound = false;
	/**
	 * Created on each login tap and cancelled by the Login broadcast or an error broadcast.
	 */
	private ProgressDialog dataLoadDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		loginBtn = (Button)findViewById(R.id.loginBtn);
		registeBtn = (Button)findViewById(R.id.registeBtn);
		forgetPasswordBtn =(TextView)findViewById(R.id.forgetPassword);
		accountEdit = (EditText)findViewById(R.id.accountEdit);
		passwordEdit = (EditText)findViewById(R.id.passwordEdit);
		backBtn.setOnClickListener(mOnClickListener);
		loginBtn.setOnClickListener(mOnClickListener);
		registeBtn.setOnClickListener(mOnClickListener);
		forgetPasswordBtn.setOnClickListener(mOnClickListener);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so mReceiver hears none of the listed actions
		// while another screen is in front.
		unregisterReceiver(mReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// GetVehicleAndDriverInfo is not in this filter; that action is caught by the one-shot
		// receiver that handler registers.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zenronix.intent.action.Login");
		intentFilter.addAction("zenronix.intent.action.GetDriverVioInfo");
		intentFilter.addAction("zenronix.intent.action.GetVehicleVioInfo");
		intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
		intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
		intentFilter.addAction("zenronix.intent.action.REFRESH_UP_GetPassWord");
		registerReceiver(mReceiver, intentFilter);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 is the only message used, sent after a successful login.
			if (msg.what == 0) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("zenronix.intent.action.GetVehicleAndDriverInfo");
				// A receiver of its own on the application, so the answer still arrives after this
				// screen pauses for AccountActivity.
				getApplicationContext().registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// Unregisters itself on the first broadcast, so each login takes one
						// answer, then forwards it to mReceiver's GetVehicleAndDriverInfo branch.
						getApplicationContext().unregisterReceiver(this);
						mReceiver.onReceive(context, intent);
					}
				}, intentFilter);
				// The receiver is registered before the request is sent, so the reply cannot
				// arrive before anything listens for it.
				downLoadVehicleAndDriverInfo(userId);
			}
		};
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.loginBtn:
				// Both fields must be non-empty; whitespace alone still counts as input.
				if (accountEdit.getText().toString().equals("") || passwordEdit.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "请输入完整信息", Toast.LENGTH_SHORT).show();
				}else{
					try {
						dataLoadDialog = new CustomerProgressDialog(LoginActivity.this, getResources().getString(R.string.getting_infomation));
						dataLoadDialog.show();
						// The body takes the form {"method":"post","data":[{userMobile,
						// userPassword, user_id}]}, where user_id carries the device's ANDROID_ID
						// rather than an account id.
						JSONObject suggestion = new JSONObject();
						JSONArray suggestionArr = new JSONArray();
						suggestion.put("method", "post");
						JSONObject date = new JSONObject();
						date.put("userMobile", accountEdit.getText().toString());
						date.put("userPassword", passwordEdit.getText().toString());
						date.put("user_id", getUDID());
						suggestionArr.put(date);
						suggestion.put("data", suggestionArr);
						// The outcome comes back later as a Login broadcast, which is what cancels
						// the dialog on the normal path.
						remoteService.syncDB(URLUtil.login(), suggestion.toString());
					} catch (Exception e) {
						e.printStackTrace();
						dataLoadDialog.cancel();
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.registeBtn:
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.forgetPassword:
				intent.setClass(LoginActivity.this, DialogActivity.class);
				// DialogActivity learns which screen opened it through the "tag" extra.
				intent.putExtra("tag", TAG);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(LoginActivity.this, RemoteService.class);
		bindService(intent, mConnection, BIND_AUTO_CREATE);
		mBound = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}
	private ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "UnServiceConnected");
			remoteService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// A null binder leaves remoteService unchanged.
			if(service != null) {
				remoteService = IRemoteService.Stub.asInterface(service);
				Log.d(TAG, "onServiceConnected");
			}
		}
	};
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<DriverEntity> driverList =new ArrayList<DriverEntity>();
			ArrayList<VehicleEntity> vehicleList = new ArrayList<VehicleEntity>();
			if ("zenronix.intent.action.Login".equals(intent.getAction())) {
				// -1 means successCode was absent; 1 is success and 0 is failure, and any other
				// value shows nothing.
				int code=intent.getIntExtra("successCode", -1);
				dataLoadDialog.cancel();
				if (code==1) {
					userId=intent.getStringExtra("userId");
					// The received intent is reused: its action and extras stay, its target
					// becomes AccountActivity, and phone, userId and dialog extras are added.
					intent.setClass(LoginActivity.this, AccountActivity.class);
					intent.putExtra("phone", accountEdit.getText().toString());
					intent.putExtra("userId", userId);
					intent.putExtra("dialog", 1);
					startActivity(intent);
					// Sent after startActivity, so the vehicle and driver request goes out through
					// the application-level receiver while AccountActivity takes over.
					handler.sendEmptyMessage(0);
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				}
				else if(code==0){
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}else if(code==-1){
					Toast.makeText(LoginActivity.this, "code 值不存在", Toast.LENGTH_SHORT).show();
				}
			}else if ("zenronix.intent.action.GetVehicleAndDriverInfo".equals(intent.getAction())) {
				int code=intent.getIntExtra("successCode", -1);
				if (code==1) {
					vehicleList=(ArrayList<VehicleEntity>) intent.getSerializableExtra("vehicleList");
					driverList=(ArrayList<DriverEntity>) intent.getSerializableExtra("driverList");
					// Each non-empty list gets its own violation request; an empty list sends
					// nothing.
					if(vehicleList.size()>0){
						downLoadVehicleVio(vehicleList);
					}
					if(driverList.size()>0){
						downLoadDriverVio(driverList);	
					}
				}
			}else if("zenronix.intent.action.REFRESH_UP_GetPassWord".equals(intent.getAction())){
				int code=intent.getIntExtra("successCode", -1);
				if (code==1) {
					Toast.makeText(LoginActivity.this, "密码已发到目标手机", Toast.LENGTH_SHORT).show();
				}
			}
			else if ("zenronix.intent.action.NETWORK_ERROR".equals(intent.getAction()) || "zenronix.intent.action.SERVER_ERROR".equals(intent.getAction())) {
				Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				// The null check covers an error broadcast that arrives before any login tap has
				// created the dialog.
				if (dataLoadDialog != null) {
					dataLoadDialog.cancel();
				}
			}
		}
	};
	
	private void downLoadVehicleVio(ArrayList<VehicleEntity> vehicleEntities){
		String url=URLUtil.getVehicleVio();
		// The key is hashed from the first vehicle's plate number plus a fixed suffix, whatever
		// the list length.
		String jkxlh=MD5Util.Encrypt(vehicleEntities.get(0).getHPHM()+"viomore");
		if (vehicleEntities.size()==1) {//如果车辆数量为一则直接获取结果
			url=url+"hpzl="+vehicleEntities.get(0).getHPZL()+"&hphm="+vehicleEntities.get(0).getHPHM()+"&jkxlh="+jkxlh;
		}else {//如果车辆数量为多辆则分别拼接url
			// With vehicles A, B and C the loop yields
			// hpzl=A&hphm=A&hpzl=B&hphm=B&hpzl=C&hphm=C&jkxlh=key, so jkxlh is appended once,
			// after the last pair.
			for(int i=0;i<vehicleEntities.size();i++){
				if (i==0) {
					url=url+"hpzl="+vehicleEntities.get(i).getHPZL()+"&hphm="+vehicleEntities.get(i).getHPHM();
				}else if(i==vehicleEntities.size()-1){
					url=url+"&hpzl="+vehicleEntities.get(i).getHPZL()+"&hphm="+vehicleEntities.get(i).getHPHM()+"&jkxlh="+jkxlh;
				}else {
					url=url+"&hpzl="+vehicleEntities.get(i).getHPZL()+"&hphm="+vehicleEntities.get(i).getHPHM();
				}
			}
		}
		try {
			// These requests carry everything in the URL, so a null body is passed.
			remoteService.syncDB(url, null);
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	private void downLoadDriverVio(ArrayList<DriverEntity> vEntities){
		String url=URLUtil.getDriverVio();
		// Same scheme as downLoadVehicleVio, keyed on the first driver's SFZMHM; two drivers X and
		// Y give jszh=X&jszh=Y&jkxlh=key.
		String jkxlh=MD5Util.Encrypt(vEntities.get(0).getSFZMHM()+"viomore");
		if (vEntities.size()==1) {//如果驾驶员数量为一则直接获取结果
			url=url+"jszh="+vEntities.get(0).getSFZMHM()+"&jkxlh="+jkxlh;
		}else {//如果驾驶员数量为多个则分别拼接url
			for(int i=0;i<vEntities.size();i++){
				if (i==0) {
					url=url+"jszh="+vEntities.get(i).getSFZMHM();
				}else if(i==vEntities.size()-1){
					url=url+"&jszh="+vEntities.get(i).getSFZMHM()+"&jkxlh="+jkxlh;
				}else {
					url=url+"&jszh="+vEntities.get(i).getSFZMHM();
				}
			}
		}
		try {
			remoteService.syncDB(url, null);
			
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	private void downLoadVehicleAndDriverInfo(String userId){
		try {
			// The user id is appended as the last path segment.
			remoteService.syncDB(URLUtil.getVehicleAndDriverInfo()+"/"+userId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String getUDID(){
		// ANDROID_ID identifies the device and is sent as user_id in the login body.
		String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
		return android_id;
	}
}
