package com.talvavan.constellation.repository.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.talvavan.constellation.bean.ArticleCollectionModel;
import com.talvavan.constellation.bean.ArticleCommentModel;
import com.talvavan.constellation.bean.ArticleContentModel;
import com.talvavan.constellation.bean.ResultModel;

import com.talvavan.constellation.StandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites and comments of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserContentApiTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConstellationApi api = ConstellationApi.getInstance();

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @Before
    public void setUp() {
        StandIn.logIn(context);
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    private static HttpParams article(String id) {
        HttpParams params = new HttpParams();
        params.put("article_id", id);
        return params;
    }

    private ArticleCollectionModel favourites() {
        HttpParams params = new HttpParams();
        params.put("page", 1);
        params.put("per_page", "10");
        return api.<ArticleCollectionModel>getCollectionList(context, "test", params).blockingFirst();
    }

    @Test
    public void favouritesAreAddedListedAndRemoved() {
        api.<String>getCollection(context, "test", article("2001")).blockingFirst();
        api.<String>getCollection(context, "test", article("3002")).blockingFirst();

        ArticleCollectionModel listed = favourites();
        assertEquals(2, listed.getList().size());
        assertEquals("3002", listed.getList().get(0).getArticle_id());
        assertEquals("天蝎座的爱：深情又专一", listed.getList().get(1).getTitle());

        api.<String>putCollection(context, "test", article("3002")).blockingFirst();
        listed = favourites();
        assertEquals(1, listed.getList().size());
        assertEquals("2001", listed.getList().get(0).getArticle_id());
    }

    @Test
    public void anAddedCommentIsListedWithTheArticle() {
        HttpParams comment = article("1004");
        comment.put("comment", "说得真准");
        assertEquals(0, api.<ResultModel>addComment(context, "test", comment).blockingFirst().getCode());

        ArticleContentModel content = api.<ArticleContentModel>getArticleContent(context, "test", article("1004")).blockingFirst();
        assertEquals("本周最旺的三个星座", content.getTitle());
        HttpParams page = article("1004");
        page.put("page", 1);
        page.put("size", "10");
        ArticleCommentModel comments = api.<ArticleCommentModel>getComments(context, "test", page).blockingFirst();
        assertEquals(1, comments.getCount());
        assertEquals("说得真准", comments.getList().get(0).getComment());
        assertEquals("amy", comments.getList().get(0).getUsername());
        assertTrue(content.getData().contains("火象星座"));
    }
}
