package com.zenronix.hbsjgclient;

import android.support.v4.app.Fragment;

/**
 * Base of the pages that the search screens show.
 */
public class BaseFragment extends Fragment {
}
