/*
 * Hosts one MMCPayFragment, built from the launching Intent, inside a bare frame layout with both
 * title bars hidden. Back presses, activity results, restarts and restored state are all passed on
 * to that fragment. The fragment decides first on back, and the close button takes the same path.
 */
package oms.mmc.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.R;
import oms.mmc.app.activity.BaseTitleBarActivity;
import oms.mmc.app.fragment.BaseFragment;

public class MMCPayActivity extends BaseTitleBarActivity {

    public static final String TAG = "MMCPayActivity";
    /**
     * Created in onCreate and null until then, so every forwarding method checks hasPayFragment
     * first.
     */
    protected MMCPayFragment payFragment;

    @Override
    protected void bindCloseButton(Button titlebarCloseBtn) {
        // Sending the close button through onBackPressed lets the fragment consume it the same way
        // it consumes the back key.
        titlebarCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void setTitleText(TextView titlebarTitle) {
        titlebarTitle.setText(R.string.com_velviria_pay_act_name);
    }

    protected boolean hasPayFragment() {
        return payFragment != null && payFragment instanceof BaseFragment;
    }

    @Override
    protected void hideButton(Button btn) {
        btn.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests the fragment made itself reach it through super already.
        if (hasPayFragment() && (requestCode >> 16) == 0) {
            payFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (hasPayFragment()) {
            // A true return means the fragment consumed the press, so the activity stays open.
            if (payFragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_velviria_frame_layout);
        setTopBarVisible(false);
        setBottomBarVisible(false);
        payFragment = MMCPayFragment.newInstance(getIntent());
        addFragment(R.id.com_velviria_frame_container, payFragment);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (hasPayFragment()) {
            // onRestart fires only when the activity returns after being stopped, so onLeave runs
            // on each return and not on first start.
            payFragment.onLeave();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (hasPayFragment()) {
            // The fragment reads its parameters from the saved bundle before the superclass
            // restores its own state.
            payFragment.restoreIntentParams(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

}
