/*
 * Shows one article with its comments and lets a logged-in user post a comment, keeping an unsent
 * draft per article in the default SharedPreferences. onCreate reads the article id and the
 * preferences. The base class's onCreateView then calls initViews, which wires the views, restores
 * the draft and hands list loading to ConsArticleUIHelper. It then calls loadData, which asks that
 * helper for the article. Typing saves the draft on every change. The submit button checks login
 * and a non-empty draft, posts it through ConstellationApi, and on success clears the draft and
 * inserts the comment locally instead of reloading the list.
 */
package com.talvavan.constellation.ui.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.constellation.R;
import com.talvavan.constellation.bean.ArticleCommentModel;
import com.talvavan.constellation.bean.ResultModel;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.tool.KeyboardUtils;
import com.talvavan.constellation.ui.LoginPromptDialog;
import com.talvavan.constellation.ui.adapter.helper.ConsArticleUIHelper;
import com.talvavan.constellation.ui.dialog.FunctionDialogFragment;
import com.talvavan.constellation.ui.viewmodel.ConsArticleViewModel;
import com.lzy.okgo.model.HttpParams;
import com.velviria.talvavan.login.delegate.LoginManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.drakeet.multitype.MultiTypeAdapter;
import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvavan.pay.PayManager;
import io.reactivex.schedulers.Schedulers;

public class ArticleFragment extends BaseViewFragment implements View.OnClickListener {
    private ConsArticleViewModel viewModel;

    private ConstraintLayout articleLayout;
    private ImageView headerImage;
    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private TextView topRightText;

    private RecyclerView commentList;
    private EditText commentInput;
    private TextView commentSubmit;
    private ImageView clearButton;
    private TextView counterView;

    private ConsArticleUIHelper uiHelper;
    /**
     * Draft keys are this prefix plus the article id, so with the default id the key is
     * "ArticleId:101" and each article keeps its own unsent text.
     */
    private String prefsKeyPrefix = "ArticleId:";
    private RefreshLayout refreshLayout;
    private MultiTypeAdapter multiTypeAdapter;
    private SharedPreferences prefs;
    /**
     * Used when no arguments are set; onCreate replaces it with the "param1" argument, which is
     * null if the bundle lacks that key.
     */
    private String articleId = "101";
    /**
     * Created in initViews; checkLogin only shows it when it is not already on screen.
     */
    private LoginPromptDialog loginDialog;

