/*
 * Hosts a two-page pager: a weekly vehicle ranking page and a driver query page. It receives
 * finished requests through BaseRequest.CallBack and hands each reply to the fragment that owns
 * it. The fragments are kept in static fields that the adapter sets both when it creates pages and
 * when the fragment manager restores them.
 */
package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.URLUtil;

public class VehicleWeekOrderActivity extends SearchBaseActivity implements BaseRequest.CallBack{

    static VehicleWeekOrderFragment vehicleWeekOrderFragment;
    static QueryDriverFragment queryDriverFragment;
    MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        // mPager is inherited from SearchBaseActivity, which must create it before this line runs.
        mPager.setAdapter(mAdapter);
    }

    @Override
    public void callback(String url,String strResult) {
        // Routing matches by substring and the first match wins, so if one endpoint URL contains
        // another, the order of these checks decides which fragment gets the reply.
        if (url.indexOf(URLUtil.getVehcileVioHigh())!=-1) {
            vehicleWeekOrderFragment.setListViewDate(url, strResult);
        }
        else if (url.indexOf(URLUtil.getDriver())!=-1){
            queryDriverFragment.getDriverBasciData(strResult);
        }
        else if (url.indexOf(URLUtil.getDriverVio())!=-1){
            queryDriverFragment.getDriverVioData(strResult,1);
        }
        else if (url.indexOf(URLUtil.getDriverNewVio())!=-1){
            queryDriverFragment.getVioNewData(strResult);
        }
    }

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
                    vehicleWeekOrderFragment = (VehicleWeekOrderFragment) ft;
                    break;
                case 1:
                    queryDriverFragment = (QueryDriverFragment) ft;
                    break;
            }
            return ft;
        }

        /**
         * 设置fragment个数
         */
        @Override
        public int getCount() {
            // Only positions 0 and 1 exist, which matches the cases handled in getItem and
            // instantiateItem.
            return 2;
        }

        /**
         * 获取Fragment
         */
        @Override
        public Fragment getItem(int position ){

            // Any other position returns null; getCount keeps the pager from asking for one.
            Fragment ft=null;
            switch (position){
                case 0 :
                    ft=new VehicleWeekOrderFragment();
                    vehicleWeekOrderFragment = (VehicleWeekOrderFragment) ft;
                    break;
                case 1 :
                    ft=queryDriverFragment=new QueryDriverFragment();
                    break;
            }
            return ft;
        }


    }

}
