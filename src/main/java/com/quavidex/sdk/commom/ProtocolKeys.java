/*
 * Gathers the string keys that name parameters; as interface fields they are implicitly public,
 * static and final. Every value is distinct, so entries stored under different constants never
 * overwrite one another in one map.
 */
package com.quavidex.sdk.commom;

/**
 * 参数名
 */
public interface ProtocolKeys {
    String PROTOCOL_VERSION = "protocol_version";

    String FUNCTION_CODE = "function_code";

    String APP_KEY = "app_key";

    String APP_VERSION = "app_version";

    String APP_NAME = "app_name";

    String APP_CHANNEL = "app_channel";

    String SDK_TITLE = "sdk_title";

    String APP_USER_ID = "app_user_id";

    String APP_USER_NAME = "app_user_name";

    String CALLBACK_ID = "callback_id";

    String APP_IMEI = "app_imei";

    /**
     * Differs from the value of SMS_PAY_ITEM_PROVIDER only by the _tel suffix.
     */
    String SMS_PAY_ITEM_PROVIDER_TEL = "sms_pay_item_provider_tel";

    String STATE = "state";

    String REQUEST_URL = "request_url";

    String PRODUCT_NAME = "product_name";

    String PRODUCT_ID = "product_id";

    String AMOUNT = "amount";

    String APP_EXT_1 = "app_ext_1";

    String APP_EXT_2 = "app_ext_2";

    String NOTIFY_URI = "notify_uri";

    String RETURN_URI = "return_uri";

    /**
     * app_user_id, layou_user_id and user_id are three separate keys, so picking the wrong
     * constant reads a different entry.
     */
    String LAYOU_USER_ID = "layou_user_id";

    String APP_ORDER_ID = "app_order_id";

    String RESULT_CODE = "result_code";

    String RESULT_MSG = "result_msg";

    String RESULT_ORDERNO = "result_orderno";

    String RATE = "rate";

    String USERID = "user_id";

    String BANK_CODE = "bank_code";

    String MOBNUM = "mobnum";

    String INSDK_VERSION = "insdk_version";

    String CUSTOM_SERVICE_DEFAULT_TAB = "custom_service_default_tab";

    String CLIENT_ID = "client_id";

    String RESPONSE_TYPE = "response_type";

    String TRY_ACCOUNT_NAME = "try_account_name";

    String TRY_ACCOUNT_QID = "try_account_qid";

    /**
     * The string reverses the word order of the name: pay_type_default.
     */
    String DEFAULT_PAY_TYPE = "pay_type_default";

    String EXCHANGERATE = "exchangerate";

    String PWD = "pwd";

    String LOGIN_NAME = "login_name";

    String LOGIN_PWD = "login_pwd";

    String ACCOUNT = "account";

    String LOGIN_TYPE = "login_type";

    String IS_LOGIN_BG_TRANSPARENT = "login_bg_transparent";

    /**
     * From here several strings do not mirror their constant names, such as checked_menu without
     * the account prefix and bbs_screenshot_dir for SETTINGS_SCREENSHOT_DIR, so search stored data
     * by the string, not the name.
     */
    String ACCOUNT_SETTING_CHECKED_MENU = "checked_menu";
    String SETTINGS_SCREENSHOT_DIR = "bbs_screenshot_dir";
    String SETTINGS_USE_SCREENSHOT = "settings_use_screenshot";
    String SETTINGS_MENU_VALUES = "settings_menu_value";

    String IS_BUY_LAZUAN = "buy_lazuan";

    /**
     * Stored as pay_type_definition, a different key from DEFAULT_PAY_TYPE.
     */
    String PAY_TYPE = "pay_type_definition";

    /**
     * Stored as screen_orientation; the string carries no IS_ or LANDSCAPE part.
     */
    String IS_SCREEN_ORIENTATION_LANDSCAPE = "screen_orientation";

    String LOGIN_RESULT_BACK = "login_result_back";

    /**
     * cp_serviceid has no underscore before id, unlike cp_id below.
     */
    String SMS_PAY_CP_SERVICE_ID = "cp_serviceid";
    String SMS_PAY_CONSUMER_CODE = "consumer_code";
    String SMS_PAY_CP_ID = "cp_id";
    String SMS_PAY_CP_PARAM = "cp_param";
    String SMS_PAY_ITEM_PROVIDER = "sms_pay_item_provider";

    String BBS_POST_EXTRA_SNAP_PATH = "snap_path";

    String PRIVATE_KEY = "private_key";
    String ACCESS_TOKEN = "access_token";
}
