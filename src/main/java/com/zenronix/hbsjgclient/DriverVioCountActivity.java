/*
 * Fills page 1 with a DriverVioCountFragment and hands it the statistics answer, leaving vehicle
 * answers to DriverPagesActivity.
 */
package com.zenronix.hbsjgclient;

import android.support.v4.app.Fragment;

import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * The chosen drivers' violation statistics at page 1, beside the vehicle query.
 */
public class DriverVioCountActivity extends DriverPagesActivity {
    /**
     * Static; reassigned whenever the pager makes or restores page 1.
     */
    static DriverVioCountFragment driverVioCountFragment;

    @Override
    protected Fragment driverPage() {
        driverVioCountFragment = new DriverVioCountFragment();
        return driverVioCountFragment;
    }

    @Override
    protected void keepDriverPage(Fragment page) {
        driverVioCountFragment = (DriverVioCountFragment) page;
    }

    @Override
    public void callback(String url, String strResult) {
        // The statistics path is tested before the inherited ones; its answer goes to
        // addDateToListView, which stores and draws it, and any other url takes the vehicle
        // routing.
        if (url.indexOf(URLUtil.getDriverVioCount()) != -1) {
            driverVioCountFragment.addDateToListView(strResult);
        } else {
            super.callback(url, strResult);
        }
    }
}
