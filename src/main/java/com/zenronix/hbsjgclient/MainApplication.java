/*
 * Sets up app-wide state at process start: onCreate stores the instance for the static getInstance
 * and starts the map engine and Frontia through initEngineManager. The public fields are shared
 * mutable state that other screens read and write through getInstance. MyGeneralListener reports
 * map network and permission errors as toasts and records in m_bKeyRight whether the key was
 * accepted.
 */
package com.zenronix.hbsjgclient;

import android.content.Context;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class MainApplication extends FrontiaApplication{
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	
    private static MainApplication mInstance = null;
    public boolean m_bKeyRight = true;
    public boolean if_login=false;//是否登录
    public String user_id="user";
    BMapManager mBMapManager = null;
    public String currentCity="全部";
    public int loadingmMode = 0;
    public int msp_dri=0;//违章记录记录条数
    public int msp_car=0;//违章记录记录条数
    public int msp_dri_number=0;//违章记录只获取一次
    public int msp_car_number=0;//违章记录只获取一次
    public String activityTag="";
    public String activity="";
    @Override
	public void onCreate() {
		super.onCreate();
		// Stored before initEngineManager runs because the init-failure toast and the listener
		// reach the context through getInstance.
		mInstance=this;
		initEngineManager(this);
	}
    public void initEngineManager(Context context) {
        // The manager is created only once, so calling initEngineManager again keeps the same one,
        // though init and Frontia.init rerun each time.
        if (mBMapManager == null) {
            mBMapManager = new BMapManager(context);
        }
        if (!mBMapManager.init(strKey, new MyGeneralListener())) {
            Toast.makeText(MainApplication.getInstance().getApplicationContext(), 
                    "地图初始化错误!", Toast.LENGTH_LONG).show();
        }
		Frontia.init(this.getApplicationContext(),"YOUR_FRONTIA_API_KEY");
    }
    
    public static MainApplication getInstance(){
        return mInstance;
    }


	static class MyGeneralListener implements MKGeneralListener {
        
        @Override
        public void onGetNetworkState(int iError) {
            // 2: 网络连接错误, 3: 网络数据错误
            if (iError == 2) {
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
            }
            else if (iError == 3) {
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
        	 // Any nonzero permission code marks the key as rejected; a later 0 sets m_bKeyRight
        	 // back to true.
        	 if (iError != 0) {
                 //授权Key错误：
                 Toast.makeText(MainApplication.getInstance().getApplicationContext(), 
                         "请检查您的网络连接是否正常！",
                         Toast.LENGTH_LONG).show();
                 MainApplication.getInstance().m_bKeyRight = false;
             }
             else{
            	 MainApplication.getInstance().m_bKeyRight = true;
             }
        }
        
}

}
