/*
 * Exercises ConsSearchActivity under Robolectric, with the StandIn server started once before the
 * class and stopped after it. Every test enters the page through search(), which launches it with
 * the intent that ConsSearchActivity.start builds and then fires the keyboard's search action on
 * the typed keyword. Results arrive asynchronously, so each test polls with StandIn.await before
 * it checks the list, the total line, the empty-result row or the intent that a tap starts. The
 * tests cover the first page against the total, a pull with an empty field, and load-more after
 * the field has been edited.
 */
package com.talvavan.constellation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The article search page against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsSearchActivityTest {

    /**
     * One server serves every test in the class, so no test can assume a server state that another
     * test left clean.
     */
    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        // Runs after the last test, whether or not the tests passed.
        StandIn.stop();
    }

    /** Opens the page as the app does and searches the keyword with the keyboard's search key. */
    private static Activity search(String keyword) {
        // ConsSearchActivity.start needs a real activity to launch from, and that caller's shadow
        // records the intent it sends.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConsSearchActivity.start(caller);
        // Building the page from the recorded intent gives it exactly the extras and flags that
        // start put there.
        Activity page = Robolectric.buildActivity(ConsSearchActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        EditText field = page.findViewById(R.id.et_search);
        field.setText(keyword);
        // The search begins on the editor action and not on the text change; the last test depends
        // on this, because it edits the field without searching.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return page;
    }

    @Test
    public void aKeywordListsTheMatchesWithTheirTotalAndATapOpensTheArticle() {
        final Activity page = search("座");
        final RecyclerView list = page.findViewById(R.id.recyclerView);
        // Both conditions are needed: the adapter may already hold items before the RecyclerView
        // has laid out a row that getChildAt(0) can return.
        StandIn.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);

        // 13 titles hold the keyword: the first page lists 10 of them, the total counts all.
        assertEquals("共找到13篇相关文章", ((TextView) page.findViewById(R.id.tv_total)).getText().toString());
        // The adapter holds only the first page of 10, while the total line counts all 13 matches.
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("双子座今天灵感爆棚", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

        // A tap on the bound row is enough to start the article page, which the page's own shadow
        // records.
        first.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ConsArticleActivity.class.getName(), opened.getComponent().getClassName());
        // The first row's article is passed on by its id in the "articleId" extra.
        assertEquals("1002", opened.getStringExtra("articleId"));
    }

    @Test
    public void noMatchShowsTheEmptyResultTips() {
        final Activity page = search("木星合相");
        final RecyclerView list = page.findViewById(R.id.recyclerView);
        // With no match the list still lays out one row, the empty-result tips, so the test waits
        // on the child count and not on the item count.
        StandIn.await(() -> list.getChildCount() > 0);

        TextView tips = list.getChildAt(0).findViewById(R.id.tv_tips);
        assertNotNull(tips);
        assertEquals("没有找到相关文章", tips.getText().toString());
        // The total line is GONE and not merely empty when nothing matches.
        assertEquals(View.GONE, page.findViewById(R.id.tv_total).getVisibility());
    }

    @Test
    public void aPullWithAnEmptyFieldEndsSoTheNextPullSearches() {
        // The field is empty, so the first pull has nothing to search.
        final Activity page = search("");
        View layout = page.findViewById(R.id.refreshLayout);
        // The first pull has to finish its refresh even with no keyword; if the layout stayed
        // refreshing, the second pull would start no search and the wait for 10 items would never
        // end.
        StandIn.pull(layout);
        ((EditText) page.findViewById(R.id.et_search)).setText("座");
        StandIn.pull(layout);
        final RecyclerView list = page.findViewById(R.id.recyclerView);
        // 10 items is the first page of the keyword entered before the second pull.
        StandIn.await(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void loadingMoreAfterTheFieldIsEditedPagesTheShownKeyword() {
        final Activity page = search("座");
        final RecyclerView list = page.findViewById(R.id.recyclerView);
        // The field is edited only after the first page of "座" has arrived.
        StandIn.await(() -> list.getAdapter().getItemCount() == 10);
        ((EditText) page.findViewById(R.id.et_search)).setText("木星合相");
        StandIn.await(() -> {
            // The scroll repeats on every poll, because load-more fires on reaching the list's end
            // and a new row may arrive after an earlier scroll.
            list.scrollBy(0, 100000);
            return list.getAdapter().getItemCount() == 13;
        });
    }
}
