package com.talvavan.constellation.repository.api;

import com.lzy.okgo.OkGo;

import org.robolectric.RuntimeEnvironment;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import server.StandInServer;

/**
 * Starts the stand-in server, sets constellation.server and, until the Application does it,
 * hands OkGo a client that sends every request to that base, keeping path and query.
 */
final class StandIn {

    static StandInServer start() {
        StandInServer server = StandInServer.start();
        System.setProperty("constellation.server", server.baseUrl());
        HttpUrl base = HttpUrl.get(server.baseUrl());
        OkGo.getInstance().init(RuntimeEnvironment.getApplication()).setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url()
                        .newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()).build()))
                .build());
        return server;
    }
}
