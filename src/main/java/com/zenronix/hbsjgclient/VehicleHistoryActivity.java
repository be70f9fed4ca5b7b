package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * Two-page pager with vehicle history at page 0 and the driver query at page 1. Network results
 * arrive through callback.
 */
public class VehicleHistoryActivity extends SearchBaseActivity implements BaseRequest.CallBack {
    MyAdapter mAdapter;
    static VehicleHistoryFragment vehicleHistoryFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
    }


    @Override
    public void callback(String url, String strResult) {
        // Only responses whose URL contains the vehicle history path are handed on, and all others
        // are ignored. The target is the fragment that getItem last created for page 0.
        if (url.indexOf(URLUtil.getVehicleHistoryVio())!=-1){
            vehicleHistoryFragment.addDateToListView(strResult);
        }

    }


    /**
     * getItem stores the page-0 fragment in the static field so that callback can reach it.
     */
    public static class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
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
                    ft = new QueryDriverFragment();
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
