package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;
import com.zenronix.hbsjgclient.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** J4: the background sync service, bound as the screens bind it. */
public class RemoteServiceTest extends AppTestBase {

    private IRemoteService bind() {
        RemoteService service = Robolectric.setupService(RemoteService.class);
        return IRemoteService.Stub.asInterface(service.onBind(new Intent()));
    }

    @Test
    public void versionInfoIsBroadcast() throws Exception {
        bind().syncDB(URLUtil.getVersionInfo(), null);
        Intent version = waitForBroadcast("zenronix.intent.action.REFRESH_Version");
        assertEquals("1.0", version.getStringExtra("verName"));
        assertEquals(1, version.getIntExtra("verCode", -1));
        assertEquals("当前版本", version.getStringExtra("description"));
    }

    @Test
    public void policeNewsAreStoredAndTheirIdsBroadcast() throws Exception {
        ((MainApplication) MainApplication.getInstance()).activityTag = "JGXW";
        bind().syncDB(URLUtil.getNews() + "/all/" + Utils.getSimpleDateFormatString(new Date()) + "/0", null);
        Intent news = waitForBroadcast("zenronix.intent.action.REFRESH_JGXW");
        ArrayList<String> ids = news.getStringArrayListExtra("addnews");
        assertEquals(10, ids.size());
        NewsEntity match = new NewsEntity();
        match.setColumnCode("JGXW");
        List<NewsEntity> stored = DatabaseHelper.getInstance().getNewsDao().queryForMatching(match);
        assertEquals(10, stored.size());
        assertTrue(ids.contains(stored.get(0).getNewsId()));
    }

    @Test
    public void anAnswerOtherThan200IsANetworkError() throws Exception {
        bind().syncDB(URLUtil.getNews().replace("getNews/JGXW", "noSuchService"), null);
        waitForBroadcast("zenronix.intent.action.NETWORK_ERROR");
    }
}
