package com.quavidex.sdk.constent;

public class ResourceName {
	public static final String CARD_NUM = "CARD_NUM";
	public static final String COIN = "COIN";
	public static final String CONFORM = "CONFORM";
	public static final String DEOMINATION_TIP = "DEOMINATION_TIP";
	public static final String ERROR_CARD_NUM = "ERROR_CARD_NUM";
	public static final String ERROR_CARD_PASSWORD = "ERROR_CARD_PASSWORD";
	public static final String GO_BACK = "GO_BACK";
	public static final String HEADER_GOODS = "HEADER_GOODS";
	public static final String HEADER_USERNAME = "HEADER_USERNAME";
	public static final String LOGIN_CANCEL = "LOGIN_CANCEL";
	public static final String LOGIN_LOGIN = "LOGIN_LOGIN";
	public static final String LOGIN_LOGINING = "LOGIN_LOGINING";
	public static final String LOGIN_PWD_HINT = "LOGIN_PWD_HINT";
	public static final String LOGIN_REGTEXT = "LOGIN_REGTEXT";
	public static final String LOGIN_TITLE = "LOGIN_TITLE";
	public static final String LOGIN_USERID_HINT = "LOGIN_USERID_HINT";
	public static final String MOBCARD_PAY_REQING = "MOBCARD_PAY_REQING";
	public static final String OTHER_AMOUNT = "OTHER_AMOUNT";
	public static final String PASSWORD = "PASSWORD";
	public static final String PAY_AMOUNT_TOO_LARGE = "PAY_AMOUNT_TOO_LARGE";
	public static final String PAY_BTN = "PAY_BTN";
	public static final String PAY_CANCEL_QUIT = "PAY_CANCEL_QUIT";
	public static final String PAY_CONFRIM_CANCEL_TIPS = "PAY_CONFRIM_CANCEL_TIPS";
	public static final String PAY_MOBILE_CARD_TIP = "PAY_MOBILE_CARD_TIP";
	public static final String PAYCARD_INPUT_TIPS = "PAYCARD_INPUT_TIPS";
	public static final String PAYMENT_AMOUNT_WITH_MONEY = "PAYMENT_AMOUNT_WITH_MONEY";
	public static final String PAYMENT_PRODUCT_NAME = "PAYMENT_PRODUCT_NAME";
	public static final String PAYMENT_USER_NAME = "PAYMENT_USER_NAME";
	public static final String QIB_BALANCE_LABEL = "QIB_BALANCE_LABEL";
	public static final String RECHARGE_CENTER = "RECHARGE_CENTER";
	public static final String REFRESH = "REFRESH";
	public static final String REINPUT_CARD_NUM = "REINPUT_CARD_NUM";
	public static final String REINPUT_CARD_PASSWORD = "REINPUT_CARD_PASSWORD";
	public static final String YUAN = "YUAN";
}
