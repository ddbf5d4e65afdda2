package com.veltefen.huanbei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltefen.huanbei.ui.BootActivity;
import com.veltefen.huanbei.ui.LauncherActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric, its host here (see the README): the Application starts with the stand-in backend
 * (TestHuanbeiApplication), the launcher intent opens BootActivity, or -Durl=&lt;deep link&gt; opens that link through
 * LauncherActivity. The clock runs on each screen until it hands on to the next one (at most 8 s); each screen
 * reached is printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set with -Durl; without it, the run starts as the launcher does.
        String url = System.getProperty("url");
        Intent intent = url == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, BootActivity.class.getName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(app, LauncherActivity.class.getName());
        // The run stops once a screen starts nothing, and at most 12 screens are shown.
        for (int screens = 0; intent != null && screens < 12; screens++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The loop runs at most 80 rounds of 100 ms of clock, which is 8 s. It stops early
            // once the screen finishes or starts another.
            for (int i = 0; i < 80 && !activity.isFinishing() && shadowOf(app).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The real sleep gives background threads, such as backend answers, time to post
                // their results.
                Thread.sleep(50);
            }
            // Runs whatever is due now, so the printed texts are final.
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("== " + activity.getClass().getName() + (intent.getData() == null ? "" : "  " + intent.getData()) + texts);
            // This consumes the started intent; null ends the run.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Walks the views depth first; a hidden view and all of its children are skipped.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
