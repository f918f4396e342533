/*
 * Feeds a grid from the player's fate bag. Open and total sizes both equal the bag size, and each
 * cell's icon and data come from the bag entry at that index. Titles and subtitles are empty or
 * null, with colour 0.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.image.ImageSet;

public class FateBagGridContentProvider extends GridContentProvider {

	public int initOpenSize() {
		return CommonData.player.fateBag.size();
	}

	public int initGridSize() {
		return CommonData.player.fateBag.size();
	}

	public int getGridTitleColor(int gridIndex) {
		return 0;
	}

	public ImageSet getGridIcon(int gridIndex) {
		// An index at or past the bag size gives null, so that cell has no icon; getGridData does
		// the same.
		return gridIndex < CommonData.player.fateBag.size() ? CommonData.player.fateBag.get(gridIndex).icon : null;
	}

	public String getGridTitle(int gridIndex) {
		return "";
	}

	public int getGridSubTitle2Color(int gridIndex) {
		return 0;
	}

	public String getGridSubTitle2(int gridIndex) {
		return null;
	}

	public int getGridSubTitle1Color(int gridIndex) {
		return 0;
	}

	public String getGridSubTitle1(int gridIndex) {
		return null;
	}

	public Object getGridData(int gridIndex) {
		return gridIndex < CommonData.player.fateBag.size() ? CommonData.player.fateBag.get(gridIndex) : null;
	}

}
