/*
 * Fills the weekly fortune layout with the week section of a FortuneModel that the base class
 * delivers through showFortune. initViews looks up the text views, the rating bar and the line
 * chart. showFortune writes the summary, best and worst themes, comment and best days, sets the
 * overall star rating and plots the per-day star list. Data is ignored until the inherited
 * initialized flag is set, and the host activity must implement OnWeeklyFortuneListener or
 * onAttach throws.
 */
package com.talvavan.constellation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.FortuneModel;
import com.talvavan.constellation.widget.BanSelectRatingBar;
import com.talvavan.constellation.widget.BrokenLineChart;
import com.talvavan.constellation.widget.theme.LightTheme;

import java.util.List;

/**
 * Shows the weekly fortune from the WeeklyYunShi part of a FortuneModel. Which fortune the base
 * class requests is set by getFortuneType.
 */
public class WeeklyFortuneFragment extends FortuneFragment {
    /**
     * Keys under which onCreate reads the two optional string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnWeeklyFortuneListener listener;
    private TextView weekLabel;
    private TextView weekTip;
    private TextView weekTitle;
    private ImageView divider1Image;
    private TextView title1;
    private TextView value1;
    private TextView title2;
    private TextView value2;
    private TextView title3;
    private TextView value3;
    private TextView title4;
    private TextView title5;
    private TextView value5;
    private View divider1;
    private TextView title6;
    private TextView emotionBestDay;
    private View divider2;
    private TextView careerTitle;
    private TextView careerBestDay;
    private View divider3;
    private TextView wealthTitle;
    private TextView wealthBestDay;
    private BanSelectRatingBar ratingBar;
    private BrokenLineChart chart;

    public WeeklyFortuneFragment() {
        // Required empty public constructor
    }

    /**
     * Unboxes the list into an int array for the chart, e.g. [3, 4, 5] becomes {3, 4, 5}; an empty
     * list plots an empty array, and a null element would throw while unboxing.
     */
    private void setChartValues(List<Integer> list) {
        int[] stars = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            stars[i] = list.get(i);
        }
        LightTheme lightTheme = new LightTheme();
        chart.setData(lightTheme, stars);
    }

    @Override
    protected String getFortuneType() {
        return "week";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_fragment_fortune_week;
    }

    @Override
    protected void initViews() {
        // Binds every view in the layout, although showFortune writes to only some of them.
        weekLabel = (TextView) findViewById(R.id.tv_week);
        weekTip = (TextView) findViewById(R.id.tv_week_tip);
        weekTitle = (TextView) findViewById(R.id.tv_week_title);
        divider1Image = (ImageView) findViewById(R.id.iv_divider1);
        title1 = (TextView) findViewById(R.id.tv_title_1);
        value1 = (TextView) findViewById(R.id.tv_value_1);
        title2 = (TextView) findViewById(R.id.tv_title_2);
        value2 = (TextView) findViewById(R.id.tv_value_2);
        title3 = (TextView) findViewById(R.id.tv_title_3);
        value3 = (TextView) findViewById(R.id.tv_value_3);
        title4 = (TextView) findViewById(R.id.tv_title_4);
        title5 = (TextView) findViewById(R.id.tv_title_5);
        value5 = (TextView) findViewById(R.id.tv_value_5);
        divider1 = findViewById(R.id.tv_divider_1);
        title6 = (TextView) findViewById(R.id.tv_title_6);
        emotionBestDay = (TextView) findViewById(R.id.tv_value_6);
        divider2 = findViewById(R.id.tv_divider_2);
        careerTitle = (TextView) findViewById(R.id.tv_title_7);
        careerBestDay = (TextView) findViewById(R.id.tv_value_7);
        divider3 = findViewById(R.id.tv_divider_3);
        wealthTitle = (TextView) findViewById(R.id.tv_title_8);
        wealthBestDay = (TextView) findViewById(R.id.tv_value_8);
        ratingBar = (BanSelectRatingBar) findViewById(R.id.rb_score);
        chart = (BrokenLineChart) findViewById(R.id.blc);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnWeeklyFortuneListener) {
            listener = (OnWeeklyFortuneListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            firstParam = arguments.getString(ARG_PARAM1);
            secondParam = arguments.getString(ARG_PARAM2);
        }

    }


    @Override
    public void showFortune(FortuneModel value) {
        // Each missing level (model, data, weekly section) ends the method quietly, leaving
        // earlier content on screen.
        if (value == null) {
            return;
        }
        if (value.getData() == null) {
            return;
        }
        FortuneModel.DataBean.WeeklyYunShiBean yunshi = value.getData().getWeeklyYunShi();
        if(yunshi == null){
            return;
        }
        // Views are bound in initViews, so a result that arrives before that is dropped rather
        // than written to null fields.
        if(!initialized){
            return;
        }
        value1.setText(yunshi.getSummary());
        value2.setText(yunshi.getBestTheme());
        value3.setText(yunshi.getWorstTheme());
        weekTip.setText(yunshi.getComment());
        // Each best-day value gets the same fixed suffix appended before it is shown.
        value5.setText(yunshi.getGeneralBestDay() + "最好");
        emotionBestDay.setText(yunshi.getEmotionBestDay() + "最好");
        careerBestDay.setText(yunshi.getCareerBestDay() + "最好");
        wealthBestDay.setText(yunshi.getWealthBestDay() + "最好");
        // The overall star value sets the rating bar, and the per-day list in getGeneralStars
        // feeds the line chart.
        ratingBar.setRating(yunshi.getGeneralStar());
        setChartValues(yunshi.getGeneralStars());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host activity reference taken in onAttach.
        listener = null;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnWeeklyFortuneListener {
    }
}
