/*
 * Settings screen that shows the current city and app version and routes taps to city switching,
 * the update check, feedback, help and about pages. onStart binds RemoteService and asks it to
 * sync the version-info URL. A broadcast receiver, active between onResume and onPause, stores any
 * announced version code, name and description. It shows the "new" badge when that code beats the
 * installed one. Tapping update compares the same two codes, then downloads the APK on a worker
 * thread. Back on the main thread, the download's signature is checked before the system installer
 * is opened.
 */
package com.zenronix.hbsjgclient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.hbsjgclient.adapter.SwitchCityAdapter;
import com.zenronix.hbsjgclient.service.HttpClientFactory;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class SettingActivity extends BaseActivity {
	
	private static final String TAG = "SettingActivity";
	
	private TextView headerTextView;
	private TextView new_text;
	private IRemoteService remoteService;
	private LinearLayout backBtn,switchCiryLinear,updateLinear,suggestionLinear,helpLinear,aboutUsLinear;
	
	private ProgressDialog dataLoadDialog;
	
	private MainApplication app;
	private TextView cityText;
	
	/**
	 * Set only after bindService so onStop never unbinds a connection it did not request.
	 */
	private boolean mBound=false;
	
	private TextView currentVersionText;
	private String currentVersion="";
	/**
	 * Installed versionCode, filled by getCurrentVersion during onCreate; stays 0 if the package
	 * lookup fails.
	 */
	private int currentCode;
	/**
	 * Server version code, assigned only by the REFRESH_Version broadcast; while it stays 0, the
	 * update tap reports the app as up to date.
	 */
	private int getVerCode;
	private String getVerName;
	private String description;
	/**
	 * File name under the external storage root, shared by the download, the failure cleanup and
	 * the install step so all three touch the same file.
	 */
	private String apkName = "HBSJGClient.apk";
	/**
	 * Built fresh in the update dialog's positive button, before downFile shows it; down and
	 * downFailed cancel it.
	 */
	private ProgressDialog pBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		app = (MainApplication) getApplication();
		
		headerTextView = (TextView) findViewById(R.id.head_title);
		new_text = (TextView)findViewById(R.id.new_text);
		headerTextView.setText(R.string.settings);
		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		
		switchCiryLinear = (LinearLayout) findViewById(R.id.switch_city_linear);
		updateLinear = (LinearLayout) findViewById(R.id.update_linear);
		suggestionLinear = (LinearLayout) findViewById(R.id.suggestion_linear);
		helpLinear = (LinearLayout) findViewById(R.id.user_help_linear);
		aboutUsLinear = (LinearLayout) findViewById(R.id.about_us_linear);
		
		cityText = (TextView)findViewById(R.id.switchCityText);
		cityText.setText(Utils.getCityEntityByName(app.currentCity).getCityName());
		
		currentVersionText = (TextView)findViewById(R.id.currentVersion);
		
		// getCurrentVersion also sets currentCode here, which the receiver and the update button
		// later compare against.
		try {
			String versionString = getResources().getString(R.string.current_version);
			currentVersionText.setText(String.format(versionString, getCurrentVersion()));
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(this,"获取当前版本失败", Toast.LENGTH_SHORT).show();
		}
		
		switchCiryLinear.setOnClickListener(mClickListener);
		updateLinear.setOnClickListener(mClickListener);
		suggestionLinear.setOnClickListener(mClickListener);
		helpLinear.setOnClickListener(mClickListener);
		aboutUsLinear.setOnClickListener(mClickListener);
		
		app = (MainApplication) getApplication();
		Utils.setCurrentCity(app.currentCity);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume so the receiver is never registered twice across
		// pause and resume cycles.
		unregisterReceiver(mReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zenronix.intent.action.REFRESH_Version");
		intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
		intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
		// The version fields and the badge are only refreshed while the screen is in the
		// foreground, since broadcasts sent while paused are not received.
		registerReceiver(mReceiver, intentFilter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, RemoteService.class);
		// BIND_AUTO_CREATE starts the service if needed; the sync request is made only once the
		// connection callback delivers a binder.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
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
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (service != null) {
				remoteService = IRemoteService.Stub.asInterface(service);
				
					try {
						
						// Asks the service to sync the version-info URL with a null second
						// argument; any result reaches this screen only through the broadcasts
						// handled by mReceiver.
						remoteService.syncDB(URLUtil.getVersionInfo(), null);
						
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "UnServiceConnected");
			remoteService = null;
		}
	};
	
	/**
	 * 接收广播
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("zenronix.intent.action.REFRESH_Version".equals(intent.getAction())) {
				getVerCode = intent.getIntExtra("verCode", 0);		
		    	getVerName = intent.getStringExtra("verName");
		    	intent.getStringExtra("apkname");
		    	intent.getStringExtra("appname");
		    	description = intent.getStringExtra("description");				
		    	// Example: installed code 5 and broadcast verCode 6 reveal the badge; an equal or
		    	// lower code leaves it as it was.
		    	if(getVerCode>currentCode){
		    		new_text.setVisibility(View.VISIBLE);
		    	}
			} else if ("zenronix.intent.action.NETWORK_ERROR".equals(intent.getAction())
					|| "zenronix.intent.action.SERVER_ERROR".equals(intent.getAction())) {
				Toast.makeText(SettingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.switch_city_linear:
				showDialog();
				break;
			case R.id.update_linear:		
				// The badge is hidden on every tap, whether or not an update follows.
				new_text.setVisibility(View.INVISIBLE);	
				//远程服务数据版本检查更新
				if(getVerCode>currentCode){
					doNewVersionUpdate();
				}else{
					Toast.makeText(SettingActivity.this, "当前为最新版本", Toast.LENGTH_SHORT).show();
				}									
				break;
			case R.id.suggestion_linear:
				intent.setClass(SettingActivity.this, SuggestionActivity.class);
				startActivity(intent);
				break;
			case R.id.user_help_linear:
				intent.setClass(SettingActivity.this, AdvertiseActivity.class);
				intent.putExtra("tag", "SettingActivity");
				startActivity(intent);
				break;
			case R.id.about_us_linear:
				intent.setClass(SettingActivity.this, ShowUsActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 版本更新
	 */
	private void doNewVersionUpdate() {		
		// Shows the announced name and description; only the positive button starts a download,
		// while the negative button just closes the dialog.
		Dialog dialog = new AlertDialog.Builder(SettingActivity.this)
				.setTitle("下载更新")
				.setMessage("版本号:" + getVerName + "  \n 更新内容:" + description)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pBar = new ProgressDialog(SettingActivity.this);
						pBar.setTitle("正在下载最新APK");
						pBar.setMessage("等待下载");
						pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);						
						downFile(URLUtil.uploadClient());
						}
				}).setNegativeButton( "稍后下载", null).create();
		dialog.show();
	}
	
	/**
	 * 版本更新并下载服务
	 */
	private void downFile(final String url) {
		// Shown on the main thread before the worker starts, because the worker only reaches the
		// dialog again through handler posts.
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = HttpClientFactory.getThreadSafeClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						if (is != null) {
							File file = new File(
									Environment.getExternalStorageDirectory(),
									apkName);
							fileOutputStream = new FileOutputStream(file);
							
							// Streams the body in 1024-byte chunks, overwriting any earlier file
							// of the same name.
							byte[] buf = new byte[1024];
							int ch = -1;
							
							while (( ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
							}
						}
						// The output stream is null when the entity had no content stream; in that
						// case nothing is written, but down() still runs.
						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();
						}
						// Reached only after the whole body has been written and the stream
						// closed, so update() sees a finished file.
						down();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Both protocol and I/O errors take the same cleanup path.
					downFailed(get);
				} catch (IOException e) {
					e.printStackTrace();
					downFailed(get);
				}

			}
		}.start();
	}
	
	/**
	 * Created as a field while the activity is being constructed, so posts through it run on that
	 * thread, the UI thread, where dialogs and toasts may be touched.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
		}
	};
	
	private void down() {
		// Moves the dialog cancel and the installer launch off the download thread.
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}
	/**
	 * A failed download releases its connection, closes the dialog, drops the partial file and
	 * says so.
	 */
	private void downFailed(HttpGet get) {
		// Abort runs on the download thread before the UI work is queued.
		get.abort();
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				new File(Environment.getExternalStorageDirectory(), apkName).delete();
				Toast.makeText(SettingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void update() {		
		File apkFile = new File(Environment.getExternalStorageDirectory(), apkName);
		// The file is deleted and no installer is started unless its signature and package match
		// the running app.
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			Toast.makeText(SettingActivity.this, "更新包校验失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		// Reads the package name and signing certificates straight from the downloaded file; a
		// null result means the archive could not be parsed.
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two certificate arrays in order, element by element, so a
			// different count or order also fails.
			return Arrays.equals(archiveInfo.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * 版本更新获取当前版本号对比差异
	 */
	private String getCurrentVersion() throws PackageManager.NameNotFoundException {
		PackageManager packageManager = getPackageManager();// 获取packagemanager
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		currentVersion = packInfo.versionName;
		// Stored so the broadcast receiver and the update click can compare numeric codes instead
		// of version names.
		currentCode = packInfo.versionCode;
		return currentVersion;
	}
	
	/**
	 * 切换城市
	 */
	private void showDialog() {
		View v = LayoutInflater.from(SettingActivity.this).inflate(R.layout.activity_switch_city, null);
		ListView cityListView = (ListView) v.findViewById(R.id.cityList);
		final Dialog myDialog = new Dialog(SettingActivity.this, android.R.style.Theme_Holo_Light_Dialog);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.setContentView(v);
		myDialog.setTitle("请选择城市");
		//调整dialog背景大小
        DisplayMetrics dMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        // The dialog takes nine tenths of the screen width and two thirds of its height, e.g.
        // 1080x1920 gives 972x1280.
        myDialog.getWindow().setLayout(dMetrics.widthPixels*9/10, dMetrics.heightPixels*2/3);
		
		myDialog.show();
		// Constructed after show(); the list is empty until setAdapter runs on the next line.
		final SwitchCityAdapter adapter = new SwitchCityAdapter(this,"");
		
		
		cityListView.setAdapter(adapter);
		
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	// Takes the city from the tapped row's text view instead of from the adapter by
            	// position.
            	String selectCity = ((TextView)view.findViewById(R.id.selectCityText)).getText().toString();
            	app.currentCity = selectCity;
            	
            	//存储选择的城市
        		SharedPreferences mSharedPreferences = getSharedPreferences("currentCity", Context.MODE_PRIVATE);
        		// The choice is stored in both the application object and the "currentCity"
        		// preferences file, under the same key, so it survives a restart.
        		SharedPreferences.Editor editor = mSharedPreferences.edit();
        		editor.putString("currentCity", selectCity);
        		// Called before commit, so the Utils value changes even if the preferences write
        		// fails.
        		Utils.setCurrentCity(selectCity);
        		editor.commit();
        		// Only the label on this screen changes; other screens pick up the city from app
        		// or Utils.
        		cityText.setText(selectCity);    	
    			myDialog.dismiss();
            }
		});
	}
}
