// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which no registry serves.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** The stand-in's service page: the title, the source and the user it was opened for, as text. */
public class ServicePageActivity extends Activity {

    static final String EXTRA_TITLE = "unicorn_title";
    static final String EXTRA_SOURCE = "unicorn_source";
    static final String EXTRA_USER_ID = "unicorn_user_id";
    static final String EXTRA_USER_DATA = "unicorn_user_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        addLine(page, getIntent().getStringExtra(EXTRA_TITLE));
        addLine(page, "source: " + getIntent().getStringExtra(EXTRA_SOURCE));
        addLine(page, "userId: " + getIntent().getStringExtra(EXTRA_USER_ID));
        addLine(page, "data: " + getIntent().getStringExtra(EXTRA_USER_DATA));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setContentView(scroll);
    }

    private void addLine(LinearLayout page, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextIsSelectable(true);
        page.addView(line);
    }
}
