package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * Two-page pager with violation counts at page 0 and the driver query at page 1. Results arrive
 * through callback.
 */
public class VehicleViolationCountActivity extends SearchBaseActivity implements BaseRequest.CallBack {
    MyAdapter mAdapter;
    static VehicleViolationCountFragment vehicleViolationCountFragment;
    static QueryDriverFragment queryDriverFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
    }

    @Override
    public void callback(String url, String strResult) {
        // The violation-count path reaches page 0 and the driver query's paths page 1; anything
        // else is ignored.
        if (url.indexOf(URLUtil.getVehicleVioCount())!=-1){
            vehicleViolationCountFragment.addDateToListView(strResult);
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
                    vehicleViolationCountFragment = (VehicleViolationCountFragment) ft;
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
                    // The page-0 fragment is kept in the static field as it is created so callback
                    // can pass results to it. A later getItem or instantiateItem call replaces it.
                    ft = new VehicleViolationCountFragment();
                    vehicleViolationCountFragment = (VehicleViolationCountFragment) ft;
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
