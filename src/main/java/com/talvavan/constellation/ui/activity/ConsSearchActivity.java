/*
 * Search page that hosts ArticleSearchFragment in its container and carries out the action for
 * each result reported to it through Callback.
 */
package com.talvavan.constellation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ActionModel;
import com.talvavan.constellation.data.Callback;
import com.talvavan.constellation.ui.ToolbarActivity;
import com.talvavan.constellation.ui.fragment.ArticleSearchFragment;

/**
 * 搜索页
 */
public class ConsSearchActivity extends ToolbarActivity implements Callback<ActionModel> {
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ConsSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResult(ActionModel actionModel) {
        // The action is turned into a Runnable bound to this activity and run at once, on the
        // calling thread.
        actionModel.toRunnable(this, null).run();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cons_activity_search);

        // On recreation the FragmentManager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, ArticleSearchFragment.newInstance()).commit();
        }
    }
}
