/*
 * Fills page 1 of DriverPagesActivity with a DriverHistoryFragment and sends history answers to
 * it.
 */
package com.zenronix.hbsjgclient;

import android.support.v4.app.Fragment;

import com.zenronix.hbsjgclient.util.URLUtil;

/**
 * The chosen drivers' violation history at page 1, beside the vehicle query.
 */
public class DriverHistoryActivity extends DriverPagesActivity {
    /**
     * Static; reassigned both when the page is made and when the pager hands back a restored one.
     */
    static DriverHistoryFragment driverHistoryFragment;

    @Override
    protected Fragment driverPage() {
        driverHistoryFragment = new DriverHistoryFragment();
        return driverHistoryFragment;
    }

    @Override
    protected void keepDriverPage(Fragment page) {
        driverHistoryFragment = (DriverHistoryFragment) page;
    }

    @Override
    public void callback(String url, String strResult) {
        // A url containing the driver history path feeds the history page; any other url falls
        // through to the vehicle routing in DriverPagesActivity.
        if (url.indexOf(URLUtil.getDriverHistoryVio()) != -1) {
            driverHistoryFragment.addDateToListView(strResult);
        } else {
            super.callback(url, strResult);
        }
    }
}
