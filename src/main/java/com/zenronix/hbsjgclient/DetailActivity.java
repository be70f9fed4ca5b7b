/*
 * Shows one news item. The launching intent supplies the title, summary, time, subject, link and
 * image, which fill the header and the share content, and each opening is first written as a visit
 * record to the local database. The page is not loaded straight away: getRespStatus requests the
 * link on a worker thread, and only when a response arrives does it send message 0 to handler,
 * which loads the link into the WebView on the main thread. When the page finishes loading,
 * message 1 hides the download_data view. The back button and the back key both finish with result
 * code 20.
 */
package com.zenronix.hbsjgclient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.share.ShareContentCustomizeDemo;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.j256.ormlite.dao.Dao;
import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.LogInfo;
import com.zenronix.hbsjgclient.service.ConnectionManager;
import com.zenronix.hbsjgclient.util.Utils;

import java.sql.SQLException;
import java.util.Date;

import org.apache.http.HttpResponse;

public class DetailActivity extends BaseActivity{
	protected TextView headerTextView;
	protected LinearLayout mainLayout;
	private LinearLayout backBtn;
	private LinearLayout shareBtn;
	private FrontiaSocialShare mSocialShare;
	/**
	 * Frontia share content, filled in onCreate from the intent extras; the share button itself
	 * goes through ShareSDK in showShare.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private TextView subject;
	private TextView newsTime;
	private LinearLayout download_data;
	WebView myWebView;
	String linkUrl;
	String title;
	String imageUrl;
	String summary;
	String subjectString;
	String time;
	private Dao<LogInfo, Integer> logInfoDao = null;
	/**
	 * Set on the worker thread in getRespStatus from the response's status line, just before
	 * message 0 is sent.
	 */
	int statusCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		subject = (TextView) findViewById(R.id.subject);
		newsTime = (TextView) findViewById(R.id.news_time);
		download_data = (LinearLayout) findViewById(R.id.download_data);
		Intent intent = getIntent();
		
		// The visit record stores this device's Android ID, the news id, the current time
		// formatted by Utils and the type extra. A failed insert is only printed, and the screen
		// still opens.
		try {
			String newsId = intent.getStringExtra("newsId");
			String type = intent.getStringExtra("type");
			logInfoDao = DatabaseHelper.getInstance().getLogInfoDao();
			LogInfo logInfo = new LogInfo();
			logInfo.setUser_id(getUDID());
			logInfo.setVisitId(newsId);
			logInfo.setVisitTime(Utils.getSimpleDateFormatString(new Date()));
			logInfo.setVisitType(type);
			logInfoDao.create(logInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		title = intent.getStringExtra("title");
		summary = intent.getStringExtra("summary");
		time = intent.getStringExtra("time");
		linkUrl = intent.getStringExtra("newsUrl");
		subjectString = intent.getStringExtra("subject");
		imageUrl = intent.getStringExtra("imagePath");
		subject.setText(subjectString);
		newsTime.setText(time);
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(DetailActivity.this);
		mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");
		mImageContent.setTitle(title);mImageContent.setContent(summary);
		mImageContent.setLinkUrl(linkUrl);
		// The image is optional; without it the share content carries only the title, summary and
		// link.
		if (!TextUtils.isEmpty(imageUrl)) 
			mImageContent.setImageUri(Uri.parse(imageUrl));
		
		headerTextView = (TextView) findViewById(R.id.head_title);
		headerTextView.setText(title);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Result code 20 is the same one the back key returns in onKeyDown, so the caller
				// sees both exits alike.
				setResult(20, data);
				finish();
			}
		});
		// ShareSDK is initialised here, before any click can reach showShare.
		ShareSDK.initSDK(this);
		shareBtn = (LinearLayout) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(false,null);
			}
		});
		myWebView = (WebView) findViewById(R.id.webview);
		myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		myWebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for moves consumes drag gestures before the WebView sees them;
				// taps and other actions return false and go on to the WebView.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {  
					// 处理拖动事件  
					return true;  
				}  
				return false;
			}
		});
		// Loading waits until the link answers. If the request throws or returns null, no message
		// is sent, the WebView stays empty and download_data stays visible.
		getRespStatus(linkUrl);
	}

	/**
	 * Builds a one-key share from the stored title and subject, with a fixed app suffix appended
	 * to the text. The image falls back to a fixed server logo when the intent gave none. Silent
	 * and platform pass straight through, and a null platform leaves the choice to the share
	 * dialog.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setAddress(" ");
		oks.setTitle(title);
		oks.setText(subjectString+"【来自：湖北省交管网手机客户端】");
		if (!TextUtils.isEmpty(imageUrl))
			oks.setImageUrl(imageUrl);
		else 
			oks.setImageUrl("http://mobi.hbsjg.gov.cn/HBSJGServer/plug-in/login/images/pic.png"); 
		oks.setComment("");
		oks.setSiteUrl("http://sharesdk.cn");
		oks.setVenueName("湖北交管网");
		oks.setVenueDescription(title);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
	}

	private void getRespStatus(final String url) {
		// The request runs on its own thread because network calls are not allowed on the main
		// thread; the result goes back through handler rather than touching views here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager cm = new ConnectionManager();
				try {
					HttpResponse response = cm.sendDataToServer(true, url, null);
					if (response != null) {
						statusCode = response.getStatusLine().getStatusCode();
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Created as a field, so it binds to the main thread's looper, and its messages run where the
	 * WebView and layout may be changed. Message 0 comes from getRespStatus, message 1 from the
	 * page-finished callback below.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				myWebView.loadUrl(linkUrl);
		        myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		        myWebView.setWebViewClient(new WebViewClient() {  
		            @Override  
		            public void onReceivedError(WebView view, int errorCode,  
		                    String description, String failingUrl) {
		                super.onReceivedError(view, errorCode, description, failingUrl);
		            }  
		        });
		        // When the page finishes, message 1 is sent back through the same handler to hide
		        // the loading view.
		        myWebView.setWebViewClient(new WebViewClient(){
		            @Override
		            public void onPageFinished(WebView view, String url) 
		            {
		            	super.onPageFinished(view, url);
		                handler.sendEmptyMessage(1);
		            }  
		        });
			}
			if (msg.what == 1) {
				download_data.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; held-key repeats, with a repeat count above zero, fall
		// through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {   
			Intent data = new Intent();
			setResult(20, data);
			finish();
	        return true;   
	    }
		return super.onKeyDown(keyCode, event);   
	}
	
	private class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onSuccess() {
			Log.d("Test", "share success");
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Log.d("Test", "share errCode " + errCode);
		}

		@Override
		public void onCancel() {
			Log.d("Test", "cancel ");
		}

	}
	
	public interface CallBackOnclick {  
	    public void onClickInstance();  
	}
	/**
	 * Returns the Settings.Secure ANDROID_ID, which serves as the user id in the visit record.
	 */
	private String getUDID() {
	    String m_szAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);  
		return m_szAndroidID;
	}
	
}
