/*
 * Single lookup mapping a string parameter to a Widget instance.
 */
package com.galvoria.loong.common.data;

import com.talritia.loong.ui.widget.Widget;

/**
 * 回调，用来获得实时控件实例
 */
public interface ProcessGuideParam
{
	public Widget getWidgetWithParam(String param);
}
