package com.talvavan.constellation.repository.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.talvavan.constellation.bean.ArticlesModel;

import com.talvavan.constellation.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticlesApiTest {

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

    @Test
    public void articlesOfATypeAndCategoryComePaged() {
        HttpParams params = new HttpParams();
        params.put("type", "news");
        params.put("category", "week");
        params.put("page", 2);
        params.put("per_page", "1");
        ArticlesModel page = api.<ArticlesModel>getArticles(context, "test", params).blockingFirst();

        assertEquals(2, page.getPager().getCurrent_page());
        assertEquals(2, page.getPager().getTotal_page());
        assertEquals(1, page.getList().size());
        assertEquals("本周最旺的三个星座", page.getList().get(0).getTitle());
    }

    @Test
    public void searchFindsTheTitlesWithTheKeyword() {
        HttpParams params = new HttpParams();
        params.put("keyword", "星座学院");
        params.put("page", 1);
        params.put("per_page", "10");
        ArticlesModel found = api.<ArticlesModel>searchArticles(context, "test", params).blockingFirst();

        assertEquals(2, found.getPager().getTotal());
        assertEquals("3001", found.getList().get(0).getId());
        assertEquals("3002", found.getList().get(1).getId());
    }
}
