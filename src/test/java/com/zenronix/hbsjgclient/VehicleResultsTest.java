/*
 * Drives the screens that show a vehicle's or driver's results: the violation list and its detail,
 * statistics, history, the weekly rankings and the violation-code lookup. Most of these screens
 * keep their pages in static fragment fields, which the tests read after building. firstCard and
 * hasCard wait for a page's driverInfoList to gain a card. The ranking tests also pass a late
 * reply for another city to the screens' callback by hand, to check where it is stored and that it
 * is not shown.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.DriverEntity;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.entity.VioHighEntity;
import com.zenronix.hbsjgclient.util.URLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/** J44–J50: a vehicle's violations, their detail, statistics, history, the weekly ranking and violation codes. */
public class VehicleResultsTest extends AppTestBase {

    /**
     * Reads a TextView's text by id under any root view: a card, a row, a page or a window's decor
     * view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the vehicleArrayList extra holding one vehicle of plate type 02 with the given full
     * plate.
     */
    private static Intent vehicles(String plate) {
        VehicleEntity vehicle = new VehicleEntity();
        vehicle.setHPZL("02");
        vehicle.setHPHM(plate);
        ArrayList<VehicleEntity> list = new ArrayList<>();
        list.add(vehicle);
        return new Intent().putExtra("vehicleArrayList", list);
    }

