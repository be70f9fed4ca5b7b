/*
 * Drives TrafficActivity for 武汉 and checks which road-information rows its view pager shows.
 * collect gathers the shown trafficInfo texts across the pager's tree. pageShows turns that into a
 * wait condition needing one title present and another absent, so a page still showing the other
 * city's rows does not pass. open() sets the city before building and waits for the first 武汉 rows.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** J22–J24: road information per column and tab for the city, the city switch, and a row's detail. */
public class TrafficActivityTest extends AppTestBase {

    private static void collect(View view, List<String> titles) {
        // Only shown trafficInfo views count.
        if (view.getId() == R.id.trafficInfo && view.isShown()) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    private static Callable<Boolean> pageShows(final TrafficActivity traffic, final String title, final String other) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> titles = new ArrayList<>();
                collect(traffic.findViewById(R.id.vPager), titles);
                // Requiring the other title to be absent keeps rows of the previous city or column
                // from satisfying the wait.
                return titles.contains(title) && !titles.contains(other);
            }
        };
    }

    private static TrafficActivity open() throws Exception {
        MainApplication.getInstance().currentCity = "武汉";
        TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
        waitFor(pageShows(traffic, "武汉：路况第一条", "全省：路况第一条"));
        return traffic;
    }

    @Test
    public void aTabShowsItsColumnForTheCity() throws Exception {
        TrafficActivity traffic = open();
        // This tab switches the pager to the live-shots column, whose first 武汉 row must appear.
        traffic.findViewById(R.id.current_traffic).performClick();
        waitFor(pageShows(traffic, "武汉：路况实拍第一条", "全省：路况第一条"));
    }

    @Test
    public void anotherCityShowsItsRowsWithoutLiveTraffic() throws Exception {
        TrafficActivity traffic = open();
        // Item 0 is the whole province. It has no live traffic, which is refused with a toast,
        // while its rows replace 武汉's.
        shadowOf(cityDialog(traffic.findViewById(R.id.cityBtn))).performItemClick(0);
        assertEquals("不支持实时路况", ShadowToast.getTextOfLatestToast());
        waitFor(pageShows(traffic, "全省：路况第一条", "武汉：路况第一条"));
    }

    @Test
    public void aRowOpensItsItem() throws Exception {
        TrafficActivity traffic = open();
        // findViewById returns the first trafficInfo in the tree, and the click goes to its parent
        // row.
        TextView row = (TextView) traffic.findViewById(R.id.trafficInfo);
        ((View) row.getParent()).performClick();
        Intent detail = shadowOf(traffic).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("路况信息详情", detail.getStringExtra("title"));
        // The detail gets the row's own text as its subject.
        assertEquals(row.getText().toString(), detail.getStringExtra("subject"));
    }
}
