/*
 * Calls the fortune API directly, as Rx streams, against the StandIn server. One test checks that
 * a reply without ciphertext fails with the converter's decrypt code. The other test fetches sign
 * 2 while the server is up, so that it is stored. It then stops the server and expects the same
 * request to come from storage, while sign 3, which was never fetched, fails with an IOException.
 */
package com.talvavan.constellation.repository.api;

import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.talvavan.constellation.bean.FortuneModel;
import com.talvavan.constellation.repository.jsoncallback.ConverterException;

import com.talvavan.constellation.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FortuneApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConstellationApi api = ConstellationApi.getInstance();

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /**
     * Query fields of one fortune request; the birthday range is fixed, and only the sign and the
     * period vary.
     */
    private static HttpParams fortune(int sign, String type) {
        HttpParams params = new HttpParams();
        params.put("birthday", "05.21-06.21");
        params.put("constellation", sign);
        params.put("type", type);
        return params;
    }

    @Test
    public void aReplyThatDoesNotDecryptFailsWithItsCode() {
        // The stand-in answers an unknown period without ciphertext.
        api.<FortuneModel>getFortune(context, "test", fortune(2, "someday")).test()
                .assertError(e -> e instanceof ConverterException
                        && ((ConverterException) e).getCode() == ConverterException.CLIENT_ERROR_CODE_DECRYPT);
    }

    @Test
    public void aFailedRequestFallsBackToItsOwnSignsStoredFortuneOnly() {
        assertNotNull(api.<FortuneModel>getFortune(context, "test", fortune(2, "today")).blockingFirst());
        // From here every network call fails, so only what the fetch above stored can answer.
        StandIn.stop();
        try {
            assertNotNull(api.<FortuneModel>getFortune(context, "test", fortune(2, "today")).blockingFirst());
            api.<FortuneModel>getFortune(context, "test", fortune(3, "today")).test().assertError(IOException.class);
        } finally {
            // The restart sits in finally, so the AfterClass stop and any later test find a
            // running server even when an assertion failed.
            StandIn.start();
        }
    }
}
