/*
 * Defines integer codes for a request protocol: a protocol version, function codes choosing the
 * requested operation, result codes and two response types. As interface fields they are
 * implicitly public, static and final. As compile-time constants they are copied into the classes
 * that use them, so changing a value requires recompiling those classes.
 */
package com.quavidex.sdk.commom;

public interface ProtocolConfigs {
    static final int SELF_PROTOCOL_VERSION = 5;

    /**
     * Function codes run from 1 to 27 and then 40; the values are not all unique.
     */
    static final int FUNC_CODE_LOGIN = 1; // \u767B\u5F55\u529F\u80FD
    static final int FUNC_CODE_PAY = 2; // \u652F\u4ED8\u529F\u80FD
    /**
     * Same value as FUNC_CODE_PAY, so a receiver cannot tell the two apart and a switch cannot
     * list both as separate cases.
     */
    static final int FUNC_CODE_PAY_CHONGZHI = 2; // \u652F\u4ED8\u529F\u80FD
    static final int FUNC_CODE_PAY_WEB = 3; // \u652F\u4ED8\u529F\u80FD
    /**
     * Same value as FUNC_CODE_PAY_WEB, with the same effect.
     */
    static final int FUNC_CODE_QIB_PAY = 3; // \u652F\u4ED8\u529F\u80FD
    static final int FUNC_CODE_PAY_ZHIFU = 4; // \u652F\u4ED8\u529F\u80FD
    static final int FUNC_CODE_SDK_UPDATE = 5; // \u68C0\u67E5SDK\u66F4\u65B0
    static final int FUNC_CODE_REGISTER = 6; // \u6CE8\u518C\u529F\u80FD
    static final int FUNC_CODE_FEEDBACK = 7; // \u53CD\u9988\u529F\u80FD
    static final int FUNC_CODE_BBS = 8; // \u8BBA\u575B\u529F\u80FD
    static final int FUNC_CODE_QUIT = 9; // \u9000\u51FA\u529F\u80FD
    static final int FUNC_CODE_REAL_NAME_REGISTER = 10; // \u5B9E\u540D\u8BA4\u8BC1
    static final int FUNC_CODE_ANTI_ADDICTION_QUERY = 11; // \u9632\u6C89\u8FF7\u67E5\u8BE2
    static final int FUNC_CODE_SELF_CHECK = 12; // \u81EA\u68C0\u529F\u80FD
    static final int FUNC_CODE_OUT_SDK_INFO = 13;
    static final int FUNC_CODE_SWITCH_ACCOUNT = 14; // \u5207\u6362\u8D26\u53F7
    static final int FUNC_CODE_QUICK_PLAY = 15;
    static final int FUNC_CODE_QUICK_PLAY_LOGIN = 16; // \u5FEB\u6377\u767B\u5F55
    static final int FUNC_CODE_TRY_PLAY = 17;
    static final int FUNC_CODE_TRY_ACCOUNT_REGISTER = 18;
    static final int FUNC_CODE_SMS_PAY = 19;
    static final int FUNC_CODE_SETTINGS = 20;
    static final int FUNC_CODE_BIND_PHONE_NUM = 21;
    static final int FUNC_CODE_MODIFY_BIND_PHONE_NUM = 22;
    static final int FUNC_CODE_BBS_POSTS = 23;
    static final int FUNC_CODE_CUSTOMER_SERVICE = 24;
    static final int FUNC_CODE_CONFIRM_DIALOG = 25;
    static final int FUNC_CODE_PREFETCH = 26;
    static final int FUNC_CODE_ACCOUNT_MGR = 27;
    static final int FUNC_CODE_WEBVIEW = 40;

    /**
     * Result codes fill 100 to 108, above every function code, so the two ranges never overlap.
     */
    static final int RESULT_CODE_PAY = 100; // \u652F\u4ED8\u7ED3\u679C
    static final int RESULT_CODE_LOGIN = 101; // \u767B\u5F55\u7ED3\u679C
    static final int RESULT_CODE_REGISTER = 102; // \u6CE8\u518C\u7ED3\u679C
    static final int RESULT_CODE_REAL_NAME_REGISTER = 103;
    static final int RESULT_CODE_QUIT = 104; // \u9000\u51FA\u901A\u77E5
    static final int RESULT_CODE_SWITCH_ACCOUNT = 105; // \u5207\u6362\u8D26\u53F7
    static final int RESULT_CODE_QUICK_PLAY_LOGIN = 106;
    static final int RESULT_CODE_BIND_PHONE_NUM = 107;
    static final int RESULT_CODE_CSERVICE = 108; // \u5BA2\u670D

    /**
     * Response types 201 and 202 lie outside both other ranges.
     */
    static final int RESPONSE_TYPE_CP = 202;
    static final int RESPONSE_TYPE_ALAO = 201;
}
