/*
 * Drives a notice from the notice list into its detail screen and checks three effects of opening
 * it: a visit row in the log table, the page URL the web view loads, and the share chooser. The
 * intent the list would start is captured and handed to the detail screen's builder, so both
 * screens run in one test with the same database and city.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.LogInfo;
import com.zenronix.hbsjgclient.views.DropDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

/** J21 and J25: a notice opens its detail, which logs the visit, loads the page and shares it. */
public class DetailActivityTest extends AppTestBase {

    @Test
    public void aNoticeIsLoggedLoadedAndShared() throws Exception {
        // Set before the notice screen is built, so that screen starts with this city.
        MainApplication.getInstance().currentCity = "武汉";
        NotificationActivity notices = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        final DropDownListView list = (DropDownListView) notices.findViewById(R.id.noticeListView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.isShown();
            }
        });
        // List positions count header views, so with the list's own header in front, position 1 is
        // the first notice.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(notices).getNextStartedActivity();

        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        List<LogInfo> logged = DatabaseHelper.getInstance().getLogInfoDao().queryForAll();
        // Visit id 32 matches the page number in the URL awaited below, which ties the log row to
        // the notice that was opened.
        assertEquals("32", logged.get(0).getVisitId());
        assertEquals("2", logged.get(0).getVisitType());
        assertEquals(DEVICE_ID, logged.get(0).getUser_id());
        final WebView page = (WebView) detail.findViewById(R.id.webview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "http://mobi.appserver.example/page/32.html".equals(shadowOf(page).getLastLoadedUrl());
            }
        });
        // the page spans the screen
        assertTrue(detail.findViewById(R.id.mainLayout).getWidth() > 0);

        detail.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent it wraps as its EXTRA_INTENT, so subject and text
        // are read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("通知公告详情", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("武汉市部分道路限行通告【来自：湖北省交管网手机客户端】", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
