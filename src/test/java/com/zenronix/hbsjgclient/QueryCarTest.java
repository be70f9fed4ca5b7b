/*
 * Drives the vehicle page of QueryEntranceActivity (chooseType 0) and the message list it opens,
 * against the test server and the app's database. Vehicles and messages are seeded straight
 * through DatabaseHelper's DAOs before the page is built, because the page reads them when it is
 * set up. Picker screens are built from the intents the entrance starts. Their result code and
 * intent are then fed back by hand through receiveResult, since nothing returns them on its own.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.hbsjgclient.db.DatabaseHelper;
import com.zenronix.hbsjgclient.entity.MessageInfoEntity;
import com.zenronix.hbsjgclient.entity.VehicleEntity;
import com.zenronix.hbsjgclient.util.BackgroundThread;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J36–J43 and J57 for vehicles: the vehicle page of the query screen and its message list. */
public class QueryCarTest extends AppTestBase {

    /**
     * The latest entrance built by page(); started intents and dialogs are read from it.
     */
    private QueryEntranceActivity entrance;

    /**
     * Every call builds a new entrance and returns the view of the static queryCarFragment.
     * Helpers therefore always act on the page of the most recent entrance.
     */
    private View page() {
        entrance = Robolectric.buildActivity(QueryEntranceActivity.class, new Intent().putExtra("chooseType", 0)).setup().get();
        return QueryEntranceActivity.queryCarFragment.getView();
    }

    /**
     * Fills the plate and identification fields and taps search. Any refusal or lookup is left to
     * the page, so empty or short values can be passed.
     */
    static void query(View page, String plate, String ident) {
        ((EditText) page.findViewById(R.id.carNumEdit)).setText(plate);
        ((EditText) page.findViewById(R.id.carIdentiEdit)).setText(ident);
        page.findViewById(R.id.vehicleInfo_StartSearch).performClick();
    }

    /**
     * Stores a vehicle of plate type 02 with its full plate, province included, without going
     * through the page. This lets later queries find it already saved.
     */
    private static void saveVehicle(String plate) throws Exception {
        VehicleEntity vehicle = new VehicleEntity();
        vehicle.setHPZL("02");
        vehicle.setHPHM(plate);
        DatabaseHelper.getInstance().getVehicleDao().create(vehicle);
    }

