/*
 * Builds the list of cells a grid shows from per-index hooks that a subclass supplies.
 * initProvider must run before getItems, getGridSize or getOpenSize return useful values. It
 * clears the list, reads the open size and the grid size from the subclass, then fills one
 * GridContentItem for each open index.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;

import java.util.Vector;

public abstract class GridContentProvider {
	private Vector<GridContentItem> items = new Vector<GridContentItem>();
	private int countPerPage;
	private int gridSize;
	private int openSize;

	/**
	 * 初始化Provider
	 */
	public void initProvider() {
		// Both defaults are reset here, so a value passed to setCountPerPage earlier is lost, and
		// gridSize is overwritten right after by initGridSize.
		countPerPage = 20;
		gridSize = 20;
		items.clear();
		openSize = initOpenSize();
		gridSize = initGridSize();
		
		// An open size of zero or less leaves the list empty. With openSize 3, indexes 0, 1 and 2
		// each get one item, added in that order.
		for (int i = 0; i < openSize; i++) {
			GridContentItem ci = new GridContentItem();
			Object gridData = getGridData(i);
			String title = getGridTitle(i);
			int titleColor = getGridTitleColor(i);
			String subTitle1 = getGridSubTitle1(i);
			int subTitle1Color = getGridSubTitle1Color(i);
			String subTitle2 = getGridSubTitle2(i);
			int subTitle2Color = getGridSubTitle2Color(i);
			String decorationIcon =  getDecorationIcon( i );

			ci.setGridData(gridData);
			ci.setTitle(title);
			ci.setTitleColor(titleColor);
			ci.setSubTitle1(subTitle1);
			ci.setSubTitle1Color(subTitle1Color);
			ci.setSubTitle2(subTitle2);
			ci.setSubTitle2Color(subTitle2Color); 
			ci.setDecorationIcon(decorationIcon);
			
			ci.setImage(getGridIcon(i));
			ci.setCount(getGridItemCount(i));
			items.addElement(ci);
		}
	}
	
	//返回对应的装饰图标
	public String getDecorationIcon( int gridIndex ) {
		return "";
	}
	
	/**
	 * Returns the provider's own vector, so changes made by callers show up here and are wiped by
	 * the next initProvider.
	 */
	public Vector<GridContentItem> getItems() {
		return items;
	}

	public int getCountPerPage() {
		return countPerPage;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}

	public int getGridSize() {
		return gridSize;
	}

	public abstract Object getGridData(int gridIndex);

	public abstract String getGridSubTitle1(int gridIndex);

	public abstract int getGridSubTitle1Color(int gridIndex);

	public abstract String getGridSubTitle2(int gridIndex);

	public abstract int getGridSubTitle2Color(int gridIndex);

	public abstract String getGridTitle(int gridIndex);

	public abstract int getGridTitleColor(int gridIndex);

	public abstract ImageSet getGridIcon(int gridIndex);

	public abstract int initOpenSize();

	public abstract int initGridSize();
	
	public int getGridItemCount(int gridIndex) {
		return 0;
	}

	public int getOpenSize() {
		return openSize;
	}
}
