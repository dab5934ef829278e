/*
 * Shows a constellation's fortune in four swipeable pages (today, tomorrow, week, month) under a
 * tab bar, with a header naming the current constellation and a button to switch it. start() opens
 * the page and passes an optional shop link that onCreate reads back; when the caller is an
 * Activity the page is opened for a result. onCreate gives the view model the name and birthday
 * arrays and the index saved in default preferences, then links pager and tabs so each follows the
 * other. A constellation switch or onAnswerClick reports back to the caller through setResult with
 * the code 1001.
 */
package com.talvavan.constellation.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.MonthModel;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.ui.ToolbarActivity;
import com.talvavan.constellation.ui.ConstellationSwitchDialog;
import com.talvavan.constellation.ui.fragment.FortuneMonthFragment;
import com.talvavan.constellation.ui.fragment.FortuneTodayFragment;
import com.talvavan.constellation.ui.fragment.FortuneTomorrowFragment;
import com.talvavan.constellation.ui.fragment.WeeklyFortuneFragment;
import com.talvavan.constellation.ui.viewmodel.ConsFortuneViewModel;
import com.talvavan.constellation.web.ConsWebBrowserActivity;
import com.talvavan.constellation.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oms.mmc.analytics.EventTracker;
import oms.mmc.util.UiUtils;

/**
 * 星座运势详情
 */
public class ConsFortuneDetailActivity extends ToolbarActivity implements View.OnClickListener, FortuneMonthFragment.OnMonthItemListener, FortuneTodayFragment.TodayActionListener, FortuneTomorrowFragment.TomorrowActionListener, WeeklyFortuneFragment.OnWeeklyFortuneListener {
    // Used both as the request code and as the result code
    private static final int RESULT_CODE = 1001;
    /**
     * Tag passed to ConstellationApi.cancel in onDestroy; the text is the same for every instance.
     */
    private final String TAG = "ConsFortuneDetailActivity";
    private TextView nameView;
    private TextView changeButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FortunePagerAdapter pagerAdapter;
    private ConsFortuneViewModel viewModel;
    /**
     * Link for the shop action, read from the "ShopUrl" extra; it stays null when start() got an
     * empty link, and onShopClick then opens nothing.
     */
    private String shopUrl = null;

    /**
     * Moves the pager to a page index; the tab listener calls it with indices 0 to 3, in the
     * adapter's fragment order.
     */
    private void selectTab(int tabIndex) {
        viewPager.setCurrentItem(tabIndex);
    }

