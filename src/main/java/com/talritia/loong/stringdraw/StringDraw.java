/*
 * Turns a string with inline tags into a list of drawable items, lays them out in wrapped rows,
 * and draws them. Each constructor runs formatString and then arrange, so a new instance is
 * already laid out. formatString splits the text on newlines, turns each tag match into a typed
 * item and each gap into a plain item, and flags the first item of every source line as a row
 * start. arrange then gives each item its offsets and splits items that overflow the width. It
 * also records the row count, the widest row and the total height, and gives every item its row's
 * line height. draw and draw3D lay the items out again with the graphics font only while
 * needArrange is set.
 */
package com.talritia.loong.stringdraw;

import android.util.SparseArray;

import com.galvoria.loong.common.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 用于富文本输出，支持&lt;c&gt;/&lt;i&gt;/&lt;f&gt;/&lt;b&gt;/&lt;s&gt;标签。
 */
public class StringDraw {
	/**
	 * Wrap width; -1 disables wrapping and is replaced by maxWidth at the end of arrange.
	 */
	private int width;
	private int maxWidth;
	/**
	 * Row count from the last arrange (last row index plus one).
	 */
	private int length;
	/**
	 * Text rebuilt from the items' toString, with "\n" appended after each item that starts a row.
	 */
	private String source = "";

	private int totalHeight;

	private List<StringDrawItem> items = new ArrayList<StringDrawItem>();
	boolean needArrange = true;
	private Font font = null;
	/**
	 * When true, arrange converts IToStringDrawColorItem items to color items and switches
	 * emoticons to their small images.
	 */
	private boolean simpleMode = false;

	/**
	 * 初始化显示串
	 * 
	 * @param str
	 *            文本串
	 * @param w
	 *            宽度
	 * @param h
	 *            高度
	 */
	public StringDraw(String str, int w, int h) {
		// h is not stored; layout uses Utilities.font, and font stays null so draw keeps the
		// Graphics font.
		width = w;
		totalHeight = 0;
		formatString(str, w);
		arrange(Utilities.font);
	}

	public StringDraw(String str, int w, int h, Font f) {
		font = f;
		width = w;
		totalHeight = 0;
		formatString(str, w);
		arrange(f);
	}

	public StringDraw(String str, int w, int h, Font f, boolean ifSimpleMode) {
		simpleMode = ifSimpleMode;
		font = f;
		width = w;
		totalHeight = 0;
		formatString(str, w);
		arrange(f);
	}

	/**
	 * 把字符串修整成Item串，方便排版及输出
	 * 
	 * @param string
	 * @param width
	 */
	private void formatString(String string, int width) {
		// 匹配<c..>/<f>/<i>/<b>/<s>
		String regex = "<[cfibsCFIBSA-Fa-f0-9:]+>[^<>]+</[scfibCFIBS]>";
		// A match is one tag with its closing tag and no angle brackets in between, so nested tags
		// do not match; unmatched text stays plain.
		Pattern pattern = Pattern.compile(regex);

		// String.split drops trailing empty strings, so a trailing "\n" adds no row.
		String[] strArr = string.split("\n");
		for (String string2 : strArr) {
			// Only the first item made from each source line gets the row-start flag.
			boolean newline = true;
			Matcher matcher = pattern.matcher(string2);
			int s = 0;
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();

				if (s != start) {
					String e = string2.substring(s, start);
					StringDrawItem i = new StringDrawItem(e, width);
					if (newline) {
						i.setNewLine(newline);
						newline = false;
					}
					items.add(i);
				}
				s = end;

				String ee = matcher.group();
				StringDrawItem i = null;

				// The tag kind is chosen by the first letter, ignoring case; a match whose first
				// letter is none of these yields no item.
				if (ee.toLowerCase().startsWith("<c")) {
					i = new StringDrawColorItem(ee, width);
				} else if (ee.toLowerCase().startsWith("<i")) {
					i = new StringDrawGameItem(ee, width);
				} else if (ee.toLowerCase().startsWith("<f")) {
					i = new StringDrawFateItem(ee, width);
				} else if (ee.toLowerCase().startsWith("<b")) {
					i = new StringDrawEmotIconItem(ee, width);
				} else if (ee.toLowerCase().startsWith("<s")) {
					i = new StringDrawFortuneSign(ee, width);
				}

				if (i != null) {
					items.add(i);
					if (newline) {
						i.setNewLine(newline);
						newline = false;
					}
				}

			}

			// Text after the last match, or the whole line if nothing matched.
			if (s != string2.length()) {
				String e = string2.substring(s);
				StringDrawItem i = new StringDrawItem(e, width);
				if (newline) {
					i.setNewLine(newline);
				}
				items.add(i);
			} else {
				// An empty line still adds an empty item so that it takes up a row.
				if (string2.equals("")) {
					StringDrawItem i = new StringDrawItem("", width);
					if (newline) {
						i.setNewLine(newline);
					}
					items.add(i);
				}
			}
		}

