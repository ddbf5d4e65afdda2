package com.beldevel.ui.apply;

import static com.beldevel.ui.apply.ApplyTestSupport.application;
import static com.beldevel.ui.apply.ApplyTestSupport.follow;
import static com.beldevel.ui.apply.ApplyTestSupport.open;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;

import backend.BackendServer;

import com.beldevel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal info step (huanbei://fillUserInfo): options and fields, then the application moves on to the ID card. */
@RunWith(RobolectricTestRunner.class)
public class FillUserInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        ApplyTestSupport.signIn();
        // Starting at COMMON_INFO makes the apply entry route to this screen.
        application().addProperty("currentStep", "COMMON_INFO");
    }

    /**
     * Builds the option's view from the grid's adapter and clicks its content child. Positions
     * follow the adapter's order, so position 1 in education and position 0 in marriage give the
     * labels asserted at the end.
     */
    private static void pick(FillUserInfoActivity activity, int grid, int position) {
        GridView options = (GridView) activity.findViewById(grid);
        options.getAdapter().getView(position, null, options).findViewById(R.id.content).performClick();
    }

    @Test
    public void fillThenNext() throws Exception {
        AuditStepActivity entry = open("huanbei://huanbeiApply", AuditStepActivity.class);
        // The entry screen finishes after deciding the step, and the next screen is taken from
        // what it started.
        BackendServer.idleMainLooperUntil(entry::isFinishing);
        FillUserInfoActivity info = follow(entry, FillUserInfoActivity.class);
        pick(info, R.id.education_options, 1);
        // With only one option picked the form is incomplete, so next warns instead of submitting.
        ApplyTestSupport.clickNext(info);
        assertEquals(info.getString(R.string.fill_user_info_incomplete), ApplyTestSupport.dialogMessage());

        pick(info, R.id.marriage_options, 0);
        ((EditText) info.findViewById(R.id.address_input)).setText("上海市浦东新区");
        ((EditText) info.findViewById(R.id.company_input)).setText("某某科技");
        ApplyTestSupport.clickNext(info);
        BackendServer.idleMainLooperUntil(info::isFinishing);
        assertEquals("IDENTIFICATION_NO_ST", application().get("currentStep").getAsString());
        // The submitted values are the option labels, not their positions.
        assertEquals("本科", application().getAsJsonObject("submitted").getAsJsonObject("COMMON_INFO").get("education").getAsString());
        assertEquals("未婚", application().getAsJsonObject("submitted").getAsJsonObject("COMMON_INFO").get("marriage").getAsString());
    }
}
