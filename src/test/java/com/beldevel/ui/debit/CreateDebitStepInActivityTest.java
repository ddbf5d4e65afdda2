package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateDebitStepInActivityTest {

    @Test
    public void aBlockedAccountSeesItsContractInsteadOfTheLoan() throws Exception {
        JsonObject account = DebitTestSupport.signIn().getAsJsonObject("loanAccounts").getAsJsonObject("10001");
        account.addProperty("blocked", true);
        account.add("contract", new JsonParser().parse("{\"title\":\"暂时无法借款\",\"message\":\"您有一笔借款已逾期\",\"buttonText\":\"去还款\",\"url\":\"huanbei://loaning\"}"));
        DebitTestSupport.open("huanbei://borrow", CreateDebitStepInActivity.class);
        BackendServer.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(cn.solleza.foundation.R.id.dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您有一笔借款已逾期", ((TextView) dialog.findViewById(cn.solleza.foundation.R.id.dialog_message)).getText().toString());
    }
}
