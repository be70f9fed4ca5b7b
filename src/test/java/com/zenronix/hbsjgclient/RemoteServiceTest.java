/*
 * Exercises RemoteService in two ways: through the IRemoteService binder, as screens get it, and
 * by calling its callback directly with raw replies. Outcomes are read from the broadcasts it
 * sends and from rows in DatabaseHelper's news DAO.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

/** J4: the background sync service, bound as the screens bind it. */
public class RemoteServiceTest extends AppTestBase {

    /**
     * Creates the service with Robolectric and turns the binder from onBind into an IRemoteService
     * through Stub.asInterface.
     */
    private IRemoteService bind() {
        RemoteService service = Robolectric.setupService(RemoteService.class);
        return IRemoteService.Stub.asInterface(service.onBind(new Intent()));
    }

    @Test
    public void anAnswerOtherThan200IsANetworkError() throws Exception {
        // Swapping the getNews/JGXW segment for a service the server lacks makes it answer with a
        // status other than 200.
        bind().syncDB(URLUtil.getNews().replace("getNews/JGXW", "noSuchService"), null);
        waitForBroadcast("zenronix.intent.action.NETWORK_ERROR");
    }

    @Test
    public void aReplyWithNoCodeIsNoSuccessAfterAnEarlierOne() throws Exception {
        RemoteService service = Robolectric.setupService(RemoteService.class);
        // A successful login reply comes first, then a reply that is not JSON. The second must
        // still report successCode -1, and reading with a default of 0 tells a missing extra
        // apart.
        service.callback(URLUtil.login(), "{\"code\":1,\"content\":{\"id\":\"u0\"}}");
        service.callback(URLUtil.login(), "<html>busy</html>");
        assertEquals(-1, waitForBroadcast("zenronix.intent.action.Login").getIntExtra("successCode", 0));
    }

    @Test
    public void aBannerReplyWhileTheNewsScreenIsOpenKeepsTheNews() throws Exception {
        IRemoteService service = bind();
        // Syncs all JGXW news from today's date, starting at 0, and counts what was stored.
        service.syncDB(URLUtil.getNews() + "/all/" + Utils.getSimpleDateFormatString(new Date()) + "/0", null);
        waitForBroadcast("zenronix.intent.action.REFRESH_JGXW");
        int news = DatabaseHelper.getInstance().getNewsDao().queryForEq("columnCode", "JGXW").size();
        assertTrue(news > 0);
        // Marks the news screen as open. The banner sync that follows must add BANNER rows and
        // leave the JGXW count unchanged.
        MainApplication.getInstance().activityTag = "JGXW";
        service.syncDB(URLUtil.getBanner(), null);
        waitForBroadcast("zenronix.intent.action.REFRESH_BANNER");
        assertEquals(news, DatabaseHelper.getInstance().getNewsDao().queryForEq("columnCode", "JGXW").size());
        assertTrue(DatabaseHelper.getInstance().getNewsDao().queryForEq("columnCode", "BANNER").size() > 0);
    }
}
