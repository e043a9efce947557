/*
 * Checks the RxBus singleton. observe(type) receives only events posted after subscribing that are
 * instances of the type, so observing Object sees every later event in order.
 */
package com.mivitia.android.utils.rxbus;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import io.reactivex.observers.TestObserver;
import org.junit.Test;

public class RxBusTest {

    @Test
    public void subscribersGetLaterEventsOfTheirType() {
        RxBus bus = RxBus.getInstance();
        // Posted before anyone subscribes, so neither observer receives it.
        bus.post(1010);
        TestObserver<Integer> codes = bus.observe(Integer.class).test();
        TestObserver<Object> all = bus.observe(Object.class).test();
        bus.post(1011);
        bus.post("text");
        bus.post(1012);
        codes.assertValues(1011, 1012);
        assertEquals(Arrays.asList(1011, "text", 1012), all.values());
    }
}
