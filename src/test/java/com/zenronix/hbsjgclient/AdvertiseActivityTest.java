/*
 * Opens the intro screen, moves its pager to the fourth page and presses the start button found
 * there. It does this once after a normal start and once as opened from settings with the tag
 * SettingActivity.
 */
package com.zenronix.hbsjgclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J3: the intro pages, their dots and the start button on the last page. */
public class AdvertiseActivityTest extends AppTestBase {

    /**
     * Checks that the fourth dot has the focused shape, then takes the first page with two
     * children as the last page; its second child is the start button, and no such page fails the
     * test.
     */
    private FrameLayout lastPage(AdvertiseActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Index 3 is the fourth page; idling lets the selection run so the dot has moved before
        // the check.
        pager.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.dot_focused_shape_ad,
                shadowOf(activity.findViewById(R.id.v_dot3).getBackground()).getCreatedFromResId());
        for (int i = 0; i < pager.getChildCount(); i++) {
            FrameLayout page = (FrameLayout) pager.getChildAt(i);
            if (page.getChildCount() == 2) {
                return page;
            }
        }
        throw new AssertionError("no start button");
    }

    @Test
    public void theLastPageStartsTheMainScreen() {
        AdvertiseActivity activity = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        lastPage(activity).getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromHelpTheLastPageOnlyCloses() {
        Intent help = new Intent().putExtra("tag", "SettingActivity");
        AdvertiseActivity activity = Robolectric.buildActivity(AdvertiseActivity.class, help).setup().get();
        lastPage(activity).getChildAt(1).performClick();
        // Opened from settings, the button starts nothing and the intro only finishes.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
