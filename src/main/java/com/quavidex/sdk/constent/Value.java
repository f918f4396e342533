package com.quavidex.sdk.constent;

import java.util.HashMap;
import java.util.Map;

public class Value {
	public static Map<String, String> value = new HashMap<String, String>();

	static {
		value.put(ResourceName.CARD_NUM, "卡号：");
		value.put(ResourceName.COIN, "拉钻");
		value.put(ResourceName.CONFORM, "确定");
		value.put(ResourceName.DEOMINATION_TIP, "Loa\u0323i the\u0309 na\u0323p:");
		value.put(ResourceName.ERROR_CARD_NUM, "卡号长度不能少于8位");
		value.put(ResourceName.ERROR_CARD_PASSWORD, "密码长度不能少于8位");
		value.put(ResourceName.GO_BACK, "返回");
		value.put(ResourceName.HEADER_GOODS, "支付金额：");
		value.put(ResourceName.HEADER_USERNAME, "用户名：");
		value.put(ResourceName.LOGIN_CANCEL, "取消");
		value.put(ResourceName.LOGIN_LOGIN, "登录");
		value.put(ResourceName.LOGIN_LOGINING, "正在登录，请稍候…");
		value.put(ResourceName.LOGIN_PWD_HINT, "请输入密码");
		value.put(ResourceName.LOGIN_REGTEXT, "没有账号？点此注册");
		value.put(ResourceName.LOGIN_TITLE, "账号登录");
		value.put(ResourceName.LOGIN_USERID_HINT, "请输入账号");
		value.put(ResourceName.MOBCARD_PAY_REQING, "正在提交充值卡支付，请稍候…");
		value.put(ResourceName.OTHER_AMOUNT, "金额：");
		value.put(ResourceName.PASSWORD, "密码：");
		value.put(ResourceName.PAY_AMOUNT_TOO_LARGE, "支付金额超过该支付方式的上限");
		value.put(ResourceName.PAY_BTN, "立即支付");
		value.put(ResourceName.PAY_CANCEL_QUIT, "用户取消支付");
		value.put(ResourceName.PAY_CONFRIM_CANCEL_TIPS, "确定要放弃本次支付吗？");
		value.put(ResourceName.PAY_MOBILE_CARD_TIP, "请选择充值卡类型，并输入卡号和密码");
		value.put(ResourceName.PAYCARD_INPUT_TIPS, "密码只能由数字和字母组成");
		value.put(ResourceName.PAYMENT_AMOUNT_WITH_MONEY, "支付金额：%s%s");
		value.put(ResourceName.PAYMENT_PRODUCT_NAME, "商品名称：%s");
		value.put(ResourceName.PAYMENT_USER_NAME, "用户名：%s");
		value.put(ResourceName.QIB_BALANCE_LABEL, "拉钻余额：");
		value.put(ResourceName.RECHARGE_CENTER, "充值中心");
		value.put(ResourceName.REFRESH, "刷新");
		value.put(ResourceName.REINPUT_CARD_NUM, "请输入卡号");
		value.put(ResourceName.REINPUT_CARD_PASSWORD, "请输入密码");
		value.put(ResourceName.YUAN, "元");
	}
}
