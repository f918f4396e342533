/*
 * Builds a tip for a unit and flags when its content has changed.
 */
package com.talritia.loong.ui;

import com.galvoria.loong.common.data.AbstractUnit;

/**
 * 可展示接口，用于显示具体描述。
 * 
 * 
 */
public interface IShowable {

	boolean isNeedUpdate();

	void setNeedUpdate(boolean needUpdate);

	ShowObjectTip toTip(AbstractUnit user);

}