    @Test
    public void aKnownHubeiVehicleIsSavedAndItsListOpens() throws Exception {
        // A lower-case plate is upper-cased in the hphm extra ("A12345") and saved with its
        // province ("鄂A12345"). The five-digit ident "45678" matches the tail of the saved CLSBDH
        // "LSVAB2BJ0DN345678".
        query(page(), "a12345", "45678");
        Intent list = nextStarted(entrance);
        assertEquals(VehicleListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("A12345", list.getStringExtra("hphm"));
        VehicleEntity saved = DatabaseHelper.getInstance().getVehicleDao().queryForAll().get(0);
        assertEquals("鄂A12345", saved.getHPHM());
        assertEquals("LSVAB2BJ0DN345678", saved.getCLSBDH());
    }

    @Test
    public void unknownShortOrSavedVehiclesAreRefused() throws Exception {
        View page = page();
        // A plate the server does not know is refused only after the lookup answers, so this check
        // waits for the toast.
        query(page, "A99999", "99999");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请检查车辆信息是否输入正确".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // An empty plate is refused at once, with no request, so the toast is checked straight
        // away.
        query(page, "", "45678");
        assertEquals("请输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
        // An ident of three characters is refused before any lookup.
        query(page, "A12345", "456");
        assertEquals("请输入正确的车牌识别码", ShadowToast.getTextOfLatestToast());
        saveVehicle("鄂A88888");
        // A vehicle already in the database is refused as a duplicate.
        query(page, "A88888", "88888");
        assertEquals("该信息已存在，请勿重复添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePickersReturnTheirChoiceAndAnotherProvinceIsSavedWithoutACheck() throws Exception {
        View page = page();
        page.findViewById(R.id.carTypeSpinner).performClick();
        Intent typePick = shadowOf(entrance).getNextStartedActivity();
        VehicleTypeActivity types = Robolectric.buildActivity(VehicleTypeActivity.class, typePick).setup().get();
        // Item 0 of the type list labels the button 大型汽车. That choice is what later saves HPZL
        // "01".
        shadowOf((ListView) types.findViewById(R.id.list)).performItemClick(0);
        shadowOf(entrance).receiveResult(typePick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("大型汽车", ((TextView) page.findViewById(R.id.carTypeSpinner)).getText().toString());

        page.findViewById(R.id.carNumberBtn).performClick();
        Intent areaPick = shadowOf(entrance).getNextStartedActivity();
        VehicleAreaActivity areas = Robolectric.buildActivity(VehicleAreaActivity.class, areaPick).setup().get();
        GridView grid = (GridView) areas.findViewById(R.id.gridViewCar);
        // Lays out the grid's children so that the scan below can read each cell's carAreaText.
        shadowOf(grid).populateItems();
        // Stays -1 if no cell reads 京, in which case the item click below has no valid position.
        int beijing = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("京".equals(((TextView) grid.getChildAt(i).findViewById(R.id.carAreaText)).getText().toString())) {
                beijing = i;
            }
        }
        shadowOf(grid).performItemClick(beijing);
        shadowOf(entrance).receiveResult(areaPick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals("京", ((TextView) page.findViewById(R.id.carNumberBtn)).getText().toString());
        // Picking a province other than the default disables the identification field. The query
        // below therefore passes an empty ident.
        assertFalse(page.findViewById(R.id.carIdentiEdit).isEnabled());

        // The request count before the query. An equal count afterwards shows that the vehicle was
        // saved without asking the server.
        int asked = server.requests.size();
        query(page, "B12345", "");
        Intent list = shadowOf(entrance).getNextStartedActivity();
        // The picked province travels under the extra key "provice", spelled as the list screen
        // reads it.
        assertEquals("京", list.getStringExtra("provice"));
        VehicleEntity saved = DatabaseHelper.getInstance().getVehicleDao().queryForAll().get(0);
        assertEquals("京B12345", saved.getHPHM());
        assertEquals("01", saved.getHPZL());
        assertEquals(asked, server.requests.size());
    }

    @Test
    public void theDailyRefreshStoresViolationsAndMessagesOnce() throws Exception {
        saveVehicle("鄂A12345");
        final View page = page();
        // Waits for all three effects of the first refresh: the readvionew.do request, a message
        // box count of 2, and two stored violations.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.requests.contains("/hbjjapp/veh/readvionew.do")
                        && "2".equals(((TextView) page.findViewById(R.id.message_box)).getText().toString())
                        && DatabaseHelper.getInstance().getVioVehicleDao().queryForAll().size() == 2;
            }
        });
        assertEquals(2, DatabaseHelper.getInstance().getMessageInfoDao().queryForAll().size());

        // the next day's refresh finds no message it was not told of
        RuntimeEnvironment.getApplication().getSharedPreferences("firstCardate_pref", Context.MODE_PRIVATE).edit().clear().commit();
        // Only the second refresh's requests should count.
        server.requests.clear();
        page();
        // waits for both answers to be handled by the app's request threads
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any live thread with a BackgroundThread frame may still be handling an answer.
                // The check waits until none is left and both violation requests were made.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().equals(BackgroundThread.class.getName())) {
                            return false;
                        }
                    }
                }
                return server.requests.contains("/hbjjapp/veh/vionew.do") && server.requests.contains("/hbjjapp/veh/viomore.do");
            }
        });
        // Still two messages, so the second refresh stored no duplicates.
        assertEquals(2, DatabaseHelper.getInstance().getMessageInfoDao().queryForAll().size());
        assertFalse(server.requests.contains("/hbjjapp/veh/readvionew.do"));
    }

    @Test
    public void tickedVehiclesAreQueriedTogetherAndALongPressDeletesOne() throws Exception {
        saveVehicle("鄂A12345");
        saveVehicle("鄂E66666");
        // Puts today's date, in yyyy-MM-dd, under update_Time in the store the refresh test
        // clears. The page then counts as refreshed today.
        RuntimeEnvironment.getApplication().getSharedPreferences("firstCardate_pref", Context.MODE_PRIVATE).edit()
                .putString("update_Time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())).commit();
        View page = page();
        LinearLayout rows = (LinearLayout) page.findViewById(R.id.vehicleLinear);
        // One row per saved vehicle.
        assertEquals(2, rows.getChildCount());
        page.findViewById(R.id.selectAll).performClick();
        page.findViewById(R.id.vehicleInfoSearch).performClick();
        Intent list = shadowOf(entrance).getNextStartedActivity();
        // selectAll ticks both rows, so both vehicles travel in vehicleArrayList.
        assertEquals(2, ((java.util.ArrayList<?>) list.getSerializableExtra("vehicleArrayList")).size());

        longPress(rows.getChildAt(0));
        // the long press only asks to delete
        assertNull(shadowOf(entrance).getNextStartedActivity());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm posts, so the toast and the row removal can be checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getChildCount());
        assertEquals("鄂E66666", DatabaseHelper.getInstance().getVehicleDao().queryForAll().get(0).getHPHM());
        // The delCar request is sent in the background, so the test waits for it instead of
        // asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests.contains("/HBSJGServer/service/delCar");
            }
        });
    }

    @Test
    public void theMessageListMarksReadDeletesAndShares() throws Exception {
        // Seeds two unread (NewTag 1) messages of type 1 for one plate. Their bodies become "消息v1"
        // and "消息v2".
        for (String id : new String[] {"v1", "v2"}) {
            MessageInfoEntity message = new MessageInfoEntity();
            message.setMessageId(id);
            message.setHPHM("鄂A12345");
            message.setTSXXBT("新违法提醒");
            message.setTSXXNR("消息" + id);
            message.setNewTag(1);
            message.setLX(1);
            DatabaseHelper.getInstance().getMessageInfoDao().create(message);
        }
        View page = page();
        page.findViewById(R.id.msg_box_text).performClick();
        Intent open = shadowOf(entrance).getNextStartedActivity();
        // The message list is opened for the car side, marked by the "activity" extra.
        assertEquals("car", open.getStringExtra("activity"));
        MessageInfoListActivity messages = Robolectric.buildActivity(MessageInfoListActivity.class, open).setup().get();
        assertEquals("2", ((TextView) messages.findViewById(R.id.buttom_number)).getText().toString());
        ListView list = (ListView) messages.findViewById(R.id.messagelistview);
        shadowOf(list).populateItems();
        // Opening the first message marks it read, so the unread count drops from 2 to 1.
        list.getChildAt(0).findViewById(R.id.content).performClick();
        assertEquals("1", ((TextView) messages.findViewById(R.id.buttom_number)).getText().toString());

        list.getChildAt(1).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(messages).getNextStartedActivity();
        // The share tap starts a chooser, which carries the actual send intent under EXTRA_INTENT.
        // The shared text starts with the second row's body.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("消息v2"));

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete runs through work posted by the dialog, so the looper is idled before the
        // count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, DatabaseHelper.getInstance().getMessageInfoDao().queryForAll().size());
        messages.findViewById(R.id.deleteall).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, DatabaseHelper.getInstance().getMessageInfoDao().queryForAll().size());
    }
}
