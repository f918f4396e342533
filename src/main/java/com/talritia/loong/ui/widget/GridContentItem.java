package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;

/**
 * 格子面板中的一格内容
 */
public class GridContentItem {
	private Object gridData;
	private String title;
	private int titleColor;
	private String subTitle1;
	private int subTitle1Color;
	private String subTitle2;
	private int subTitle2Color;
	// 装饰图标
	private String decorationIcon = "";
	private ImageSet image;
	private int count;

	public Object getGridData() {
		return gridData;
	}

	public void setGridData(Object gridData) {
		this.gridData = gridData;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public String getSubTitle1() {
		return subTitle1;
	}

	public void setSubTitle1(String subTitle1) {
		this.subTitle1 = subTitle1;
	}

	public void setSubTitle1Color(int subTitle1Color) {
		this.subTitle1Color = subTitle1Color;
	}

	public String getSubTitle2() {
		return subTitle2;
	}

	public void setSubTitle2(String subTitle2) {
		this.subTitle2 = subTitle2;
	}

	public void setSubTitle2Color(int subTitle2Color) {
		this.subTitle2Color = subTitle2Color;
	}

	public String getDecorationIcon() {
		return decorationIcon;
	}

	public void setDecorationIcon(String decorationIcon) {
		this.decorationIcon = decorationIcon;
	}

	public ImageSet getImage() {
		return image;
	}

	public void setImage(ImageSet image) {
		this.image = image;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
