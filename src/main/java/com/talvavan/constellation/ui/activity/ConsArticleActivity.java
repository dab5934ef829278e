/*
 * Opens an article detail screen. start packs the article id into the launch intent, and onCreate
 * reads it back and hosts an ArticleFragment for that id in R.id.container. An absent or empty id
 * leaves the container empty.
 */
package com.talvavan.constellation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.talvavan.constellation.R;
import com.talvavan.constellation.ui.ToolbarActivity;
import com.talvavan.constellation.ui.fragment.ArticleFragment;

/**
 * 文章的详情页面
 */
public class ConsArticleActivity extends ToolbarActivity {

    /**
     * The id travels under the "articleId" extra key, and onCreate reads it back with the same
     * key, so the two must stay in step.
     */
    public static void start(Context context, String articleId) {
        Intent intent = new Intent();
        intent.setClass(context, ConsArticleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("articleId", articleId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window to keep the focused input visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.cons_article_activity);

        String articleId = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            articleId = bundle.getString("articleId");
        }
        // Without an id there is nothing to load, so the screen stays blank rather than creating a
        // fragment with an empty id.
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        // Only added on a fresh start, because after recreation the fragment manager restores the
        // earlier ArticleFragment and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, ArticleFragment.newInstance(articleId)).commit();
        }
    }
}
