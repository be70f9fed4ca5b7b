package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen opens with both pages; help opens the intro pages once. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void helpOpensTheIntroPagesOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.helpBtn).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
