/*
 * Gives each named view a distinct integer id, counting up from 100 in the order of the put calls.
 * The name-to-id pairs are kept in a static map filled once when the class initializes. All 37
 * names are distinct, so the ids run from 100 to 136.
 */
package com.quavidex.sdk.commom;

import java.util.HashMap;

public final class ValueMap {
    /**
     * Holds 137 once the static block finishes, one past the last id given out; reassigning it
     * afterwards leaves stored ids unchanged.
     */
    public static int nextViewId = 100;
    /**
     * get returns null for an unknown name, and unboxing that null into an int throws
     * NullPointerException.
     */
    public static HashMap<String, Integer> hashMap = new HashMap<String, Integer>();

    static {
        // Post-increment stores the current value before advancing, so this entry gets 100 and
        // QIB_BALANCE_ID gets 101; inserting, removing or reordering a put shifts every later id.
        hashMap.put("PAY_TYPE_VIEW_ID", nextViewId++);
        // 余额
        hashMap.put("QIB_BALANCE_ID", nextViewId++);
        // 反馈按钮
        hashMap.put("FEED_BACK_ID", nextViewId++);
        // 支付提示
        hashMap.put("PAY_TIPS_ID", nextViewId++);
        // 支付按钮
        hashMap.put("PAY_PAY_BTN_ID", nextViewId++);
        hashMap.put("PAY_UNFIX_HEADER_TIPS", nextViewId++);
        hashMap.put("PAY_UNFIX_HEADER_PEIFU", nextViewId++);
        hashMap.put("PAY_UNFIX_HEADER_EXCHANGE", nextViewId++);
        hashMap.put("PAY_FIX_HEADER_AMOUNT", nextViewId++);
        hashMap.put("PAY_FIX_HEADER_PEIF", nextViewId++);
        hashMap.put("PAY_FIX_HEADER_PRODUCT", nextViewId++);
        hashMap.put("PAY_FIX_HEADER_USERNAME", nextViewId++);
        // 银行卡
        hashMap.put("PAY_CREDIT_CARD_BOX", nextViewId++);
        hashMap.put("PAY_CREDIT_CARD", nextViewId++);
        hashMap.put("PAY_CREDIT_PHONE", nextViewId++);
        hashMap.put("PAY_CREDIT_VERIFY_BOX", nextViewId++);
        hashMap.put("PAY_CREDIT_DATE", nextViewId++);
        hashMap.put("PAY_CREDIT_VERIFY", nextViewId++);
        hashMap.put("PAY_CREDIT_IMG_BOX", nextViewId++);
        // 短信
        hashMap.put("PAY_SMS_VERIFY_TIPS", nextViewId++);
        hashMap.put("PAY_SMS_VERIFY_INPUTOR", nextViewId++);
        hashMap.put("PAY_SMS_VERIFY_CLEAR", nextViewId++);
        hashMap.put("PAY_SMS_VERIFY_SENDER", nextViewId++);
        hashMap.put("PAY_FLOAT_UNFIX_CSERVICE", nextViewId++);
        hashMap.put("PAY_FLOAT_UNFIX_EDITOR", nextViewId++);
        hashMap.put("PAY_FLOAT_UNFIX_SUBFIX", nextViewId++);
        hashMap.put("PAY_FLOAT_UNFIX_TIPS", nextViewId++);
        hashMap.put("PAY_FLOAT_UNFIX_CLEAN", nextViewId++);
        hashMap.put("PAY_CARD_INFO_NUMBER", nextViewId++);
        hashMap.put("PAY_CARD_INFO_PASSWORD", nextViewId++);
        hashMap.put("BTN_PAY", nextViewId++);
        hashMap.put("PAY_LAZUAN_TEXT", nextViewId++);
        hashMap.put("PAY_LAZUAN_NUMBER", nextViewId++);

        // login_view
        hashMap.put("LOGIN_VIEW_TITLE", nextViewId++);
        hashMap.put("LOGIN_VIEW_CLOSE", nextViewId++);
        hashMap.put("LOGIN_VIEW_INPUT_USERID", nextViewId++);
        // Last entry, the 37th, so it receives 136.
        hashMap.put("LOGIN_VIEW_INPUT_PWD", nextViewId++);
    }
}
