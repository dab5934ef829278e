/*
 * Renders a screen lock push inside the layout from ScreenLockBaseActivity. initViews binds the
 * image and two text views, and they stay null until it runs. showPushContent then decodes the
 * downloaded image from disk. It parses the action content into a BaseScreenLockInfo by action
 * type and hands it to applyInfoStyle, which sets each text, colour and size with a fallback. A
 * failure in either method sends an analytics event tagged with the push's import type and closes
 * the activity.
 */
package oms.mmc.push.lock.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.core.action.model.BaseScreenLockInfo;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import java.io.File;

import oms.mmc.push.lock.R;
import oms.mmc.push.lock.ScreenLockBaseActivity;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;

public class DefaultScreenLockActivity extends ScreenLockBaseActivity {

    private ImageView pushImageView;
    private TextView titleView;
    private TextView swipeTipView;

    @Override
    protected boolean shouldInitLock() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_default_lock_screen;
    }

    @Override
    protected void initViews() {
        pushImageView = findViewById(R.id.screen_lock_iv);
        titleView = findViewById(R.id.content_title);
        swipeTipView = findViewById(R.id.lock_swipe_tip);
    }

    @Override
    protected void showPushContent(ScreenLockPushInfoModel pushInfoModel) {
        try {
            // 设置背景图片
            String downloadImageFileName = pushInfoModel.getDownloadImageFileName();
            final String downloadImageFileParentDirPath = pushInfoModel.getDownloadImageFileParentDirPath();
            // The image path is rebuilt as parent directory plus file name, the same pair
            // ScreenLockDownloadManager reports in onSuccess. A null file name makes this
            // constructor throw NullPointerException, which the outer catch turns into an event
            // and finish().
            File downloadImageFile = new File(downloadImageFileParentDirPath, downloadImageFileName);
            String downloadImageFileAbsolutePath = downloadImageFile.getAbsolutePath();
            // decodeFile returns null rather than throwing when the file is missing or not an
            // image, so the screen shows no picture and still goes on to render the text.
            final Bitmap downloadImageBitmap = BitmapFactory.decodeFile(downloadImageFileAbsolutePath);
            pushImageView.setImageBitmap(downloadImageBitmap);

            final String action = pushInfoModel.getAction();
            final String content = pushInfoModel.getActionContent();

            BaseScreenLockInfo baseScreenLockInfo;
            // Only URL and inner-module actions are rendered. Any other action returns after the
            // image is set, leaving both text views as the layout defines them and the activity
            // open.
            if (ScreenLockConstants.ActionCode.isOpenUrl(action)) { // Push的URL数据
                baseScreenLockInfo = UrlWithScreenLockInfo.parseModuleData(content);
            } else if (ScreenLockConstants.ActionCode.isOpenInnerModule(action)) { // Push的数据ModuleData
                baseScreenLockInfo = GoMoudleWithScreenLockInfo.parseModuleData(content);
            } else {
                // 不支持的Action数据
                return;
            }

            // A null from parseModuleData also returns quietly: no event is sent and the screen
            // stays showing only the image.
            if (baseScreenLockInfo == null) {
                // 解析错误，不渲染
                return;
            }

            applyInfoStyle(baseScreenLockInfo);
        } catch (Exception e) { // 任何异常退出锁屏界面
            e.printStackTrace();

            ScreenLockMobEventUtil.sendMobEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR,
                    ScreenLockMobEventUtil.MobEventType.getTargetImportType(pushInfoModel.getImportType()));

            finish();
        }
    }

    /**
     * Each of the six style fields falls back on its own. Empty text becomes "", a missing or
     * unparseable colour becomes screen_lock_black_color, and a missing or unparseable size
     * becomes 28 for the title and 20 for the tip.
     */
    private void applyInfoStyle(BaseScreenLockInfo baseScreenLockInfo) {
        final String contentTitle = baseScreenLockInfo.contentTitle;
        final String contentTitleColor = baseScreenLockInfo.contentTitleColor;
        final String contentTitleTextSize = baseScreenLockInfo.contentTitleTextSize;

        final String lockSwipeTip = baseScreenLockInfo.lockSwipeTip;
        final String lockSwipeTipColor = baseScreenLockInfo.lockSwipeTipColor;
        final String lockSwipeTipTextSize = baseScreenLockInfo.lockSwipeTipTextSize;

        try {
            // 标题设置
            if (!TextUtils.isEmpty(contentTitle)) {
                // Html.fromHtml interprets markup in the text, so a title of "<b>Hi</b>" shows
                // "Hi" in bold.
                titleView.setText(Html.fromHtml(contentTitle));
            } else {
                titleView.setText("");
            }
            // 标题颜色
            if (!TextUtils.isEmpty(contentTitleColor)) {
                try {
                    // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB". A value like
                    // "redish" throws IllegalArgumentException, caught here, and the title turns
                    // black instead.
                    titleView.setTextColor(Color.parseColor(contentTitleColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    titleView.setTextColor(getResources().getColor(R.color.screen_lock_black_color));
                }
            } else {
                titleView.setTextColor(getResources().getColor(R.color.screen_lock_black_color));
            }
            // 标题字号
            if (!TextUtils.isEmpty(contentTitleTextSize)) {
                try {
                    // The Integer is unboxed and widened to float, and setTextSize(float) uses sp,
                    // so "32" gives 32sp. "32.5" throws NumberFormatException and falls back to
                    // 28.
                    titleView.setTextSize(Integer.valueOf(contentTitleTextSize));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    titleView.setTextSize(28);
                }
            } else {
                titleView.setTextSize(28);
            }
            // 滑动提示文本
            if (!TextUtils.isEmpty(lockSwipeTip)) {
                swipeTipView.setText(Html.fromHtml(lockSwipeTip));
            } else {
                swipeTipView.setText("");
            }
            // 滑动提示文本颜色
            if (!TextUtils.isEmpty(lockSwipeTipColor)) {
                try {
                    swipeTipView.setTextColor(Color.parseColor(lockSwipeTipColor));
                } catch (Exception e) {
                    e.printStackTrace();
                    swipeTipView.setTextColor(getActivity().getResources().getColor(R.color.screen_lock_black_color));
                }
            } else {
                swipeTipView.setTextColor(getActivity().getResources().getColor(R.color.screen_lock_black_color));
            }
            // 滑动提示文本字号
            if (!TextUtils.isEmpty(lockSwipeTipTextSize)) {
                try {
                    swipeTipView.setTextSize(Integer.valueOf(lockSwipeTipTextSize));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    swipeTipView.setTextSize(20);
                }
            } else {
                swipeTipView.setTextSize(20);
            }
        } catch (Exception e) { // 解析数据错误，渲染界面出错直接关闭
            e.printStackTrace();

            ScreenLockMobEventUtil.sendMobEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR,
                    ScreenLockMobEventUtil.MobEventType.getTargetImportType(baseScreenLockInfo.importType));

            finish();
        }
    }

    /**
     * Returns this, so getActivity().getResources() in applyInfoStyle is the same call as
     * getResources().
     */
    @Override
    public Activity getActivity() {
        return this;
    }

}