    /**
     * The "ShopUrl" extra is added only for a non-empty link, so a null or empty link leaves
     * shopUrl null in onCreate.
     */
    public static void start(Context context, String shopUrl) {
        Intent intent = new Intent();
        intent.setClass(context, ConsFortuneDetailActivity.class);
        if (!TextUtils.isEmpty(shopUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("ShopUrl", shopUrl);
            intent.putExtras(bundle);
        }
        // Only an Activity context can receive a result, so only then is the page started for a
        // result. Any other context starts it in a new task and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, RESULT_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Back arrow handler wired in initTitleBar; it only finishes, so any result set earlier by a
     * switch still goes back to the caller.
     */
    private void onBackClick(View view) {
        this.finish();
    }

    private void initTitleBar() {
        findViewById(R.id.iv_top_left).setOnClickListener(this::onBackClick);
        TextView titleView = findViewById(R.id.tv_bar_title);
        titleView.setText(R.string.cons_fortune);
    }

    /**
     * Must run after setContentView; the name is filled at once from the constellation
     * ConstellationSwitchDialog reports as current, the same source refreshConsName reads after a
     * switch.
     */
    private void initViews() {
        changeButton = findViewById(R.id.tv_cons_change);
        changeButton.setOnClickListener(this);
        // 星座信息
        nameView = findViewById(R.id.tv_cons_name);
        refreshConsName();
    }

    private void refreshConsName() {
        nameView.setText(ConstellationSwitchDialog.getCurrentCons().getValue());
    }

    @Override
    public void onMonthClick(MonthModel monthModel) {

    }

    /**
     * The tap is logged even when no shop link was given; the browser opens only for a non-empty
     * shopUrl, titled with the shop button string.
     */
    @Override
    public void onShopClick() {
        EventTracker.onEvent(getActivity(), "V100_kaiyunshipin_click", "今日热荐开运避小人饰品");

        if (!TextUtils.isEmpty(shopUrl)) {
            ConsWebBrowserActivity.start(this, shopUrl, getString(R.string.cons_btn_name_shop));
        }
    }

    /**
     * Returns code 1001 with no data; this replaces any data set by an earlier switch, so a caller
     * whose user switched and then answered gets no selectConsIndex extra.
     */
    @Override
    public void onAnswerClick() {
        setResult(RESULT_CODE);
        finish();
    }

    /**
     * Only the switch button is handled; other views that use this listener do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cons_change) {
            EventTracker.onEvent(getActivity(), "V100_qiehuan_xingzuoyunshi_click", "星座运势切换点击");
            final ConstellationSwitchDialog dialog = new ConstellationSwitchDialog(this);
            dialog.show();
            dialog.setOnSwitchListener(new ConstellationSwitchDialog.OnSwitchListener() {
                @Override
                public void onSwitch(int index, String cons) {
                    viewModel.selectIndex(index);
                    // The activity does not finish here; the result is held until the page closes,
                    // e.g. picking index 3 leaves result code 1001 with extra selectConsIndex=3
                    // for the caller.
                    Intent intent = new Intent();
                    intent.putExtra("selectConsIndex", index);
                    setResult(RESULT_CODE, intent);
                    // The header text comes from ConstellationSwitchDialog's current
                    // constellation, not from the index passed in.
                    refreshConsName();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cons_activity_fortune_detail);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        initTitleBar();

        // Extras are null when start() got no link, because the bundle is added only then.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shopUrl = bundle.getString("ShopUrl");
        }

        // The starting constellation is the "selectConsIndex" key in default preferences, or 0
        // when the key was never stored; this page reads the key but never writes it.
        int selectConsIndex = sharedPref.getInt("selectConsIndex", 0);

        // Scoped to this activity, so the same view model instance is returned after a
        // configuration change; names and birthdays are set before selectIndex is called.
        viewModel = ViewModelProviders.of(this).get(ConsFortuneViewModel.class);
        String[] names = getResources().getStringArray(R.array.cons_name_list);
        String[] birthdays = getResources().getStringArray(R.array.cons_birthday_list);
        viewModel.setNames(names);
        viewModel.setBirthdays(birthdays);

        viewModel.selectIndex(selectConsIndex);
        // tab
        this.tabLayout = findViewById(R.id.tl_top);
        this.viewPager = findViewById(R.id.container);
        // The adapter is attached before setupWithViewPager, so the tab layout is linked to a
        // pager that already has its four pages.
        this.pagerAdapter = new FortunePagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // 设置tab
        String[] tabs = {getString(R.string.cons_today), getString(R.string.cons_tomorrow), getString(R.string.cons_week), getString(R.string.cons_month)};
        // Assumes a tab exists for each of the four titles, in the adapter's fragment order; a
        // missing tab makes requireNonNull throw NullPointerException.
        for (int i = 0; i < tabs.length; i++) {
            Objects.requireNonNull(this.tabLayout.getTabAt(i)).setText(tabs[i]);
        }
        // 底部指示器
        this.tabLayout.setNeedSwitchAnimation(true);
        this.tabLayout.setSelectedTabIndicatorWidth(UiUtils.dipToPx(this, 20.0F));
        // 标题
        this.tabLayout.setPageTitleVisible(false);
        // tab选中事件
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection is logged with the tab's text, e.g. the week tab logs its
                // cons_week string.
                EventTracker.onEvent(getActivity(), "V100_tab_xingzuoyunshi_click", tab.getText().toString());
                // Tab positions run 0 to 3 and the page count is 4, so the check passes for every
                // tab and the pager follows.
                if (tab.getPosition() <= pagerAdapter.getCount())
                    ConsFortuneDetailActivity.this.selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping selects the matching tab, which keeps tabs and pages in step in the
                // other direction; getTabAt returns null for a position that has no tab.
                TabLayout.Tab tab = ConsFortuneDetailActivity.this.tabLayout.getTabAt(position);
                if (tab != null) tab.select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        this.initViews();
    }

    /**
     * Pages are fixed at four and built once in the constructor; their order (today, tomorrow,
     * week, month) must match the tab titles set in onCreate.
     */
    public class FortunePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        public FortunePagerAdapter(FragmentManager fm) {
            super(fm);
            // 创建不同tab的fragment
            Fragment todayFragment = new FortuneTodayFragment();
            Fragment tomorrowFragment = new FortuneTomorrowFragment();
            Fragment weeklyFortuneFragment = new WeeklyFortuneFragment();
            Fragment monthlyFortuneFragment = new FortuneMonthFragment();

            fragments.add(todayFragment);
            fragments.add(tomorrowFragment);
            fragments.add(weeklyFortuneFragment);
            fragments.add(monthlyFortuneFragment);
        }

        /**
         * FragmentPagerAdapter calls getItem only for pages whose fragment the FragmentManager
         * does not already hold, so after recreation the restored fragments are shown and the new
         * instances here may go unused.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels API work registered under TAG before the activity is torn down.
        ConstellationApi.getInstance().cancel(TAG);
        super.onDestroy();
    }
}
