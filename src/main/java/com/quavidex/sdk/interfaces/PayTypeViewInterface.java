package com.quavidex.sdk.interfaces;

import com.quavidex.sdk.commom.ParamString;

public interface PayTypeViewInterface {
	public void payTypeViewInterface(ParamString payType);
}
