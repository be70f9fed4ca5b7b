/*
 * Fills page 1 with a DriverWeekOrderFragment and hands it the weekly ranking answer.
 */
package com.zenronix.hbsjgclient;

import android.support.v4.app.Fragment;

import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * The drivers' weekly ranking at page 1, beside the vehicle query.
 */
public class DriverWeekOrderActivity extends DriverPagesActivity {
    /**
     * Static; reassigned whenever the pager makes or restores page 1.
     */
    static DriverWeekOrderFragment driverWeekOrderFragment;

    @Override
    protected Fragment driverPage() {
        driverWeekOrderFragment = new DriverWeekOrderFragment();
        return driverWeekOrderFragment;
    }

    @Override
    protected void keepDriverPage(Fragment page) {
        driverWeekOrderFragment = (DriverWeekOrderFragment) page;
    }

    @Override
    public void callback(String url, String strResult) {
        if (url.indexOf(URLUtil.getDriverVioHigh()) != -1) {
            // Unlike the other driver screens, the page receives the url along with the answer;
            // any other url takes the inherited vehicle routing.
            driverWeekOrderFragment.setListViewDate(url, strResult);
        } else {
            super.callback(url, strResult);
        }
    }
}
