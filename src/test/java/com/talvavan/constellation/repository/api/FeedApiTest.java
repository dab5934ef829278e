package com.talvavan.constellation.repository.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.talvavan.constellation.bean.ADModel;
import com.talvavan.constellation.bean.ArticlesModel;
import com.talvavan.constellation.bean.ArticlesWithImageModel;
import com.talvavan.constellation.bean.AskModel;
import com.talvavan.constellation.bean.FromModel;
import com.talvavan.constellation.bean.HotsModel;
import com.talvavan.constellation.bean.ShowModel;

import com.talvavan.constellation.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sections of the home feed and the news tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedApiTest {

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

    private static HttpParams page(int page, String perPage, String type) {
        HttpParams params = new HttpParams();
        params.put("page", String.valueOf(page));
        if (perPage != null) params.put("per_page", perPage);
        if (type != null) params.put("type", type);
        return params;
    }

    @Test
    public void everySectionComesWithItsSource() {
        ADModel ads = api.<ADModel>getAdList(context, "test").blockingFirst();
        assertEquals("新人礼包", ads.getList().get(0).getTitle());
        assertEquals(2, ads.getList().size());

        assertEquals(6, api.<HotsModel>getHots(context, "test", new HttpParams()).blockingFirst().getList().size());
        assertEquals(3, api.<AskModel>getAsk(context, "test", new HttpParams()).blockingFirst().getList().size());

        ShowModel goods = api.<ShowModel>getShow(context, "test", page(1, null, "goods"), FromModel.FROM_SHOW_GOODS).blockingFirst();
        assertEquals(FromModel.FROM_SHOW_GOODS, goods.getFrom());
        assertEquals("幸运水晶手链", goods.getList().get(0).getTitle());

        ArticlesWithImageModel reports = api.<ArticlesWithImageModel>getGuide(context, "test", page(2, "3", "report"),
                FromModel.FROM_GUIDE_REPORT).blockingFirst();
        assertEquals(FromModel.FROM_GUIDE_REPORT, reports.getFrom());
        assertEquals("事业财运详解", reports.getList().get(0).getTitle());
        assertEquals(2, reports.getPager().getTotal_page());

        ArticlesWithImageModel hot = api.<ArticlesWithImageModel>getArticleHot(context, "test", page(1, "3", null),
                FromModel.FROM_ARTICLE_CONS_HOT).blockingFirst();
        assertEquals("1005", hot.getList().get(0).getId());
        assertEquals(20400, hot.getList().get(0).getViews());

        ArticlesModel news = api.<ArticlesModel>getNewsArticles(context, "test", page(1, "10", null)).blockingFirst();
        assertEquals(12, news.getPager().getTotal());
        assertEquals("1001", news.getList().get(0).getId());
    }
}
