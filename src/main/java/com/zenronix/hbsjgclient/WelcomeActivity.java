/*
 * Splash screen that waits for version information, then either offers an update or moves on to
 * the main screen or, on first run, the advertising pages. onStart binds RemoteService and the
 * connection callback asks it to sync version data; onResume registers a receiver for the version
 * and error broadcasts and onPause removes it. The receiver compares the broadcast version code
 * with the installed one and posts GO_DOWN at once, or GO_HOME or GO_GUIDE after three seconds, to
 * mHandler, which runs the navigation on the main thread. The update path downloads on a worker
 * thread and installs only a package whose name and signatures match the installed app.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;

import java.io.File;
import java.util.Arrays;

//欢迎使用界面
@SuppressWarnings("deprecation")
public class WelcomeActivity extends BaseActivity {

    //定义首页延时
    private static final long SPLASH_DELAY_MILLIS = 3000;

    /**
     * Preferences file holding the isFirstIn flag; it is read in onCreate and cleared in
     * goAdvertise.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * Message codes handled by mHandler; GO_HOME and GO_GUIDE are also sent by the later-download
     * button and by a failed download.
     */
    private static final int GO_HOME = 1000; //显示主界面
    private static final int GO_GUIDE = 1001;//显示广告界面
    private static final int GO_DOWN = 1003;//显示升级界面
    private static final String TAG = "WelcomeActivity";
    /**
     * Filled by the receiver from a version broadcast; getVerName and description are read later
     * as the update dialog's text.
     */
    private int getVerCode;
    private String getVerName;
    /**
     * Created on the main thread in downLoadApk and shared with the worker thread, the download
     * helper and down().
     */
    private ProgressDialog pBar;
    private String description;

    /**
     * AIDL proxy set in onServiceConnected and cleared on disconnect.
     */
    private IRemoteService remoteService;

    private SharedPreferences sharedPreferences = null;
    /**
     * Overwritten in onCreate; it is true when the key is absent, so a fresh install sees the
     * advertising pages once.
     */
    boolean isFirstIn = false;

    /**
     * Set right after bindService in onStart so that onStop unbinds exactly once per start.
     */
    private boolean mBound = false;

    /**
     * Runs navigation on the main thread. GO_HOME and GO_GUIDE come either delayed from the
     * receiver or at once from the "later" button or a failed download. GO_DOWN opens the update
     * dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goAdvertise();
                    break;
                case GO_DOWN:
                    doNewVersionUpdate();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * On connect, wraps the binder in the AIDL proxy and asks the service to sync using
     * URLUtil.getVersionInfo(). A RemoteException is only logged; navigation then depends solely
     * on a broadcast reaching mReceiver.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            if (service != null) {
                remoteService = IRemoteService.Stub
                        .asInterface(service);
                try {
                    remoteService.syncDB(URLUtil.getVersionInfo(), null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "UnServiceConnected");
            remoteService = null;
        }
    };

    /**
     * Main-thread handler whose only use here is letting down() post the install step from the
     * download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        sharedPreferences =
                getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        isFirstIn = sharedPreferences.getBoolean("isFirstIn", true);
    }

    private void goHome() {
        //跳转到主界面
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goAdvertise() {
        // Clears the first-run flag before leaving so later launches go to MainActivity; commit()
        // writes synchronously on the main thread.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
        Intent intent = new Intent(WelcomeActivity.this, AdvertiseActivity
                .class);
        startActivity(intent);
        finish();
    }

    //广播接收版本信息
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast verCode higher than the installed versionCode opens the update dialog at
            // once; otherwise navigation waits SPLASH_DELAY_MILLIS. For example, verCode 12 over
            // installed 11 posts GO_DOWN, while 11 over 11 posts GO_HOME after 3000 ms, or
            // GO_GUIDE on first run. A missing verCode reads as 0.
            if ("zenronix.intent.action.REFRESH_Version".equals(intent
                    .getAction())) {
                getVerCode = intent.getIntExtra("verCode", 0);
                getVerName = intent.getStringExtra("verName");
                description = intent.getStringExtra("description");
                if (getVerCode > getCurrentCode()) {
                    mHandler.sendEmptyMessage(GO_DOWN);
                } else {
                    if (!isFirstIn) {
                        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                    } else {
                        mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
                    }
                }
            } else if ("zenronix.intent.action.NETWORK_ERROR".equals(intent.getAction()) ||
                    "zenronix.intent.action.SERVER_ERROR".equals(intent.getAction())) {
                // Error broadcasts only show a toast and post no message, so the splash stays
                // until a later version broadcast.
                Toast.makeText(WelcomeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Registration spans onResume to onPause, so broadcasts sent while paused are missed.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("zenronix.intent.action.REFRESH_Version");
        intentFilter.addAction("zenronix.intent.action.NETWORK_ERROR");
        intentFilter.addAction("zenronix.intent.action.SERVER_ERROR");
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //绑定后台服务，同步版本信息
        Intent intent = new Intent(this, RemoteService.class);
        // Binding in onStart and unbinding in onStop tie the sync to the visible lifetime;
        // BIND_AUTO_CREATE creates the service if it is not running.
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

    private void doNewVersionUpdate() {
        //禁用返回回退
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes a Back event whose repeat count is 0 so the dialog does not act on it;
                // setCanceledOnTouchOutside(false) below also blocks closing by an outside touch.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }

            }
        };
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle("下载更新")
                .setOnKeyListener(keylistener)
                .setMessage("版本号:" + getVerName + "  \n更新内容:" + description)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the download at once. On success the splash does not navigate and
                        // the installer is started instead; only the failure path posts GO_HOME or
                        // GO_GUIDE.
                        downLoadApk(URLUtil.uploadClient());
                    }
                })
                .setNegativeButton("稍后下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Same choice as the receiver, but without the splash delay.
                        if (!isFirstIn) {
                            mHandler.sendEmptyMessage(GO_HOME);
                        } else {
                            mHandler.sendEmptyMessage(GO_GUIDE);
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /***
     * 从服务器下载新版本安装包
     */
    protected void downLoadApk(final String url) {
        // The progress dialog is passed to the download helper. On any exception from the
        // background thread it is dismissed and the splash screen goes on.
        pBar = new ProgressDialog(WelcomeActivity.this);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setMessage("正在下载更新");
        pBar.show();
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    File file = Utils.getFileFromServer(URLUtil.uploadClient(), pBar);
                    sleep(3000);
                    // Hands the file to the main thread; any exception before this point,
                    // including an interrupted sleep, takes the catch path.
                    down(file);
                } catch (Exception e) {
                    pBar.dismiss();
                    e.printStackTrace();
                    // Goes on as the later-download button does.
                    mHandler.sendEmptyMessage(isFirstIn ? GO_GUIDE : GO_HOME);
                }
            }
        }.start();
    }

    /**
     * Runs on the main thread through handler: closes the progress dialog, then verifies and
     * installs the file.
     */
    private void down(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pBar.cancel();
                update(file);
            }
        });
    }

    private void update(File file) {
        // A rejected package only shows a toast and posts no navigation message, so the splash
        // remains.
        if (!hasInstalledAppSignature(file)) {
            Toast.makeText(WelcomeActivity.this, "更新包校验失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Opens the file with the APK MIME type so the system package installer can handle it.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    //校验安装包的包名与签名是否与当前应用一致
    private boolean hasInstalledAppSignature(File file) {
        // Accepts only a regular file whose archive parses with at least one signature and whose
        // package name equals this app's. Its signature array must also equal the installed one by
        // Arrays.equals, meaning the same count, order and contents. Every failure, including the
        // installed package not being found, returns false.
        if (file == null || !file.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    //获取当前版本号
    private int getCurrentCode() {
        // Stays 0 if the lookup fails, so any broadcast verCode above 0 would then open the update
        // dialog.
        int versionCode = 0;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
