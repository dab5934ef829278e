package com.talvavan.constellation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;
import com.talvavan.constellation.bean.MonthModel;
import com.talvavan.constellation.ui.ConstellationSwitchDialog;
import com.talvavan.constellation.ui.ToolbarActivity;
import com.talvavan.constellation.ui.viewmodel.ConsFortuneViewModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FortunePagesTest {

    /**
     * Holds the four pages and the sign picker as ConsFortuneDetailActivity does; that page is not
     * in the build until the web page is.
     */
    public static class Host extends ToolbarActivity implements FortuneTodayFragment.TodayActionListener,
            FortuneTomorrowFragment.TomorrowActionListener, WeeklyFortuneFragment.OnWeeklyFortuneListener,
            FortuneMonthFragment.OnMonthItemListener {
        ConsFortuneViewModel viewModel;
        ViewPager pager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cons_activity_fortune_detail);
            viewModel = ViewModelProviders.of(this).get(ConsFortuneViewModel.class);
            viewModel.setDates(getResources().getStringArray(R.array.cons_name_list));
            viewModel.setContents(getResources().getStringArray(R.array.cons_birthday_list));
            viewModel.selectIndex(PreferenceManager.getDefaultSharedPreferences(this).getInt("selectConsIndex", 0));
            pager = findViewById(R.id.container);
            pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return new Fragment[]{new FortuneTodayFragment(), new FortuneTomorrowFragment(),
                            new WeeklyFortuneFragment(), new FortuneMonthFragment()}[position];
                }

                @Override
                public int getCount() {
                    return 4;
                }
            });
            findViewById(R.id.tv_cons_change).setOnClickListener(v -> {
                ConstellationSwitchDialog dialog = new ConstellationSwitchDialog(this);
                dialog.show();
                dialog.setOnSwitchListener((index, cons) -> viewModel.selectIndex(index));
            });
        }

        <T extends Fragment> T page(Class<T> type) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) return type.cast(fragment);
            }
            return null;
        }

        @Override
        public void onShopClick() {
        }

        @Override
        public void onAnswerClick() {
        }

        @Override
        public void onMonthClick(MonthModel month) {
        }
    }

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void chooseTwins() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("selectConsIndex", 2).commit();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static Host openToday() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FortuneTodayFragment today = host.page(FortuneTodayFragment.class);
        StandIn.await(() -> text(today, R.id.tv_value_general).startsWith("双子座"));
        return host;
    }

    @Test
    public void todaysTabShowsTheChosenSignsFortune() {
        FortuneTodayFragment today = openToday().page(FortuneTodayFragment.class);
        assertEquals("双子座", text(today, R.id.tv_cons_name));
        assertEquals("贵人", text(today, R.id.tv_title_good));
        assertEquals("小人", text(today, R.id.tv_title_bad));
    }

    @Test
    public void aSignChosenInThePickerIsStoredAndTheOpenTabReloads() {
        Host host = openToday();
        host.findViewById(R.id.tv_cons_change).performClick();
        ConstellationSwitchDialog dialog = (ConstellationSwitchDialog) ShadowDialog.getLatestDialog();
        RecyclerView signs = dialog.findViewById(R.id.cons_switch_rv);
        StandIn.await(() -> signs.findViewHolderForAdapterPosition(5) != null);
        signs.findViewHolderForAdapterPosition(5).itemView.performClick();

        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(host).getInt("selectConsIndex", -1));
        assertFalse(dialog.isShowing());
        FortuneTodayFragment today = host.page(FortuneTodayFragment.class);
        StandIn.await(() -> text(today, R.id.tv_value_general).startsWith("处女座"));
        assertEquals("处女座", text(today, R.id.tv_cons_name));
    }

    @Test
    public void theWeeksChartGetsSevenValues() {
        Host host = openToday();
        host.pager.setCurrentItem(2);
        StandIn.await(() -> host.page(WeeklyFortuneFragment.class) != null
                && text(host.page(WeeklyFortuneFragment.class), R.id.tv_value_1).startsWith("双子座"));
        WeeklyFortuneFragment week = host.page(WeeklyFortuneFragment.class);

        int[] points = {0};
        week.getView().findViewById(R.id.blc).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                points[0]++;
            }
        });
        assertEquals(7, points[0]);
    }
}
