/*
 * Checks that OrderApi.getOrderRequest throws IllegalArgumentException when PayManager.init was
 * given empty credentials, instead of building an unsigned request.
 */
package com.talvavan.pay.api;

import static org.junit.Assert.fail;

import com.talvavan.pay.PayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderApiTest {

    @Test
    public void noOrderRequestIsBuiltWithoutCredentials() {
        PayManager.init(false, "", "", null);
        try {
            OrderApi.getOrderRequest(RuntimeEnvironment.getApplication(), "", "T100001");
            fail("built unsigned");
        } catch (IllegalArgumentException expected) {
            // the Application's credentials come back with the next test's Application
        }
    }
}
