/*
 * Builds request URLs, headers and common query parameters for HTTP calls. The tag from
 * HttpHeaderUtils.getLocaleTag is sent twice: in the mmc_lang header and in the mmc_lang
 * parameter. Every method is static and builds a new result on each call.
 */
package com.talvavan.constellation.data;

import android.content.Context;

import com.talvavan.constellation.tool.HttpHeaderUtils;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import oms.mmc.util.AppInfoUtil;
import oms.mmc.util.UdidUtil;

/**
 * 请求地址、Header 和公共参数
 */
public class ApiHelper {

    public static String getHost() {
        return "api.horoscope.example";
    }
    public static String getQueryUrl(Context context) {
        return "https://fortune.horoscope.example/xingzuoyunshi/query.html?lang=" + getLangCode(context);
    }

    /**
     * Example: a tag of "ZH_CN" gives "zh-cn", while "zh_tw", any other tag, or null gives
     * "zh-tw".
     */
    private static String getLangCode(Context context) {
        return "zh_cn".equalsIgnoreCase(HttpHeaderUtils.getLocaleTag(context)) ? "zh-cn"
                : "zh-tw";
    }

    public static String getUrl(String path) {
        return buildUrl(path, getHost());
    }

    public static String buildUrl(String path, String host) {
        return "https://" + host + path;
    }

    public static HttpHeaders buildHeaders(Context context) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("mmc_lang", HttpHeaderUtils.getLocaleTag(context));
        return httpHeaders;
    }

    public static HttpParams buildParams(Context context) {
        HttpParams httpParams = new HttpParams();

        httpParams.put("mmc_channel", "kjyx_appzxcs_az_6001");
        httpParams.put("mmc_appid", "YOUR_MMC_APP_ID");
        httpParams.put("mmc_lang", HttpHeaderUtils.getLocaleTag(context));
        httpParams.put("mmc_platform", "Android");
        httpParams.put("mmc_devicesn", UdidUtil.getUdid(context));
        // The version name is sent under both this key and mmc_operate_tag.
        httpParams.put("mmc_code_tag", AppInfoUtil.getVersionName(context));
        httpParams.put("mmc_operate_tag", AppInfoUtil.getVersionName(context));
        httpParams.put("mmc_package", context.getApplicationContext().getPackageName());

        return httpParams;
    }
}
