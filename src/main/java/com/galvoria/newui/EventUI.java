/*
 * A singleton carousel that holds ten placeholder items, all marked shown, and lists them in
 * tabItem. Each paint runs cycle, which moves a six-slot window over that list one step and lines
 * the slots up to end at x 752. It then draws each slot as a square labelled with its id, plus red
 * arrow boxes on whichever sides have more items.
 */
package com.galvoria.newui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EventUI {
	private static EventUI eventUI = new EventUI();

	public static EventUI getInst() {
		return eventUI;
	}

	/**
	 * items holds all ten items, showItems the six slots being shown, and tabItem the items with
	 * isShow set, kept in order.
	 */
	private Item[] items;
	private Item[] showItems;
	private Vector<Item> tabItem;
	private boolean leftArrowShow = false;
	private boolean rightArrowShow = false;
	private int gap = 5;
	private int width = 72;
	/**
	 * The index in tabItem of the first item in the window.
	 */
	private int pointer;
	private int showCounter;

	class Item {
		public int key;
		public String name;
		public int imgId;
		public boolean isSelected;
		public int x;
		public int y;
		public int id;
		public boolean isShow = false;
		public int disableId;
		public boolean isFocus = false;

		public void paint(Graphics g) {
			g.setColor(0xff0000ff);
			g.fillRect(x, y, 72, 72);

			g.setColor(0xff00ff00);
			g.drawString(id + "", x, y + 10, 0);
		}
	}

	public EventUI() {
		initItems();
	}

	private void initItems() {
		items = new Item[10];
		showItems = new Item[6];
		tabItem = new Vector<EventUI.Item>();
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item();
			items[i].x = 0;
			items[i].y = 2;
			items[i].id = i;
			items[i].isShow = true;
		}
		for (int i = 0; i < items.length; i++) {
			if (items[i].isShow) {
				// With all ten items shown, showCounter ends at 10.
				showCounter++;
				tabItem.add(items[i]);
			}
		}
	}

	public void cycle() {
		for (int i = 0; i < 6; i++) {
			// Reading six items from pointer is within range because the wrap at the end of cycle
			// keeps pointer + 6 no larger than showCounter.
			showItems[i] = tabItem.elementAt(pointer + i);
		}

		/** 根据窗口长度来布局 */
		for (int i = 0; i < showItems.length; i++) {
			if (showItems[i] != null) {
				// Slots sit 77 pixels apart. Slot 0 lands at 752 - 77*6 = 290 and slot 5 at 675.
				showItems[i].x = 752 - (width + gap)
						* (showItems.length - i);
			}
		}
		if (showCounter > 6) {
			leftArrowShow = true;
			rightArrowShow = true;

			// Item has no equals of its own, so this compares object identity. When the left arrow
			// is hidden, the right-arrow check is skipped.
			if (showItems[0].equals(items[0])) {
				leftArrowShow = false;
			} else if (showItems[5].equals(items[items.length - 1])) {
				rightArrowShow = false;
			}
		}

		pointer++;
		// With showCounter 10, pointer runs 0 to 4. Step 5 gives 11 > 10, so pointer wraps to 0.
		if (pointer + 6 > showCounter) {
			pointer = 0;
		}
	}

	public void paint(Graphics g) {

		// cycle runs on every paint, so the window moves by one item each frame.
		cycle();

		g.setColor(0xff000000);
		g.fillRect(240, 0, 560, 75);

		if (showItems != null && showItems.length > 0) {
			for (int i = 0; i < showItems.length; i++) {
				if (showItems[i] != null) {
					showItems[i].paint(g);
				}
			}
		}
		drawArrow(g);
	}

	public void drawArrow(Graphics g) {
		g.setColor(0xffff0000);
		if (leftArrowShow) {
			g.drawRect(240, 8, 50, 60);
		}
		if (rightArrowShow) {
			g.drawRect(747, 8, 50, 60);
		}
	}

}
