package com.galvoria.loong.Unipay;

/**
 * 联通沃商店支付订单
 */
public class UniPayOrderBean {
	private String paymentId;
	private String callbackurl;
	private String customCode;
	private String vacCode;
	private String props;
	private String money;

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public void setCallbackurl(String callbackurl) {
		this.callbackurl = callbackurl;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	public void setVacCode(String vacCode) {
		this.vacCode = vacCode;
	}

	public void setProps(String props) {
		this.props = props;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
