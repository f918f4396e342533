/*
 * One gem row from GemstoneData that can describe itself as a two-line tip; load fills its fields,
 * which the getters and toTip then read.
 */
package com.talritia.loong.ui.frm.data;

import com.talritia.loong.R;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;

public class GemstoneDataItem implements IShowable
{
	private int type;			// 宝石类型
	private int gemLevel;		// 宝石级别
	private int gemAttr;		// 宝石属性加成
	private int gemQuatily ;	// 宝石耐久度

	public void load(int type, int level, int attr, int quatily)
	{
		this.type = type;
		gemLevel = level;
		gemAttr = attr;
		gemQuatily = quatily;
	}
	
	public int getGemLevel()
	{
		return gemLevel;
	}

	public int getGemAttr()
	{
		return gemAttr;
	}

	public int getGemQuatily()
	{
		return gemQuatily;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setGemLevel(int gemLevel) {
		this.gemLevel = gemLevel;
	}

	public void setGemAttr(int gemAttr) {
		this.gemAttr = gemAttr;
	}

	/**
	 * Always false, and setNeedUpdate ignores its argument, so the tip is never marked for
	 * refresh.
	 */
	@Override
	public boolean isNeedUpdate() {
		return false;
	}

	@Override
	public void setNeedUpdate(boolean needUpdate) {
		
	}

	@Override
	public ShowObjectTip toTip(AbstractUnit owner) {
		
		ShowObjectTip ret = new ShowObjectTip();
		// type is narrowed to a byte to match the name map's keys; a type above 127 wraps to a
		// negative key.
		String s = AbstractUnit.ATTR_GEMSTONE_NAME_MAP.get((byte)type);
		// attr名
		String str = AbstractUnit.ATTR_GEMSTONE_NAME_MAP.get((byte)type) + Utilities.getLocalizeString (R.string.FrmActivityLevel_ji) + gemLevel;
		// 增加信息
		ret.addItem(str, Utilities.fontBig, 0xffffff, 0, 5);
		// The second line shows the bonus as "+" followed by the label from
		// GemstoneData.getAttrName, or by nothing when the type is outside 1 to 6.
		ret.addItem("+" + gemAttr + CommonData.gemstoneData.getAttrName(type), Utilities.fontBig, 0xffffff, 0, 5);
		return ret;
	}
}
