/*
 * Carries out an update that UpdateChecker has configured through the chained setters of this
 * singleton. showUpdateDialog builds an UpdateDialog whose button either starts a download or
 * installs the file already on disk. download fetches the APK with OkGo into the Download
 * directory and then installs, re-shows the dialog or reports completion, depending on
 * installMode. Every install passes through the unknown-sources permission check. The dialog also
 * records the shown date and, on close, a per-version close count in UpdatePrefs, which
 * UpdateChecker uses to throttle prompts. Every Context passed in must be an Activity, since the
 * install paths cast it.
 */
package oms.mmc.version.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import oms.mmc.util.AppUtil;

public class UpdateManager {
    public static UpdateManager instance;
    private String downloadUrl = "";
    private String downloadDir;
    private String fileName;
    private String message;
    private String title;
    private String version;
    private UpdateDialog dialog;
    /**
     * 0 installs as soon as the download ends, 1 downloads first and asks to install afterwards, 2
     * hides the close button and shows a non-cancelable progress dialog.
     */
    private int installMode;
    /**
     * Only picks the button label: 0 switches it to update_lijianzhuang.
     */
    private int laterMode;
    private ProgressDialog progressDialog;
    /**
     * True when the APK was already on disk at configuration time; the button then installs that
     * file instead of downloading.
     */
    private boolean force;
    private boolean downloading;

    private UpdateManager() {
        String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.downloadDir = sdCardRoot + "/Download/";
        this.installMode = 0;
        this.laterMode = 1;
        this.message = "";
        this.title = "";
        this.fileName = "";
        this.version = "";
        this.force = false;
        this.downloading = false;
    }

    public static UpdateManager getInstance() {
        if(instance == null) {
            instance = new UpdateManager();
        }

        return instance;
    }

