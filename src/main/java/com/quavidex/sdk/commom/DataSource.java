package com.quavidex.sdk.commom;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DataSource {

    private static final String PAY_NOW = "立即支付";

    private static ParamString mobileCard() {
        return new ParamString("MOBILE_CARD", "充值卡", 0, 1, 10000000,
                "支持VMS、VTEL、GPC充值卡", PAY_NOW, 1.0F, "",
                new String[] { "VMS", "VTEL", "GPC" }, null, 0, 0);
    }

    private static ParamString laZuan() {
        return new ParamString("LAZUAN", "拉钻支付", 0, 1, 10000000,
                "使用拉钻余额支付", PAY_NOW, 1.0F, "", null, null, 0, 0);
    }

    private static ParamString sms() {
        return new ParamString("SMS_PAY", "短信支付", 0, 1, 10000000,
                "发送短信完成支付", PAY_NOW, 1.0F, "", null, null, 0, 0);
    }

    /** 充值卡 */
    public static List getCardList() {
        List list = new ArrayList();
        list.add(mobileCard());
        return list;
    }

    /** 短信、拉钻 */
    public static List getSmsLaList() {
        List list = new ArrayList();
        list.add(sms());
        list.add(laZuan());
        return list;
    }

    /** 充值卡、拉钻 */
    public static List getCardLaList() {
        List list = new ArrayList();
        list.add(mobileCard());
        list.add(laZuan());
        return list;
    }

    /** 是否指定了固定金额 */
    public static boolean isAmount(Intent intent) {
        return intent.getLongExtra("amount", 0) > 0;
    }

    /** 生成回调结果 */
    public static String jsonResult(int flag, String desc, String orderno) {
        JSONObject json = new JSONObject();
        try {
            json.put("result_code", flag);
            json.put("result_msg", desc);
            json.put("result_orderno", orderno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
