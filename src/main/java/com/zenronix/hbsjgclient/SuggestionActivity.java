/*
 * Sends the typed suggestion through RemoteService and waits for a broadcast reply. The service is
 * bound and the receiver registered in onStart, and both are released in onStop, so a reply is
 * heard only while the screen is started. A success broadcast thanks the user and closes the
 * screen; either error broadcast shows a network toast and keeps the text for another try.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈: posts the text written here to the server through the service.
 */
public class SuggestionActivity extends BaseActivity {
	/**
	 * Null until onServiceConnected and again after a disconnect.
	 */
	private IRemoteService remoteService;
	private EditText suggestionEdit;
	private MainApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		app = (MainApplication) getApplication();
		((TextView) findViewById(R.id.head_title)).setText(R.string.suggestion);
		suggestionEdit = (EditText) findViewById(R.id.suggestion_edit);
		((LinearLayout) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.sendBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so text of only spaces counts as empty and brings up the prompt
				// toast.
				String text = suggestionEdit.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(SuggestionActivity.this, "请输入您的意见", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// Payload shape: {"method":"post","data":[{"user_id":…,"content":text}]}; any
					// return value of syncDB is ignored, and the outcome arrives as a broadcast.
					JSONObject suggestion = new JSONObject();
					suggestion.put("user_id", app.user_id);
					suggestion.put("content", text);
					JSONObject options = new JSONObject();
					options.put("method", "post");
					options.put("data", new JSONArray().put(suggestion));
					// If the service is not connected yet, remoteService is null, the exception is
					// caught below and nothing is sent.
					remoteService.syncDB(URLUtil.upSuggestion(), options.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// BIND_AUTO_CREATE starts the service if needed; binding here and unbinding in onStop
		// keeps the two calls paired across restarts.
		bindService(new Intent(this, RemoteService.class), mConnection, Context.BIND_AUTO_CREATE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zenronix.intent.action.REFRESH_UP_Suggestion");
		intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
		intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mReceiver);
		unbindService(mConnection);
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			remoteService = IRemoteService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			remoteService = null;
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only three actions, so anything but the success action is one of
			// the two error actions.
			if ("zenronix.intent.action.REFRESH_UP_Suggestion".equals(intent.getAction())) {
				Toast.makeText(SuggestionActivity.this, "提交成功，感谢您的意见", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(SuggestionActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
