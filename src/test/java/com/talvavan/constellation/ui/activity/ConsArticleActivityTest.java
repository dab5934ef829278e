/*
 * Tests the article page against the StandIn server, mixing direct API calls with UI driving.
 * Comments and favourites are written or read through ConstellationApi with blockingFirst. The
 * page itself is opened the way the app opens it, through ConsArticleActivity.start, and then
 * polled until text shows inside its list. The server is shared by the whole class, so each test
 * writes to a different article (1002, 1005, 2002, 3001), which keeps one test's comments out of
 * another's checks. Tests that send or collect log in first; the logged-out test clears the
 * session.
 */
package com.talvavan.constellation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;
import com.talvavan.constellation.bean.ArticleCollectionModel;
import com.talvavan.constellation.bean.ArticleCommentModel;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.ui.LoginPromptDialog;
import com.velviria.talvavan.login.delegate.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The article page against the stand-in: content, comments, sending a comment, collecting. */
@RunWith(RobolectricTestRunner.class)
public class ConsArticleActivityTest {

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
     * Base params that name one article; callers add paging fields on top.
     */
    private static HttpParams article(String id) {
        HttpParams params = new HttpParams();
        params.put("article_id", id);
        return params;
    }

    /**
     * Reads the first page of ten comments straight from the server, bypassing the page.
     */
    private ArticleCommentModel comments(String id) {
        HttpParams params = article(id);
        params.put("page", 1);
        params.put("size", "10");
        return api.<ArticleCommentModel>getComments(context, "test", params).blockingFirst();
    }

    /** Opens the page as the app does, and waits until the article is shown. */
    private Activity open(String articleId, String title) {
        // start needs a real activity to launch from; the intent it starts is then built into the
        // page, so the extras are exactly what the app puts there.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConsArticleActivity.start(caller, articleId);
        final Activity page = Robolectric.buildActivity(ConsArticleActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        awaitText(page, title);
        return page;
    }

    private static void awaitText(final Activity page, final String text) {
        // The article and its comments render inside the rv_content list, so text is searched only
        // there.
        StandIn.await(() -> StandIn.find(page.findViewById(R.id.rv_content), text) != null);
    }

    @Test
    public void showsTheArticleItsCommentsAndTheNextPageOnLoadMore() {
        StandIn.logIn(context);
        // Twelve comments: comment 12, the newest, shows on the first load, and comment 1 shows
        // only after more are loaded, as the checks below require.
        for (int i = 1; i <= 12; i++) {
            HttpParams comment = article("1002");
            comment.put("comment", "评论" + i);
            api.addComment(context, "test", comment).blockingFirst();
        }

        Activity page = open("1002", "双子座今天灵感爆棚");
        awaitText(page, "评论12");
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_article))
                .getLastLoadDataWithBaseURL().data.contains("思维活跃"));
        assertEquals("12条评论", ((TextView) page.findViewById(R.id.tv_title_article)).getText().toString());

        // Pulling up at the end of the list loads the next page; the count stays the total.
        final View list = page.findViewById(R.id.rv_content);
        StandIn.await(() -> {
            // Scrolling to the end again on every poll keeps the list at its end while further
            // pages arrive.
            list.scrollBy(0, 100000);
            return StandIn.find(list, "评论1") != null;
        });
        list.scrollBy(0, -100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12条评论", ((TextView) page.findViewById(R.id.tv_title_article)).getText().toString());
    }

    @Test
    public void aFailedRequestFallsBackToTheSameArticlesStoredContentAndCommentsOnly() {
        assertNotNull(api.getArticleContent(context, "test", article("1002")).blockingFirst());
        assertNotNull(comments("1002"));
        // From here every network call fails, so only answers stored by the two calls above can
        // satisfy a request.
        StandIn.stop();
        try {
            assertNotNull(api.getArticleContent(context, "test", article("1002")).blockingFirst());
            // Nothing stored matches article 1005, so the network error passes through; the
            // comments request for 1005 below fails the same way.
            api.getArticleContent(context, "test", article("1005")).test().assertError(IOException.class);
            HttpParams other = article("1005");
            other.put("page", 1);
            other.put("size", "10");
            api.getComments(context, "test", other).test().assertError(IOException.class);
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void aCommentSentLoggedInIsListedAndOnTheServer() {
        StandIn.logIn(context);
        Activity page = open("1005", "十二月星座运势总览");
        EditText input = page.findViewById(R.id.et_comment);
        input.setText("好文章");
        // The counter shows the typed length against a limit of 140: three characters typed read
        // as 3/140.
        assertEquals("3/140", ((TextView) page.findViewById(R.id.tv_text_size)).getText().toString());

        page.findViewById(R.id.tv_comment).performClick();
        awaitText(page, "好文章");
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        // Read back from the server, the newest comment comes first.
        assertEquals("好文章", comments("1005").getList().get(0).getComment());
    }

    @Test
    public void collectingLoggedInAddsTheArticleToTheFavourites() {
        StandIn.logIn(context);
        FragmentActivity page = (FragmentActivity) open("2002", "金牛座恋爱中最在意什么");
        page.findViewById(R.id.iv_top_right).performClick();
        // Idling runs the pending fragment transaction, so findFragmentByTag can find the function
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment functions = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("ConsFunctionDialogFragment");
        functions.getDialog().findViewById(R.id.btn_function_collect).performClick();
        // The toast appears once the collect request has come back.
        StandIn.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        HttpParams params = new HttpParams();
        params.put("page", 1);
        params.put("per_page", "10");
        ArticleCollectionModel favourites = api.<ArticleCollectionModel>getCollectionList(context, "test", params).blockingFirst();
        // Checked on the server as well, not only through the toast.
        assertEquals("2002", favourites.getList().get(0).getArticle_id());
    }

    @Test
    public void sendingLoggedOutAsksToLogIn() {
        LoginManager.getInstance().clearSession(context);
        Activity page = open("3001", "星座学院：什么是上升星座");
        ((EditText) page.findViewById(R.id.et_comment)).setText("想评论");
        page.findViewById(R.id.tv_comment).performClick();

        // Logged out, no comment is sent; the latest dialog must be the login prompt, and it must
        // be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginPromptDialog);
        assertTrue(dialog.isShowing());
        // Nothing reached the server for article 3001.
        assertTrue(comments("3001").getList().isEmpty());
    }
}
