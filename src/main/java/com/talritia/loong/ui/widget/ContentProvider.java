/*
 * Abstract source of list rows. A subclass answers per-index questions through the abstract
 * getters, and initProvider turns the answers into a Vector of ContentItem objects, one for each
 * index from 0 to getColumnCount() minus 1. Optional hooks such as getShowImageString,
 * getSecondImageSet and getDecorationIcon have defaults, so a subclass overrides them only when it
 * needs them.
 */
package com.talritia.loong.ui.widget;

import android.graphics.Paint;
import android.graphics.Rect;

import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.image.ImageSet;

import java.util.Vector;

public abstract class ContentProvider {

	// 容器
	private Vector items;

	public ContentProvider() {
		items = new Vector();
	}

	// 初始化items
	public void initProvider() {
		// Clearing first means repeated calls rebuild the list instead of appending to it.
		items.clear();
		int count = getColumnCount();
		for (int i = 0; i < count; i++) {
			ContentItem ci = new ContentItem();
			ci.setTitle(getTitle(i));

			// ★★★排名晋升标识
			boolean boolShowStringImage = getShowImageString(i);
			ci.setBolShowStringImage(boolShowStringImage);

			// ★★★排名图片标识
			Object[] rank = getRankImage(i);
			// The array must hold an ImageSet at index 0 and a String at index 1; null leaves the
			// item's rank fields unset.
			if (rank != null) {
				ci.setRankImage((ImageSet) rank[0]);
				ci.setRankImageNum((String) rank[1]);
			}

			ci.setPlayerName(getPlayerName(i));
			ci.setPlayerLevel(getPlayerLevel(i));
			ci.setValue(getValue(i));
			ci.setSubTitle1(getSubTitle1(i));
			ci.setSubTitle2(getSubTitle2(i));
			ci.setImage(getImage(i));
			ci.setSecondImageSet(getSecondImageSet(i));
			ci.setData(getDataObject(i));
			ci.setColor(getTitleColor(i));
			
			// 物品装饰图标
			String decorationIcon = getDecorationIcon(i);
			ci.setDecorationIcon(decorationIcon);

			Object[] o = getFrontImage(i);
			// Same two-element layout as the rank array: ImageSet, then String.
			if (o != null) {
				ci.setFrontImage((ImageSet) o[0]);
				ci.setFrontImageNum((String) o[1]);
			}

			if(getShowImageString(i)){
				Paint pFont = new Paint();
				
				//返回文本中字符串的边框
				Rect rect = new Rect();
				pFont.setTextSize(20);
				pFont.getTextBounds(getTitle(i), 0, getTitle(i).length(),
						rect);
				int width = rect.width() + 20;
				width = ResolutionHelper.sharedResolutionHelper().toScaledPixel(width);
				int height = rect.height() + 20;
				height = ResolutionHelper.sharedResolutionHelper().toScaledPixel(height);
			}
			
			items.addElement(ci);
		}
	}

	public abstract int getColumnCount();

	public abstract ImageSet getImage(int column);

	public abstract Object[] getFrontImage(int column);

	public abstract String getSubTitle2(int column);

	public abstract String getValue(int column);

	public abstract String getSubTitle1(int column);

	public abstract String getTitle(int column);

	public abstract String getPlayerName(int column);

	public abstract String getPlayerLevel(int column);

	/**
	 * Returns the field itself; it stays empty until initProvider runs.
	 */
	public Vector getItems() {
		return items;
	}

	public abstract int getImageColumnWidth();

	/**
	 * 获取物品详细信息对象
	 * 
	 * @param column
	 * @return
	 */
	public abstract Object getDataObject(int column);

	/**
	 * 是否显示数据提供,默认不显示
	 * 
	 * @param column
	 * @return
	 */
	public boolean getShowImageString(int column) {
		return false;
	}

	/**
	 * 设置标题得颜色
	 * 
	 * @param column
	 * @return
	 */
	public abstract int getTitleColor(int column);

	/**
	 * 返回标号数组
	 * 
	 * @param column
	 * @return
	 */
	public abstract Object[] getRankImage(int column);

	/**
	 * 第二文字图片集
	 * 
	 * @param column
	 * @return
	 */
	public ImageSet getSecondImageSet(int column) {
		return null;
	}
	
	/**
	 * 物品装饰图标
	 * 
	 * @param column
	 * @return
	 */
	public String getDecorationIcon(int column){
		return "";
	}
}
