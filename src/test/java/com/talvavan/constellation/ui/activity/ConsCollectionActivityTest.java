/*
 * Checks the favourites page of a logged-in user. Two articles are collected through the API
 * before the page opens; the page must list them, newest first, and deleting the top one through
 * the long-press popup must remove it from both the list and the server. collect and favourites
 * call the API directly with blockingFirst, and title reads the title view of one laid-out row.
 */
package com.talvavan.constellation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;
import com.talvavan.constellation.bean.ArticleCollectionModel;
import com.talvavan.constellation.repository.api.ConstellationApi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites page of a logged-in user against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsCollectionActivityTest {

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


    private void collect(String articleId) {
        HttpParams params = new HttpParams();
        params.put("article_id", articleId);
        // Blocks until the server answers, so both favourites exist before the page loads.
        api.<String>getCollection(context, "test", params).blockingFirst();
    }

    private ArticleCollectionModel favourites() {
        HttpParams params = new HttpParams();
        params.put("page", 1);
        params.put("per_page", "10");
        return api.<ArticleCollectionModel>getCollectionList(context, "test", params).blockingFirst();
    }

    /**
     * getChildAt counts laid-out rows, so row 0 is the topmost visible one.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.iv_title)).getText().toString();
    }

    @Test
    public void deletingAFavouriteRemovesItFromTheListAndTheServer() {
        StandIn.logIn(context);
        collect("2001");
        collect("3002");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConsCollectionActivity.start(caller);
        Activity page = Robolectric.buildActivity(ConsCollectionActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        final RecyclerView list = page.findViewById(R.id.rv_content);
        // Two rows mean both favourites have loaded; the one collected last, 3002, is expected on
        // top.
        StandIn.await(() -> list.getChildCount() == 2);
        assertEquals("星座学院：十二宫位入门", title(list, 0));

        // A long press offers the delete action, which removes the favourite.
        list.getChildAt(0).performLongClick();
        // A PopupWindow is not in the activity's view tree, so it is taken from the application
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_delete).performClick();
        // Waits for both the row count and the remaining title, because the list changes only
        // after the server answers.
        StandIn.await(() -> list.getChildCount() == 1 && title(list, 0).equals("天蝎座的爱：深情又专一"));

        // Each favourites() call is a fresh server request.
        assertEquals(1, favourites().getList().size());
        assertEquals("2001", favourites().getList().get(0).getArticle_id());
    }
}
