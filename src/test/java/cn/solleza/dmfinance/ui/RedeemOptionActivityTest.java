package cn.solleza.dmfinance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.solleza.projectfoundation.channel.ModelCache;
import cn.solleza.projectfoundation.model.ContentBlock;
import com.solleza.dmfinance.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Redeem options (dmlife://redeemOptions): fast or normal redemption, fast only when the fund allows it. */
@RunWith(RobolectricTestRunner.class)
public class RedeemOptionActivityTest {

    @Test
    public void theChosenWayOpensTheRedemptionAndFastIsOffWhenNotAllowed() throws Exception {
        FinanceScreens.start("s-10001");
        // A "redeem" block whose title is RedeemActivity's class name is put in the cache before
        // the sheet is built.
        ContentBlock redeem = new ContentBlock();
        redeem.title = "cn.solleza.dmfinance.ui.RedeemActivity";
        ModelCache.getInstance().put("redeem", redeem);
        RedeemOptionActivity sheet = Robolectric.buildActivity(RedeemOptionActivity.class, FinanceScreens.route(
                "dmlife://redeemOptions?accountType=1&fundttType=1&fundCode=000198&fastRedeemStatus=1&portfolioId=", RedeemOptionActivity.class)).setup().get();
        sheet.findViewById(R.id.fastRedeemLayout).performClick();
        // The sheet closes at once, but the redemption starts only after the delay idled below.
        // Without that idle, no started activity would be there to read.
        assertTrue(sheet.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Fast redemption sets isFastRedeem=1 and carries the other parameters through, with an
        // empty portfolioId.
        assertEquals("dmlife://redeem?accountType=1&fundCode=000198&fundttType=1&isFastRedeem=1&portfolioId=",
                shadowOf(sheet).getNextStartedActivity().getDataString());

        // With fastRedeemStatus=0, the fast row is disabled. portfolioId is still sent, empty,
        // even though the link leaves it out.
        RedeemOptionActivity normalOnly = Robolectric.buildActivity(RedeemOptionActivity.class, FinanceScreens.route(
                "dmlife://redeemOptions?accountType=1&fundttType=1&fundCode=000198&fastRedeemStatus=0", RedeemOptionActivity.class)).setup().get();
        assertFalse(normalOnly.findViewById(R.id.fastRedeemLayout).isEnabled());
        normalOnly.findViewById(R.id.normalRedeemLayout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("dmlife://redeem?accountType=1&fundCode=000198&fundttType=1&isFastRedeem=0&portfolioId=",
                shadowOf(normalOnly).getNextStartedActivity().getDataString());
    }
}
