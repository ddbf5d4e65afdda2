package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import backend.BackendServer;
import com.solleza.dmfinance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Investment card banks (dmlife://banks): the user's Huanbei debit cards of the banks taken, the first-bind warning, the banks. */
@RunWith(RobolectricTestRunner.class)
public class AvailableBanksActivityTest {

    @Test
    public void theDebitCardsAndBanksToBindAreListed() throws Exception {
        PurchaseFundActionActivityTest.signInWithMobile();
        AvailableBanksActivity banks = Robolectric.buildActivity(AvailableBanksActivity.class, FinanceScreens.route(
                "dmlife://banks?isOpenAccount=true&accountType=2&fundttType=1&fundCode=110022", AvailableBanksActivity.class)).setup().get();
        LinearLayout list = (LinearLayout) banks.findViewById(R.id.available_banks_cards_linearlayout);
        BackendServer.idleMainLooperUntil(() -> list.getChildCount() > 0);
        // Six rows in all. Row 1 is the ICBC debit card tail 6688, row 3 carries the first-bind
        // warning, and row 5 is the ICBC bank with its limit.
        assertEquals(6, list.getChildCount());
        assertEquals("招商银行(尾号6688)", MyAssetsActivityTest.text(list.getChildAt(1), R.id.bankCardName));
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.warn_fund_account).getVisibility());
        assertEquals("工商银行 单笔限额2万元", MyAssetsActivityTest.text(list.getChildAt(5), R.id.bankCardName) + " "
                + MyAssetsActivityTest.text(list.getChildAt(5), R.id.bankCardDesc));
    }
}
