package cn.solleza.projectfoundation.channel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channel comes from the app id resource compared with the package name. */
@RunWith(RobolectricTestRunner.class)
public class AppChannelTest {

    @Test
    public void huanbeiPackageIsTheHuanbeiChannel() {
        // Holds only while the test application's package matches the huanbei app id resource. A
        // changed package or resource moves it to another channel.
        assertEquals(AppChannel.Channel.HUANBEI, AppChannel.getInstance().getChannel(RuntimeEnvironment.getApplication()));
    }
}
