/*
 * Builds the personal-center page: a header with avatar, nickname and gender icon taken from
 * LoginManager, plus entries that log an analytics event and open a screen. loadData registers
 * loginReceiver on the host activity and fills the header; the receiver refills it after login
 * broadcasts for this package, and onDestroy unregisters it. onClick dispatches on the view id,
 * and the collection and questions entries stop when LoginPromptDialog.showLoginDialog returns
 * true.
 */
package com.talvavan.constellation.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.constellation.ConstellApplication;
import com.talvavan.constellation.R;
import com.talvavan.constellation.tool.ContextIntentHandler;
import com.talvavan.constellation.ui.LoginPromptDialog;
import com.talvavan.constellation.ui.activity.ConsCollectionActivity;
import com.talvavan.constellation.web.ConsWebBrowserActivity;
import com.talvavan.constellation.widget.MineSkipView;
import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import mmc.image.ImageDownloader;
import oms.mmc.analytics.EventTracker;

public class MineFragment extends BaseViewFragment implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView editMsgView;
    private TextView collectionView;
    private TextView reportView;
    private TextView questionsView;
    private MineSkipView msgSkipView;
    private TextView shopView;
    private MineSkipView helperSkipView;
    private MineSkipView kefuSkipView;


    /**
     * Hides the left top-bar icon and sets the page title; called at the start of initViews once
     * rootView exists.
     */
    private void initTopBar() {
        rootView.findViewById(R.id.iv_top_left).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.tv_bar_title)).setText(R.string.main_bot_star_mine);
    }

    /**
     * The same header tap opens the profile page when logged in and the login screen otherwise,
     * logging a different analytics event for each case.
     */
    private void handleLoginClick() {
        if (LoginManager.getInstance().isLoggedIn()) {
            EventTracker.onEvent(activity, "V100_gerenzhongxin_click", "个人中心");
            LoginManager.getInstance().getDelegate().openProfilePage(getActivity(), false);
        } else {
            EventTracker.onEvent(activity, "V100_login_click", "去登录点击");
            LoginManager.getInstance().getDelegate().openFragmentLogin(getActivity());

        }
    }

    private void refreshUserInfo() {
        // The receiver can fire while the fragment is detached or has no activity, so both guards
        // stop the method before any view is touched.
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (!LoginManager.getInstance().isLoggedIn()) {

            // Logged-out state: default avatar (empty URL), logged-out name with no gender icon,
            // and the click-to-login hint.
            ImageDownloader.getInstance().loadImage(getActivity(), "", avatarView, R.drawable.cons_avater_default);
            nameView.setText(R.string.cons_statue_unlogin);
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            editMsgView.setText(R.string.cons_click_login);
            return;
        }
        editMsgView.setText(R.string.talvavan_login_login_user_center);
        // If getUserInfo returns null, only the hint text changes and the avatar and name keep
        // their earlier contents.
        TalvavanUserInFo info = LoginManager.getInstance().getUserInfo();
        if (info != null) {
            String avatar = info.getAvatar();
            // An empty avatar URL leaves the current image as it is instead of resetting it to the
            // default.
            if (!TextUtils.isEmpty(avatar)) {
                ImageDownloader.getInstance().loadUrlImage(getActivity(), avatar, avatarView, R.drawable.cons_avater_default);
            }
            String name = info.getNickName();
            nameView.setText(name);
            Drawable drawable;
            // Gender 1 shows the boy icon and 0 the girl icon; any other value, e.g. 2, returns
            // here and leaves the name's earlier drawable in place.
            if (1 == info.getGender()) {
                drawable = getResources().getDrawable(R.drawable.cons_ic_boy);
            } else if (info.getGender() == 0) {
                drawable = getResources().getDrawable(R.drawable.cons_ic_girl);
            } else {
                return;
            }
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }


    }

    /**
     * Only login broadcasts whose talvavan_login_pkg matches this app's package refresh the page.
     * Broadcasts without a package or for other packages are ignored.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // The package extra ties a broadcast to one app; a missing or empty value means the
            // broadcast is ignored.
            String pkg = intent.getStringExtra("talvavan_login_pkg");
            if (TextUtils.isEmpty(pkg)) {
                return;
            }

            if (pkg.equals(context.getPackageName())) {
                refreshUserInfo();

                if (intent.getIntExtra("talvavan_login_type", 0) != 1) {
                }
            }
        }
    };

    @Override
    protected void loadData() {
        // Registered on the activity with the login action; onDestroy removes this registration.
        getActivity().registerReceiver(loginReceiver, new IntentFilter("mmc.talvavan.login.action"));
        // Fills the header immediately instead of waiting for a login broadcast.
        refreshUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_fragment_mine;
    }

    @Override
    protected void initViews() {
        initTopBar();
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        editMsgView = (TextView) findViewById(R.id.tv_edit_msg);
        collectionView = (TextView) findViewById(R.id.tv_collection);
        reportView = (TextView) findViewById(R.id.tv_report);
        questionsView = (TextView) findViewById(R.id.id_questions);
        shopView = (TextView) findViewById(R.id.tv_shop);
        msgSkipView = (MineSkipView) findViewById(R.id.mkv_msg);
        helperSkipView = (MineSkipView) findViewById(R.id.mkv_helper);
        kefuSkipView = (MineSkipView) findViewById(R.id.mkv_kefu);
        // All ten views share this fragment as their click listener, and onClick tells them apart
        // by id.
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        editMsgView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        questionsView.setOnClickListener(this);
        shopView.setOnClickListener(this);
        msgSkipView.setOnClickListener(this);
        helperSkipView.setOnClickListener(this);
        kefuSkipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The avatar, name and hint text act as one target for login or profile.
        if (id == R.id.iv_avatar || id == R.id.tv_name || id == R.id.tv_edit_msg) {
            handleLoginClick();
        } else if (id == R.id.tv_collection) {
            EventTracker.onEvent(activity, "V100_wodeshoucang_click", "我的收藏点击");
            // When showLoginDialog returns true the tap ends here; otherwise the collection screen
            // opens.
            if(LoginPromptDialog.showLoginDialog(getActivity())){
                return;
            }
            ConsCollectionActivity.start(getContext());
        } else if (id == R.id.tv_report) {
            EventTracker.onEvent(activity, "V100_wodebaogao_click", "我的报告点击");
            // Web entries pass the entry's visible text as the page title, so relabelling the view
            // also changes the browser title.
            ConsWebBrowserActivity.start(getContext(), "https://reports.example/touchquery/index.html", reportView.getText().toString());
        } else if (id == R.id.id_questions) {
            EventTracker.onEvent(activity, "V100_wodehuida_click", "我的回答点击");

            if(LoginPromptDialog.showLoginDialog(getActivity())){
                return;
            }
            ConsWebBrowserActivity.start(getContext(), "https://questions.example/MeQuestions?type=4", questionsView.getText().toString());

        } else if (id == R.id.tv_shop) {
            EventTracker.onEvent(activity, "V100_shangchengdingdan_click", "商城订单点击");
            ConsWebBrowserActivity.start(getContext(), "https://account.example/bundles/userbundle/login.html", shopView.getText().toString());
        } else if (id == R.id.mkv_msg) {
            EventTracker.onEvent(activity, "V100_xiaoxizhongxin_click", "消息中心点击");
            // The message center only logs the tap and shows a not-yet-open toast.
            Toast.makeText(getContext(), R.string.cons_not_yet_open, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.mkv_helper) {
            // The help entry only logs the tap.
            EventTracker.onEvent(activity, "V100_bangzhushuoming_click", "帮助说明点击");

        } else if (id == R.id.mkv_kefu) {
            EventTracker.onEvent(activity, "V100_lianxikefu_click", "联系客服点击");

            // Customer service is delegated to a callback held by the application; with no
            // callback set, the tap only logs the event.
            ContextIntentHandler callback = ConstellApplication.getInstance().getCallback();
            if (callback != null) {
                callback.handleContext(ConstellApplication.getInstance());
            }

        }
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in loadData so the activity no longer delivers
        // broadcasts to this fragment.
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }
        super.onDestroy();
    }
}
