/*
 * Shared pager setup for the driver result screens: a two-page FragmentPagerAdapter with a
 * QueryCarFragment at 0 and whatever the subclass builds in driverPage at 1. Both getItem and
 * instantiateItem record the page references, so they stay current whether a page is newly built
 * or handed back by the fragment manager. Subclasses override callback to catch their own url
 * first and pass the rest to super.
 */
package com.zenronix.hbsjgclient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenronix.hbsjgclient.service.BaseRequest;
import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * Base of the driver result screens: the vehicle query at page 0 and the screen's driver page at 1,
 * opening on the chooseType page. The vehicle page is kept in this screen's field so callback can hand
 * it results; the vehicle page's answers are routed here, the driver page's by each screen.
 */
public abstract class DriverPagesActivity extends SearchBaseActivity implements BaseRequest.CallBack {
    /**
     * Null until the pager instantiates page 0; callback depends on it being set before a vehicle
     * answer arrives.
     */
    QueryCarFragment queryCarFragment;

    /** Makes the screen's driver page when the pager first shows it. */
    protected abstract Fragment driverPage();

    /** Keeps the driver page that the pager shows, made or restored after a recreation, where callback finds it. */
    protected abstract void keepDriverPage(Fragment page);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    queryCarFragment = new QueryCarFragment();
                    return queryCarFragment;
                }
                return driverPage();
            }

            // Runs for every page shown, including pages the fragment manager restored without
            // calling getItem, so the fields always point at the live fragments.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment page = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    queryCarFragment = (QueryCarFragment) page;
                } else {
                    keepDriverPage(page);
                }
                return page;
            }

            @Override
            public int getCount() {
                return NUM_ITEMS;
            }
        });
        // Without the extra the screen opens on page 1, the driver page; the value is also kept in
        // the inherited chooseType.
        chooseType = getIntent().getIntExtra("chooseType", 1);
        mPager.setCurrentItem(chooseType);
    }

    @Override
    public void callback(String url, String strResult) {
        // Tests run in this order and the first path found anywhere in url wins; a url matching
        // none is dropped.
        if (url.indexOf(URLUtil.getVehicle()) != -1) {
            queryCarFragment.getVehicleBasicData(strResult);
        } else if (url.indexOf(URLUtil.getVehicleNewVio()) != -1) {
            queryCarFragment.getVioNewData(strResult);
        } else if (url.indexOf(URLUtil.getVehicleVio()) != -1) {
            queryCarFragment.getVioData(strResult, 1);
        }
    }
}
