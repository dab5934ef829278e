/*
 * Bottom dialog with share, comment and collect buttons for one article. showFunctionDialog passes
 * the article id as the "param" argument, onCreate copies it into articleId, and the buttons act
 * on it. Comment and collect first check login and show a login prompt instead of acting. Collect
 * sends a request and toasts the result, with the subscription tied to the dialog's DESTROY event;
 * comment closes the dialog and calls the registered FocusListener.
 */
package com.talvavan.constellation.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;

import com.talvavan.constellation.R;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.ui.LoginPromptDialog;
import com.velviria.talvavan.login.delegate.LoginManager;
import com.lzy.okgo.model.HttpParams;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.talvavan.pay.PayManager;

/**
 * 用于评论&收藏&分享的 Dialog
 */
public class FunctionDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Replaced in onCreate whenever arguments exist; if "param" is missing it becomes null and the
     * collect button then does nothing.
     */
    private String articleId = "101";
    private FocusListener focusListener;
    private LoginPromptDialog loginDialog;

    /**
     * Called only from the comment button, after the dialog is dismissed and the user is logged
     * in.
     */
    public interface FocusListener {
        void requestFocus();
    }

    /**
     * Returns null for a null activity. Fragment.instantiate attaches the arguments, so the id
     * survives recreation; the returned dialog lets the caller set a FocusListener.
     */
    public static FunctionDialogFragment showFunctionDialog(@Nullable FragmentActivity activity, String param) {
        if (activity == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString("param", param);

        FunctionDialogFragment dialog = (FunctionDialogFragment) Fragment.instantiate(activity, FunctionDialogFragment.class.getName(), args);
        dialog.show(activity.getSupportFragmentManager(), "ConsFunctionDialogFragment");
        return dialog;
    }

    private void collectArticle(String articleId) {
        HttpParams params = new HttpParams();
        params.put("article_id", articleId, new boolean[0]);
        // The request runs on the IO scheduler and its result is handled on the main thread, so
        // the toasts and dismiss below touch views on the UI thread.
        ConstellationApi.getInstance()
                .<String>getCollection(getContext(), "ConsFunctionDialogFragment", params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(getTracker()).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        // Toasts success and closes the dialog only while the activity is alive,
                        // so a late reply after the activity died does nothing.
                        if (!PayManager.isActivityDead(getActivity()) && response != null) {
                            Toast.makeText(getActivity(), R.string.cons_collect_success, Toast.LENGTH_SHORT).show();
                            FunctionDialogFragment.this.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure shows the error toast and leaves the dialog open so the user
                        // can retry.
                        Toast.makeText(getActivity(), R.string.cons_collection_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void setFocusListener(FocusListener listener) {
        this.focusListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_layout_pop_function;
    }

    @Override
    protected void initViews() {
        Button shareBtn = (Button) findViewById(R.id.btn_function_share);
        Button commentBtn = (Button) findViewById(R.id.btn_function_comment);
        Button collectionBtn = (Button) findViewById(R.id.btn_function_collect);

        shareBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        collectionBtn.setOnClickListener(this);
        // Created once per inflation; because the base class reuses the root view, one prompt
        // instance serves every click.
        loginDialog = new LoginPromptDialog(getActivity());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_function_share) {
            Toast.makeText(getActivity(), getString(R.string.cons_not_yet_open), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.btn_function_comment) {
            // Dismisses before the login check, so the comment button always closes this dialog
            // even when the login prompt appears.
            dismiss();
            if (handleLoginRequired()) return;
            if (focusListener != null) {
                focusListener.requestFocus();
            }
        } else if (id == R.id.btn_function_collect) {
            if (handleLoginRequired()) return;
            // Collecting needs a non-empty id; a null or empty one makes the tap do nothing.
            if (!TextUtils.isEmpty(this.articleId))
                collectArticle(this.articleId);
        }
    }

    /**
     * Returns true when no user is logged in, showing the prompt only if it is not already visible
     * so repeated taps do not stack it; callers stop on true.
     */
    private boolean handleLoginRequired() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (loginDialog != null && !loginDialog.isShowing()) {
                loginDialog.show();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            articleId = getArguments().getString("param");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog window exists: pinned to the bottom at full width
        // and content height, with the default window background removed.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setBackgroundDrawable(null);
        }
    }
}