    /**
     * Only afterTextChanged acts: it refreshes the counter and saves the whole current text as the
     * draft. It therefore also runs when initViews restores a draft or clearComment empties the
     * field.
     */
    private TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            Log.i("beforeTextChanged", s.toString());
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            Log.i("onTextChanged", s.toString());
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable editable) {
            Log.i("afterTextChanged", editable.toString());
            // The counter is the current length over a fixed 140, e.g. 25 characters show
            // "25/140"; the counter itself does not stop input beyond 140.
            int l = editable.length();
            String countText = l + "/140";
            counterView.setText(countText);
            // apply() writes asynchronously; this runs on each change and overwrites the previous
            // draft under the same key.
            prefs.edit().putString(prefsKeyPrefix + articleId, editable.toString()).apply();
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param articleId 文章id
     * @return A new instance of fragment ArticleFragment.
     */
    public static ArticleFragment newInstance(String articleId) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        // onCreate reads the id back under the same "param1" key.
        args.putString("param1", articleId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The left toolbar icon finishes the host activity, the title is fixed, and the right icon is
     * made visible and opens the function menu.
     */
    private void bindToolbar(View view) {
        view.findViewById(R.id.iv_top_left).setOnClickListener(this::closeActivity);
        ((TextView) view.findViewById(R.id.tv_bar_title)).setText(R.string.cons_title_article);
        ImageView pageMoreFunctions = (ImageView) view.findViewById(R.id.iv_top_right);
        pageMoreFunctions.setVisibility(View.VISIBLE);
        pageMoreFunctions.setImageResource(R.drawable.cons_ic_more_function);
        pageMoreFunctions.setOnClickListener(this::showMoreMenu);
    }

    /**
     * Posts on the io scheduler and handles the answer on the main thread, disposing the stream
     * when the activity reaches DESTROY. articleId and comment are captured, so the local insert
     * uses the submitted text even though the input has been cleared by then.
     */
    private void submitComment(final String articleId, final String comment) {
        HttpParams params = new HttpParams();
        params.put("article_id", articleId);//文章id
        params.put("comment", comment);//评论内容
        ConstellationApi.getInstance().<ResultModel>addComment(activity, "ConsArticleDetailFragment", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(activity).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(new Observer<ResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultModel resultTxt) {
                        handleResult(resultTxt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showCommentError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void showCommentError() {
                        Toast.makeText(getActivity(), R.string.cons_comment_error, Toast.LENGTH_SHORT)
                                .show();
                    }

                    private void handleResult(ResultModel model) {
                        // Skips all UI work once the activity is gone; a null model is likewise
                        // ignored without any message.
                        if (!PayManager.isActivityDead(activity)) {
                            if (model != null) {
                                // Code 0 is success; any other code shows the same toast as a
                                // network error.
                                if (model.getCode() == 0) {
                                    // Runs before the local insert; the inserted row takes the
                                    // captured comment text, not the now-empty input.
                                    clearComment();
                                    // 在列表中插入本地评论
                                    insertLocalComment();
                                    uiHelper.updateViews(1);
                                    //隐藏键盘
                                    KeyboardUtils.hideKeyboardFromActivity(getActivity());
                                    // Scrolls only when more than three items exist, so position 3
                                    // is always valid; e.g. with 5 items it shows index 3.
                                    if (multiTypeAdapter.getItemCount() > 3) {
                                        commentList.scrollToPosition(3);
                                    }
                                } else {
                                    model.getCode();
                                    showCommentError();
                                }
                            }
                        }
                    }

                    private void insertLocalComment() {
                        // Without a logged-in user and user info no local row is built, so the
                        // post succeeds with no new row in the list.
                        if (!LoginManager.getInstance().isLoggedIn() || LoginManager.getInstance().getUserInfo() == null) {
                            return;
                        }

                        // Wraps the single new comment in a one-item ArticleCommentModel filled
                        // from the current user's profile, with the "just now" string in place of
                        // a server timestamp.
                        ArticleCommentModel localInsert = new ArticleCommentModel();
                        ArticleCommentModel.ListBean model = new ArticleCommentModel.ListBean();
                        model.setArticle_id(articleId);
                        model.setAvatar(LoginManager.getInstance().getUserInfo().getAvatar());
                        model.setUsername(LoginManager.getInstance().getUserInfo().getNickName());
                        model.setComment(comment);
                        String userId = LoginManager.getInstance().getUserInfo().getUserId();
                        model.setUser_id(userId);
                        model.setCreated_at(getString(R.string.cons_just_now));

                        List<ArticleCommentModel.ListBean> array = new ArrayList<>();
                        array.add(model);
                        localInsert.setList(array);
                        uiHelper.insertComment(localInsert);
                    }
                });
    }

    private void showMoreMenu(View view) {
        // The dialog may come back null, in which case no focus listener is attached; when set, a
        // focus request from the dialog opens the keyboard on the comment input.
        FunctionDialogFragment functionDialog = FunctionDialogFragment.showFunctionDialog(getActivity(), articleId);
        if (functionDialog != null) {
            functionDialog.setFocusListener(this::showKeyboard);
        }
    }

    /**
     * 检查用户是否登录
     *
     * @return 用户未登录时返回true，并显示登录Dialog
     */
    private boolean checkLogin() {
        if (LoginManager.getInstance().isLoggedIn()) {
            return false;
        } else {
            // The dialog exists only after initViews; the isShowing check keeps a repeated tap
            // from showing it again.
            if (loginDialog != null && !loginDialog.isShowing()) {
                loginDialog.show();
            }
            return true;
        }
    }

    private void clearComment() {
        // commit() writes synchronously and reports success, and the input is only cleared when
        // the empty draft was stored. Clearing the input fires the watcher, which saves the empty
        // draft once more.
        boolean commitState = prefs.edit().putString(prefsKeyPrefix + articleId, "").commit();
        if (commitState) {
            commentInput.setText("");
        }
    }

    private void closeActivity(View view) {
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    private void showKeyboard() {
        if (commentInput != null) {
            // requireNonNull throws if the fragment is no longer attached to a context.
            KeyboardUtils
                    .showKeyboard(Objects.requireNonNull(getContext()), commentInput);
        }
    }

    @Override
    protected void loadData() {
        // Called by the base class right after initViews, and again on pull-to-refresh.
        uiHelper.loadArticle(articleId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cons_article_fragment;
    }

    @Override
    protected void initViews() {
        bindToolbar(rootView);

        // These lookups go through rootView, which the base class inflates before calling
        // initViews.
        articleLayout = (ConstraintLayout) findViewById(R.id.consarticle);
        headerImage = (ImageView) findViewById(R.id.imageView3);
        backButton = (ImageView) findViewById(R.id.iv_top_left);
        titleView = (TextView) findViewById(R.id.tv_bar_title);
        moreButton = (ImageView) findViewById(R.id.iv_top_right);
        topRightText = (TextView) findViewById(R.id.tv_top_right);

        commentInput = (EditText) findViewById(R.id.et_comment);
        commentSubmit = (TextView) findViewById(R.id.tv_comment);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        counterView = (TextView) findViewById(R.id.tv_text_size);

        commentList = (RecyclerView) findViewById(R.id.rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        commentList.setLayoutManager(layoutManager);
        multiTypeAdapter = new MultiTypeAdapter();
        commentList.setAdapter(multiTypeAdapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // The helper fills multiTypeAdapter and works with refreshLayout; it must exist before
        // loadData runs.
        uiHelper = new ConsArticleUIHelper(getActivity(), this, multiTypeAdapter, refreshLayout);

        // The watcher is added before the draft is restored so the counter is filled in for the
        // restored text; prefs must already be set by onCreate.
        commentInput.addTextChangedListener(commentWatcher);
        clearButton.setOnClickListener(this);
        commentSubmit.setOnClickListener(this);
        commentInput.setText(prefs.getString(prefsKeyPrefix + articleId, ""));

        loginDialog = new LoginPromptDialog(getActivity());

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more fetches further comments for the same article, while refresh reloads
                // the article through loadData.
                if (uiHelper != null) {
                    uiHelper.loadComments(articleId);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(ConsArticleViewModel.class);
    }

    @Override
    public void onClick(View view) {
        // Clear empties the draft with no login check. Submit needs a logged-in user and non-empty
        // text, and otherwise returns with at most the login dialog shown.
        int id = view.getId();
        if (id == R.id.iv_clear) {
            clearComment();
        } else if (id == R.id.tv_comment) {
            if (checkLogin()) {
                return;
            }
            String comment = commentInput.getText().toString();
            if (TextUtils.isEmpty(comment)) {
                return;
            }
            submitComment(articleId, comment);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            articleId = getArguments().getString("param1");
        }
        // onCreate runs before the base onCreateView, so prefs is ready when initViews restores
        // the draft.
        prefs = PreferenceManager
                .getDefaultSharedPreferences(getContext());
    }
}
