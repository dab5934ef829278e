/*
 * Shows a URL in a WebBrowserFragment. start passes the URL and title as extras, and onCreate
 * hands them to the fragment. Key events and activity results are forwarded so the fragment can
 * step back through page history and answer file-chooser requests.
 */
package com.talvavan.constellation.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talvavan.constellation.R;
import com.talvavan.constellation.ui.ToolbarActivity;

public class WebActivity extends ToolbarActivity {
    private WebBrowserFragment webFragment;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("ext_data", url);
        intent.putExtra("ext_data_2", title);
        // NEW_TASK is needed only when the caller is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The extra keys match those that WebBrowserFragment.newInstance stores. An empty URL is
        // handled by the fragment, which then finishes this activity.
        String url = intent.getStringExtra("ext_data");
        String title = intent.getStringExtra("ext_data_2");
        webFragment = WebBrowserFragment.newInstance(url, title);
        replaceFragment(R.id.base_container, webFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        webFragment.onActivityResult(requestCode, resultCode, data);
    }
}
