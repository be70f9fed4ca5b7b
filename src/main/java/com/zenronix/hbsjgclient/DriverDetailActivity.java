package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * Two pages, with the vehicle query at 0 and one driver violation at 1, opening on the chooseType page.
 */
public class DriverDetailActivity extends SearchBaseActivity implements BaseRequest.CallBack {
    MyAdapter mAdapter;
    static QueryCarFragment queryCarFragment;
    static DriverDetailFragment driverDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        chooseType = getIntent().getIntExtra("chooseType", 1);
        mPager.setCurrentItem(chooseType);
    }

    @Override
    public void callback(String url, String strResult) {
        if (url.indexOf(URLUtil.getVehicleVio()) != -1) {
            queryCarFragment.getVioData(strResult, 1);
        }
    }

    public static class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment ft = null;
            switch (position) {
                case 0:
                    queryCarFragment = new QueryCarFragment();
                    ft = queryCarFragment;
                    break;
                case 1:
                    driverDetailFragment = new DriverDetailFragment();
                    ft = driverDetailFragment;
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
    }
}
