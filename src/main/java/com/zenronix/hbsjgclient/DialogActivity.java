/*
 * A dialog-styled screen that talks to RemoteService through a bound AIDL interface. Opened with
 * tag "LoginActivity", it takes the password-reset form and sends the entered text to the password
 * URL. In its other form, the info button uploads every locally stored vehicle and driver record
 * and then opens AccountActivity. The service is bound in onStart and unbound in onStop, so
 * remoteService is only usable between onServiceConnected and that unbind. Results arrive as
 * broadcasts, which the receiver registered in onResume and unregistered in onPause only logs or
 * toasts.
 */
package com.zenronix.hbsjgclient;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.DriverEntity;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogActivity extends BaseActivity {
	private static final String TAG = "DialogActivity";
	private Button sendBtn;
	private Button quitBtn;
	private Button getInfoBtn;
	private LinearLayout linearLayout;
	private EditText editText;
	private TextView dialog_title;
	private TextView dialog_content;
	private ImageView dialog_success;
	private ImageView dialog_mail;
	private String phone;
	private String userId;
	private String tag;
	/**
	 * Set as soon as bindService is called, not when the connection arrives, so onStop unbinds
	 * whenever onStart has run.
	 */
	private boolean mBound = false;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; calls made in between
	 * throw and are caught where they are used.
	 */
	private IRemoteService remoteService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		// The transparent window background lets the layout's own panel show as a dialog over the
		// previous screen.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		linearLayout = (LinearLayout) findViewById(R.id.ll_view);
		editText = (EditText) findViewById(R.id.et);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_content = (TextView) findViewById(R.id.dialog_content);
		dialog_success = (ImageView) findViewById(R.id.dialog_success);
		dialog_mail = (ImageView) findViewById(R.id.dialog_mail);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		quitBtn = (Button) findViewById(R.id.quitBtn);
		getInfoBtn = (Button) findViewById(R.id.getInfoBtn);
		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");
		phone = intent.getStringExtra("phone");
		userId = intent.getStringExtra("userId");
		// The tag extra is required: getStringExtra gives null when it is missing, and calling
		// equals on null would throw. Any other tag keeps the layout's default visibility, text
		// and buttons.
		if (tag.equals("LoginActivity")) {
			linearLayout.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
			dialog_mail.setVisibility(View.VISIBLE);
			dialog_success.setVisibility(View.GONE);
			getInfoBtn.setVisibility(View.GONE);
			dialog_content.setText(R.string.password_content);
			dialog_title.setText("忘记密码");
		}
		
		sendBtn.setOnClickListener(mOnClickListener);
		quitBtn.setOnClickListener(mOnClickListener);
		getInfoBtn.setOnClickListener(mOnClickListener);
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (service != null) {
				// Converts the raw binder into the AIDL proxy; a null binder leaves remoteService
				// unset.
				remoteService = IRemoteService.Stub.asInterface(service);
				Log.d(TAG, "onServiceConnected");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			Log.d(TAG, "UnServiceConnected");
			remoteService = null;
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.quitBtn:
				finish();
				break;
			case R.id.sendBtn:
				try {
					// The entered text is appended to the password URL and sent with no body. The
					// outcome comes back later as the REFRESH_UP_GetPassWord broadcast. The dialog
					// finishes even if the call fails, the service not yet bound included.
					remoteService.syncDB(URLUtil.getPassWord() + editText.getText().toString(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				break;
			case R.id.getInfoBtn:
				// The uploads are only handed to the service here. Their results come back as
				// REFRESH_UP broadcasts, which this dialog may no longer receive once it has
				// finished below.
				uploadLocalInfo();
				Intent intent = new Intent();
				intent.setClass(DialogActivity.this, AccountActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("userId", userId);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Reads all rows from both tables and posts one request for each non-empty table. Jackson
	 * first turns the list into a JSON string, which is then stored as a string value, so with one
	 * vehicle the body looks like {"method":"post","data":[{"userId":"u1","carInfo":"[{...}]"}]}.
	 * An empty table sends nothing. Any exception, a null remoteService included, stops the
	 * remaining uploads and is only printed.
	 */
	private void uploadLocalInfo() {
		try {
			Dao<VehicleEntity, Integer> vehicleDao = DatabaseHelper.getInstance().getVehicleDao();
			Dao<DriverEntity, Integer> driverDao = DatabaseHelper.getInstance().getDriverDao();
			List<VehicleEntity> vehiclelist = vehicleDao.queryForAll();
			List<DriverEntity> driverlist = driverDao.queryForAll();
			if (vehiclelist.size() > 0) {
				ObjectMapper mapper = new ObjectMapper();
				String carInfo = mapper
						.writeValueAsString(vehiclelist);
				JSONObject vehicleObject = new JSONObject();
				JSONArray dateArr = new JSONArray();
				vehicleObject.put("method", "post");
				JSONObject object = new JSONObject();
				object.put("userId", userId);
				object.put("carInfo", carInfo);
				dateArr.put(object);
				vehicleObject.put("data", dateArr);
				remoteService.syncDB(URLUtil.upVehicleInfo(),
						vehicleObject.toString());
			}
			if (driverlist.size() > 0) {
				ObjectMapper mapper = new ObjectMapper();
				String driverInfo = mapper
						.writeValueAsString(driverlist);
				JSONObject driverObject = new JSONObject();
				JSONArray dateArr = new JSONArray();
				driverObject.put("method", "post");
				JSONObject object = new JSONObject();
				object.put("userId", userId);
				object.put("driverInfo", driverInfo);
				dateArr.put(object);
				driverObject.put("data", dateArr);
				remoteService.syncDB(URLUtil.upDriverInfo(),
						driverObject.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads successCode with -1 as the default when the extra is absent. For the password action,
	 * 1, 0 and -1 each get their own log line. For vehicle and driver uploads, anything other than
	 * 1 counts as failure, and only a failed vehicle upload shows a toast.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("zenronix.intent.action.REFRESH_UP_GetPassWord".equals(intent.getAction())) {
				int successCode = intent.getIntExtra("successCode", -1);
				if (successCode == 1) {
					Log.d(TAG, "获取验证码成功");
				} else if (successCode == 0) {
					Log.d(TAG, "获取验证码失败");
				} else if (successCode == -1) {
					Log.d(TAG, "code 值不存在");
				}
			} else if ("zenronix.intent.action.REFRESH_UP_VehicleInfo"
					.equals(action)) {
				int successCode = intent.getIntExtra("successCode", -1);
				if (successCode == 1) {
					Log.d(TAG, "车辆信息上传成功");
				} else {
					Toast.makeText(DialogActivity.this, "车辆信息上传失败",
							Toast.LENGTH_SHORT).show();
					Log.d(TAG, "车辆信息上传失败");
				}
			} else if ("zenronix.intent.action.REFRESH_UP_DriverVio"
					.equals(action)) {
				int successCode = intent.getIntExtra("successCode", -1);
				if (successCode == 1) {
					Log.d(TAG, "驾驶人信息上传成功");
				} else {
					Log.d(TAG, "驾驶人信息上传失败");
				}
			} else if ("zenronix.intent.action.NETWORK_ERROR".equals(action)
					|| "zenronix.intent.action.SERVER_ERROR".equals(action)) {
				Log.d(TAG, "网络异常");
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so broadcasts sent while the dialog is paused
		// are not seen.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("zenronix.intent.action.REFRESH_UP_GetPassWord");
		filter.addAction("zenronix.intent.action.REFRESH_UP_VehicleInfo");
		filter.addAction("zenronix.intent.action.REFRESH_UP_DriverVio");
		filter.addAction("zenronix.intent.action.NETWORK_ERROR");
		filter.addAction("zenronix.intent.action.SERVER_ERROR");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bind to RemoteService
		Intent intent = new Intent(DialogActivity.this, RemoteService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; the connection is delivered
		// later through mConnection, not by the time this call returns.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		mBound = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbind from the service
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}
}
