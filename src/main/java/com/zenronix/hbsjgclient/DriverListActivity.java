package com.zenronix.hbsjgclient;

import android.support.v4.app.Fragment;

import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * The chosen drivers' violations at page 1, beside the vehicle query.
 */
public class DriverListActivity extends DriverPagesActivity {
    static DriverListFragment driverListFragment;

    @Override
    protected Fragment driverPage() {
        driverListFragment = new DriverListFragment();
        return driverListFragment;
    }

    @Override
    public void callback(String url, String strResult) {
        if (url.indexOf(URLUtil.getDriverVio()) != -1) {
            driverListFragment.getDriverVioData(strResult);
        } else {
            super.callback(url, strResult);
        }
    }
}
