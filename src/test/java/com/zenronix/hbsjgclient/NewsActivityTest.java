/*
 * Runs the news screen and counts its rows as the adapter count minus header and footer views,
 * reading row titles through the wrapped adapter. Tests check the first page and load-more, which
 * item each click opens with and without banner headers, the refresh gate kept in the newsTime
 * preference, and reloads after a pause or a returned result. pull() imitates the drag that
 * triggers a refresh, and newsAsked() counts the news requests the server received.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ListAdapter;

import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.views.DropDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** J14–J17: the police news list with its banners, pull-to-refresh, load-more and the detail it opens. */
public class NewsActivityTest extends AppTestBase {

    @Test
    public void theNewsListShowsTheServersNewsAndLoadsMoreAtTheBottom() throws Exception {
        // the banners arrive first, as the main screen fetches them before its banner opens the news
        RemoteService service = Robolectric.setupService(RemoteService.class);
        // Binding the service in-process and calling syncDB with the banner URL stores banners
        // before the news screen is built; the REFRESH_BANNER broadcast marks that they are in.
        IRemoteService.Stub.asInterface(service.onBind(new Intent())).syncDB(URLUtil.getBanner(), null);
        waitForBroadcast("zenronix.intent.action.REFRESH_BANNER");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final DropDownListView list = (DropDownListView) news.findViewById(R.id.newsListview);
        waitForRows(list, 10);
        // the pinned item comes first
        assertEquals("交管新闻第4条", title(list, 0));
        // populateItems lays out the child views, so getChildAt can reach the footer; the last
        // child is the load-more button.
        shadowOf(list).populateItems();
        Button more = (Button) list.getChildAt(list.getChildCount() - 1);
        assertEquals("加载更多", more.getText().toString());
        more.performClick();
        // The second page adds two rows, so the twelfth title sits at index 11.
        waitForRows(list, 12);
        assertEquals("交管新闻第12条", title(list, 11));

        // the list's own header and the banner header come before the rows
        shadowOf(list).performItemClick(2);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("交管新闻第4条", detail.getStringExtra("subject"));

        ViewPager banners = (ViewPager) ((ViewGroup) news.findViewById(R.id.headerViews_v1)).getChildAt(0);
        banners.getChildAt(0).performClick();
        assertEquals("全省交警开展冬季交通安全整治", shadowOf(news).getNextStartedActivity().getStringExtra("subject"));
    }

    @Test
    public void aPullAsksTheServerOnlyOutsideTheTenMinuteGate() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final DropDownListView list = (DropDownListView) news.findViewById(R.id.newsListview);
        waitForRows(list, 10);
        // Requests so far, taken after the first load; the first pull must add none because the
        // gate is still closed.
        final int asked = newsAsked();
        pull(list);
        waitFor(toast("刷新成功"));
        assertEquals(asked, newsAsked());

        // A newsTime far in the past puts the last update outside the gate, so the next pull must
        // add exactly one request.
        news.getSharedPreferences("newsTime", 0).edit().putString("newsTime", "2000-01-01 00:00:00").commit();
        pull(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return newsAsked() == asked + 1;
            }
        });
    }

    @Test
    public void withoutBannersARowOpensItsOwnItem() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final DropDownListView list = (DropDownListView) news.findViewById(R.id.newsListview);
        waitForRows(list, 10);
        // Without banners only the list's own header precedes the rows, so the header count is the
        // first row's position.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        assertEquals(title(list, 0), shadowOf(news).getNextStartedActivity().getStringExtra("subject"));
    }

    @Test
    public void theListComesBackAfterAPauseAndAfterADetailsAnswer() throws Exception {
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
        final DropDownListView list = (DropDownListView) news.get().findViewById(R.id.newsListview);
        waitForRows(list, 10);
        // a screen that covers it only in part pauses it without a stop
        news.pause().resume();
        waitForRows(list, 10);
        // as Android returns from the detail: restart and start, then its answer, then resume
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent read = shadowOf(news.get()).getNextStartedActivity();
        news.pause().stop().restart().start();
        // 20 is passed as the result code for the captured detail intent.
        shadowOf(news.get()).receiveResult(read, 20, new Intent());
        news.resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the list view was told of the reloaded rows
                return list.isShown() && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10;
            }
        });
        // the answer held for that one reload: a later refresh builds the list anew
        final ListAdapter kept = list.getAdapter();
        news.get().getSharedPreferences("newsTime", 0).edit().putString("newsTime", "2000-01-01 00:00:00").commit();
        pull(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != kept;
            }
        });
    }

    private static void waitForRows(final DropDownListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isShown() && rows(list) == count;
            }
        });
    }

    private int newsAsked() {
        int asked = 0;
        // The requests are copied to an array first, so additions during the count do not disturb
        // the loop; only getNews/JGXW paths are counted.
        for (String path : server.requests.toArray(new String[0])) {
            if (path.startsWith("/HBSJGServer/service/getNews/JGXW")) {
                asked++;
            }
        }
        return asked;
    }

    private static void pull(DropDownListView list) {
        // A DOWN at y 10 and an UP at y 300 with no MOVE between them: a 290-pixel drag that the
        // list takes as a pull.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    private static String title(DropDownListView list, int row) {
        // getAdapter returns the adapter wrapped with header and footer views, so the row index is
        // shifted by the header count; with two headers, row 0 is position 2.
        View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    private static int rows(DropDownListView list) {
        ListAdapter adapter = list.getAdapter();
        // No adapter yet counts as zero rows; an adapter count of 13 with two headers and one
        // footer gives 10.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
