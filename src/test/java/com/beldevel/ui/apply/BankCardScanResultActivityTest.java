package com.beldevel.ui.apply;

import static com.beldevel.ui.apply.ApplyTestSupport.camera;
import static com.beldevel.ui.apply.ApplyTestSupport.follow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.model3.BinaryPayload;

import com.beldevel.R;
import com.sensetime.bankcard.BankCardActivity;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scanned bank card's check (dmlife://bankCardScanConfirm), fed by the SenseTime scanner as the card screens forward it. */
@RunWith(RobolectricTestRunner.class)
public class BankCardScanResultActivityTest {

    /**
     * Set by onEvent when the confirm button posts its payload; stays null if nothing is posted,
     * so the asserts below would throw instead of failing cleanly.
     */
    BinaryPayload confirmed;

    /**
     * EventBus calls public methods named onEvent whose parameter type matches the posted object.
     */
    public void onEvent(BinaryPayload payload) {
        confirmed = payload;
    }

    @Test
    public void scannedCardConfirmed() throws Exception {
        byte[] picture = ApplyTestSupport.picture();
        camera("bankcard.jpg", picture);
        camera("bankcard.txt", "6225750000001234".getBytes(StandardCharsets.UTF_8));
        BankCardActivity scanner = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        // The scanner has to finish with RESULT_OK, because its result extras are what the confirm
        // screen is launched with.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLauncher.getInstance().launchWithExtras(from, "dmlife://bankCardScanConfirm", shadowOf(scanner).getResultIntent().getExtras());
        BankCardScanResultActivity result = follow(from, BankCardScanResultActivity.class);
        // The screen may group the digits with spaces, so they are removed before comparing.
        assertEquals("6225750000001234", ((TextView) result.findViewById(R.id.credit_card_number)).getText().toString().replace(" ", ""));

        ((TextView) result.findViewById(R.id.credit_card_number)).setText("6225 7500 0000 1235");
        // Registered only around the click and unregistered in finally, so a failing click leaves
        // no subscriber on the shared default bus.
        EventBus.getDefault().register(this);
        try {
            result.findViewById(R.id.rightButton).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("the user's correction is what goes on", "6225750000001235", confirmed.name);
        // The picture is passed on unchanged. The name is the edited field with its spaces taken
        // out.
        assertArrayEquals(picture, confirmed.data);
    }
}
