package com.talvavan.constellation.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ServicePageActivity;
import com.talvavan.constellation.ConstellApplication;
import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.http.LoginResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void theMineTabsContactRowOpensTheChatForTheUser() {
        ConstellApplication app = ConstellApplication.getInstance();
        LoginManager manager = LoginManager.getInstance();
        manager.clearSession(app);
        String user = "{\"user_id\":\"10001\",\"nickname\":\"amy\"}";
        manager.saveUserInfo(app, user, LoginResponseParser.parseUserInfo(user));

        // As MineFragment's contact row does.
        app.getCallback().handleContext(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ServicePageActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ServicePageActivity.class, started).setup().get();
        String shown = text(page.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("userId: 10001") && shown.contains("\"value\":\"amy\""));
    }

    private static String text(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
