package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;

/**
 * 列表中的一行内容
 */
public class ContentItem {
	private String title;
	private String subTitle1;
	private String subTitle2;
	private String value;
	private String playerName;
	private String playerLevel;
	private int color;
	private Object data;
	private ImageSet image;
	private ImageSet secondImageSet;
	// 排名图片标识
	private ImageSet rankImage;
	private String rankImageNum;
	private ImageSet frontImage;
	private String frontImageNum;
	// 排名晋升标识
	private boolean bolShowStringImage;
	// 物品装饰图标
	private String decorationIcon = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle1() {
		return subTitle1;
	}

	public void setSubTitle1(String subTitle1) {
		this.subTitle1 = subTitle1;
	}

	public String getSubTitle2() {
		return subTitle2;
	}

	public void setSubTitle2(String subTitle2) {
		this.subTitle2 = subTitle2;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getPlayerLevel() {
		return playerLevel;
	}

	public void setPlayerLevel(String playerLevel) {
		this.playerLevel = playerLevel;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public ImageSet getImage() {
		return image;
	}

	public void setImage(ImageSet image) {
		this.image = image;
	}

	public ImageSet getSecondImageSet() {
		return secondImageSet;
	}

	public void setSecondImageSet(ImageSet secondImageSet) {
		this.secondImageSet = secondImageSet;
	}

	public ImageSet getRankImage() {
		return rankImage;
	}

	public void setRankImage(ImageSet rankImage) {
		this.rankImage = rankImage;
	}

	public String getRankImageNum() {
		return rankImageNum;
	}

	public void setRankImageNum(String rankImageNum) {
		this.rankImageNum = rankImageNum;
	}

	public ImageSet getFrontImage() {
		return frontImage;
	}

	public void setFrontImage(ImageSet frontImage) {
		this.frontImage = frontImage;
	}

	public String getFrontImageNum() {
		return frontImageNum;
	}

	public void setFrontImageNum(String frontImageNum) {
		this.frontImageNum = frontImageNum;
	}

	public void setBolShowStringImage(boolean bolShowStringImage) {
		this.bolShowStringImage = bolShowStringImage;
	}

	public String getDecorationIcon() {
		return decorationIcon;
	}

	public void setDecorationIcon(String decorationIcon) {
		this.decorationIcon = decorationIcon;
	}
}
