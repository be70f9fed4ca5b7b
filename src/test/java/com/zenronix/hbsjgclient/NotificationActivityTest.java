/*
 * Drives NotificationActivity under Robolectric for a chosen current city and checks which notice
 * titles its DropDownListView shows. Each test sets MainApplication's currentCity before building
 * the activity, because the screen reads it during setup. waitForTitles then waits for the list to
 * hold exactly the expected titles. The city switch goes through the city dialog opened from
 * noticeCityBtn. The notices field holds the activity that both helpers read, so a test must
 * assign it before calling either one.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.views.DropDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** J18–J20: the notices of the current city, load-more, the city switch, and a city with none. */
public class NotificationActivityTest extends AppTestBase {

    /**
     * The activity under test, set by each test right after building it and read by waitForTitles
     * and pickAllCities.
     */
    private NotificationActivity notices;

    /**
     * Waits until the list is shown and holds exactly the given titles in order. The adapter keeps
     * one row ahead of the notices and its footer rows after them, so the notice count is the
     * adapter count minus 1 minus the footers. For example, two titles with one footer need an
     * adapter count of 4.
     */
    private void waitForTitles(final String... titles) throws Exception {
        final DropDownListView list = (DropDownListView) notices.findViewById(R.id.noticeListView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A hidden list or a count that differs by even one keeps the wait going, so a
                // stale list from the previous city never passes.
                if (!list.isShown() || list.getAdapter().getCount() - 1 - list.getFooterViewsCount() != titles.length) {
                    return false;
                }
                for (int i = 0; i < titles.length; i++) {
                    // Positions start at i + 1 to step over the row ahead of the notices.
                    if (!titles[i].equals(((NewsEntity) list.getAdapter().getItem(i + 1)).getNewsTitle())) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void theNoticesFollowTheCity() throws Exception {
        MainApplication.getInstance().currentCity = "武汉";
        notices = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitForTitles("武汉市部分道路限行通告", "武汉市车管所搬迁公告");
        // After this switch the label must read 全部 and the list must change to the province-wide
        // notices.
        pickAllCities();
        assertEquals("全部", ((TextView) notices.findViewById(R.id.noticeCityTextView)).getText().toString());
        waitForTitles("全省机动车检验新规公告", "驾驶证业务办理时间调整");
    }

    /**
     * Item 0 of the city dialog is the all-cities choice, as the label check in
     * theNoticesFollowTheCity shows.
     */
    private void pickAllCities() {
        shadowOf(cityDialog(notices.findViewById(R.id.noticeCityBtn))).performItemClick(0);
    }

    @Test
    public void afterANoticeIsReadTheCitySwitchStillShowsItsNotices() throws Exception {
        MainApplication.getInstance().currentCity = "武汉";
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class).setup();
        notices = screen.get();
        waitForTitles("武汉市部分道路限行通告", "武汉市车管所搬迁公告");
        // Position 1 is the first notice, because position 0 is the row ahead of the notices.
        shadowOf((ListView) notices.findViewById(R.id.noticeListView)).performItemClick(1);
        Intent read = shadowOf(notices).getNextStartedActivity();
        // as Android returns: restart and start, then the detail's result, then resume
        screen.pause().stop().restart();
        // the list view is told that the list was emptied
        ListView list = (ListView) notices.findViewById(R.id.noticeListView);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // Hands back result code 20 with the read intent while the screen is stopped, between
        // restart and resume. After that, the city switch must still refill the list.
        shadowOf(notices).receiveResult(read, 20, new Intent());
        screen.resume();
        pickAllCities();
        waitForTitles("全省机动车检验新规公告", "驾驶证业务办理时间调整");
    }

    @Test
    public void theBottomLoadsTheNoticesAfterTheLastOne() throws Exception {
        MainApplication.getInstance().currentCity = "宜昌";
        notices = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        final DropDownListView list = (DropDownListView) notices.findViewById(R.id.noticeListView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 宜昌's first load fills 12 adapter rows: the leading row, 10 notices and the
                // footer.
                return list.isShown() && list.getAdapter().getCount() == 12;
            }
        });
        // Lays out the list's children so that the last child, the load-more footer, can be
        // clicked.
        shadowOf(list).populateItems();
        list.getChildAt(list.getChildCount() - 1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One more notice makes the count 13, which is 1 + 11 + 1.
                return list.getAdapter().getCount() == 13;
            }
        });
        // The new notice lands at position 11, directly after the ten already loaded at positions
        // 1 to 10.
        assertEquals("宜昌市通告第11条", ((NewsEntity) list.getAdapter().getItem(11)).getNewsTitle());
        // The load-more request is the last one the server saw, and its path must end in /43.
        assertTrue(server.requests.get(server.requests.size() - 1).endsWith("/43"));
    }

    @Test
    public void aCityWithoutNoticesSaysSo() throws Exception {
        // 黄石 has no notices, so only the empty-state text is checked.
        MainApplication.getInstance().currentCity = "黄石";
        notices = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "近期暂无最新通告".equals(((TextView) notices.findViewById(R.id.nodate_textview)).getText().toString());
            }
        });
    }
}
