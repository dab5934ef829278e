// Part of the stand-in server for the app's hosts, which this machine cannot reach.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The one stand-in server for all the app's hosts, on 127.0.0.1. The app sends every request to
 * {@link #baseUrl()} (system property {@code constellation.server}), keeping path and query, so
 * each service registers its paths here with {@link #route}; one class per service.
 */
public final class StandInServer {

    /** Answers one call to a registered method and path. */
    public interface Route {
        void answer(Call call) throws IOException;
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final AccountService account;
    private final OrderService orders;
    private final MMCPayService mmcPay;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        account = new AccountService(this);
        new ContentService(this);
        new UpdateService(this);
        new OnlineParamService(this);
        orders = new OrderService(this);
        mmcPay = new MMCPayService(this);
    }

    /** Starts a new server, with its own empty state, on a free loopback port. */
    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Registers a service's handler for one method ("GET", "POST") and path. A path ending in "/*"
     * takes every path below it that has no handler of its own.
     */
    public void route(String method, String path, Route route) {
        if (routes.putIfAbsent(method + " " + path, route) != null) {
            throw new IllegalStateException("already routed: " + method + " " + path);
        }
    }

    /** Test hook: the order hosts, whose orders a test makes and marks paid. */
    public OrderService orders() {
        return orders;
    }

    /** Test hook: the legacy pay stack's order host, whose orders a test marks paid. */
    public MMCPayService mmcPay() {
        return mmcPay;
    }

    /** Test hook: the last SMS code sent to the account, or null. */
    public String lastSmsCode(String account) {
        return this.account.lastSmsCode(account);
    }

    /** Test hook: the code shown by the captcha of the uuid, or null. */
    public String captchaCode(String uuid) {
        return account.captchaCode(uuid);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            String key = call.method() + " " + call.path();
            Route route = routes.get(key);
            if (route == null && key.lastIndexOf('/') > key.indexOf(' ')) {
                route = routes.get(key.substring(0, key.lastIndexOf('/')) + "/*");
            }
            try {
                if (route == null) {
                    call.error(404, "not found");
                } else {
                    route.answer(call);
                }
            } catch (IllegalArgumentException e) {
                call.error(400, "bad input: " + e.getMessage());
            } catch (RuntimeException e) {
                call.error(500, String.valueOf(e));
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start().baseUrl());
        Thread.currentThread().join();
    }
}
