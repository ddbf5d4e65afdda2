package com.veltefen.huanbei.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.solleza.foundation.customview.AutoScrollViewPager;
import cn.solleza.projectfoundation.channel.AppPreferences;

import com.veltefen.huanbei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The introduction: four pages; on the first run its entry opens the shell and the run no longer counts as first. */
@RunWith(RobolectricTestRunner.class)
public class AppIntroductionActivityTest {

    /**
     * Opened by its link, as the app opens it.
     */
    private static AppIntroductionActivity open() {
        return Robolectric.buildActivity(AppIntroductionActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dmlife://appDescription"))).setup().get();
    }

    @Test
    public void theFirstRunEntersTheShellAndLaterVisitsJustClose() {
        AppIntroductionActivity activity = open();
        assertEquals(4, ((AutoScrollViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The fresh application starts as a first run, so this entry opens MainActivity.
        activity.findViewById(R.id.entry).performClick();
        // Entry clears the first-run flag, so the second open below behaves differently.
        assertFalse(AppPreferences.getInstance().isHbLaunchedFirstTime());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.veltefen.huanbei.ui.MainActivity", next.getComponent().getClassName());

        activity = open();
        // The first run is over, so entry only finishes the screen and starts nothing.
        activity.findViewById(R.id.entry).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
