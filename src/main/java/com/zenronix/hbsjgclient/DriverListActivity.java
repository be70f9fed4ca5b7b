/*
 * Fills page 1 of DriverPagesActivity with a DriverListFragment; with no callback override, only
 * the vehicle page gets answers routed here.
 */
package com.zenronix.hbsjgclient;

import android.support.v4.app.Fragment;

/**
 * The chosen drivers' violations at page 1, beside the vehicle query.
 */
public class DriverListActivity extends DriverPagesActivity {
    /**
     * Static; reassigned whenever the pager makes or restores page 1.
     */
    static DriverListFragment driverListFragment;

    @Override
    protected Fragment driverPage() {
        driverListFragment = new DriverListFragment();
        return driverListFragment;
    }

    @Override
    protected void keepDriverPage(Fragment page) {
        driverListFragment = (DriverListFragment) page;
    }
}
