/*
 * Holds the pay modes a pay page can show, each an id and a display name, and builds their list in
 * up to three steps. parse reads the list from online JSON, getDefaultList gives a fixed list
 * instead, and filter drops the modes whose pay helper was not created. No state is shared; each
 * method returns a new list.
 */
package oms.mmc.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.R;
import oms.mmc.pay.alipay.AlipayHelper;
import oms.mmc.pay.gmpay.GooglePayHelper;
import oms.mmc.pay.unionpay.UnionPayHelper;
import oms.mmc.pay.wxpay.WXPayHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One pay mode that the pay page offers: "1" Alipay, "2" WeChat, "3" UnionPay, "4" Google Play.
 * The list comes from the online config as a JSON array of {"paymode_id", "paymode_name"}, or is
 * the default one.
 */
public class MMCPayOnLineParams {

    public String paymodeId;
    public String paymodeName;

    public MMCPayOnLineParams(String paymodeId, String paymodeName) {
        this.paymodeId = paymodeId;
        this.paymodeName = paymodeName;
    }

    /** The modes in the JSON, or null when it is not such a list. */
    public static List<MMCPayOnLineParams> parse(String json) {
        // Any parse error yields null rather than a partial list, such as text that is not an
        // array or an element that is not an object. "[]" yields an empty list, so callers can
        // tell a bad config from an empty one.
        try {
            JSONArray array = new JSONArray(json);
            List<MMCPayOnLineParams> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject mode = array.getJSONObject(i);
                String id = mode.optString("paymode_id");
                // A missing or empty "paymode_id" skips the entry, and a missing name becomes an
                // empty string: [{"paymode_id":"2","paymode_name":"WeChat"},{"paymode_name":"x"}]
                // gives one mode.
                if (!TextUtils.isEmpty(id)) {
                    list.add(new MMCPayOnLineParams(id, mode.optString("paymode_name")));
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static List<MMCPayOnLineParams> getDefaultList(Context context, boolean enabGmPay) {
        List<MMCPayOnLineParams> list = new ArrayList<>();
        list.add(new MMCPayOnLineParams(PayOrderUtil.MODE_ALIPAY, context.getString(R.string.com_velviria_pay_mode_alipay)));
        list.add(new MMCPayOnLineParams(PayOrderUtil.MODE_WECHAT, context.getString(R.string.com_velviria_pay_mode_wxpay)));
        list.add(new MMCPayOnLineParams(PayOrderUtil.MODE_UNIONPAY, context.getString(R.string.com_velviria_pay_mode_unionpay)));
        // Google Play is appended last and only when enabled, so the default list has three or
        // four modes.
        if (enabGmPay) {
            list.add(new MMCPayOnLineParams(PayOrderUtil.MODE_GMPAY, context.getString(R.string.com_velviria_pay_mode_gmpay)));
        }
        return list;
    }

    /** Keeps the modes whose helper is ready; any id other than 2, 3 and 4 is Alipay's. */
    public static List<MMCPayOnLineParams> filter(List<MMCPayOnLineParams> modes, AlipayHelper alipay, WXPayHelper wxPay,
                                                  UnionPayHelper unionPay, GooglePayHelper gmPay) {
        List<MMCPayOnLineParams> ready = new ArrayList<>();
        for (MMCPayOnLineParams mode : modes) {
            Object helper;
            if (PayOrderUtil.MODE_WECHAT.equals(mode.paymodeId)) {
                helper = wxPay;
            } else if (PayOrderUtil.MODE_UNIONPAY.equals(mode.paymodeId)) {
                helper = unionPay;
            } else if (PayOrderUtil.MODE_GMPAY.equals(mode.paymodeId)) {
                helper = gmPay;
            } else {
                helper = alipay;
            }
            // Kept modes stay in their input order, and duplicates are not merged.
            if (helper != null) {
                ready.add(mode);
            }
        }
        return ready;
    }
}
