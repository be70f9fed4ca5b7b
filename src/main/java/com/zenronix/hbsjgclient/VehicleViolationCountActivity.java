package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * Two-page pager with violation counts at page 0 and the driver query at page 1. Results arrive
 * through callback.
 */
public class VehicleViolationCountActivity extends SearchBaseActivity implements BaseRequest.CallBack {
    MyAdapter mAdapter;
    static VehicleViolationCountFragment vehicleViolationCountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
    }

    @Override
    public void callback(String url, String strResult) {
        // Only responses whose URL contains the violation-count path reach the fragment, and
        // anything else is ignored.
        if (url.indexOf(URLUtil.getVehicleVioCount())!=-1){
            vehicleViolationCountFragment.addDateToListView(strResult);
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
                    // The page-0 fragment is kept in the static field as it is created so callback
                    // can pass results to it. A later getItem call replaces it.
                    ft = new VehicleViolationCountFragment();
                    vehicleViolationCountFragment = (VehicleViolationCountFragment) ft;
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
