package com.beldevel.ui.apply;

import static com.beldevel.ui.apply.ApplyTestSupport.application;
import static com.beldevel.ui.apply.ApplyTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import backend.BackendServer;

import com.beldevel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contract step: the terms must be agreed, then the application moves on to the personal info. */
@RunWith(RobolectricTestRunner.class)
public class UserContractActivityTest {

    @Before
    public void setUp() throws Exception {
        ApplyTestSupport.signIn();
    }

    @Test
    public void agreeThenNext() throws Exception {
        UserContractActivity contract = open("huanbei://registerHuanbeiSuccess", UserContractActivity.class);
        // With the terms unticked, next only warns and currentStep stays CONTRACT.
        ApplyTestSupport.clickNext(contract);
        assertEquals(contract.getString(R.string.txt_terms_not_approved), ApplyTestSupport.dialogMessage());
        assertEquals("CONTRACT", application().get("currentStep").getAsString());

        ((CheckBox) contract.findViewById(R.id.terms_checkbox)).setChecked(true);
        ApplyTestSupport.clickNext(contract);
        // Submission is asynchronous, and the screen finishes once the step is accepted.
        BackendServer.idleMainLooperUntil(contract::isFinishing);
        assertTrue(contract.isFinishing());
        assertEquals("COMMON_INFO", application().get("currentStep").getAsString());
        // the device info ApplyStepInfo adds goes with the step's fields
        assertTrue(application().getAsJsonObject("submitted").getAsJsonObject("CONTRACT").has("sessionId"));
        // brand is the device's Build.BRAND, so this holds under any device configuration
        // Robolectric runs with.
        assertEquals(android.os.Build.BRAND, application().getAsJsonObject("submitted").getAsJsonObject("CONTRACT").get("brand").getAsString());
    }
}
