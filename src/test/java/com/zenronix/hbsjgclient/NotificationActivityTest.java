package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.views.DropDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** J18–J20: the notices of the current city, the city switch, and a city with none. */
public class NotificationActivityTest extends AppTestBase {

    private NotificationActivity notices;

    private void waitForTitles(final String... titles) throws Exception {
        final DropDownListView list = (DropDownListView) notices.findViewById(R.id.noticeListView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (!list.isShown() || list.getAdapter().getCount() - 1 - list.getFooterViewsCount() != titles.length) {
                    return false;
                }
                for (int i = 0; i < titles.length; i++) {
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
        notices.findViewById(R.id.noticeCityBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView cities = (ListView) dialog.findViewById(R.id.cityList);
        shadowOf(cities).populateItems();
        shadowOf(cities).performItemClick(0);
        assertEquals("全部", ((TextView) notices.findViewById(R.id.noticeCityTextView)).getText().toString());
        waitForTitles("全省机动车检验新规公告", "驾驶证业务办理时间调整");
    }

    @Test
    public void aCityWithoutNoticesSaysSo() throws Exception {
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
