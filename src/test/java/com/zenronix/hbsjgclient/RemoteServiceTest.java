package com.zenronix.hbsjgclient;

import android.content.Intent;

import com.zenronix.hbsjgclient.service.IRemoteService;
import com.zenronix.hbsjgclient.service.RemoteService;
import com.zenronix.hbsjgclient.util.URLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J4: the background sync service, bound as the screens bind it. */
public class RemoteServiceTest extends AppTestBase {

    private IRemoteService bind() {
        RemoteService service = Robolectric.setupService(RemoteService.class);
        return IRemoteService.Stub.asInterface(service.onBind(new Intent()));
    }

    @Test
    public void anAnswerOtherThan200IsANetworkError() throws Exception {
        bind().syncDB(URLUtil.getNews().replace("getNews/JGXW", "noSuchService"), null);
        waitForBroadcast("zenronix.intent.action.NETWORK_ERROR");
    }
}
