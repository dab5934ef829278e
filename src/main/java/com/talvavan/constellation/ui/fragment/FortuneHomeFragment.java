/*
 * Shows the fortune tab. Its only working state is the FortuneUIHelper that initViews creates from
 * the host activity before calling init on it. loadData and onDestroy then call the helper
 * directly, and onResult forwards a chosen sign to it once it exists. MainActivity finds this
 * fragment by its pager tag and calls onResult with the sign's index and name.
 */
package com.talvavan.constellation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.ui.adapter.helper.FortuneUIHelper;
import com.talvavan.constellation.ui.callback.ResultCallback;

/**
 * Thin shell that passes loading, view setup, results and teardown to FortuneUIHelper. The host
 * must implement OnFortuneFragmentListener or attaching throws.
 */
public class FortuneHomeFragment extends LazyLoadFragment implements ResultCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;

    private OnFortuneFragmentListener listener;
    private FortuneUIHelper helper;

    public FortuneHomeFragment() {
        // Required empty public constructor
    }

    /**
     * rootView must already be inflated when this runs, as it is by the time initViews calls it.
     */
    private void initTopBar(View view) {
        view.findViewById(R.id.iv_top_left).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_bar_title)).setText(R.string.cons_fortune);
    }

    @Override
    protected void loadData() {

        // Relies on initViews having created the helper first.
        helper.reload();
    }

    @Override
    public void onResult(int index, String name) {
        // Results may arrive before initViews has created the helper, so they are ignored until it
        // exists.
        if (helper != null) {
            // Index and name pass on unchanged; for example, from MainActivity, index 0 comes with
            // the first name in cons_name_list.
            helper.onSwitch(index, name);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_fragment_fortune;
    }

    @Override
    protected void initViews() {

        // The helper is created from the activity before the top bar is set and before its own
        // view setup runs.
        helper = new FortuneUIHelper(getActivity());
        initTopBar(rootView);

        helper.init();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The interface has no methods, so this only checks that the host declares it.
        if (context instanceof OnFortuneFragmentListener) {
            listener = (OnFortuneFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are optional; without a Bundle the two fields stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            firstParam = arguments.getString(ARG_PARAM1);
            secondParam = arguments.getString(ARG_PARAM2);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls cancelRequests without a null check, so it relies on initViews having run.
        helper.cancelRequests();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so the fragment no longer holds a reference to the old host.
        listener = null;
    }


    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFortuneFragmentListener {
    }
}
