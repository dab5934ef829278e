/*
 * Checks the home feed, MainActivity's first tab, which is a MultiTypeAdapter whose items the
 * tests read directly to check type order and pager state. start() waits until the last item is an
 * ArticlesModel, the news page that closes the initial load. startWithSign writes a chosen sign
 * into the default SharedPreferences first, whereas start() alone leaves the choice to a
 * ConstellationSwitchDialog that pickSign finds and taps. Before reading a row's views, rowText
 * scrolls the row into view and idles the main looper so that a bound ViewHolder exists. The tests
 * drive sign changes, hot-section paging, load-more and refresh, the fortune detail round trip and
 * the login check on an expert.
 */
package com.talvavan.constellation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvavan.constellation.MainActivity;
import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;
import com.talvavan.constellation.bean.ArticlesModel;
import com.talvavan.constellation.bean.ArticlesWithImageModel;
import com.talvavan.constellation.bean.EmptyModel;
import com.talvavan.constellation.bean.FortuneModel;
import com.talvavan.constellation.bean.HotsModel;
import com.talvavan.constellation.bean.ShowModel;
import com.talvavan.constellation.ui.ConstellationSwitchDialog;
import com.talvavan.constellation.ui.LoginPromptDialog;
import com.talvavan.constellation.ui.activity.ConsFortuneDetailActivity;
import com.velviria.talvavan.login.delegate.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/** The home feed, MainActivity's first tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * The server is started once for every test in this class.
     */
    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /** The app as it starts, with a sign already chosen, once the whole feed has come. */
    private static MainActivity startWithSign(int sign) {
        // commit() writes synchronously, so MainActivity finds the sign and the flag when it is
        // built on the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("selectConsIndex", sign).putBoolean("selectConsIndexFirst", true).commit();
        return start();
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The news page is the feed's last item, so its arrival means the whole first load has
        // come.
        StandIn.await(() -> last(items(main)) instanceof ArticlesModel);
        return main;
    }

    private static RecyclerView feed(Activity main) {
        return main.findViewById(R.id.rv_content);
    }

    private static List<?> items(Activity main) {
        return ((MultiTypeAdapter) feed(main).getAdapter()).getItems();
    }

    private static Object last(List<?> items) {
        // Returns null for an empty feed, which keeps the await conditions from throwing before
        // the first answer arrives.
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /** A view of the row that holds the item of this type. */
    private static TextView rowText(Activity main, Class<?> type, int id) {
        List<?> items = items(main);
        for (int i = 0; i < items.size(); i++) {
            // Only the first item of the given type is used, so with repeated sections this is the
            // topmost one.
            if (type.isInstance(items.get(i))) {
                // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
                // the row is scrolled to and the looper idled first.
                feed(main).scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return feed(main).findViewHolderForAdapterPosition(i).itemView.findViewById(id);
            }
        }
        // Returns null when the feed has no item of that type.
        return null;
    }

    private static void pickSign(int sign) {
        ConstellationSwitchDialog picker = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // If several pickers have been shown, the last one still showing is the one tapped;
            // dismissed pickers are skipped.
            if (dialog instanceof ConstellationSwitchDialog && dialog.isShowing()) picker = (ConstellationSwitchDialog) dialog;
        }
        assertNotNull(picker);
        RecyclerView signs = picker.findViewById(R.id.cons_switch_rv);
        // Rows of the picker's list are indexed by sign number, so position 5 is the sixth sign.
        StandIn.await(() -> signs.findViewHolderForAdapterPosition(sign) != null);
        signs.findViewHolderForAdapterPosition(sign).itemView.performClick();
    }

    private static void awaitCard(Activity main, String phrase) {
        // rowText is called again on every poll, so the card view is re-read after each rebind.
        StandIn.await(() -> phrase.equals(rowText(main, FortuneModel.class, R.id.tv_value).getText().toString()));
    }

    /** Drags the feed down from its top, as a user pulls to refresh. */
    private static void pullDown(Activity main) {
        // The pull is made at the top of the list, as a real pull to refresh would be.
        feed(main).scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StandIn.pull(main.findViewById(R.id.refreshLayout));
    }

    private static int lastNewsPage(Activity main) {
        Object last = last(items(main));
        // Yields 0 whenever the last item is not a news page, so a wait for a page number keeps
        // polling until news is back.
        return last instanceof ArticlesModel ? ((ArticlesModel) last).getPager().getCurrent_page() : 0;
    }

    @Test
    public void onFirstStartTheFeedComesInOrderAndThePickedSignsFortuneIsShown() {
        MainActivity main = start();
        List<Class<?>> order = new ArrayList<>();
        for (Object item : items(main)) order.add(item.getClass());
        // The expected order is the hots block, the fortune card, then three image sections split
        // by EmptyModel spacers with a ShowModel between each pair, and the news page last.
        assertEquals(Arrays.asList(HotsModel.class, FortuneModel.class,
                ArticlesWithImageModel.class, EmptyModel.class, ShowModel.class, EmptyModel.class,
                ArticlesWithImageModel.class, EmptyModel.class, ShowModel.class, EmptyModel.class,
                ArticlesWithImageModel.class, EmptyModel.class, ArticlesModel.class), order);

        pickSign(5);
        awaitCard(main, "处女座今天宜主动出击");
        assertEquals("处女座", rowText(main, FortuneModel.class, R.id.tv_cons_name).getText().toString());
        // Picking a sign also stores its index under the same key that startWithSign writes.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(main).getInt("selectConsIndex", -1));
    }

    @Test
    public void changeSignOnTheCardReloadsTodaysFortuneForTheNewSign() {
        MainActivity main = startWithSign(2);
        awaitCard(main, "双子座今天宜主动出击");

        // The change button on the card reopens the same picker that pickSign looks for.
        rowText(main, FortuneModel.class, R.id.tv_cons_change).performClick();
        pickSign(7);
        awaitCard(main, "天蝎座今天宜主动出击");
        assertEquals("天蝎座", rowText(main, FortuneModel.class, R.id.tv_cons_name).getText().toString());
        // Position 1 is the fortune card in the feed order checked above.
        RatingBar wealth = feed(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_wealth_star);
        // The stars shown must equal the model's wealth star exactly, with a delta of 0.
        assertEquals(((FortuneModel) items(main).get(1)).getData().getTodayYunShi().getWealthStar(), wealth.getRating(), 0);
    }

    @Test
    public void theHotSectionsShortLastPageShowsTheArticlesItHas() {
        MainActivity main = startWithSign(0);
        // Six taps step the first image section from page 2 to page 7; each waits for the page
        // before the next tap.
        for (int page = 2; page <= 7; page++) {
            final int next = page;
            rowText(main, ArticlesWithImageModel.class, R.id.tv_next).performClick();
            // Index 2 is the first ArticlesWithImageModel in the feed order.
            StandIn.await(() -> ((ArticlesWithImageModel) items(main).get(2)).getPager().getCurrent_page() == next);
        }
        assertEquals("真诚比圆滑更重要", rowText(main, ArticlesWithImageModel.class, R.id.tv_title_news_1).getText().toString());
        // Page 7 holds a single article, so the second title row is hidden rather than showing
        // stale text.
        assertFalse(rowText(main, ArticlesWithImageModel.class, R.id.tv_title_news_2).isShown());
    }

    @Test
    public void loadMoreAppendsTheNextNewsPageUntilTheLastAndAgainAfterARefresh() {
        MainActivity main = startWithSign(0);
        // The title is on news page 2, which has not been loaded yet.
        assertNull(StandIn.find(feed(main), "真诚比圆滑更重要"));
        StandIn.await(() -> {
            feed(main).scrollBy(0, 100000);
            return StandIn.find(feed(main), "真诚比圆滑更重要") != null;
        });
        List<?> items = items(main);
        // Load-more appends a second ArticlesModel instead of replacing the first, so the last two
        // items are pages 1 and 2.
        assertEquals(2, ((ArticlesModel) last(items)).getPager().getCurrent_page());
        assertEquals(1, ((ArticlesModel) items.get(items.size() - 2)).getPager().getCurrent_page());

        pullDown(main);
        // After a refresh the feed ends on page 1 again.
        StandIn.await(() -> lastNewsPage(main) == 1);
        // Load-more has to work again after the refresh, which takes the news back to page 2.
        StandIn.await(() -> {
            feed(main).scrollBy(0, 100000);
            return lastNewsPage(main) == 2;
        });
    }

    @Test
    public void seeDetailOpensTheFortunePagesAndTheSignChosenThereComesBackToTheCard() {
        MainActivity main = startWithSign(0);
        // The card's more link opens the fortune detail page and passes on the shop link.
        rowText(main, FortuneModel.class, R.id.tv_more).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ConsFortuneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://m.constellation.example/goods", detail.getStringExtra("ShopUrl"));

        // Hands MainActivity a result for request code 1001 carrying sign 4, as if the detail page
        // had returned it; the card then reloads for that sign.
        shadowOf(main).receiveResult(detail, 1001, new Intent().putExtra("selectConsIndex", 4));
        awaitCard(main, "狮子座今天宜主动出击");
    }

    @Test
    public void anExpertAsksToLogInFirst() {
        // The session is cleared before MainActivity is built, so the feed starts logged out.
        LoginManager.getInstance().clearSession(RuntimeEnvironment.getApplication());
        MainActivity main = startWithSign(0);
        // Called only for its side effect of scrolling the ShowModel row into view, so that the
        // expert's name can be found.
        rowText(main, ShowModel.class, R.id.tv_title);
        ((View) StandIn.find(feed(main), "星语老师").getParent()).performClick();
        // The prompt is shown in place of any started page.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPromptDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
