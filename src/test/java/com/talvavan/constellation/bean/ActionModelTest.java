/*
 * Checks how an ActionModel becomes a runnable according to its type: an article id starts the
 * article page, an internal URL starts the web browser, and module JSON built by buildJson reaches
 * the listener as a module and its data. One list collects every listener call, so the final
 * equality also proves which calls did not arrive.
 */
package com.talvavan.constellation.bean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvavan.constellation.ui.activity.ConsArticleActivity;
import com.talvavan.constellation.web.ConsWebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionModelTest {

    @Test
    public void opensAnArticleTheWebPageOrHandsAModuleToTheListener() {
        // A plain activity is the caller, so the intents it starts can be read from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // A null listener is enough for types that only start an activity.
        new ActionModel("articleId", "1001").toRunnable(caller, null).run();
        Intent article = shadowOf(caller).getNextStartedActivity();
        assertEquals(ConsArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra("articleId"));

        new ActionModel("internal-url", "https://reports.example/touchquery/index.html", "报告").toRunnable(caller, null).run();
        Intent web = shadowOf(caller).getNextStartedActivity();
        assertEquals(ConsWebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://reports.example/touchquery/index.html", web.getStringExtra("urlKey"));

        final List<String> operated = new ArrayList<>();
        new ActionModel("model", ActionModel.buildJson("AndroidDIY", "3"))
                .toRunnable(caller, (module, data) -> operated.add(module + "/" + data)).run();
        assertEquals("AndroidDIY/3", operated.get(0));

        // A value with quotes comes back whole; data that is not JSON reaches no listener.
        new ActionModel("next", ActionModel.buildJson("/guide?test", "{\"page\":2}"))
                .toRunnable(caller, (module, data) -> operated.add(module + " " + data)).run();
        new ActionModel("model", "none_xingzuo").toRunnable(caller, (module, data) -> operated.add(module)).run();
        // Exactly two entries: if the non-JSON call had reached its listener, a third entry would
        // follow.
        assertEquals(Arrays.asList("AndroidDIY/3", "/guide?test {\"page\":2}"), operated);
    }
}
