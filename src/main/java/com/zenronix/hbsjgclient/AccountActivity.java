/*
 * Shows the account screen and keeps login state in two places: the "login" shared preferences and
 * the if_login and user_id fields of MainApplication. onCreate reads the launching intent. A
 * non-null "phone" extra records a fresh login, and a "dialog" extra of 1 shows a loading dialog
 * that a Handler closes after five seconds. One click listener then either opens LoginActivity or
 * logs out, and lets the two management rows open QueryEntranceActivity only while logged in.
 */
package com.zenronix.hbsjgclient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.hbsjgclient.views.CustomerProgressDialog;

public class AccountActivity extends BaseActivity{
	private TextView headerTextView;
	private LinearLayout backBtn;
	private LinearLayout carManageLinear, driveManageLinear;
	private Button loginBtn;
	private TextView accountName;
	private MainApplication app;
	private SharedPreferences  loginSharedPreference;
	private String userId = "";
	private ProgressDialog dataLoadDialog;
	/**
	 * Used only for postDelayed here, so its handleMessage just keeps the default behaviour.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		app = (MainApplication)getApplication();	
		headerTextView = (TextView) findViewById(R.id.head_title);
		accountName = (TextView) findViewById(R.id.accountName);
		headerTextView.setText(R.string.account);
		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				Intent intent_main = new Intent(AccountActivity.this, MainActivity.class);
				startActivity(intent_main);
				finish();
			}
		});
		carManageLinear = (LinearLayout) findViewById(R.id.car_manage_linear);
		driveManageLinear = (LinearLayout) findViewById(R.id.drive_manage_linear);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		Intent intent = getIntent();
		String phone = intent.getStringExtra("phone");
		userId = intent.getStringExtra("userId");
		// Defaults to 0 when the extra is absent, so only a caller that passes 1 gets the loading
		// dialog.
		int dialog = intent.getIntExtra("dialog", 0);
		if (dialog == 1) {// 显示获取信息对话框
			dataLoadDialog = new CustomerProgressDialog(this, getResources().getString(R.string.getting_infomation));
			dataLoadDialog.show();

			// The Runnable runs on the main thread after 5000 ms, and onDestroy removes it if the
			// screen closes first.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dataLoadDialog.dismiss();	
				}
			}, 5000);// 超时时间
		}
		// A non-null phone means the caller passed fresh login data. commit() writes it
		// synchronously, and the application fields are set to match.
		if (phone != null) {
			loginSharedPreference = getSharedPreferences("login", MODE_PRIVATE);
			SharedPreferences.Editor editor = loginSharedPreference.edit();
			editor.putString("login", "1");
			editor.putString("phone", phone);
			editor.putString("userId", userId);
			editor.commit();
			accountName.setText(phone + "欢迎您");
			app.if_login = true;
			app.user_id = userId;
		}
		// This also runs right after the block above, because if_login was just set. The phone
		// then comes back from the preferences written a moment before, and is empty if none was
		// stored.
		if (app.if_login) {
			loginSharedPreference = getSharedPreferences("login", MODE_PRIVATE);
			loginBtn.setText("登出");
			accountName.setText(loginSharedPreference.getString("phone", "") + "欢迎您");				
			app.if_login = true;
		}
		loginBtn.setOnClickListener(mClickListener);
		carManageLinear.setOnClickListener(mClickListener);
		driveManageLinear.setOnClickListener(mClickListener);
	}
	/**
	 * Shared by the login button and both rows, and dispatches on the clicked view's id.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loginBtn:
				if (!app.if_login) {
					Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {

					// Logging out overwrites the three keys with "0" and empty strings rather than
					// removing them. app.user_id is left unchanged.
					loginSharedPreference = getSharedPreferences("login", MODE_PRIVATE);
					SharedPreferences.Editor editor = loginSharedPreference.edit();
					editor.putString("login", "0");
					editor.putString("phone", "");
					editor.putString("userId", "");
					editor.commit();
					app.if_login = false;
					loginBtn.setText("账户登录");
					accountName.setText("帐号绑定车辆，信息永不丢失");
				}
				break;
			case R.id.car_manage_linear:
				if (app.if_login) {
					Intent intent_car = new Intent(AccountActivity.this, QueryEntranceActivity.class);
					// chooseType 0 is the car row and 1 the driving row. "activity" tells
					// QueryEntranceActivity which screen opened it.
					intent_car.putExtra("chooseType", 0);
					intent_car.putExtra("activity", "AccountActivity");
					startActivity(intent_car);
				} else {
					Toast.makeText(AccountActivity.this, "您尚未登录，无法查看", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.drive_manage_linear:
				if (app.if_login) {				
					Intent intent_drive = new Intent(AccountActivity.this, QueryEntranceActivity.class);
					intent_drive.putExtra("chooseType", 1);
					intent_drive.putExtra("activity", "AccountActivity");
					startActivity(intent_drive);
				} else {
					Toast.makeText(AccountActivity.this, "您尚未登录，无法查看", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		// The loading dialog's timer goes with the screen, and the dialog with its window.
		handler.removeCallbacksAndMessages(null);
		if (dataLoadDialog != null) {
			dataLoadDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * A back-key press opens MainActivity and consumes the event. Unlike the header back button,
	 * it does not call finish().
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent_main = new Intent(this, MainActivity.class);
			startActivity(intent_main);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
