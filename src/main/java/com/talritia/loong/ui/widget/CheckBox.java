/*
 * A toggle widget drawn from two images, a frame and a check mark, whose checked state is the
 * STYLE_CHECKED flag that each click flips.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckBox extends Widget
{

	private Image checkbox_border;
	private Image checkbox_check;

	private void initImage()
	{
		
		checkbox_border = ImageManager.getImage("kuang");
		checkbox_check = ImageManager.getImage("duigou");
	}

	public CheckBox(String id, boolean checked)
	{
		super(id, "", STYLE_NONE);

		if (checked)
		{
			addStyleFlag(Widget.STYLE_CHECKED);
		}

		addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				// 单击切换选中状态
				if (e.event == 3)
				{
					if (isSelected())
					{
						removeStyleFlag(STYLE_CHECKED);
					}
					else
					{
						addStyleFlag(STYLE_CHECKED);
					}
					return true;
				}

				return false;
			}
		});
		initImage();
	}
	/**
	 * 使用另一套图片的复选框
	 * @param id
	 * @param checked
	 * @param isNewImg 是否使用新图片
	 */
	public CheckBox(String id, boolean checked,boolean isNewImg)
	{
		this(id, checked);
		// The alternate images replace the ones initImage loaded in the delegated constructor.
		if(isNewImg)
		{
			checkbox_border = ImageManager.getImage("gem_seek_checkbox");
			checkbox_check = ImageManager.getImage("gem_seek_confirm");
		}
		
	}

	public CheckBox(String id)
	{
		this(id, false);
		initImage();
	}

	@Override
	public void paintWidget(Graphics g)
	{
		g.drawImage(checkbox_border, getX(), getY());
		if (isSelected())
		{
			// The mark is anchored bottom-left, 5 px above the widget's bottom.
			g.drawImage(checkbox_check, getX(), getY() + getHeight() - 5, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	@Override
	public boolean isSelected()
	{
		return testStyleFlag(STYLE_CHECKED);
	}

	@Override
	public void setBound(Rectangle bound)
	{
		// The size comes from the images and ignores the requested size: the width of the check
		// mark and the height of the frame, so both images must be loaded first.
		bound.width = checkbox_check.getWidth();
		bound.height = checkbox_border.getHeight();

		super.setBound(bound);
	}
}