    private void launchInstaller(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(AppUtil.getFileUri(activity, file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);
    }


    private void installIfAllowed(Activity activity, File file) {
        if (canInstallPackages(activity)) {
            launchInstaller(activity, file);
        }
    }

    /**
     * From Android 8.0 the app needs the user's permission to install packages; without it this
     * opens the settings screen and returns false, so nothing is installed now and the install has
     * to be started again, for example through installApk.
     */
    private boolean canInstallPackages(Activity activity) {
        //判断Android 版本是否大于等于 Android 8.0 (API 26)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            boolean canRequest = activity.getPackageManager().canRequestPackageInstalls();
            if (!canRequest) {
                //跳转设置安装权限页面
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    openInstallSettings(activity);
                }
                return false;
            }
        }
        return true;
    }

    private void openInstallSettings(Activity activity) {
        // 开启安装权限设置页面
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intentInstall = new Intent( Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
        activity.startActivityForResult(intentInstall, 10010);
    }

    /**
     * Max 100 matches the whole-percent values set in downloadProgress; the only button dismisses
     * and exits the whole process, so cancelling a mandatory download closes the app.
     */
    private void showProgress(Context context) {
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMax(100);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(context.getString(R.string.update_zhengzaixiazai));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.update_quxiao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UpdateManager.this.progressDialog.dismiss();
                System.exit(0);
            }
        });
        this.progressDialog.show();
    }

    public UpdateManager setInstallMode(int mode) {
        this.installMode = mode;
        return this;
    }

    public UpdateManager setDownloadUrl(String url) {
        this.downloadUrl = url;
        return this;
    }

    public UpdateManager setForce(boolean force) {
        this.force = force;
        return this;
    }

    /**
     * Rebuilds the same Download path from fileName and re-runs the permission check.
     */
    public void installApk(Activity activity) {
        installIfAllowed(activity, new File(this.downloadDir, this.fileName));
    }

    public void showUpdateDialog(final Context context) {
        MobclickAgent.onEvent(context, "mmc_update_version", "弹出更新对话框");
        // Mode 2 never records the date, so checkUpdate's same-day skip does not take effect and a
        // mandatory update is checked on every call.
        if(this.installMode != 2) {
            String date = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
            UpdatePrefs.putValue(context, "SP_DATE", date);
        }

        String buttonText;
        // update_lijigengxin is used only when a download is still needed and later mode is not 0;
        // mode 1, an existing file or later mode 0 give update_lijianzhuang.
        if((this.installMode != 1) && (!this.force) && (this.laterMode != 0)) {
            buttonText = context.getString(R.string.update_lijigengxin);
        } else {
            buttonText = context.getString(R.string.update_lijianzhuang);
        }

        this.dialog = (new UpdateDialog.Builder(context))
                .setTitle(this.title)
                .setUpdateText(buttonText)
                .setImageRes(UpdateChecker.getInstance().getImageRes())
                .setBackgroundRes(UpdateChecker.getInstance().getBackgroundRes())
                .setTextColor(UpdateChecker.getInstance().getTextColor())
                .setMessage(this.message)
                .setCloseVisible(this.installMode != 2)
                .setUpdateListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        UpdateManager.this.dialog.dismiss();
                        MobclickAgent.onEvent(context, "mmc_update_version", "点击更新");
                        // laterMode is not consulted here, only for the label: in mode 0 or 2
                        // without a file the button downloads, while in mode 1 or with a file
                        // present it installs from downloadDir/fileName.
                        if((UpdateManager.this.installMode != 1) && (!UpdateManager.this.force)) {
                            if(UpdateManager.this.installMode == 2) {
                                UpdateManager.this.showProgress(context);
                            } else {
                                Toast.makeText(context, context.getString(R.string.update_zhengzaixiazai), Toast.LENGTH_LONG).show();
                            }

                            UpdateManager.this.download(context);
                        } else {
                            UpdateManager.this.installIfAllowed((Activity) context, new File(UpdateManager.this.downloadDir, UpdateManager.this.fileName));
                        }

                    }
                }).setCloseListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        UpdateManager.this.dialog.dismiss();
                        // Counts closes per version. Example: with SP_VERSION "2.0" and a count of
                        // 2, closing a "2.0" prompt stores 3, which reaches UpdateChecker's limit;
                        // closing a "2.1" prompt stores a count of 1 and version "2.1".
                        int closeTimes = (Integer) UpdatePrefs.getValue(context, "SP_CLOSE_TIME", Integer.valueOf(0));
                        String lastVersion = (String) UpdatePrefs.getValue(context, "SP_VERSION", "");
                        if(lastVersion.equals(UpdateManager.this.version)) {
                            UpdatePrefs.putValue(context, "SP_CLOSE_TIME", closeTimes + 1);
                        } else {
                            UpdatePrefs.putValue(context, "SP_CLOSE_TIME", 1);
                            UpdatePrefs.putValue(context, "SP_VERSION", UpdateManager.this.version);
                        }

                    }
                }).create();
        this.dialog.show();
    }

    public UpdateManager setLaterMode(int mode) {
        this.laterMode = mode;
        return this;
    }

    public UpdateManager setMessage(String message) {
        this.message = message;
        return this;
    }

    public UpdateManager setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public void download(final Context context) {
        this.downloading = true;
        // The file is written to downloadDir/fileName, the same path the install calls rebuild;
        // tag(this) labels the request with this singleton.
        OkGo.<File>get(this.downloadUrl).tag(this).execute(new FileCallback(this.downloadDir, this.fileName) {
            public void onSuccess(Response<File> response) {
                MobclickAgent.onEvent(context, "mmc_update_version", "下载apk成功");
                // Mode 1 re-shows the dialog, and because installMode is 1, its button now
                // installs the finished file.
                if(UpdateManager.this.installMode == 0) {
                    UpdateManager.this.installIfAllowed((Activity) context, new File(UpdateManager.this.downloadDir, UpdateManager.this.fileName));
                } else if(UpdateManager.this.installMode != 2) {
                    if(UpdateManager.this.installMode == 1) {
                        UpdateManager.this.showUpdateDialog(context);
                    }
                } else {
                    // progressDialog is expected to exist here because mode 2 downloads are
                    // started from the dialog button, which calls showProgress first.
                    UpdateManager.this.progressDialog.setMessage(context.getString(R.string.update_xiazaiwancheng));
                    UpdateManager.this.installIfAllowed((Activity) context, new File(UpdateManager.this.downloadDir, UpdateManager.this.fileName));
                }

                UpdateManager.this.downloading = false;
            }

            public void onError(Response<File> response) {
                MobclickAgent.onEvent(context, "mmc_update_version", "下载apk失败");
                UpdateManager.this.downloading = false;
            }

            public void onStart(Request<File, ? extends Request> request) {
            }

            public void downloadProgress(Progress progress) {
                // fraction runs from 0 to 1 and the cast truncates, so 0.456 gives 45; only mode 2
                // has a bar to update.
                int percent = (int) (progress.fraction * 100.0F);
                if(UpdateManager.this.installMode != 0) {
                    if(UpdateManager.this.installMode == 2) {
                        UpdateManager.this.progressDialog.setProgress(percent);
                    }

                }
            }
        });
    }

    public UpdateManager setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateManager setVersion(String version) {
        this.version = version;
        return this;
    }
}
