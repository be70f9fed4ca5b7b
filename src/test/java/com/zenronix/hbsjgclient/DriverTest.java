/*
 * Exercises the driver query flow end to end: a licence and file number typed into the query page,
 * the result list it opens, the detail, ranking, history and statistics screens behind it, and
 * deletion from the saved list. Screens are built one at a time from the intent the previous one
 * would start. Their fragments are reached through static fields, so each build replaces what the
 * previous one left there. Stored drivers and violations are written straight to the database
 * first, and most tests also stamp today's refresh date; the daily-refresh test leaves it out.
 */
package com.zenronix.hbsjgclient;

import static com.zenronix.hbsjgclient.VehicleResultsTest.firstCard;
import static com.zenronix.hbsjgclient.VehicleResultsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.DriverEntity;
import com.zenronix.hbsjgclient.entity.VioDriverEntity;
import com.zenronix.hbsjgclient.entity.VioHighEntity;
import com.zenronix.hbsjgclient.util.URLUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

/** J51–J61: the driver page of the query screen and the driver result screens. */
public class DriverTest extends AppTestBase {
    /**
     * Three licence numbers with different outcomes below: queries for ZHANG and LI are accepted,
     * while the query for WANG reports no violations.
     */
    private static final String ZHANG = "420101198001011234";
    private static final String LI = "420102199002022345";
    private static final String WANG = "420103198505053456";

    private QueryEntranceActivity entrance;

    /**
     * Opens the query screen on its driver page (chooseType 1) and keeps the activity in entrance
     * for reading started intents; the view comes from the static fragment field, so it is the one
     * this build just set.
     */
    private View page() {
        entrance = Robolectric.buildActivity(QueryEntranceActivity.class, new Intent().putExtra("chooseType", 1)).setup().get();
        return QueryEntranceActivity.queryDriverFragment.getView();
    }

    static void query(View page, String jszh, String dabh) {
        ((EditText) page.findViewById(R.id.driveNumEdit)).setText(jszh);
        ((EditText) page.findViewById(R.id.filesNumEdit)).setText(dabh);
        page.findViewById(R.id.queryDriver).performClick();
    }

    /**
     * Stores a driver and one violation row with the given fine, 6 points and fixed flags, giving
     * the screens a known row without asking the server.
     */
    private static void saveDriver(String jszh, String name, String fine) throws Exception {
        DriverEntity driver = new DriverEntity();
        driver.setSFZMHM(jszh);
        driver.setXM(name);
        DatabaseHelper.getInstance().getDriverDao().create(driver);
        VioDriverEntity vio = new VioDriverEntity();
        vio.setJSZH(jszh);
        vio.setXM(name);
        vio.setFKJE(fine);
        vio.setWFJFS("6");
        vio.setJKBJ("0");
        vio.setLX(1);
        DatabaseHelper.getInstance().getVioDriverDao().create(vio);
    }

