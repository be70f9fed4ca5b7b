package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * Two pages, with vehicle violations at 0 and the driver query at 1. Both fragments are kept in
 * static fields so callback can hand them results.
 */
public class VehicleListActivity extends SearchBaseActivity implements BaseRequest.CallBack {

    MyAdapter mAdapter;
    static VehicleListFragment vehicleListFragment;
    static QueryDriverFragment queryDriverFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
    }



    @Override
    public void callback(String url, String strResult) {

        // Results are routed by matching the request URL. The vehicle path is checked first, and a
        // URL that matches none of the paths is dropped.
        if (url.indexOf(URLUtil.getVehicleVio())!=-1){
            vehicleListFragment.getVehicleVioData(strResult);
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


    public static class MyAdapter extends FragmentPagerAdapter{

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
                    vehicleListFragment = (VehicleListFragment) ft;
                    break;
                case 1:
                    queryDriverFragment = (QueryDriverFragment) ft;
                    break;
            }
            return ft;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment ft = null;
            switch (position){
                case 0:
                    // Each page's fragment is stored as it is created, and again by
                    // instantiateItem as it is shown. callback uses the last one stored.
                    vehicleListFragment = new VehicleListFragment();
                    ft = vehicleListFragment;
                    break;
                case 1:
                    queryDriverFragment = new QueryDriverFragment();
                    ft = queryDriverFragment;
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
