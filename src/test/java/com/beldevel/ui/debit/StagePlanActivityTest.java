package com.beldevel.ui.debit;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.beldevel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StagePlanActivityTest {

    @Before
    public void setUp() throws Exception {
        DebitTestSupport.signIn();
    }

    @Test
    public void showsTheBackendsStagesWithTheCouponOffTheFirst() throws Exception {
        // 300000 here gives the same 976.70 stage as the 3000 borrowed through the confirm screen,
        // so this link's principal counts hundredths.
        StagePlanActivity plan = DebitTestSupport.open("huanbei://stagePlan?couponId=CP1&principal=300000&stage=3", StagePlanActivity.class);
        ListView list = plan.findViewById(R.id.stageList);
        // Four rows for three stages: row 0 is not a stage, so row 1 is the first stage.
        BackendServer.idleMainLooperUntil(() -> list.getAdapter().getCount() == 4);
        android.view.View first = list.getAdapter().getView(1, null, list);
        assertEquals("￥976.70", ((TextView) first.findViewById(R.id.stageAmount)).getText().toString());
        assertEquals("已减50元", ((TextView) first.findViewById(R.id.stageDiscount)).getText().toString());
        // The last stage has no coupon: 976.70 + 50 = 1026.70.
        assertEquals("￥1026.70", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.stageAmount)).getText().toString());
    }

    @Test
    public void aPrincipalAboveTheLimitShowsTheError() throws Exception {
        // 3000000 hundredths is 30000, above the available limit.
        StagePlanActivity plan = DebitTestSupport.open("huanbei://stagePlan?principal=3000000&stage=3", StagePlanActivity.class);
        // The error comes as a toast, not a dialog.
        BackendServer.idleMainLooperUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("借款金额超出可用额度", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
