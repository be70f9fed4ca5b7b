package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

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

        @Override
        public Fragment getItem(int position) {
            Fragment ft = null;
            switch (position){
                case 0:
                    // Each page's fragment is stored as it is created. callback uses whichever
                    // instance getItem made last.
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
