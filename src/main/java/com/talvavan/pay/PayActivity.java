/*
 * Hosts the payment fragment below a top bar and guards leaving the page with a confirmation
 * dialog. Back presses, whether from the system or from the top bar's left button, go through
 * onBackPressed. It finishes only after the user has confirmed, and otherwise opens the dialog.
 * Activity results and restarts are passed on to the fragment created in onCreate.
 */
package com.talvavan.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import oms.mmc.analytics.EventTracker;
import oms.mmc.app.base.BaseActivity;
import oms.mmc.widget.MMCTopBarView;

public class PayActivity extends BaseActivity {
    protected MMCTopBarView topBar;
    protected PayFragment contentFragment;
    /**
     * Stays false until the dialog's confirm button is tapped; onBackPressed checks it to decide
     * between leaving and asking.
     */
    protected boolean exitConfirmed = false;

    private void showExitDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(R.string.pay_user_cancel_tip);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String label = "确定";
                EventTracker.onEvent(getActivity(), "V3_Pay_GoBack", label);
                PayAnalytics.logClick("V3_Pay_GoBack", label);
                // Set before calling onBackPressed again so that call reaches the default back
                // handling instead of reopening the dialog.
                exitConfirmed = true;
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String label = "取消";
                EventTracker.onEvent(getActivity(),
                        "V3_Pay_GoBack", label);
                PayAnalytics.logClick("V3_Pay_GoBack", label);
                // Kept false so the next back press asks again.
                exitConfirmed = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void setupTopBar() {
        topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        topBar.getTopTextView().setText(R.string.pay_activity_title);
        // Only the left button and the title are used on this page.
        topBar.getRightButton().setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded explicitly to the fragment after the default handling.
        contentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (exitConfirmed) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_main_activity);
        this.topBar = this.findViewById(R.id.pay_top_bar);
        PayAnalytics.logScanRecord(getActivity());
        setupTopBar();
        Bundle args = getIntent().getExtras();
        // The intent's extras become the fragment's arguments.
        contentFragment = (PayFragment) Fragment.instantiate(getActivity(), PayFragment.class.getName(), args);
        addFragment(R.id.pay_container, contentFragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Called when the activity returns from the stopped state, so the fragment is told each
        // time the page comes back into view.
        contentFragment.markResumeRefresh();
    }
}
