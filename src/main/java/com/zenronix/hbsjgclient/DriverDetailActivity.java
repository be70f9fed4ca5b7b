/*
 * Fills page 1 of DriverPagesActivity with a DriverDetailFragment and keeps it in a static field;
 * every answer goes through the inherited vehicle routing.
 */
package com.zenronix.hbsjgclient;

import android.support.v4.app.Fragment;

/**
 * One driver violation at page 1, beside the vehicle query.
 */
public class DriverDetailActivity extends DriverPagesActivity {
    /**
     * Static, so it points at the page last made or restored by any instance of this screen.
     */
    static DriverDetailFragment driverDetailFragment;

    @Override
    protected Fragment driverPage() {
        driverDetailFragment = new DriverDetailFragment();
        return driverDetailFragment;
    }

    @Override
    protected void keepDriverPage(Fragment page) {
        driverDetailFragment = (DriverDetailFragment) page;
    }
}
