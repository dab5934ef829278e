/*
 * Activity base with an action bar whose Up button closes the screen. On create it applies the
 * status bar styling and turns on the title and Up arrow. It routes titles to the action bar,
 * hides the keyboard when paused, and gives a helper for putting a fragment into a container.
 */
package com.talvavan.constellation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.talvavan.constellation.tool.KeyboardUtils;
import com.talvavan.constellation.tool.StatusBarHelper;

import oms.mmc.app.BaseActivity;

public class ToolbarActivity extends BaseActivity {

    /**
     * Uses add rather than replace, so fragments already in the container stay there; the commit
     * runs asynchronously.
     */
    public void replaceFragment(int layoutId, Fragment fragment) {
        FragmentManager fb = this.getSupportFragmentManager();
        FragmentTransaction ft = fb.beginTransaction();
        ft.add(layoutId, fragment);
        ft.commit();
    }

    /**
     * Toggles the title, the home icon and the Up arrow together; does nothing if the theme gives
     * no action bar.
     */
    public void configureActionBar(boolean show) {
        ActionBar bar = this.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(show);
            bar.setDisplayShowHomeEnabled(show);
            bar.setDisplayHomeAsUpEnabled(show);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.from(this).apply();
        configureActionBar(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the activity; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving the screen, skipped when getActivity() returns
        // null.
        if (this.getActivity() != null) {
            KeyboardUtils.hideKeyboardFromActivity(this.getActivity());
        }
    }

    /**
     * Sets the action bar title only; without an action bar the call has no effect.
     */
    @Override
    public void setTitle(int titleId) {
        ActionBar bar = this.getSupportActionBar();
        if (bar != null) {
            bar.setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ActionBar bar = this.getSupportActionBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }
}
