/*
 * Lets a login page pick an avatar. selectAvatar opens the system content picker from the attached
 * Fragment, and that page must forward its onActivityResult here so the chosen image can be
 * processed. The picked bitmap is cropped to a centered square, scaled to a fixed size and written
 * as JPEG into the login directory. The file path then goes to the listener, which does the
 * upload. The permission methods exist for callers but do nothing.
 */
package com.velviria.talvavan.login.flow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginMessageHelper;
import com.velviria.talvavan.login.delegate.LoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选头像：从相册选一张图片，居中裁成正方形、缩到头像大小，存到登录目录后交给 ProfileImageListener 上传
 */
public class ProfileImageHelper {

    public interface ProfileImageListener {
        void uploadAvatar(String imagePath);
    }

    /**
     * Results with any other request code are ignored, so this value must not clash with other
     * requests started by the same Fragment.
     */
    private static final int REQUEST_PICK = 201;
    /**
     * Output side length in pixels, used for both width and height.
     */
    private static final int AVATAR_SIZE = 300;

    private final Activity activity;
    private Fragment fragment;
    private ProfileImageListener listener;

    public ProfileImageHelper(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setListener(ProfileImageListener listener) {
        this.listener = listener;
    }

    /**
     * setFragment must be called first, because the request is started from that Fragment and its
     * result comes back to it.
     */
    public void selectAvatar() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Each pick gets a new file name based on the current time, so an earlier avatar file is
        // never overwritten.
        File file = new File(LoginManager.getInstance().getLoginDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        Bitmap picked = null;
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            picked = BitmapFactory.decodeStream(in);
            if (picked != null) {
                // The crop is centered along the longer side. For a 400x300 image the side is 300
                // and the crop starts at x 50, y 0; it is then scaled to 300x300.
                int side = Math.min(picked.getWidth(), picked.getHeight());
                Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
                // Uses JPEG quality 90; the filter flag smooths the scaling.
                Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            // Any read or write error is treated like an undecodable image, so the user sees the
            // failure message instead of an upload.
            picked = null;
        }
        // If no listener is set, a successful pick still writes the file, but nothing uploads it.
        if (picked == null) {
            LoginMessageHelper.getInstance().showMessage(activity, R.string.talvavan_login_hint_avatar_fail);
        } else if (listener != null) {
            listener.uploadAvatar(file.getPath());
        }
    }

    /***
     * 相册选图不需要运行时权限，权限结果没有要做的事
     */
    public ProfileImageHelper getPermissionHelper() {
        // Returns this object, so callers can forward permission results here.
        return this;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
