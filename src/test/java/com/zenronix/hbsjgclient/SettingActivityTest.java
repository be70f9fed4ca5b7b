/*
 * Drives SettingActivity and the screens it opens: the kept city, the version check against
 * server.version, the update download, sending a suggestion, about and help. Screens are built
 * from the intents the settings screen starts, and text() reads a TextView's text by id from any
 * activity.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J33–J35: the kept city, the update check and download, suggestion, about and help. */
public class SettingActivityTest extends AppTestBase {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenCityIsKeptForTheNextStart() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Item 5 of the settings city dialog is 宜昌.
        shadowOf(cityDialog(settings.findViewById(R.id.switch_city_linear))).performItemClick(5);
        assertEquals("宜昌", text(settings, R.id.switchCityText));

        // a new start of the app reads the kept city
        MainApplication.getInstance().currentCity = "全部";
        // Resetting currentCity to 全部 first means that 宜昌 after this start can only come from the
        // kept choice.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("宜昌", MainApplication.getInstance().currentCity);
        assertEquals("宜昌", text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.switchCityText));
    }

    @Test
    public void aNewerVersionIsMarkedAndItsDownloadChecked() throws Exception {
        // A verCode of 2 on the server makes its version newer than the installed one, whose name
        // shows as 1.0.
        server.version.put("verCode", 2);
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本：1.0", text(settings, R.id.currentVersion));
        // The new mark appears only once the version reply has been handled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.findViewById(R.id.new_text).getVisibility() == View.VISIBLE;
            }
        });
        settings.findViewById(R.id.update_linear).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载更新", shadowOf(dialog).getTitle().toString());
        // The positive button starts the download. The package the server returns fails its check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(toast("更新包校验失败"));
        // a download that fails ends its progress dialog and says so
        networkDown();
        settings.findViewById(R.id.update_linear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(toast("下载失败"));
        // The latest dialog is the download's progress dialog, which must be closed after the
        // failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSameVersionIsTheLatest() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waits for the version broadcast and runs posted work, so the screen already has the
        // reply when the tap comes.
        waitForBroadcast("zenronix.intent.action.REFRESH_Version");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settings.findViewById(R.id.update_linear).performClick();
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSuggestionReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.suggestion_linear).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class, open).setup().get();
        // Lets the suggestion screen finish its posted setup before the first tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An empty suggestion is refused with a toast straight away.
        suggestion.findViewById(R.id.sendBtn).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) suggestion.findViewById(R.id.suggestion_edit)).setText("希望增加更多城市的路况");
        suggestion.findViewById(R.id.sendBtn).performClick();
        waitFor(toast("提交成功，感谢您的意见"));
        // The server keeps every feedback body, and the first one carries the typed text as
        // "content".
        assertEquals("希望增加更多城市的路况", server.feedback.get(0).getString("content"));
    }

    @Test
    public void aboutShowsTheVersionAndHelpOpensTheIntroPages() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_us_linear).performClick();
        ShowUsActivity about = Robolectric.buildActivity(ShowUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("当前版本：1.0", text(about, R.id.app_version));
        settings.findViewById(R.id.user_help_linear).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), help.getComponent().getClassName());
        // Help opens the intro pages with tag "SettingActivity", telling them which screen opened
        // them.
        assertEquals("SettingActivity", help.getStringExtra("tag"));
    }
}
