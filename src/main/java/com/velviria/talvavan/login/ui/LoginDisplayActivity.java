/*
 * Hosts any login page as a Fragment. The static starters put the Fragment's class name and an
 * argument Bundle into the Intent, and onCreate instantiates that class into the single container.
 * The shown Fragment is looked up again by container id. It gets first say on the back key and
 * receives results of requests the Activity itself started.
 */
package com.velviria.talvavan.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginBaseFragment;

/**
 * 登录模块各页面的宿主：显示启动时指定的 Fragment（带参数）
 */
public class LoginDisplayActivity extends AppCompatActivity {

    private static final String EXTRA_FRAGMENT = "display_fragment";
    private static final String EXTRA_ARGS = "display_fragment_args";

    public static void start(Context context, Class<? extends Fragment> fragment) {
        startWithArgs(context, fragment, null);
    }

    public static void startWithArgs(Context context, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = intent(context, fragment, args);
        // Starting an Activity from a non-Activity Context, such as the application, requires a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, Class<? extends Fragment> fragment, Bundle args, int requestCode) {
        activity.startActivityForResult(intent(activity, fragment, args), requestCode);
    }

    private static Intent intent(Context context, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(context, LoginDisplayActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        // A null args becomes an empty Bundle, so the page always receives non-null arguments.
        intent.putExtra(EXTRA_ARGS, args == null ? new Bundle() : args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talvavan_login_display);
        // After recreation, the FragmentManager restores the page itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // The named class must have a public no-argument constructor, as Fragment.instantiate
            // requires.
            Fragment fragment = Fragment.instantiate(this, intent.getStringExtra(EXTRA_FRAGMENT),
                    intent.getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(R.id.talvavan_login_display_container, fragment).commit();
        }
    }

    private Fragment getDisplayFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.talvavan_login_display_container);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getDisplayFragment();
        // The page consumes the key by returning true. Any other Fragment type, or a false result,
        // falls back to the default behavior.
        if (fragment instanceof LoginBaseFragment && ((LoginBaseFragment) fragment).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /***
     * 页面用 Activity 发起的请求（如 LoginDelegate.openBindPhonePage）结果交给页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getDisplayFragment();
        // Requests started by a support Fragment carry its index in the upper 16 bits, and super
        // already routes their results to it. Only codes with those bits clear, which the Activity
        // itself started, are forwarded here, so no result is delivered twice.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
