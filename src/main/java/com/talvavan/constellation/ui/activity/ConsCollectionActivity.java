/*
 * Hosts the user's collection list. start launches the screen, and onCreate sets the layout, wires
 * the top bar's back button and title, then adds a CollectionFragment into R.id.container once.
 */
package com.talvavan.constellation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.ui.ToolbarActivity;
import com.talvavan.constellation.ui.fragment.CollectionFragment;

/**
 * 用户收藏界面
 */
public class ConsCollectionActivity extends ToolbarActivity {


    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ConsCollectionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Finishes the activity that getActivity returns, and does nothing when that is null.
     */
    private void onBackClicked(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void initTopBar() {
        // The back arrow and title views come from the layout set just before, so initTopBar must
        // run after setContentView.
        findViewById(R.id.iv_top_left).setOnClickListener(this::onBackClicked);
        TextView textView = findViewById(R.id.tv_bar_title);
        textView.setText(R.string.cons_collection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cons_collection_activity);
        initTopBar();
        // Skipped when restoring from saved state, since the fragment manager re-adds the restored
        // CollectionFragment and a second add would stack two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, CollectionFragment.newInstance()).commit();
        }
    }

}
