/*
 * Hosts the four tab fragments in a ViewPager linked to a TabLayout, then starts an update check
 * and may show a cached launch image. Results from other screens come back through
 * onActivityResult. A sign chosen on the fortune detail page is passed to the fortune tab's
 * fragment, which is found by the tag the pager adapter gives it. A 1001 result without a sign
 * switches to the Q&A tab. The tab order set in onCreate is what the indexes 0 and 1 used later
 * rely on.
 */
package com.talvavan.constellation;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.talvavan.constellation.ui.ConstellationPagerAdapter;
import com.talvavan.constellation.ui.ToolbarActivity;
import com.talvavan.constellation.ui.callback.ResultCallback;
import com.talvavan.constellation.ui.fragment.AnswerFragment;
import com.talvavan.constellation.ui.fragment.FortuneHomeFragment;
import com.talvavan.constellation.ui.fragment.MineFragment;
import com.talvavan.constellation.ui.fragment.NewsFragment;
import com.velviria.core.share.cache.ImageCache;
import com.velviria.core.share.ui.LaunchActivity;

import oms.mmc.util.OnlineConfig;
import oms.mmc.version.update.UpdateChecker;
import oms.mmc.version.update.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: the four tabs fortune, Q&A, news and mine in a pager, with the tab bar below.
 */
public class MainActivity extends ToolbarActivity
        implements FortuneHomeFragment.OnFortuneFragmentListener, AnswerFragment.OnAnswerFragmentListener {

    /**
     * Set in onCreate; selectTab and onActivityResult both use it, so neither may run before
     * onCreate.
     */
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        ConstellationPagerAdapter adapter = new ConstellationPagerAdapter(getSupportFragmentManager(), this);
        // The addTab order fixes each tab's index: fortune 0, answer 1, news 2, mine 3. The tag
        // lookup for position 0 and selectTab(1) below depend on this order.
        adapter.addTab("fortune", FortuneHomeFragment.class, null, getString(R.string.cons_fortune));
        adapter.addTab("answer", AnswerFragment.class, null, getString(R.string.main_bot_star_wenda));
        adapter.addTab("news", NewsFragment.class, null, getString(R.string.main_bot_star_turn));
        adapter.addTab("mine", MineFragment.class, null, getString(R.string.main_bot_star_mine));
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
        UpdateChecker.getInstance().checkUpdate(this, "YOUR_UPDATE_APP_ID", false);
        showLaunchImage();
    }

    /**
     * Shows the online parameters' launch image over the main screen once it is cached; until then
     * caches it for the next start.
     */
    private void showLaunchImage() {
        try {
            // Text that is not a JSON object, or an object without img_url, throws JSONException,
            // and the catch then ends the method without a launch page.
            JSONObject launch = new JSONObject(OnlineConfig.getInstance().getValue(this, "launch_image", ""));
            String url = launch.getString("img_url");
            if (new ImageCache(this).fetchBitmap(url)) {
                // optInt and optString give defaults when action, actioncontent or show_time are
                // absent, so only img_url is required.
                startActivity(new Intent(this, LaunchActivity.class).putExtra("img_url", url)
                        .putExtra("action", launch.optInt("action"))
                        .putExtra("actioncontent", launch.optString("actioncontent"))
                        .putExtra("show_time", launch.optInt("show_time")));
            }
        } catch (JSONException e) {
            // No launch image is set.
        }
    }

    /**
     * The index follows the addTab order in onCreate; for example, 1 is the Q&A tab.
     */
    public void selectTab(int index) {
        pager.setCurrentItem(index);
    }

    /**
     * The fortune detail page answers 1001: with the sign chosen there, for the home tab, or
     * without data from its "answer" button, which goes to the Q&A tab. Back from the "install
     * unknown apps" settings (10010), the downloaded update installs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No return here: a 10010 result also reaches the 1001 check below, fails it and returns
        // there.
        if (requestCode == 10010) {
            UpdateManager.getInstance().installApk(this);
        }
        // Both the request code and the result code must be 1001; any other result, a cancel
        // included, is ignored.
        if (requestCode != 1001 || resultCode != 1001) {
            return;
        }
        if (data != null && data.hasExtra("selectConsIndex")) {
            // The same index selects the name from cons_name_list, so it must lie within that
            // array's bounds; for example, index 3 sends the fourth name.
            int index = data.getIntExtra("selectConsIndex", 0);
            // The adapter creates the tab fragments itself, so the fragment is found by the tag
            // makeFragmentTag builds from the pager id and position 0. If no fragment has that tag
            // yet, the result is dropped.
            Fragment fortune = getSupportFragmentManager()
                    .findFragmentByTag(ConstellationPagerAdapter.makeFragmentTag(pager.getId(), 0));
            if (fortune instanceof ResultCallback) {
                ((ResultCallback) fortune).onResult(index, getResources().getStringArray(R.array.cons_name_list)[index]);
            }
        } else {
            // Any 1001 result without selectConsIndex, null data included, switches to the Q&A
            // tab.
            selectTab(1);
        }
    }
}
