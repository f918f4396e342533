/*
 * Adapts PayTypeViewInterface to a PayCenter by forwarding each received parameter set straight to
 * its setPayTypeView.
 */
package com.quavidex.sdk.control;

import com.quavidex.sdk.commom.ParamString;
import com.quavidex.sdk.interfaces.PayTypeViewInterface;
import com.quavidex.sdk.ui.PayCenter;

 /**
  * 
  * @类   PayView. 
  * @描述  设置支付方式视图
  *
  */
public class PayView implements PayTypeViewInterface{

	private PayCenter payCenter;
	
	public PayView(PayCenter payCenter) {
		super();
		this.payCenter = payCenter;
	}



	@Override
	public void payTypeViewInterface(ParamString params) {
		payCenter.setPayTypeView(params);
	}

}
