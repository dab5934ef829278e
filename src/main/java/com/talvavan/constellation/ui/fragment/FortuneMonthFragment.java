/*
 * Shows the monthly fortune as a five-row list for general, emotion, career, wealth and health.
 * Each row has an icon, a title, text and a star value from the model's monthly section. initViews
 * gives the RecyclerView a linear layout, and showFortune builds a new MonthAdapter each time a
 * usable model arrives. The host context must implement OnMonthItemListener, which each adapter
 * receives for row clicks.
 */
package com.talvavan.constellation.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.FortuneModel;
import com.talvavan.constellation.bean.MonthModel;
import com.talvavan.constellation.ui.adapter.list.MonthAdapter;

import java.util.ArrayList;
import java.util.List;

public class FortuneMonthFragment extends FortuneFragment {

    private String param1;
    private String param2;
    private OnMonthItemListener listener;
    private RecyclerView recyclerView;


    /**
     * Returns without changing anything when the model, its data or its monthly section is null,
     * or while initialized is false.
     */
    @Override
    public void showFortune(FortuneModel fortuneModel) {
        if (fortuneModel == null)
            return;

        if (fortuneModel.getData() == null)
            return;
        FortuneModel.DataBean.MonthlyYunShiBean monthlyYunShi = fortuneModel.getData().getMonthlyYunShi();
        if (monthlyYunShi == null)
            return;
        if (!initialized)
            return;
        int[] ids = new int[]{R.drawable.cons_ic_general, R.drawable.cons_ic_emotion, R.drawable.cons_ic_caeer, R.drawable.cons_ic_wealth, R.drawable.cons_ic_health};
        Drawable[] icons = new Drawable[ids.length];

        // Each icon gets bounds of its minimum width and height, because a Drawable with empty
        // bounds draws nothing.
        for (int i = 0; i < ids.length; i++) {
            icons[i] = getResources().getDrawable(ids[i]);
            icons[i].setBounds(0, 0, icons[i].getMinimumWidth(), icons[i].getMinimumHeight());
        }
        // Rows are built in icon-array order, so indices 0 to 4 must stay in step between ids and
        // these items.
        List<MonthModel> items = new ArrayList<MonthModel>();

        items.add(new MonthModel(icons[0], getString(R.string.cons_title_general), monthlyYunShi.getGeneral(), monthlyYunShi.getGeneralStar()));
        items.add(new MonthModel(icons[1], getString(R.string.cons_title_emotion), monthlyYunShi.getEmotion(), monthlyYunShi.getEmotionStar()));
        items.add(new MonthModel(icons[2], getString(R.string.cons_title_cause), monthlyYunShi.getCareer(), monthlyYunShi.getCareerStar()));
        items.add(new MonthModel(icons[3], getString(R.string.cons_title_wealth), monthlyYunShi.getWealth(), monthlyYunShi.getWealthStar()));
        items.add(new MonthModel(icons[4], getString(R.string.cons_title_health), monthlyYunShi.getHealth(), monthlyYunShi.getHealthStar()));

        // A new adapter replaces any earlier one, so repeated calls do not add rows to the old
        // list.
        MonthAdapter adapter = new MonthAdapter(items, listener);
        recyclerView.setAdapter(adapter);

    }


    @Override
    protected String getFortuneType() {
        return "month";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_fragment_fortune_month;
    }

    @Override
    protected void initViews() {

        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context without OnMonthItemListener fails with a RuntimeException.
        if (context instanceof OnMonthItemListener) {
            listener = (OnMonthItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Callback for a clicked month row, given that row's MonthModel; showFortune passes the host
     * listener to each MonthAdapter.
     */
    public interface OnMonthItemListener {
        void onMonthClick(MonthModel month);
    }
}
