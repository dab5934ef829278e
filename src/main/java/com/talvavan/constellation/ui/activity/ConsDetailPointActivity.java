/*
 * Shows viewpoint articles in four tabs: a ViewPager backed by PointPagerAdapter holds four
 * ArticleListFragment pages for the "point" category, with titles for all, emotion, character and
 * progress. onCreate wires tab taps to move the pager and swipes to select the tab, so they stay
 * in step. Item actions passed to onResult log an analytics event with the current tab text and
 * item rank, then run the action with this activity as context.
 */
package com.talvavan.constellation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.ui.ToolbarActivity;
import com.talvavan.constellation.ui.fragment.ArticleListFragment;
import com.talvavan.constellation.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oms.mmc.analytics.EventTracker;
import oms.mmc.util.UiUtils;

public class ConsDetailPointActivity extends ToolbarActivity implements Callback<ActionModel> {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PointPagerAdapter pagerAdapter;


    public class PointPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled once in the constructor; getItem only indexes this list, so the count is fixed at
         * four.
         */
        private List<Fragment> fragments = new ArrayList<>();

        public PointPagerAdapter(FragmentManager fm) {
            super(fm);
            // Each filter pairs by index with a tab title set in onCreate; the empty first entry
            // matches the "all" tab.
            String[] params = new String[]{"", "emotion", "character", "progress"};
            // The loop bound has to match the params array and the four titles, otherwise getTabAt
            // in onCreate returns null and requireNonNull throws.
            for (int i = 0; i < 4; i++) {
                fragments.add(ArticleListFragment.newInstance("point", params[i]));
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private void selectTab(int position) {
        viewPager.setCurrentItem(position);
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ConsDetailPointActivity.class);
        context.startActivity(intent);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void initTopBar() {
        findViewById(R.id.iv_top_left).setOnClickListener(this::onBackClicked);
        TextView textView = findViewById(R.id.tv_bar_title);
        textView.setText(R.string.cons_point);
    }

    @Override
    public void onResult(ActionModel t) {
        try {
            // Tracking applies only to "articleId" actions. The extra is a zero-based index, so
            // "3" logs rank 4, and the event key gets the current page index appended, e.g. 1 on
            // the emotion page.
            if (t.getType().equals("articleId")) {
                TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
                // With no tab at the current page this returns early, so the action below is not
                // run.
                if (tab == null) {
                    return;
                }
                int position = Integer.parseInt(t.getExtra()) + 1;
                String key = "V100_tuijian_xingwenkandian_click" + viewPager.getCurrentItem();
                EventTracker.onEvent(getActivity(), key, tab.getText().toString() + "推荐位" + position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All action types reach here, tracked or not, and run with this activity as context.
        t.toRunnable(this, null).run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the hot-news detail layout, so this screen depends on it keeping the tl_top and
        // container ids.
        setContentView(R.layout.cons_activity_hot_news_detail);
        initTopBar();
        tabLayout = findViewById(R.id.tl_top);
        viewPager = findViewById(R.id.container);
        pagerAdapter = new PointPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tabs are created from the adapter here, which is why the title loop has to come after
        // this call.
        tabLayout.setupWithViewPager(viewPager);
        String[] titles = new String[]{getString(R.string.cons_all), getString(R.string.cons_emotion), getString(R.string.cons_character), getString(R.string.cons_progress)};
        for (int i = 0; i < titles.length; i++) {
            Objects.requireNonNull(tabLayout.getTabAt(i)).setText(titles[i]);
        }
        tabLayout.setNeedSwitchAnimation(true);
        // The indicator width is given in dp and converted to pixels for the current density.
        tabLayout.setSelectedTabIndicatorWidth(UiUtils.dipToPx(this, 20.0F));
        // Page titles are hidden here, while the hot-news screen shows them.
        tabLayout.setPageTitleVisible(false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is logged first and the pager then moves to the tapped page.
                EventTracker.onEvent(getActivity(), "V100_tab_xingwenkandian_click", tab.getText().toString());
                if (tab.getPosition() <= pagerAdapter.getCount()) {
                    selectTab(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selects the tab for a swiped page, so the tab row follows the pager; the null
                // check covers an index with no tab.
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null)
                    tab.select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