    /** Waits until the page's card list holds a card, and returns the first. */
    static View firstCard(final Fragment page) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) page.getView().findViewById(R.id.driverInfoList)).getChildCount() > 0;
            }
        });
        return ((LinearLayout) page.getView().findViewById(R.id.driverInfoList)).getChildAt(0);
    }

    /**
     * Recreates the screen as a rotation does, once its first page has its answer, and returns the new instance. The
     * new pages' own requests fail, so that no answer comes before the pager shows them.
     */
    private Activity recreated(ActivityController<? extends Activity> screen, Callable<Boolean> answered) throws Exception {
        // The first page's answer must be in before the rebuild. The network is down only while
        // the new instance sets up, and the proxy is restored afterwards.
        waitFor(answered);
        networkDown();
        screen.recreate();
        // Runs the fragment work that recreate posts, so the static fields point at the new pages
        // before they are compared.
        shadowOf(Looper.getMainLooper()).idle();
        server.setAsProxy();
        return screen.get();
    }

    /**
     * The same condition as firstCard, handed to recreated as the first page's answer.
     */
    private static Callable<Boolean> hasCard(final Fragment page) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((LinearLayout) page.getView().findViewById(R.id.driverInfoList)).getChildCount() > 0;
            }
        };
    }

    @Test
    public void aRecreatedScreenHandsResultsToThePagesItShows() throws Exception {
        ActivityController<QueryEntranceActivity> entrance = Robolectric.buildActivity(QueryEntranceActivity.class).setup();
        entrance.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The entrance is rebuilt with no wait, and both static pages must belong to the new
        // instance.
        assertSame(entrance.get(), QueryEntranceActivity.queryCarFragment.getActivity());
        assertSame(entrance.get(), QueryEntranceActivity.queryDriverFragment.getActivity());
        ActivityController<VehicleListActivity> list = Robolectric.buildActivity(VehicleListActivity.class, vehicles("鄂A12345")).setup();
        assertSame(recreated(list, hasCard(VehicleListActivity.vehicleListFragment)), VehicleListActivity.vehicleListFragment.getActivity());
        // list.get() already returns the recreated instance, so this also checks the driver page
        // of the rebuilt list.
        assertSame(list.get(), VehicleListActivity.queryDriverFragment.getActivity());
        ActivityController<VehicleHistoryActivity> history = Robolectric.buildActivity(VehicleHistoryActivity.class, vehicles("鄂A12345")).setup();
        assertSame(recreated(history, hasCard(VehicleHistoryActivity.vehicleHistoryFragment)), VehicleHistoryActivity.vehicleHistoryFragment.getActivity());
        ActivityController<VehicleViolationCountActivity> count = Robolectric.buildActivity(VehicleViolationCountActivity.class, vehicles("鄂A12345")).setup();
        assertSame(recreated(count, hasCard(VehicleViolationCountActivity.vehicleViolationCountFragment)),
                VehicleViolationCountActivity.vehicleViolationCountFragment.getActivity());
        ActivityController<VehicleWeekOrderActivity> week = Robolectric.buildActivity(VehicleWeekOrderActivity.class, vehicles("鄂A12345")).setup();
        // The ranking list is taken before the rebuild and serves as the wait condition for the
        // first answer.
        final ListView ranking = (ListView) VehicleWeekOrderActivity.vehicleWeekOrderFragment.getView().findViewById(R.id.weekOrderList);
        assertSame(recreated(week, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ranking.getAdapter() != null && ranking.getAdapter().getCount() > 0;
            }
        }), VehicleWeekOrderActivity.vehicleWeekOrderFragment.getActivity());
        // The driver list is opened with chooseType 1 and a list of one identity number.
        Intent driver = new Intent().putExtra("chooseType", 1).putExtra("driverNumList", new ArrayList<String>(Arrays.asList("420103198505053456")));
        ActivityController<DriverListActivity> drivers = Robolectric.buildActivity(DriverListActivity.class, driver).setup();
        assertSame(recreated(drivers, hasCard(DriverListActivity.driverListFragment)), DriverListActivity.driverListFragment.getActivity());
        // The driver screen's queryCarFragment is an instance field, so it is read through the
        // current instance.
        assertSame(drivers.get(), drivers.get().queryCarFragment.getActivity());
    }

    @Test
    public void thePlatesUnpaidViolationsShowAndOpenTheirDetail() throws Exception {
        // Province and number travel separately and are shown joined on the card as 鄂A12345.
        Intent query = new Intent().putExtra("hpzl", "02").putExtra("provice", "鄂").putExtra("hphm", "A12345");
        VehicleListActivity list = Robolectric.buildActivity(VehicleListActivity.class, query).setup().get();
        View card = firstCard(VehicleListActivity.vehicleListFragment);
        assertEquals("鄂A12345", text(card, R.id.driverName));
        // This plate has 2 unpaid violations, a total fine of 300 and 6 lost points.
        assertEquals("2", text(card, R.id.peccancyMerge));
        assertEquals("300", text(card, R.id.cost));
        assertEquals("6", text(card, R.id.lostScore));
        LinearLayout rows = (LinearLayout) card.findViewById(R.id.driveInfoListview);
        assertEquals("驾驶机动车违反道路交通信号灯通行的", text(rows.getChildAt(0), R.id.action));

        rows.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(VehicleDetailActivity.class, open).setup().get();
        View page = VehicleDetailActivity.vehicleDetailFragment.getView();
        assertEquals("鄂A12345", text(page, R.id.plateNum));
        assertEquals("武汉市解放大道", text(page, R.id.violation_location));
        assertEquals("未缴费", text(page, R.id.violation_status));
        page.findViewById(R.id.remindBtn).performClick();
        // The remind button shares through a chooser rather than opening a screen.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

        View buttons = VehicleListActivity.vehicleListFragment.getView();
        // screens and ids run in parallel: the button at ids[i] must open screens[i], so both
        // arrays must keep the same order.
        Class<?>[] screens = {VehicleViolationCountActivity.class, VioCodeQueryActivity.class,
                VehicleWeekOrderActivity.class, VehicleHistoryActivity.class};
        int[] ids = {R.id.weizhang_countbtn, R.id.weizhang_selectbtn, R.id.week_rankbtn, R.id.history_selectbtn};
        for (int i = 0; i < ids.length; i++) {
            buttons.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aCleanPlateSaysSo() throws Exception {
        // A88888 has no violations, so its card holds only the empty-state text.
        Intent query = new Intent().putExtra("hpzl", "02").putExtra("provice", "鄂").putExtra("hphm", "A88888");
        Robolectric.buildActivity(VehicleListActivity.class, query).setup();
        assertEquals("恭喜您，暂无违章信息！", text(firstCard(VehicleListActivity.vehicleListFragment), R.id.content));
    }

    @Test
    public void theDriverPageOfTheVehicleListStoresTheDriversViolations() throws Exception {
        DriverEntity driver = new DriverEntity();
        driver.setSFZMHM("420101198001011234");
        driver.setXM("张三");
        DatabaseHelper.getInstance().getDriverDao().create(driver);
        // the driver was already told of the violation, so only the daily violation query answers with it
        server.readMessages.put(MainApplication.getInstance().user_id, new HashSet<String>(Arrays.asList("v1")));
        Intent query = new Intent().putExtra("hpzl", "02").putExtra("provice", "鄂").putExtra("hphm", "A88888");
        Robolectric.buildActivity(VehicleListActivity.class, query).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Exactly one driver violation is stored, with no duplicate from the other
                // requests.
                return DatabaseHelper.getInstance().getVioDriverDao().queryForAll().size() == 1;
            }
        });
    }

    @Test
    public void statisticsShowTheTotalsPerCategory() throws Exception {
        Robolectric.buildActivity(VehicleViolationCountActivity.class, vehicles("鄂A12345")).setup();
        View card = firstCard(VehicleViolationCountActivity.vehicleViolationCountFragment);
        // Statistics for 鄂A12345 total 3 violations, 500 in fines and 9 points, spread over 3
        // categories. The first category accounts for 200.
        assertEquals("3", text(card, R.id.peccancyMerge));
        assertEquals("500", text(card, R.id.cost));
        assertEquals("9", text(card, R.id.lostScore));
        LinearLayout categories = (LinearLayout) card.findViewById(R.id.driveInfoListview);
        assertEquals(3, categories.getChildCount());
        assertEquals("违反交通信号", text(categories.getChildAt(0), R.id.vehicleVioAction));
        assertEquals("200", text(categories.getChildAt(0), R.id.vehicleMoney));
    }

    @Test
    public void historySeparatesTheLastYearFromAll() throws Exception {
        Robolectric.buildActivity(VehicleHistoryActivity.class, vehicles("鄂A12345")).setup();
        View card = firstCard(VehicleHistoryActivity.vehicleHistoryFragment);
        LinearLayout rows = (LinearLayout) card.findViewById(R.id.driveInfoListview);
        // The default view lists 2 rows. orderByTime widens it to all 3, and the third row shows
        // its hadDo mark.
        assertEquals(2, rows.getChildCount());
        card.findViewById(R.id.orderByTime).performClick();
        assertEquals(3, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.hadDo).getVisibility());

        // a plate with one violation keeps it through the year tab and a fold
        Robolectric.buildActivity(VehicleHistoryActivity.class, vehicles("鄂A55555")).setup();
        View one = firstCard(VehicleHistoryActivity.vehicleHistoryFragment);
        // The score tab and then the fold are both applied to the single violation, which must
        // survive them.
        one.findViewById(R.id.orderByScore).performClick();
        one.findViewById(R.id.mergeLinear).performClick();
        assertEquals(1, ((LinearLayout) one.findViewById(R.id.driveInfoListview)).getChildCount());
    }

    /**
     * Formats a row as NR and WFZCS joined by a space, for example "武汉市解放大道 3".
     */
    private static String rank(ListView list, int row) {
        return ((VioHighEntity) list.getAdapter().getItem(row)).getNR() + " " + ((VioHighEntity) list.getAdapter().getItem(row)).getWFZCS();
    }

    @Test
    public void theWeeklyRankingShowsTheCitysPlacesAndActsInOrder() throws Exception {
        VehicleWeekOrderActivity week = Robolectric.buildActivity(VehicleWeekOrderActivity.class, vehicles("鄂A12345")).setup().get();
        final View page = VehicleWeekOrderActivity.vehicleWeekOrderFragment.getView();
        final ListView list = (ListView) page.findViewById(R.id.weekOrderList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                return adapter != null && adapter.getCount() == 2;
            }
        });
        assertEquals("武汉", text(page, R.id.orderCity));
        // Places are ordered by count, 3 before 1.
        assertEquals("武汉市解放大道 3", rank(list, 0));
        assertEquals("武汉市中山大道 1", rank(list, 1));
        // The acts tab puts the top act first and shows the footer.
        page.findViewById(R.id.orderByAction).performClick();
        assertEquals("驾驶机动车违反道路交通信号灯通行的 2", rank(list, 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.footView).getVisibility());

        // 武汉's answer that comes after 宜昌 was picked is kept for 武汉 and not shown
        shadowOf(cityDialog(page.findViewById(R.id.orderCity))).performItemClick(4); // 宜昌
        // Waits until the 宜昌 request's own store holds a show_time, meaning its answer was handled
        // before the late 武汉 reply is sent.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !page.getContext().getSharedPreferences("vehicleweekE", 0).getString("show_time", "0").equals("0");
            }
        });
        // A reply for csmc=A with one row is passed to the screen's callback as if it arrived
        // late.
        week.callback(URLUtil.getVehcileVioHigh() + "csmc=A&jkxlh=0", "{\"response\":{\"error\":{\"code\":1},\"result\":"
                + "[{\"NR\":\"武汉市中山大道\",\"WFZCS\":5,\"FLBJ\":\"1\",\"UPDATETIME\":\"2026-01-01\",\"TIMEPERIOD\":\"01-01至01-07\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The late row is stored under city A, the code the reply's request carried.
        assertEquals("A", DatabaseHelper.getInstance().getVioHighDao().queryForEq("NR", "武汉市中山大道").get(0).getCity());
        assertEquals("01-01至01-07", page.getContext().getSharedPreferences("vehicleweekA", 0).getString("timePeriod", ""));
        String shown = text(page, R.id.phbTime) + text(page, R.id.period);
        // The late reply's update time and period must not reach the screen, which now shows 宜昌.
        assertEquals(false, shown.contains("2026-01-01") || shown.contains("01-01至01-07"));
        assertEquals(false, rank(list, 0).startsWith("武汉市中山大道"));
    }

    @Test
    public void theRankingFromTheMainScreenHasAPageEach() throws Exception {
        final VehicleWeekOrderActivity1 ranking = Robolectric.buildActivity(VehicleWeekOrderActivity1.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both ranking lists sit inside the searchMainLinear pager. The wait ends once the
                // first list found has rows.
                ListView places = (ListView) ((View) ranking.findViewById(R.id.searchMainLinear)).findViewById(R.id.weekOrderList);
                return places.getAdapter() != null && places.getAdapter().getCount() > 0;
            }
        });
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) ranking.findViewById(R.id.searchMainLinear);
        ArrayList<String> first = new ArrayList<>();
        // The pages' child order is not relied on, so the first rows are gathered and checked with
        // contains: one page ranks places and the other ranks acts.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView list = (ListView) pages.getChildAt(i).findViewById(R.id.weekOrderList);
            first.add(rank(list, 0));
        }
        assertEquals(2, first.size());
        assertEquals(true, first.contains("武汉市解放大道 3"));
        assertEquals(true, first.contains("驾驶机动车违反道路交通信号灯通行的 2"));

        // 武汉's answer that comes after 宜昌 was picked stays 武汉's
        shadowOf(cityDialog(ranking.findViewById(R.id.orderCity))).performItemClick(4); // 宜昌
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !ranking.getSharedPreferences("vehicleweekE", 0).getString("show_time", "0").equals("0");
            }
        });
        ranking.callback(URLUtil.getVehcileVioHigh() + "csmc=A&jkxlh=0", "{\"response\":{\"error\":{\"code\":1},\"result\":"
                + "[{\"NR\":\"武汉市中山大道\",\"WFZCS\":5,\"FLBJ\":\"1\",\"UPDATETIME\":\"2026-01-01\",\"TIMEPERIOD\":\"01-01至01-07\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The late reply's show_time goes to the A store only.
        assertEquals("2026-01-01", ranking.getSharedPreferences("vehicleweekA", 0).getString("show_time", ""));
        String shown = text(ranking.getWindow().getDecorView(), R.id.phbTime) + text(ranking.getWindow().getDecorView(), R.id.period);
        assertEquals(false, shown.contains("2026-01-01") || shown.contains("01-01至01-07"));
        assertEquals(false, rank((ListView) pages.getChildAt(0).findViewById(R.id.weekOrderList), 0).startsWith("武汉市中山大道"));
        List<VioHighEntity> late = DatabaseHelper.getInstance().getVioHighDao().queryForEq("NR", "武汉市中山大道");
        assertEquals(1, late.size());
        assertEquals("A", late.get(0).getCity());
        // The 宜昌 rows (city E) must remain next to the late A row.
        assertEquals(false, DatabaseHelper.getInstance().getVioHighDao().queryForEq("city", "E").isEmpty());
    }

    @Test
    public void aViolationCodeShowsItsFineAndAnUnknownOneNothing() throws Exception {
        final VioCodeQueryActivity codes = Robolectric.buildActivity(VioCodeQueryActivity.class).setup().get();
        ((EditText) codes.findViewById(R.id.daimaSelectEdit)).setText("1625");
        codes.findViewById(R.id.daimaSelectBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.findViewById(R.id.daimaselectLiner).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("200元", text(codes.getWindow().getDecorView(), R.id.fakuanmoney_select));
        assertEquals("6", text(codes.getWindow().getDecorView(), R.id.weifajifen_select));
        ((EditText) codes.findViewById(R.id.daimaSelectEdit)).setText("9999");
        codes.findViewById(R.id.daimaSelectBtn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无数据".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
