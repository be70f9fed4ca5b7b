/*
 * Registers a user by mobile number: the user first asks for a verification code, then submits the
 * number, the password twice and the code. Both requests go through the bound RemoteService via
 * syncDB, and the answers arrive as broadcasts handled by mReceiver, which is registered only
 * between onResume and onPause. The counter tag and the saved time registeTime limit code requests
 * to one a minute. A successful code request stores its click time in the "registe_pref"
 * preferences through the handler. A successful registration opens DialogActivity with the phone
 * number and the returned user id.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.views.CustomerProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
    private static final String TAG = "RegisteActivity";

    private static final int SUCCESS = 10001;
    private LinearLayout backBtn;
    private EditText passwordEdit, accountEdit,verification_Code,again_password;
    private Button sucBtn;
    private ProgressDialog dataLoadDialog;
    private IRemoteService remoteService;
    private boolean mBound = false;
    private Button getNumberBtn,verificationBt_1;
    private SharedPreferences sharedPreferences = null;
    /**
     * The last time a code was successfully requested, loaded once in onCreate. The default
     * "2000-01-01 00:00:00" lets the first request on a device pass the one-minute check.
     */
    private String registeTime;
    /**
     * Name of the preferences file, not a key; the key is "registeTime".
     */
    private static final String REGIST_TIME = "registe_pref";
    /**
     * Stored and compared times both use this format, so they only differ in whole seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Captured when the activity is built and again at each code request, so the one-minute check
     * compares the click time with registeTime.
     */
    private String ly_time = sdf.format(new Date());
    /**
     * Counts code requests on this screen. Only a request that brings it to 1 is sent; a failed
     * request sets it back to 0.
     */
    int tag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        backBtn = (LinearLayout) findViewById(R.id.backBtn);
        verification_Code = (EditText) findViewById(R.id.verification_Code);
        again_password = (EditText) findViewById(R.id.doublepassword);
        accountEdit = (EditText) findViewById(R.id.accountEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        sucBtn = (Button) findViewById(R.id.registeBtn);
        getNumberBtn = (Button) findViewById(R.id.verificationBt);
        verificationBt_1 = (Button) findViewById(R.id.verificationBt_1);
        sucBtn.setOnClickListener(mOnClickListener);
        backBtn.setOnClickListener(mOnClickListener);
        getNumberBtn.setOnClickListener(mOnClickListener);

        sharedPreferences = getSharedPreferences(REGIST_TIME,
                Context.MODE_PRIVATE);
        // 取到当前目录下的 sharedPreferences 文件实例
        registeTime = sharedPreferences.getString("registeTime",
                "2000-01-01 00:00:00");

        // A string that fails to parse is printed, and tag is left as it is.
        try {
            if ( sdf.parse(ly_time).getTime() - sdf.parse(registeTime).getTime() > 30*60*1000){
                tag = 0;
            }  } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so broadcasts that arrive while the screen is paused are not
        // received and no dialog or toast is updated.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The four actions are the reply to the code request, the reply to the registration, and
        // the two error cases, all handled by mReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("zenronix.intent.action.REFRESH_UP_Registe");
        intentFilter.addAction("zenronix.intent.action.Registe");
        intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
        intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
        registerReceiver(mReceiver, intentFilter);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.backBtn:
                    RegisterActivity.this.finish();
                    break;
                case R.id.registeBtn:
                    String password_str = passwordEdit.getText().toString();
                    String  again_password_str = again_password.getText().toString();
                    // Any empty field stops the request before the passwords are compared.
                    if(verification_Code.getText().toString().equals("") || again_password.getText().toString().equals("")
                            || accountEdit.getText().toString().equals("") || passwordEdit.getText().toString().equals("")){
                        Toast.makeText(RegisterActivity.this, "请输入完整信息", Toast.LENGTH_SHORT).show();
                    }else if(password_str.equals(again_password_str)){

                        String message = RegisterActivity.this.getResources().getString(
                                R.string.getting_infomation);
                        dataLoadDialog = new CustomerProgressDialog(RegisterActivity.this, message);
                        dataLoadDialog.show();

                        // Example body:
                        // {"method":"post","data":[{"userMobile":…,"userPassword":…,"checkCode":…,"user_id":…}]};
                        // the data array holds exactly this one object.
                        try {
                            JSONObject suggestion = new JSONObject();
                            JSONArray suggestionArr = new JSONArray();

                            suggestion.put("method", "post");
                            JSONObject date = new JSONObject();
                            date.put("userMobile", accountEdit.getText().toString());
                            date.put("userPassword", passwordEdit.getText().toString());
                            date.put("checkCode", verification_Code.getText().toString());
                            date.put("user_id", getUDID());  // 手机唯一标识符
                            suggestionArr.put(date);
                            suggestion.put("data", suggestionArr);
                            // The reply comes back as the "zenronix.intent.action.Registe"
                            // broadcast, which also dismisses the progress dialog.
                            remoteService.syncDB(URLUtil.registe(), suggestion.toString());
                        } catch (Exception e) {
                            // An exception is only printed, and the progress dialog stays until a
                            // broadcast dismisses it.
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(RegisterActivity.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.verificationBt:
                    // The restore message is queued on every click, even when the request is
                    // refused below, so the original button shows again after 60 seconds.
                    handler.sendEmptyMessageDelayed(0, 60000);
                    try {
                        ly_time = sdf.format(new Date());
                        Date dataStart = sdf.parse(ly_time);
                        Date dataEnd = sdf.parse(registeTime);

                        // Example: registeTime 10:00:00 and a click at 10:00:45 give a diff of
                        // 45000 ms. That is not over 60000, so the toast is shown and nothing is
                        // sent.
                        long diff = dataStart.getTime() - dataEnd.getTime();
                        if(diff > 60*1000){
                            // Accepts 11 digits: 13 followed by any digit, 15 followed by any
                            // digit but 4, or 180 or 185 to 189, then eight more digits. For
                            // example, "13812345678" matches.
                            String rulePhone = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
                            Pattern p = Pattern.compile(rulePhone);
                            Matcher m = p.matcher(accountEdit.getText().toString());
                            boolean isMatch = m.matches();
                            if (isMatch) {
                                // tag rises on each valid click, so only the first click sends
                                // while a request is pending. A failure reply, a network or server
                                // error, or an exception resets tag to 0 so another request can be
                                // sent.
                                tag++;
                                if(tag ==1){
                                    // The number is appended to the endpoint URL and no body is
                                    // sent; the reply comes back as
                                    // "zenronix.intent.action.REFRESH_UP_Registe".
                                    remoteService.syncDB(URLUtil.getIdentifyingCode() + accountEdit.getText().toString(), null);
                                    if (tag == 1) {
                                    // Swaps in the second, unclickable button until the delayed
                                    // message 0 swaps them back.
                                    getNumberBtn.setVisibility(View.GONE);
                                    verificationBt_1.setVisibility(View.VISIBLE);
                                    verificationBt_1.setClickable(false);
                                    }
                                }

                            }else{
                                Toast.makeText(RegisterActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(RegisterActivity.this, "60秒内无法重复注册！", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        tag = 0;
                    }
                // The code-request case has no break and falls through to here, which only breaks.
                default:
                    break;
            }
        }
    };
    // 再次获取验证码
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0, sent 60 seconds after a code click, brings back the request
                    // button.
                    getNumberBtn.setVisibility(View.VISIBLE);// 可见
                    verificationBt_1.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    // Stores the click time of the confirmed request. The registeTime field is not
                    // updated here, so the new time takes effect the next time onCreate reads it.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("registeTime", ly_time);
                    editor.commit();
                default:
            }
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Until this runs, remoteService is null.
            if (iBinder != null) {
                remoteService = IRemoteService.Stub.asInterface(iBinder);
                Log.d(TAG, "onServiceConnected");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "UnServiceConnected");
            // Cleared when the connection to the service is lost; it is set again on reconnect.
            remoteService = null;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, RemoteService.class);
        // Bound in onStart and unbound in onStop, so the service is held only while the screen is
        // visible; mBound keeps onStop from unbinding twice.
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
    // registe broadcast
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every handled action ends the wait, so the dialog is dismissed first in each case.
            if (dataLoadDialog != null && dataLoadDialog.isShowing()) {
                dataLoadDialog.dismiss();
            }
            if ("zenronix.intent.action.REFRESH_UP_Registe".equals(intent.getAction())) {
                // A missing extra reads as -1 and is handled like an explicit -1.
                int code = intent.getIntExtra("successCode", -1);
                if (code == 1) {
                    Toast.makeText(RegisterActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                    // The handler saves the request time only after the server confirms.
                    handler.sendEmptyMessage(SUCCESS);
                } else if (code == 0) {
                    Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    tag = 0;
                } else if (code == -1) {
                    Toast.makeText(RegisterActivity.this, "code 值不存在", Toast.LENGTH_SHORT).show();
                    tag = 0;
                }
            } else if ("zenronix.intent.action.Registe".equals(intent.getAction())) {
                int code = intent.getIntExtra("successCode", -1);
                if (code == 1) { // 注册成功, 跳转至弹窗界面
                    // userId comes from the broadcast, while the phone number is read again from
                    // the input field at this moment.
                    String userId = intent.getStringExtra("userId");
                    Intent intentActivity = new Intent();
                    intentActivity.setClass(RegisterActivity.this, DialogActivity.class);
                    intentActivity.putExtra("tag", "RegisteActivity");
                    intentActivity.putExtra("phone", accountEdit.getText().toString());
                    intentActivity.putExtra("userId", userId); // user id
                    startActivity(intentActivity);
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();

                } else if (code == 0) {
                    Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                } else if (code == -1) {
                    Toast.makeText(RegisterActivity.this, "code 值不存在", Toast.LENGTH_SHORT).show();
                }
            } else if ("zenronix.intent.action.NETWORK_ERROR".equals(intent.getAction())
                    || "zenronix.intent.action.SERVER_ERROR".equals(intent.getAction())) {
                // Either error also resets tag, so the user can ask for a code again.
                Toast.makeText(RegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                tag = 0;
            }
        }
    };
    /**
     * 获取当前手机唯一标识
     * @return udid
     */
    private String getUDID(){
        // Settings.Secure.ANDROID_ID, sent as user_id in the registration body.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }
}
