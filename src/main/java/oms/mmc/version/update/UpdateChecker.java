/*
 * Decides whether to offer an app update and hands the result to UpdateManager. checkUpdate
 * schedules a silent request at most once per calendar day, and requestVersion fetches the version
 * JSON through OkGo. parseResponse copies its fields into this singleton and applies the prompt
 * rules. downloadApk then passes those fields to UpdateManager and, on the UI thread, either
 * starts a background download or shows the dialog. progressDialog exists only on non-silent
 * requests. Prompt throttling relies on the SP_DATE, SP_CLOSE_TIME and SP_VERSION preferences that
 * UpdateManager writes when its dialog is shown or closed.
 */
package oms.mmc.version.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.talvavan.pay.PayManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oms.mmc.pay.util.ChannelUtil;
import oms.mmc.util.DebugLog;

import org.json.JSONObject;

public class UpdateChecker {
    public static UpdateChecker instance;
    private ProgressDialog progressDialog;
    /**
     * A silent check prompts again only while the stored close count is below this limit, or when
     * the server version differs from the one last closed.
     */
    private int closeLimit = 3;
    /**
     * When true, checkUpdate ignores the once-per-day date check.
     */
    private boolean forceCheck = false;
    /**
     * Becomes UpdateManager's install mode: 0 installs straight after download, 1 downloads first
     * and then offers install, 2 hides the close button and shows a progress dialog.
     */
    private int guideType;
    /**
     * Comes from "isMyself"; 0 together with an installed appBundle package suppresses the prompt,
     * and the value is passed on as UpdateManager's later mode, which picks the button label.
     */
    private int selfUpdate;
    private String appUrl;
    private String appContent;
    private String appTitle;
    private String appVersion;
    private String appBundle;
    /**
     * OkGo cache key; a non-silent request removes its entry first so the answer is fetched fresh.
     */
    private String cacheKey;
    /**
     * No setter for these three exists in this class, so they stay 0, which UpdateDialog treats as
     * keeping the layout's own image, background and text color.
     */
    private int imageRes;
    private int backgroundRes;
    private int textColor;

    private UpdateChecker() {
        this.guideType = 0;
        this.selfUpdate = 1;
        this.appUrl = "";
        this.appContent = "";
        this.appTitle = "";
        this.appVersion = "";
        this.appBundle = "";
        this.cacheKey = "upateVersionKey";
    }

    public static UpdateChecker getInstance() {
        if(instance == null) {
            instance = new UpdateChecker();
        }

        return instance;
    }

