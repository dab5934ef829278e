/*
 * Opens ConsWebBrowserActivity the way the app does and then calls the page's bridge object
 * directly from Java, with no JS engine involved. The tests check the loaded URL and bar title.
 * They check that MMCOnlinePay starts PayActivity only when the JSON carries order_id. They check
 * that user info comes back both as a return value and through a javascript: callback URL, and
 * that a quote in stored data cannot break that callback's string literal. The last test checks
 * that every JsCallJavaCallBack method is annotated for the page. setUp clears the session, so
 * only tests that call StandIn.logIn see a user.
 */
package com.talvavan.constellation.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;
import com.talvavan.pay.PayActivity;
import com.talvavan.pay.model.PayParams;
import com.velviria.talvavan.login.delegate.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import oms.mmc.web.JsCallJavaCallBack;
import oms.mmc.web.MMCJsCallJava;

/** The in-app browser and the page's JS interface lingjiWebApp. */
@RunWith(RobolectricTestRunner.class)
public class ConsWebBrowserActivityTest {

    private static final String URL = "https://api.constellation.example/h5/ask.html";

    private final Application app = RuntimeEnvironment.getApplication();

    private ConsWebBrowserActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // Without this, a session left by an earlier test would make the logged-out tests see a
        // user.
        LoginManager.getInstance().clearSession(app);
    }

    private void open() {
        ConsWebBrowserActivity.start(app, URL, "问答");
        // start only fires the intent, and Robolectric records it instead of launching. Taking
        // that intent keeps the URL and title extras that start put in for the built activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(ConsWebBrowserActivity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.web_view);
    }

    private MMCJsCallJava page() {
        // The interface object is cast so that tests call the bridge methods with the same
        // arguments page script would pass.
        return (MMCJsCallJava) shadowOf(webView).getJavascriptInterface("lingjiWebApp");
    }

    @Test
    public void opensTheAskedPage() {
        open();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("问答", ((TextView) activity.findViewById(R.id.tv_bar_title)).getText().toString());
    }

    @Test
    public void onlinePayStartsThePayPageWithTheOrder() {
        open();
        page().MMCOnlinePay("{\"order_id\":\"T2056\"}");
        // The bridge call may post its work to the main thread, so the looper is run before
        // looking for a started activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayParams params = (PayParams) pay.getSerializableExtra("com_velviria_pay_intent_params");
        assertEquals("T2056", params.getOrderId());
    }

    @Test
    public void onlinePayWithoutAnOrderStartsNothing() {
        open();
        // Only order_platform_id is given, with no order_id, so no pay page may start.
        page().MMCOnlinePay("{\"order_platform_id\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void getUserInfoAnswersTheLoggedInUser() throws Exception {
        StandIn.logIn(app);
        open();

        // With a callback name, getUserInfo returns the JSON and also loads a javascript: URL that
        // calls that function. The assertions check both.
        JSONObject info = new JSONObject(page().getUserInfo("onUser"));
        assertEquals("10001", info.getString("userid"));
        assertEquals("amy", info.getString("nickname"));
        assertEquals("t1", info.getString("token"));
        // The callback form answers the page too.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onUser('{\"status\":1"));
    }

    @Test
    public void aStoredNameWithAQuoteReachesTheCallbackWhole() throws Exception {
        open();
        page().MMCOnlineUserInfo("{\"cesuanType\":\"pingfen\",\"cesuanName\":\"O'Neil\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The same cesuanType that MMCOnlineUserInfo stored just before asks for that record back
        // through the onPerson callback.
        page().MMCOnlineGetUserInfo("{\"userType\":1,\"cesuanType\":\"pingfen\"}", "onPerson");

        String url = shadowOf(webView).getLastLoadedUrl();
        // Strips the javascript:onPerson(' prefix and the ') suffix, leaving the body of the
        // single-quoted JS literal. Dropping every backslash pair from it removes escaped quotes,
        // so any quote still there would end the string early.
        String literal = url.substring("javascript:onPerson('".length(), url.length() - "')".length());
        // No unescaped quote ends the page's string early, and read as js reads it, it is the answer.
        assertFalse(literal.replaceAll("\\\\.", "").contains("'"));
        // Undoing each backslash escape (\' becomes ', \" becomes ") gives what JS would read.
        // That must parse as JSON whose data field, itself a JSON string, still holds the whole
        // stored name.
        JSONObject answer = new JSONObject(literal.replaceAll("\\\\(.)", "$1"));
        assertEquals("O'Neil", new JSONObject(answer.getString("data")).getString("cesuanName"));
    }

    @Test
    public void everyBridgeCallIsOpenToThePage() throws Exception {
        open();
        // getMethods lists the interface's public methods. getMethod throws NoSuchMethodException
        // if the runtime class lacks one with the same signature, which fails the test. On API 17
        // and later, a WebView hands only @JavascriptInterface methods to page script.
        for (Method call : JsCallJavaCallBack.class.getMethods()) {
            Method exposed = page().getClass().getMethod(call.getName(), call.getParameterTypes());
            assertTrue(call.getName(), exposed.isAnnotationPresent(JavascriptInterface.class));
        }
    }
}
