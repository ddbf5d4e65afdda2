package cn.solleza.foundation.customview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import backend.BackendServer;
import cn.solleza.foundation.image.ImageManager;

import com.squareup.picasso.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CjjImageView loads through ImageManager's Picasso, as the splash screen loads its picture. */
@RunWith(RobolectricTestRunner.class)
public class CjjImageViewTest {

    @Test
    public void loadsAnImageServedByTheBackend() throws Exception {
        BackendServer server = BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        try {
            new ImageManager.Builder(context).setIndicatorsEnabled(false).build();
        } catch (IllegalStateException builtBefore) {
            // Picasso's one instance is made once a process (by an earlier test or the Application)
        }
        CjjImageView view = new CjjImageView(context);
        final boolean[] loaded = new boolean[1];
        view.loadWithCallback(server.url("/images/splash_large.png"), new Callback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onError() {
            }
        });
        BackendServer.idleMainLooperUntil(() -> loaded[0]);
        assertEquals(720, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
