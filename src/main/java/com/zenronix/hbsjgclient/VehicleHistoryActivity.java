package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * Two-page pager with vehicle history at page 0 and the driver query at page 1. Network results
 * arrive through callback.
 */
public class VehicleHistoryActivity extends SearchBaseActivity implements BaseRequest.CallBack {
    MyAdapter mAdapter;
    static VehicleHistoryFragment vehicleHistoryFragment;
    static QueryDriverFragment queryDriverFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
    }


    @Override
    public void callback(String url, String strResult) {
        // The vehicle history path goes to page 0 and the driver query's paths to page 1; all others
        // are ignored. The targets are the fragments that the pager last created or restored.
        if (url.indexOf(URLUtil.getVehicleHistoryVio())!=-1){
            vehicleHistoryFragment.addDateToListView(strResult);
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


    /**
     * getItem stores the page-0 fragment in the static field so that callback can reach it.
     */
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
                    vehicleHistoryFragment = (VehicleHistoryFragment) ft;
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
                    ft = new VehicleHistoryFragment();
                    vehicleHistoryFragment = (VehicleHistoryFragment) ft;
                    break;
                case 1:
                    ft = queryDriverFragment = new QueryDriverFragment();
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
