package cn.solleza.projectfoundation.model3;

import static org.junit.Assert.assertEquals;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity's login event and the listeners' onEvent(Event) are one class. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
    /**
     * Public and static, since EventBus finds public onEvent methods on the registered object's
     * class.
     */
    public static class Subscriber {
        int received;

        public void onEvent(Event event) {
            received++;
        }
    }

    @Test
    public void loginEventReachesListener() {
        Subscriber listener = new Subscriber();
        EventBus.getDefault().register(listener);
        // By default onEvent runs on the posting thread, so the count is already set when post
        // returns.
        EventBus.getDefault().post(new Event());
        // The default bus outlives this test, so the listener is removed before the assertion.
        EventBus.getDefault().unregister(listener);
        assertEquals(1, listener.received);
    }
}
