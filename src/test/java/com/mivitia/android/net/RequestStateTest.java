/*
 * Drives one RequestState from success to failure and checks that the failure replaces the
 * success. After onFailure on the same object, the data reads back as null, and the code and
 * message come from the IxleriaException passed in.
 */
package com.mivitia.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.ixleria.lib.net.IxleriaException;

import org.junit.Test;

public class RequestStateTest {

    @Test
    public void failureKeepsTheErrorCodeAndSuccessTheData() {
        RequestState<String> state = new RequestState<String>().onSuccess("data");
        assertTrue(state.isSuccess());
        assertEquals("data", state.getData());

        // This is called on the object that already reported success, so the asserts below show
        // that a failure clears the earlier data rather than keeping it beside the error.
        state.onFailure(new IxleriaException(-1000, "无网络,请检查网络"));
        assertTrue(state.isFailure());
        assertFalse(state.isSuccess());
        assertNull(state.getData());
        assertEquals(-1000, state.getCode());
        assertEquals("无网络,请检查网络", state.getMessage());
    }
}
