/*
 * Shows a full-screen launch image. onCreate reads img_url, action, actioncontent and show_time
 * from its intent, shows the image that ImageCache already holds for that URL, and schedules the
 * page to close after show_time seconds. Tapping the image dispatches the action through a
 * MessageDispatcher that uses ShareManager's shared handler, logs a click event and closes the
 * page. The back key is not passed on to the default handling.
 */
package com.velviria.core.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velviria.core.action.messagehandle.MessageDispatcher;
import com.velviria.core.launch.R;
import com.velviria.core.share.ShareManager;
import com.velviria.core.share.cache.ImageCache;
import com.velviria.core.share.util.LaunchMobEventUtil;

public class LaunchActivity extends Activity {

    private ImageView launchImageView;

    private void initViews() {
        // 获取视图
        launchImageView = (ImageView) findViewById(R.id.mmc_launch_img_main);
        // 记录行为
        LaunchMobEventUtil.onEvent(LaunchActivity.this, LaunchMobEventUtil.Event.SHOW_LAUNCH_IMAGE);
    }

    /***
     * 延时关闭页面
     *
     * @param showTime 图片显示时间，单位为秒
     */
    private void scheduleFinish(int showTime) {
        if (!isFinishing()) {
            // show_time is in seconds, so 3 gives a 3000 ms delay; the default of 0 closes the
            // page on the next pass of the message loop.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    // Called right after finish() so that the fade applies to this closing
                    // transition.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }, showTime * 1000);
        }
    }

    /***
     * 处理点击广告后的事件
     */
    private void handleAction(int action, String actionContent) {
        MessageDispatcher messageAction = new MessageDispatcher();
        messageAction.setHandler(ShareManager.getInstance().getHandler());
        // The int action is passed as text; e.g. 2 becomes "2".
        messageAction.dispatch(LaunchActivity.this, String.valueOf(action), actionContent);
    }

    /***
     * 显示广告图片
     *
     * @param action        点击广告后的行为
     * @param actionContent 点击广告后的行为参数
     * @param imagePath     广告图片URL
     */
    private void showLaunchImage(final int action, final String actionContent, String imagePath) {
        // 显示图片
        ImageCache imageCache = new ImageCache(LaunchActivity.this);
        // Only reads the cached file, so the view stays empty if the image was never downloaded;
        // building ImageCache also starts its size check.
        launchImageView.setImageBitmap(imageCache.loadBitmap(imagePath));
        launchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(action, actionContent);
                LaunchMobEventUtil.onEvent(LaunchActivity.this, LaunchMobEventUtil.Event.ONCLICK_LAUNCH_IMAGE);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // 获取图片资源地址
        String path = intent.getStringExtra("img_url");

        // The layout must be set before initViews looks up the image view.
        setContentView(R.layout.mmc_launch_guide_layout);

        // 初始化并获取视图
        initViews();

        // 显示广告图片
        showLaunchImage(intent.getIntExtra("action", 0),
                        intent.getStringExtra("actioncontent"),
                        path);

        // 定时关闭页面
        scheduleFinish(intent.getIntExtra("show_time", 0));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
