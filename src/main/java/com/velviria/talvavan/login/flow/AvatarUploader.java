/*
 * Uploads one image file as a multipart form to the user center and returns the resulting avatar
 * address through an HttpCallback. The request is built and sent directly through OkGo's shared
 * OkHttpClient, so no app parameters are attached; only the access token header is. OkHttp runs
 * both outcomes on its own threads. Every result, success or failure, goes through one deliver
 * step that posts to OkGo's delivery Handler, so the callback runs there exactly once per call.
 */
package com.velviria.talvavan.login.flow;

import android.content.Context;
import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.CountryApi;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传头像：multipart 文件 avatar 发到用户中心 /user/avatar，回答 {"avatar":"<url>"}，
 * 在主线程把头像地址交给 onSuccess，失败交给 onError。
 */
public class AvatarUploader {

    /***
     * @param isMainland 是否为国内（决定服务器）
     */
    public static void upload(final Context context, boolean isMainland, File file, String accessToken,
                              final HttpCallback<String> callback) {
        // The form part is named avatar and keeps the file's own name. The file must still exist
        // when OkHttp reads it during the send, not only at this point.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // The host is chosen from isMainland on every call, independently of the lingKind switch
        // that CountryApi uses.
        Request request = new Request.Builder().url((isMainland ? CountryApi.HOST : CountryApi.HOST_GLOBAL) + "/user/avatar")
                .header("X-ACCESS-TOKEN", accessToken).post(body).build();
        // Captured before enqueue so that the anonymous callback can post results back from
        // OkHttp's worker thread.
        final Handler delivery = OkGo.getInstance().getDelivery();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure yields no avatar, so it takes the same error path as a bad
                // answer.
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String avatar = null;
                try {
                    // Any status other than 200 leaves avatar null, which deliver turns into the
                    // generic network-failure error.
                    if (response.code() == 200) {
                        // A body that is not JSON, or that has no avatar key, throws here and is
                        // swallowed below, again leaving avatar null.
                        avatar = new JSONObject(response.body().string()).getString("avatar");
                    }
                } catch (Exception e) {
                    // 回答不对：按失败处理
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // threw.
                    response.close();
                }
                deliver(avatar);
            }

            // A null avatar is the only failure signal. The error message is always the same
            // localized string, so the server's reason is not passed on.
            private void deliver(final String avatar) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (avatar != null) {
                            callback.onSuccess(avatar);
                        } else {
                            callback.onError(new HttpError(context.getString(R.string.talvavan_login_hint_net_fail)));
                        }
                    }
                });
            }
        });
    }
}
