/*
 * Base for fortune pages in a ViewPager. Each page loads the fortune for the sign and birthday
 * kept in a ConsFortuneViewModel shared through the activity, using the type named by
 * getFortuneType. Loading starts from LazyLoadFragment's loadData once the page is initialized,
 * and again whenever the chosen sign changes. Results go to the subclass through showFortune, and
 * requests carry a per-class tag so onDestroy can cancel them.
 */
package com.talvavan.constellation.ui.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.talvavan.constellation.bean.FortuneModel;
import com.talvavan.constellation.repository.api.ConstellationApi;
import com.talvavan.constellation.ui.viewmodel.ConsFortuneViewModel;
import com.lzy.okgo.model.HttpParams;

import cn.nekocode.rxlifecycle.LifecycleEvent;
import cn.nekocode.rxlifecycle.RxLifecycle;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 运势界面基类
 */
public abstract class FortuneFragment extends LazyLoadFragment {

    public ConsFortuneViewModel viewModel;

    /**
     * Last sign that was seen by the observer; -1 matches no sign, so the first value always
     * counts as a change.
     */
    private int lastConstellationIndex = -1;

    /**
     * Each page tags its own requests (today's: "ConsFortuneTodayFragment"), so that it cancels
     * only those.
     */
    private final String requestTag = "Cons" + getClass().getSimpleName();

    /**
     * Watches the chosen sign for the activity's lifetime, also while the pager has this page
     * detached; added once and removed when this page is destroyed.
     */
    private android.arch.lifecycle.Observer<Integer> constellationObserver;

    protected abstract void showFortune(FortuneModel fortune);

    @Override
    protected abstract String getFortuneType();

    /**
     * Does nothing until LazyLoadFragment has run initViews, and until both the sign and the
     * birthday are set in the view model.
     */
    protected void tryLoad() {
        if (!initialized) {
            return;
        }
        if (viewModel != null && viewModel.getSelectedIndex() != null && viewModel.getSelectedIndex().getValue() != null
                && viewModel.getSelectedBirthday() != null && viewModel.getSelectedBirthday().getValue() != null) {
            fetchFortune(viewModel.getSelectedIndex().getValue(), viewModel.getSelectedBirthday().getValue());
        }
    }

    public void fetchFortune(final int constellationIndex, String birthday) {
        HttpParams params = new HttpParams();
        params.put("birthday", birthday);
        params.put("constellation", constellationIndex);
        params.put("type", getFortuneType());
        // The reply arrives on the main thread; failures show nothing, and the stream is disposed
        // at DESTROY.
        ConstellationApi.getInstance().<FortuneModel>getFortune(getContext(), requestTag, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bind(getLifecycleHelper()).disposeObservableWhen(LifecycleEvent.DESTROY))
                .subscribe(new Observer<FortuneModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FortuneModel fortune) {
                        handleFortune(fortune);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleFortune(FortuneModel fortune) {
                        // The sign captured at request time is stamped onto the result, so a late
                        // reply still carries the sign it was asked for.
                        fortune.setReqConsIndex(constellationIndex);
                        showFortune(fortune);
                    }
                });
    }

    @Override
    protected void loadData() {
        tryLoad();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Scoped to the activity, so all fortune pages share one selection.
            viewModel = ViewModelProviders.of(getActivity()).get(ConsFortuneViewModel.class);

            observeConstellation(viewModel);
        }
    }

    private void observeConstellation(ConsFortuneViewModel viewModel) {
        if (getActivity() != null && constellationObserver == null) {
            // observe constellation change
            constellationObserver = new android.arch.lifecycle.Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer index) {
                    // Only a change to a different sign loads, and repeated values are skipped.
                    // tryLoad may still do nothing if the page is not yet initialized, but the
                    // index is recorded anyway.
                    if (index != null && lastConstellationIndex != index) {
                        tryLoad();
                        lastConstellationIndex = index;
                    }
                }
            };
            viewModel.getSelectedIndex().observe(getActivity(), constellationObserver);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancels this page's tagged requests before removing the observer, which is tied to the
        // activity rather than to this page.
        ConstellationApi.getInstance().cancel(requestTag);
        if (constellationObserver != null) {
            viewModel.getSelectedIndex().removeObserver(constellationObserver);
        }
        super.onDestroy();
    }

    /**
     * 构建两行标题内容
     * 第一行为标题，字体缩小
     * 第二行为内容，正常字体大小
     * @param title 标题
     * @param content 内容
     * @return 一个完整的标题+内容
     */
    public SpannableStringBuilder buildTitledText(String title, String content){
        SpannableStringBuilder message = new SpannableStringBuilder();
        String newLine =System.getProperty("line.separator");
        message.append(title);
        message.append(newLine);
        message.append(content);
        // The size 10 is in dip (the true flag), and only the title characters shrink; e.g. a
        // 4-character title gets the span over 0 to 4 while the content keeps the view's size.
        message.setSpan(new AbsoluteSizeSpan(10, true), 0, title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return message;
    }
}