    /**
     * The query carries appId, this app's version name, the channel, platform 1, and lang 2 for
     * English or 1 otherwise.
     */
    private void requestVersion(final Activity activity, String appId, final boolean english, final boolean silent) {
        String url = "https://updates.example/app/version?appid=" + appId + "&version=" + this.getVersionName(activity) + "&channel=" + this.getChannel(activity) + "&platform=" + 1 + "&lang=" + (english?2:1);
        DebugLog.debug("版本更新请求接口：" + url);
        if(!silent) {
            this.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.update_banbengengxin), activity.getString(R.string.update_zhengzaiqingqiu));
            this.progressDialog.setCancelable(true);
            CacheManager.getInstance().remove(this.cacheKey);
        }

        // Every callback returns early once the activity is dead, so no dialog or toast is touched
        // on a destroyed activity.
        OkGo.<String>get(url).cacheMode(CacheMode.VALID_FOR_TODAY).cacheKey(this.cacheKey).cacheTime(2L).execute(new StringCallback() {
            public void onSuccess(Response<String> response) {
                if(PayManager.isActivityDead(activity)) {
                    return;
                }
                UpdateChecker.this.parseResponse(activity, english, silent, response.body());
            }

            public void onFinish() {
                if(PayManager.isActivityDead(activity)) {
                    return;
                }
                if(!silent) {
                    UpdateChecker.this.progressDialog.dismiss();
                }
            }

            public void onError(Response<String> response) {
                if(PayManager.isActivityDead(activity)) {
                    return;
                }
                if(!silent) {
                    Toast.makeText(activity, activity.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                }

            }

            // Cached bodies are routed through onSuccess, so a cached response and a network
            // response are parsed the same way.
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                this.onSuccess(response);
            }
        });
    }

    /**
     * Any parse error, including a missing key, is printed and ignored, which can leave the fields
     * partly overwritten from this response.
     */
    private void parseResponse(Activity activity, boolean english, boolean silent, String response) {
        try {
            JSONObject json = new JSONObject(response);
            if(json.has("isUpdate")) {
                if(json.getInt("isUpdate") != 0) {
                    UpdatePrefs.putValue(activity, "SP_HAVE_UPDARE", Boolean.valueOf(true));
                    this.selfUpdate = json.getInt("isMyself");
                    this.guideType = json.getInt("guideType");
                    this.appVersion = json.getString("appVerion");
                    this.appTitle = json.getString("appTitle");
                    this.appContent = json.getString("appContent");
                    this.appUrl = json.getString("appUrl");
                    this.appBundle = json.getString("appBundle");
                    // && binds looser than |, so this reads (english | !silent) && guideType == 1:
                    // the Wi-Fi download-first mode is dropped for English or user-started checks.
                    // Example: english false, silent true and guideType 1 keeps 1.
                    if(english | !silent && this.guideType == 1) {
                        this.guideType = 0;
                    }

                    // The update points to another package (selfUpdate 0) that is already
                    // installed, so nothing is offered.
                    if(this.selfUpdate == 0 && this.isPackageInstalled(activity, this.appBundle)) {
                        if(!silent) {
                            Toast.makeText(activity, activity.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                        }

                        return;
                    }

                    int closeTimes = ((Integer)UpdatePrefs.getValue(activity, "SP_CLOSE_TIME", Integer.valueOf(0))).intValue();
                    boolean limitDismissTime = this.closeLimit > closeTimes;
                    boolean updateVersion = !this.appVersion.equals(UpdatePrefs.getValue(activity, "SP_VERSION", ""));
                    // A user-started check always proceeds; a silent one needs either condition.
                    // Example: closed 3 times for "2.0" while the server still sends "2.0" gives 3
                    // > 3 false and the same version, so no prompt; a server answer of "2.1"
                    // prompts again.
                    if((!silent || (limitDismissTime | updateVersion))) {
                        this.downloadApk(activity, silent);
                    }
                } else {
                    UpdatePrefs.putValue(activity, "SP_HAVE_UPDARE", Boolean.valueOf(false));
                    if(!silent) {
                        Toast.makeText(activity, activity.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                    }

                }
            } else {
                UpdatePrefs.putValue(activity, "SP_HAVE_UPDARE", Boolean.valueOf(false));
                if(!silent) {
                    Toast.makeText(activity, activity.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void downloadApk(final Context context, final boolean silent) {
        // Download-first mode applies only on Wi-Fi; otherwise it falls back to mode 0.
        if(this.guideType == 1) {
            this.guideType = this.isWifi(context)?1:0;
        }

        final String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/";
        File file = new File(downloadDir);
        if(!file.exists()) {
            // mkdir creates only the last level, so the external storage root must already exist.
            file.mkdir();
        }

        final String fileName = this.appTitle + this.appVersion + ".apk";
        // The file name is built from server text, so a title such as "../x" that would resolve
        // outside Download stops the update here.
        if(!isInsideDir(downloadDir, fileName)) {
            return;
        }
        (new Thread(new Runnable() {
            public void run() {
                // force is true when an APK with this title and version is already on disk, which
                // makes UpdateManager's button install it instead of downloading again.
                boolean force = FileUtil.exists(downloadDir + fileName);
                // Configures the shared UpdateManager from this checker's fields; the
                // runOnUiThread call that follows requires context to be an Activity.
                UpdateManager.getInstance()
                        .setInstallMode(guideType)
                        .setLaterMode(selfUpdate)
                        .setDownloadUrl(appUrl)
                        .setTitle(appTitle)
                        .setMessage(appContent)
                        .setVersion(appVersion)
                        .setFileName(fileName)
                        .setForce(force);
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, and guideType is read as it stands at that
                        // moment.
                        if(!silent) {
                            UpdateChecker.this.progressDialog.dismiss();
                        }
                        // Mode 1 with no file yet downloads without a dialog; UpdateManager shows
                        // its dialog once the download succeeds.
                        if(guideType == 1 && !FileUtil.exists(downloadDir + fileName)) {
                            UpdateManager.getInstance().download(context);
                        } else {
                            UpdateManager.getInstance().showUpdateDialog(context);
                        }
                    }
                });
            }
        })).start();
    }

    /**
     * Returns true only when the canonical path of dir/name lies strictly below the canonical dir;
     * "../a.apk" resolves above it and gives false, as does any IOException.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Collects every installed package name and checks membership; a null list gives false.
        List packageList = pm.getInstalledPackages(0);
        List installPakageList = new ArrayList();
        if(packageList != null) {
            for(int x = 0; x < packageList.size(); ++x) {
                PackageInfo pn = (PackageInfo)packageList.get(x);
                installPakageList.add(pn.packageName);
            }
        }

        return installPakageList.contains(packageName);
    }

    private boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        // No active network counts as not Wi-Fi.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private String getChannel(Context context) {
        String channel = ChannelUtil.getChannel(context, "UMENG_CHANNEL");
        // Falls back to the UMENG_CHANNEL meta-data value when ChannelUtil.getChannel returns
        // empty.
        return TextUtils.isEmpty(channel)?ChannelUtil.getMetaData(context, "UMENG_CHANNEL"):channel;
    }

    /**
     * Returns "" when the package lookup throws.
     */
    public String getVersionName(Context context) {
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return versionName;
    }

    /**
     * SP_DATE is written when UpdateManager shows its dialog outside mode 2, so once a prompt has
     * been shown, further checks are skipped until the date string changes.
     */
    public void checkUpdate(final Activity activity, final String appId, final boolean english) {
        String date = (String)UpdatePrefs.getValue(activity, "SP_DATE","");
        String dateNow = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        if(!date.equals(dateNow) || this.forceCheck) {
            // Math.random() * 5 lies in [0, 5), so the cast gives 0 to 4 and random is 1 to 5, a
            // delay of 1000 to 5000 ms. The no-argument Handler below binds to the calling
            // thread's Looper, so checkUpdate must run on a thread that has one, normally the main
            // thread.
            int random = (int)((Math.random() * 5.0D)) + 1;
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(PayManager.isActivityDead(activity)) {
                        return;
                    }
                    UpdateChecker.this.requestVersion(activity, appId, english, true);
                }
            }, (long)(random * 1000));
        }
    }

    public int getImageRes() {
        return this.imageRes;
    }

    public int getBackgroundRes() {
        return this.backgroundRes;
    }

    public int getTextColor() {
        return this.textColor;
    }
}
