/*
 * Starts the main screen and checks what each of its areas shows: banner titles, the rolling
 * message ticker, the saved vehicle's count and totals, the city weather, the visit-log upload,
 * the back-key exit and the help button. Data the screen reads at start, such as a saved vehicle,
 * its violations or a log row, is written to the database before start() builds the activity.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.LogInfo;
import com.zenronix.hbsjgclient.entity.NewsEntity;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.entity.VioVehicleEntity;
import com.zenronix.hbsjgclient.views.AutoTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** J5–J13: the main screen's pages as the app opens them. */
public class MainActivityTest extends AppTestBase {

    /**
     * Set by start() and read by the helpers, so a test must call start() before text() or
     * shows().
     */
    private MainActivity main;

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /** A view of the first page; the second page holds views of the same ids. */
    private TextView text(int id) {
        // broadcastText's parent is taken as the first page; searching from it rather than from
        // the activity avoids the copies on the second page.
        View page = (View) main.findViewById(R.id.broadcastText).getParent();
        return (TextView) page.findViewById(id);
    }

    private Callable<Boolean> shows(final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // text(id) is looked up again on each call, so the condition follows the view as
                // it updates.
                return text.equals(text(id).getText().toString());
            }
        };
    }

    private void saveVehicle() throws Exception {
        VehicleEntity vehicle = new VehicleEntity();
        vehicle.setHPZL("02");
        vehicle.setHPHM("鄂A12345");
        DatabaseHelper.getInstance().getVehicleDao().create(vehicle);
    }

    @Test
    public void bannersArriveAndShowTheirTitle() throws Exception {
        start();
        waitFor(shows(R.id.liner_image_title, "全省交警开展冬季交通安全整治"));
        NewsEntity banner = new NewsEntity();
        banner.setColumnCode("BANNER");
        // A probe entity with only the column code set matches the stored banner rows; two are
        // expected.
        assertEquals(2, DatabaseHelper.getInstance().getNewsDao().queryForMatching(banner).size());
        main.findViewById(R.id.liner_image).performClick();
        assertEquals(NewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTickerRollsTheMessagesAndOpensOne() throws Exception {
        start();
        final AutoTextView ticker = (AutoTextView) main.findViewById(R.id.broadcastText);
        final List<String> summaries = Arrays.asList("雨雪天气请减速慢行，保持安全车距", "机动车违法查询服务已升级，欢迎使用");
        final Set<String> shown = new HashSet<>();
        // each message shows in turn
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check adds whatever the ticker shows now, so the set grows across checks
                // until both summaries have appeared.
                shown.add(((TextView) ticker.getCurrentView()).getText().toString());
                return shown.containsAll(summaries);
            }
        });
        ticker.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The subject depends on which message is showing at the click, so either of the two is
        // accepted.
        assertTrue(Arrays.asList("雨雪天气请减速慢行", "违法查询服务升级").contains(detail.getStringExtra("subject")));
    }

    @Test
    public void aSavedVehicleWithNewViolationsShowsTheirCount() throws Exception {
        saveVehicle();
        start();
        // The saved plate's new violations from the server appear as a count of 2.
        waitFor(shows(R.id.message_box, "2"));
    }

    @Test
    public void theSummaryCardShowsTheSavedPlateAndItsTotals() throws Exception {
        saveVehicle();
        // Two rows for the plate: 200 + 100 gives the 300元 total, 6 + 0 gives 6分, and the count
        // shows 2.
        for (String[] v : new String[][] {{"200", "6"}, {"100", "0"}}) {
            VioVehicleEntity vio = new VioVehicleEntity();
            vio.setHPHM("鄂A12345");
            vio.setFKJE(v[0]);
            vio.setWFJFS(v[1]);
            vio.setJKBJ("0");
            vio.setLX(1);
            DatabaseHelper.getInstance().getVioVehicleDao().create(vio);
        }
        start();
        assertEquals("鄂A12345", text(R.id.main_car_plate).getText().toString());
        assertEquals("2", text(R.id.vehicleNumText).getText().toString());
        assertEquals("300元", text(R.id.deduct_money_vehicle).getText().toString());
        assertEquals("6分", text(R.id.deduct_score_vehicle).getText().toString());
        text(R.id.car_Search_Btn).performClick();
        Intent query = shadowOf(main).getNextStartedActivity();
        assertEquals(QueryEntranceActivity.class.getName(), query.getComponent().getClassName());
        // The -1 default tells a missing extra apart from chooseType 0.
        assertEquals(0, query.getIntExtra("chooseType", -1));
    }

    @Test
    public void theWeatherOfTheCityShowsAndFollowsTheCityPicked() throws Exception {
        start();
        waitFor(shows(R.id.temperature, "3℃ ~ 12℃"));
        assertEquals("武汉", ((TextView) main.findViewById(R.id.currentCityText)).getText().toString());
        ListView cities = cityDialog(main.findViewById(R.id.currentCityText));
        // Row 5 of the city dialog's list is checked to read 宜昌 before it is clicked, so a
        // reordered list fails here rather than at the weather.
        int yichang = 5;
        assertEquals("宜昌", ((TextView) cities.getChildAt(yichang).findViewById(R.id.selectCityText)).getText().toString());
        shadowOf(cities).performItemClick(yichang);
        assertEquals("宜昌", ((TextView) main.findViewById(R.id.currentCityText)).getText().toString());
        // kept for the screen's return
        assertEquals("宜昌", MainApplication.getInstance().currentCity);
        waitFor(shows(R.id.temperature, "2℃ ~ 10℃"));
    }

    @Test
    public void visitLogRowsArePostedAndTheTableEmptied() throws Exception {
        LogInfo log = new LogInfo();
        log.setUser_id("device");
        log.setVisitId("10");
        log.setVisitType("1");
        log.setVisitTime("20261215080000");
        DatabaseHelper.getInstance().getLogInfoDao().create(log);
        start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One posted row is expected for the one stored row.
                return server.logRows.size() == 1;
            }
        });
        assertEquals("10", server.logRows.get(0).getString("visitId"));
        // The stored row is removed once posted, so the table is counted as empty.
        assertEquals(0, DatabaseHelper.getInstance().getLogInfoDao().queryForAll().size());
    }

    @Test
    public void backTwiceExits() throws Exception {
        start();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException carrying the status, so the second
        // back press can be caught here instead of ending the test JVM; checkPermission is left
        // empty so every other check, including restoring the old manager, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second press did not call System.exit; AssertionError is not a
            // SecurityException, so it escapes the catch and fails the test.
            throw new AssertionError("did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpOpensTheIntroPagesOnce() throws Exception {
        start();
        main.findViewById(R.id.helpBtn).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), help.getComponent().getClassName());
        // No second start: the help button launches AdvertiseActivity exactly once.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
