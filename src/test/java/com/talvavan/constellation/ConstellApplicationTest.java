package com.talvavan.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConstellApplicationTest {

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void requestsReachTheServerAndFallBackToTheirStoredAnswer() {
        Response<String> fresh = get();
        assertFalse(fresh.isFromCache());
        assertTrue(fresh.body().startsWith("{\"country_id\":"));

        StandIn.stop();
        Response<String> stored = get();
        assertTrue(stored.isFromCache());
        assertEquals(fresh.body(), stored.body());
    }

    private static Response<String> get() {
        final List<Response<String>> answers = new ArrayList<>();
        OkGo.<String>get("https://account.example/country")
                .cacheKey("country")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        answers.add(response);
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        answers.add(response);
                    }
                });
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                return !answers.isEmpty();
            }
        });
        return answers.get(0);
    }
}