		for (StringDrawItem lineItem : items) {
			source += lineItem;
			if (lineItem.isNewLine()) {
				source += "\n";
			}
		}
	}

	public int length() {
		return length;
	}

	/**
	 * 对items进行各种操作
	 * <p>
	 * 初始化位置，做自动回车
	 * 
	 * @param fon
	 */
	public void arrange(Font fon) {
		// Items are rebuilt into newItems because overflowing items are replaced by their split
		// halves.
		List<StringDrawItem> newItems = new ArrayList<StringDrawItem>();
		// 初始化参数
		int x = 0;// 初始x位置
		int y = 0;// 初始y位置
		// Starts at -1 so the first row-start item becomes row 0.
		int row = -1;// 初始Item 的行号
		maxWidth = -1;
		int lineHeight = -1;// 这行中的最高字
		for (StringDrawItem lineItem : items) {

			// A row start moves y down by the previous row's tallest height and resets x.
			if (lineItem.isNewLine()) {
				row++;
				x = 0;
				if (row == 0) {
					y = 0;
				} else {
					y += lineHeight;
					lineHeight = -1;
				}
			}
			lineItem.setOffsetx(x);
			lineItem.setOffsety(y);

			int sw = lineItem.stringWidth(fon);

			// Overflow is checked only when wrapping is on.
			if (x + sw > width && width != -1) {

				StringDrawItem needSpArrangeItem = lineItem;
				// rArr[0] stays on the current row and rArr[1] opens a new row; while rArr[1] is
				// still wider than width it is split again.
				while (needSpArrangeItem != null) {
					StringDrawItem[] rArr = needSpArrangeItem.split(fon);
					if (simpleMode){
						if (rArr[0] instanceof IToStringDrawColorItem) {
							rArr[0] = ((IToStringDrawColorItem) rArr[0]).toStringDrawColorItem();
						}
						if (rArr[0] instanceof StringDrawEmotIconItem) {
							((StringDrawEmotIconItem) rArr[0]).setSmall(true);
						}
						if (rArr[1] instanceof IToStringDrawColorItem) {
							rArr[1] = ((IToStringDrawColorItem) rArr[1]).toStringDrawColorItem();
						}
						if (rArr[1] instanceof StringDrawEmotIconItem) {
							((StringDrawEmotIconItem) rArr[1]).setSmall(true);
						}
					}

					rArr[0].setOffsetx(x);
					rArr[0].setOffsety(y);
					newItems.add(rArr[0]);
					if (rArr[0].stringWidth(fon) + x > maxWidth) {
						maxWidth = rArr[0].stringWidth(fon) + x;
					}
					if (rArr[0].stringHeight(fon) > lineHeight) {
						lineHeight = rArr[0].stringHeight(fon);
					}

					// Moves to the next row before placing the remainder at x = 0.
					x = 0;
					row++;
					y = y + lineHeight;
					lineHeight = -1;

					rArr[1].setOffsetx(x);
					rArr[1].setOffsety(y);
					rArr[1].setNewLine(true);
					if (rArr[1].stringHeight(fon) > lineHeight) {
						lineHeight = rArr[1].stringHeight(fon);
					}

					int w1 = rArr[1].stringWidth(fon);
					if (w1 > width) {
						needSpArrangeItem = rArr[1];
						continue;
					} else {
						needSpArrangeItem = null;
						newItems.add(rArr[1]);
						if (rArr[1].stringHeight(fon) > lineHeight) {
							lineHeight = rArr[1].stringHeight(fon);
						}
						// The remainder fits, so the following items continue after it on the new
						// row.
						x += w1;
					}

				}

			} else {
				// The converted item is a new object, so its offsets and width must be set again;
				// the small emoticon also has a different width.
				if (simpleMode){
					if (lineItem instanceof IToStringDrawColorItem) {
						lineItem = ((IToStringDrawColorItem) lineItem).toStringDrawColorItem();
						lineItem.setOffsetx(x);
						lineItem.setOffsety(y);
						sw = lineItem.stringWidth(fon);
					}
					
					if (lineItem instanceof StringDrawEmotIconItem) {
						((StringDrawEmotIconItem) lineItem).setSmall(true);
						sw = lineItem.stringWidth(fon);
					}
				}
				newItems.add(lineItem);
				x += sw;
				if (lineItem.stringHeight(fon) > lineHeight) {
					lineHeight = lineItem.stringHeight(fon);
				}
			}
			if (x > maxWidth) {
				maxWidth = x;
			}

		}

		// With no items, row stays -1 and lineHeight -1, so length becomes 0 and totalHeight -1.
		totalHeight = y + lineHeight;
		items = newItems;
		length = row + 1;
		needArrange = false;
		
		// Second pass: each row's tallest height is stored in rowMap when the next row starts;
		// rows with a height of 0 or less are not stored.
		row = -1;
		SparseArray<Integer> rowMap = new SparseArray<Integer>();
		for (StringDrawItem lineItem : items) {
			
			if (lineItem.isNewLine()) {
				if(row < 0 || lineHeight<=0)
				;
				else
					rowMap.put(row, lineHeight);
				row++;
				lineHeight = -1;
			}
			if (lineItem.stringHeight(fon) > lineHeight) {
				lineHeight = lineItem.stringHeight(fon);
			}
			
		}
		// The last row has no following row start, so it is stored after the loop.
		rowMap.put(row, lineHeight);
		
		row = -1;
		// Third pass gives every item its row's height, which emoticons use to bottom-align inside
		// the row.
		for (StringDrawItem lineItem : items) {
			
			if (lineItem.isNewLine()) {
				row++;
				// Rows missing from rowMap fall back to the font height.
				lineHeight = rowMap.get(row, fon.getHeight());
			}
			lineItem.setLineHeight(lineHeight);

		}

		// Once width has been replaced by the measured width, later arrange calls wrap at that
		// width.
		if (width == -1) {
			width = maxWidth;
		}
	}

	public String getSource() {
		return source;
	}

	public void draw(Graphics g, int x, int y, int color) {
		// Layout uses the Graphics font, and only after that does the stored font replace it for
		// drawing.
		if (needArrange) {
			arrange(g.getFont());
		}
		if (font != null) {
			g.setFont(font);
		}
		for (StringDrawItem lineItem : items) {
			lineItem.draw(g, x, y, color);
		}
	}

	public void draw3D(Graphics g, int x, int y, int drawColor,
			int background) {
		if (needArrange) {
			arrange(g.getFont());
		}
		if (font != null) {
			g.setFont(font);
		}
		for (StringDrawItem lineItem : items) {
			lineItem.draw3d(g, x, y, drawColor, background);
		}
	}

	/**
	 * Draws the text one pixel down and right in the shadow color, then draws it again on top in
	 * drawColor.
	 */
	public void drawShadow(Graphics g, int x, int y, int drawColor,
			int shadowColor) {
		draw(g, x + 1, y + 1, shadowColor);
		draw(g, x, y, drawColor);
	}

	/**
	 * The last argument is ignored.
	 */
	public void draw3D(Graphics g, int x, int y, int drawColor,
			int background, int unknow) {
		draw3D(g, x, y, drawColor, background);
	}

	public void drawShadow(Graphics g, int x, int y, int drawColor,
			int shadowColor, boolean unknow) {
		drawShadow(g, x, y, drawColor, shadowColor);
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * f is ignored; returns the height from the last arrange.
	 */
	public int getStringHeight(Font f) {
		return totalHeight;
	}

	public int getWidth() {
		return width;
	}

	public int getTotalHeight() {
		return totalHeight;
	}

	/**
	 * Returns the live list, so changes affect later draws.
	 */
	public List<StringDrawItem> getItems() {
		return items;
	}

}