    /**
     * Writes today's date as updateTime in the private firstDrive_pref file in yyyy-MM-dd form;
     * commit writes it before the screens are built.
     */
    private static void refreshedToday() {
        RuntimeEnvironment.getApplication().getSharedPreferences("firstDrive_pref", Context.MODE_PRIVATE).edit()
                .putString("updateTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
    }

    @Test
    public void aKnownLicenceIsSavedAndItsViolationsOpenTheirDetail() throws Exception {
        // The save toggle is left as it is, so the known driver's name from the answer is in the
        // table by the time the list is due.
        query(page(), ZHANG, "420100123456");
        Intent open = nextStarted(entrance);
        assertEquals(DriverListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("张三", DatabaseHelper.getInstance().getDriverDao().queryForAll().get(0).getXM());

        DriverListActivity list = Robolectric.buildActivity(DriverListActivity.class, open).setup().get();
        View card = firstCard(DriverListActivity.driverListFragment);
        assertEquals("1", text(card, R.id.peccancyMerge));
        ((LinearLayout) card.findViewById(R.id.driveInfoListview)).getChildAt(0).performClick();
        // The first violation row of the card opens the detail screen, built from the intent the
        // list captured.
        Activity detail = Robolectric.buildActivity(DriverDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View page = DriverDetailActivity.driverDetailFragment.getView();
        assertEquals("*三", text(page, R.id.driverName));
        // The 18-character licence keeps its first five and last five characters with eight masked
        // between them, and the name keeps only its last character.
        assertEquals("42010********11234", text(page, R.id.drive_Number));
        assertEquals("未缴费", text(page, R.id.status));
        page.findViewById(R.id.remindBtn).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

        View buttons = DriverListActivity.driverListFragment.getView();
        // screens and ids are parallel arrays: the button at ids[i] must start screens[i], so a
        // new button needs an entry in both at the same index.
        Class<?>[] screens = {DriverVioCountActivity.class, VioCodeQueryActivity.class, DriverWeekOrderActivity.class, DriverHistoryActivity.class};
        int[] ids = {R.id.weizhang_countbtn, R.id.weizhang_selectbtn, R.id.week_rankbtn, R.id.history_selectbtn};
        for (int i = 0; i < ids.length; i++) {
            buttons.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aVehicleResultScreensDriverPageOpensTheDriversList() throws Exception {
        Intent plate = new Intent().putExtra("hpzl", "02").putExtra("provice", "鄂").putExtra("hphm", "A12345");
        VehicleListActivity vehicles = Robolectric.buildActivity(VehicleListActivity.class, plate).setup().get();
        // The vehicle result screen has its own static driver fragment; querying from it opens the
        // same driver list and saves the driver as the entrance does.
        query(VehicleListActivity.queryDriverFragment.getView(), LI, "420100654321");
        assertEquals(DriverListActivity.class.getName(), nextStarted(vehicles).getComponent().getClassName());
        assertEquals("李四", DatabaseHelper.getInstance().getDriverDao().queryForAll().get(0).getXM());
    }

    @Test
    public void addingADriverKeepsTheOthersViolations() throws Exception {
        saveDriver(ZHANG, "张三", "200");
        refreshedToday();
        query(page(), LI, "420100654321");
        nextStarted(entrance);
        // Counting by JSZH rather than all rows keeps the check on ZHANG alone, whatever rows the
        // query for LI adds.
        assertEquals(1, DatabaseHelper.getInstance().getVioDriverDao().queryForEq("JSZH", ZHANG).size());
    }

    @Test
    public void anUnsavedKnownLicenceStillOpensItsViolations() throws Exception {
        View page = page();
        // Clicking the save toggle before the query keeps the driver out of the table, as the
        // empty driver table below shows, while the list still opens.
        page.findViewById(R.id.saveImageView).performClick();
        query(page, LI, "420100654321");
        assertEquals(DriverListActivity.class.getName(), nextStarted(entrance).getComponent().getClassName());
        assertEquals(0, DatabaseHelper.getInstance().getDriverDao().queryForAll().size());
    }

    @Test
    public void unknownCleanShortAndSavedLicencesAreRefused() throws Exception {
        View page = page();
        query(page, "420101190001010000", "420100000000");
        // Unknown and clean answers arrive as toasts after the server replies, so these two are
        // awaited; the short licence and the duplicate are refused at once and read straight from
        // the latest toast.
        waitFor(toast("请检查驾驶人信息是否输入正确"));
        query(page, "420103198505053456", "420100777777");
        waitFor(toast("该驾驶人没有违章信息"));
        query(page, "4201", "420100123456");
        assertEquals("请输入正确的驾驶证号", ShadowToast.getTextOfLatestToast());
        // The same licence and file number as the clean query now count as a duplicate.
        query(page, "420103198505053456", "420100777777");
        assertEquals("该信息已存在，请勿重复添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tickedDriversAreListedTogetherAndALongPressDeletesOne() throws Exception {
        saveDriver(ZHANG, "张三", "200");
        saveDriver(LI, "李四", "200");
        refreshedToday();
        View page = page();
        // Ticking all saved rows and querying them together passes their licences in table order
        // as driverNumList, and the list shows one card each.
        page.findViewById(R.id.selectAll).performClick();
        page.findViewById(R.id.queryAll).performClick();
        Intent open = shadowOf(entrance).getNextStartedActivity();
        assertEquals(Arrays.asList(ZHANG, LI), open.getSerializableExtra("driverNumList"));
        Robolectric.buildActivity(DriverListActivity.class, open).setup();
        assertEquals(2, ((LinearLayout) DriverListActivity.driverListFragment.getView().findViewById(R.id.driverInfoList)).getChildCount());

        LinearLayout rows = (LinearLayout) page.findViewById(R.id.driverLinear);
        // A long press must not open anything; it only raises the delete confirmation whose
        // positive button is clicked next.
        longPress(rows.getChildAt(0));
        assertNull(shadowOf(entrance).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmation posted, so the local deletions are
        // done before the rows are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Of two drivers with one violation each, one driver and one violation remain, and the
        // server is told through delDriver.
        assertEquals(1, DatabaseHelper.getInstance().getDriverDao().queryForAll().size());
        assertEquals(1, DatabaseHelper.getInstance().getVioDriverDao().queryForAll().size());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests.contains("/HBSJGServer/service/delDriver");
            }
        });
    }

    @Test
    public void aDriverWithNoViolationsIsDeletedOnTheServerToo() throws Exception {
        // WANG is stored with no violation rows at all; deleting that row must still reach the
        // server.
        DriverEntity driver = new DriverEntity();
        driver.setSFZMHM(WANG);
        driver.setXM("王五");
        DatabaseHelper.getInstance().getDriverDao().create(driver);
        refreshedToday();
        ((LinearLayout) page().findViewById(R.id.driverLinear)).getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests.contains("/HBSJGServer/service/delDriver");
            }
        });
    }

    @Test
    public void anUnsavedDriverWithNoViolationsIsListedAsClean() throws Exception {
        refreshedToday();
        // An unsaved licence can be listed directly by putting it in driverNumList, with no query
        // page involved.
        Intent open = new Intent().putExtra("chooseType", 1).putExtra("driverNumList", new ArrayList<String>(Arrays.asList(WANG)));
        Robolectric.buildActivity(DriverListActivity.class, open).setup();
        assertEquals("恭喜您，暂无违章信息！", text(firstCard(DriverListActivity.driverListFragment), R.id.content));
    }

    @Test
    public void theDailyRefreshStoresViolationsAndMessagesForTheMessageList() throws Exception {
        // The driver is stored without violations and the refresh date is left unset; the
        // condition needs the readvionew.do request, a count of 1 on the message box and one
        // stored violation all at once.
        DriverEntity driver = new DriverEntity();
        driver.setSFZMHM(ZHANG);
        driver.setXM("张三");
        DatabaseHelper.getInstance().getDriverDao().create(driver);
        final View page = page();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.requests.contains("/hbjjapp/drv/readvionew.do") && "1".equals(text(page, R.id.message_box))
                        && DatabaseHelper.getInstance().getVioDriverDao().queryForAll().size() == 1;
            }
        });
        page.findViewById(R.id.msg_box_text).performClick();
        // The message box opens the message list, which shows the same count of 1.
        Intent open = shadowOf(entrance).getNextStartedActivity();
        MessageInfoListActivity messages = Robolectric.buildActivity(MessageInfoListActivity.class, open).setup().get();
        assertEquals("1", text(messages.getWindow().getDecorView(), R.id.buttom_number));
    }

    private static Intent drivers() {
        // Intent naming ZHANG only, as chooseType 1 with a one-element driverNumList, shared by
        // the driver result screens below.
        return new Intent().putExtra("chooseType", 1).putExtra("driverNumList", new ArrayList<String>(Arrays.asList(ZHANG)));
    }

    @Test
    public void aDriverResultScreensVehiclePageOpensTheVehiclesList() throws Exception {
        saveDriver(ZHANG, "张三", "200");
        refreshedToday();
        DriverListActivity list = Robolectric.buildActivity(DriverListActivity.class, drivers()).setup().get();
        // another driver screen opened and closed in between keeps its own vehicle page
        Robolectric.buildActivity(DriverHistoryActivity.class, drivers()).setup().pause().stop().destroy();
        // The vehicle page of this list, not the one of the history screen destroyed above, must
        // start VehicleListActivity with the typed plate.
        QueryCarTest.query(list.queryCarFragment.getView(), "A88888", "88888");
        Intent open = nextStarted(list);
        assertEquals(VehicleListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("A88888", open.getStringExtra("hphm"));
    }

    @Test
    public void historyRankingAndStatisticsShowTheDriversData() throws Exception {
        refreshedToday();
        Robolectric.buildActivity(DriverHistoryActivity.class, drivers()).setup();
        View card = firstCard(DriverHistoryActivity.driverHistoryFragment);
        // The merged count shows 2 while the card holds a single row view.
        assertEquals("2", text(card, R.id.peccancyMerge));
        assertEquals(1, ((LinearLayout) card.findViewById(R.id.driveInfoListview)).getChildCount());

        // a driver with one violation keeps it through the year and all tabs and a fold
        Intent li = new Intent().putExtra("chooseType", 1).putExtra("driverNumList", new ArrayList<String>(Arrays.asList(LI)));
        Robolectric.buildActivity(DriverHistoryActivity.class, li).setup();
        View one = firstCard(DriverHistoryActivity.driverHistoryFragment);
        // Sorting by score and folding the merged rows must leave LI's single violation in place.
        one.findViewById(R.id.orderByScore).performClick();
        one.findViewById(R.id.mergeLinear).performClick();
        assertEquals(1, ((LinearLayout) one.findViewById(R.id.driveInfoListview)).getChildCount());

        Robolectric.buildActivity(DriverVioCountActivity.class, drivers()).setup();
        card = firstCard(DriverVioCountActivity.driverVioCountFragment);
        assertEquals("*三", text(card, R.id.driverName));
        // The statistics card shows a total of 400 for the two rows it lists.
        assertEquals("400", text(card, R.id.cost));
        assertEquals(2, ((LinearLayout) card.findViewById(R.id.driveInfoListview)).getChildCount());

        DriverWeekOrderActivity week = Robolectric.buildActivity(DriverWeekOrderActivity.class, drivers()).setup().get();
        final View page = DriverWeekOrderActivity.driverWeekOrderFragment.getView();
        final ListView ranking = (ListView) page.findViewById(R.id.weekOrderList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be null when the check first runs, so it is tested before
                // it is counted.
                return ranking.getAdapter() != null && ranking.getAdapter().getCount() > 0;
            }
        });
        assertEquals("武汉市解放大道", ((VioHighEntity) ranking.getAdapter().getItem(0)).getNR());
        assertEquals("3", ((VioHighEntity) ranking.getAdapter().getItem(0)).getWFZCS());

        // 武汉's answer that comes after 宜昌 was picked is kept for 武汉 and not shown
        shadowOf(cityDialog(page.findViewById(R.id.orderCity))).performItemClick(4); // 宜昌
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ranking.getAdapter().getCount() == 0;
            }
        });
        // The callback is fed the URL of the earlier city's request, csmc=A; its row is stored
        // under city A and its time period under vehicleweekA, yet neither the period label nor
        // the list shows it.
        week.callback(URLUtil.getDriverVioHigh() + "csmc=A&jkxlh=0", "{\"response\":{\"error\":{\"code\":1},\"result\":"
                + "[{\"NR\":\"武汉市中山大道\",\"WFZCS\":5,\"FLBJ\":\"1\",\"TIMEPERIOD\":\"01-01至01-07\"}]}}");
        // Idling the main looper runs whatever the callback posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A", DatabaseHelper.getInstance().getVioHighDao().queryForEq("NR", "武汉市中山大道").get(0).getCity());
        assertEquals("01-01至01-07", page.getContext().getSharedPreferences("vehicleweekA", 0).getString("timePeriod", ""));
        assertEquals(false, text(page, R.id.period).contains("01-01至01-07"));
        assertEquals(0, ranking.getAdapter().getCount());
    }
}
