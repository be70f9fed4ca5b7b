/*
 * Drives the account screens through Robolectric against the server from AppTestBase. The helpers
 * build a screen, fill its fields and press its button; tests then wait for toasts, started
 * intents, broadcasts, the server's user records or the local database. The main flow queries a
 * car and a driver while logged out, registers with the issued code, and checks the server
 * received both. It then logs in, and logs out again.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenronix.hbsjgclient.db.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** J26–J32: register with the SMS code, log in and out, restore the user's cloud list, forgotten password. */
public class AccountTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The code request must succeed before the form is filled, because a null code means the one
     * the server stored in smsCodes for this phone; a given code is typed as is.
     */
    private RegisterActivity register(String phone, String code) throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.accountEdit, phone);
        register.findViewById(R.id.verificationBt).performClick();
        waitFor(toast("获取验证码成功"));
        type(register, R.id.verification_Code, code == null ? server.smsCodes.get(phone) : code);
        type(register, R.id.passwordEdit, "secret");
        type(register, R.id.doublepassword, "secret");
        register.findViewById(R.id.registeBtn).performClick();
        return register;
    }

    private ActivityController<LoginActivity> login(String phone, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Runs whatever the screen posted during setup before the fields are filled; the
        // controller is returned so a test can drive the screen's lifecycle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(login.get(), R.id.accountEdit, phone);
        type(login.get(), R.id.passwordEdit, password);
        login.get().findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void registerWithTheIssuedCodeUploadTheSavedListThenLogInAndOut() throws Exception {
        // Queries made while logged out; registration later sends their car and driver to the new
        // account, the plate typed as A12345 arriving as 鄂A12345.
        QueryEntranceActivity entrance = Robolectric.buildActivity(QueryEntranceActivity.class).setup().get();
        QueryCarTest.query(QueryEntranceActivity.queryCarFragment.getView(), "A12345", "45678");
        // Waits until the query has opened its result screen, so it has finished before the next
        // step.
        nextStarted(entrance);
        DriverTest.query(QueryEntranceActivity.queryDriverFragment.getView(), "420101198001011234", "420100123456");
        nextStarted(entrance);

        Intent dialog = nextStarted(register("13912345678", null));
        // A successful registration opens DialogActivity tagged with the register screen; its
        // getInfoBtn leads on to the account screen, whose intent carries the phone.
        assertEquals("RegisteActivity", dialog.getStringExtra("tag"));
        DialogActivity done = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        done.findViewById(R.id.getInfoBtn).performClick();
        Intent account = nextStarted(done);
        assertEquals("13912345678", account.getStringExtra("phone"));
        final JSONObject user = server.users.get("13912345678");
        // The server's record of the user is polled until it holds exactly one car and one driver.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return user.getJSONArray("cars").length() == 1 && user.getJSONArray("drivers").length() == 1;
            }
        });
        assertEquals("鄂A12345", user.getJSONArray("cars").getJSONObject(0).getString("carPlates"));
        assertEquals("420101198001011234", user.getJSONArray("drivers").getJSONObject(0).getString("driverNo"));
        assertEquals("张三", user.getJSONArray("drivers").getJSONObject(0).getString("driverName"));

        // Logging in with the registered password must start AccountActivity with the same userId
        // the registration gave.
        Intent loggedIn = nextStarted(login("13912345678", "secret").get());
        // the user's cloud list answers within this test
        waitForBroadcast("zenronix.intent.action.GetVehicleAndDriverInfo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountActivity.class.getName(), loggedIn.getComponent().getClassName());
        assertEquals(account.getStringExtra("userId"), loggedIn.getStringExtra("userId"));
        AccountActivity accountScreen = Robolectric.buildActivity(AccountActivity.class, loggedIn).setup().get();
        assertEquals("13912345678欢迎您", ((TextView) accountScreen.findViewById(R.id.accountName)).getText().toString());
        accountScreen.findViewById(R.id.car_manage_linear).performClick();
        assertEquals(QueryEntranceActivity.class.getName(), shadowOf(accountScreen).getNextStartedActivity().getComponent().getClassName());

        // On this screen the same button logs out: the login preference becomes "0", the name line
        // shows the logged-out prompt and car management is refused with a toast.
        accountScreen.findViewById(R.id.loginBtn).performClick();
        assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).getString("login", ""));
        assertEquals("帐号绑定车辆，信息永不丢失", ((TextView) accountScreen.findViewById(R.id.accountName)).getText().toString());
        accountScreen.findViewById(R.id.car_manage_linear).performClick();
        assertEquals("您尚未登录，无法查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeOrPasswordIsRefused() throws Exception {
        // A code other than the issued one, and then a wrong password, each end in a failure
        // toast.
        register("13912345678", "000000");
        waitFor(toast("注册失败"));
        login("13800000000", "wrong");
        waitFor(toast("登录失败"));
        // Empty fields are caught before any request, so the toast is there at once without
        // waiting.
        login("", "");
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());
        // a network error ends the login's loading dialog too
        networkDown();
        login("13800000000", "123456");
        // Right after the click the latest dialog is the login's loading dialog; the wait ends
        // only once it closes, and the network toast must follow.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedCodeRequestCanBeMadeAgainWhenTheButtonReturns() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.accountEdit, "13912345678");
        // The first code request fails on the closed port. setAsProxy brings the server back, and
        // sixty seconds of main-looper time pass before the second press, so the button is usable
        // again.
        networkDown();
        register.findViewById(R.id.verificationBt).performClick();
        waitFor(toast("网络异常"));
        server.setAsProxy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        register.findViewById(R.id.verificationBt).performClick();
        waitFor(toast("获取验证码成功"));
    }

    @Test
    public void theAccountScreensLoadingDialogGoesWithTheScreen() {
        ActivityController<AccountActivity> account =
                Robolectric.buildActivity(AccountActivity.class, new Intent().putExtra("dialog", 1)).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        account.get().findViewById(R.id.backBtn).performClick();
        // Going back and destroying the screen must close the dialog; the five idle seconds then
        // run any callbacks still pending, which must not throw against the destroyed screen.
        account.pause().stop().destroy();
        assertFalse(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void loginRestoresTheUsersVehiclesAndDriversWithTheirViolations() throws Exception {
        // a field the server has no value for comes as JSON null
        server.users.get("13800000000").getJSONArray("drivers").getJSONObject(0).put("driverFileno", JSONObject.NULL);
        ActivityController<LoginActivity> login = login("13800000000", "123456");
        Intent account = nextStarted(login.get());
        assertEquals("u0", account.getStringExtra("userId"));
        // The login's loading dialog is already closed when the account screen starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the login screen goes to the background as the account screen opens
        login.pause().stop();
        // The restored data is written to the local database in the background; the test waits for
        // two rows from getVioVehicleDao and one from getVioDriverDao before checking the plate
        // and name.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return DatabaseHelper.getInstance().getVioVehicleDao().queryForAll().size() == 2
                        && DatabaseHelper.getInstance().getVioDriverDao().queryForAll().size() == 1;
            }
        });
        assertEquals("鄂A12345", DatabaseHelper.getInstance().getVehicleDao().queryForAll().get(0).getHPHM());
        assertEquals("张三", DatabaseHelper.getInstance().getDriverDao().queryForAll().get(0).getXM());
        // The JSON null set above is stored as a null DABH, not as the text "null".
        assertNull(DatabaseHelper.getInstance().getDriverDao().queryForAll().get(0).getDABH());
    }

    @Test
    public void aForgottenPasswordIsSentToThePhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPassword).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        // a tap before the service is bound closes the dialog
        DialogActivity early = Robolectric.buildActivity(DialogActivity.class, open).create().start().get();
        early.findViewById(R.id.sendBtn).performClick();
        assertTrue(early.isFinishing());
        DialogActivity forgot = Robolectric.buildActivity(DialogActivity.class, open).setup().get();
        assertEquals("忘记密码", ((TextView) forgot.findViewById(R.id.dialog_title)).getText().toString());
        // Idling lets the binding arrive; after that, sending the typed phone closes the dialog
        // and the password toast follows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(forgot, R.id.et, "13800000000");
        forgot.findViewById(R.id.sendBtn).performClick();
        assertTrue(forgot.isFinishing());
        waitFor(toast("密码已发到目标手机"));
    }
}
