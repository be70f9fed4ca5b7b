/*
 * Shows the vehicle and driver query pages in the pager from SearchBaseActivity and routes results
 * from the query service back to them. onCreate installs MyAdapter, whose getItem and
 * instantiateItem store each page in a static field, then opens the page that the launching intent
 * asks for. callback picks the receiving page by matching the request URL against the URLUtil
 * endpoints. When launched from the account screen, the application's activity marker holds
 * "AccountActivity" until onStop clears it.
 */
package com.zenronix.hbsjgclient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * 机动车信息查询入口，整合车辆查询和驾驶员查询
 */
public class QueryEntranceActivity extends SearchBaseActivity implements BaseRequest.CallBack {

    protected String province; // 查询车辆时判断车牌类型的省份缩写
    protected String carType ; // 查询车辆时剔除黄牌汽车种类
    private MyAdapter mAdapter;
    /**
     * Assigned by MyAdapter when the pager builds or restores each page. callback() sends service
     * results to these, so a page must have been created before its result arrives.
     */
    static QueryCarFragment queryCarFragment;
    static QueryDriverFragment queryDriverFragment;
    /**
     * Static, so the value read in onCreate is shared by every instance of this screen.
     */
    private static String activityTag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mPager is looked up by super.onCreate, so the adapter can only be attached after that
        // call.
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        Intent intent = getIntent();
        activityTag = intent.getStringExtra("activity");
        if("AccountActivity".equals(activityTag)){
            ((MainApplication)getApplication()).activity = "AccountActivity";
        }
        if (intent != null) {
            // A missing extra gives 0, the vehicle page; 1 opens the driver page.
            chooseType = intent.getIntExtra("chooseType", 0);
            mPager.setCurrentItem(chooseType);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        ((MainApplication)getApplication()).activity = "";
    }

    /**
     * service调用接口获取返回结果
     */
    @Override
    public void callback(String url, String strResult) {

        // Branches are tested in order, and the first endpoint found anywhere in the request URL
        // wins. An endpoint string that contains a shorter one must be tested before it. A URL
        // that matches none is dropped.
        if (url.indexOf(URLUtil.getVehicle()) != -1 ) {
            //查询车辆基本信息
            queryCarFragment.getVehicleBasicData(strResult);
        }
        else if(url.indexOf(URLUtil.getVehicleNewVio()) != -1){
            //查询车辆新违章记录
            queryCarFragment.getVioNewData(strResult);
        }  else if (url.indexOf(URLUtil.getVehicleVio()) != -1) {
            //查询车辆处理信息
            queryCarFragment.getVioData(strResult, 1);
        }
        else if(url.indexOf(URLUtil.getDriver()) != -1){
            //查询驾驶员基本信息
            queryDriverFragment.getDriverBasciData(strResult);
        }
        else if(url.indexOf(URLUtil.getDriverVio()) != -1){
            //查询驾驶员处理信息
            queryDriverFragment.getDriverVioData(strResult, 1);
        }
        else if(url.indexOf(URLUtil.getDriverNewVio()) != -1){
            //查询驾驶员新违章记录
            queryDriverFragment.getVioNewData(strResult);
        }
    }


    /**
     * Position 0 is QueryCarFragment and position 1 is QueryDriverFragment; getCount uses
     * NUM_ITEMS from the base class, which is 2.
     */
    public static class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages that the fragment manager restores after the screen is recreated come back here
         * without getItem, so the fields are taken from what the pager shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment ft = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    queryCarFragment = (QueryCarFragment) ft;
                    break;
                case 1:
                    queryDriverFragment = (QueryDriverFragment) ft;
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 occur because getCount returns 2; any other position would
            // return null.
            Fragment ft = null;
            switch (position) {
                case 0:
                    queryCarFragment = new QueryCarFragment();
                    ft = queryCarFragment;
                    break;
                case 1:
                    queryDriverFragment = new QueryDriverFragment();
                    ft = queryDriverFragment;
                    break;
            }
            return ft;
        }
    }
}
