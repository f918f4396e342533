/*
 * Pops up a tip for an IShowable next to a screen point, with action buttons on the left and the
 * object's tip panel beside them. The constructor resolves the owner and the button width, then
 * makeContext places the dialog and sizes the tip background. If the tip would run past the right
 * edge, makeContext flips the tip to the left of the buttons. paintFirst draws the background and
 * paintWidget draws the tip, both reading the layout fields makeContext sets. Pressing a button
 * reports its id and closes the dialog.
 */
package com.talritia.loong.ui;

import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.gtvm.GTVM;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;
import javax.microedition.media.MediaManager;

public class ShowObjectDialog extends MessageDialogue
{
	
	private Scale9Image tipBg;
	private int w;

	private int btnWidth = 129;
	private int btnHeight = 66;

	private boolean isChangeDir = false;

	private int widthObjectTip;

	private int btnCount = 0;

	private int[] btnIds;

	private IShowable showObject;

	private int x;

	private AbstractUnit owner;

	private int y;

	public ShowObjectDialog(String id, IShowable showObject, int ownerId, int buttons, int[] btnIds, String[] btnImage, int x,
			int y, GTVM vm)
	{

		super(id, "", true, buttons, vm);

		// 按图片缩放调整按钮宽度
		PointF imgScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
		// Button width follows the horizontal image scale, and the product is truncated to an int.
		if (imgScale.x != 1) btnWidth *= imgScale.x;

		removeStyleFlag(STYLE_BACKGROUND);

		this.btnIds = btnIds;

		if (btnImage != null)
		{
			buttonImg = btnImage;
		}
		bg = null;

		this.showObject = showObject;

		// An ownerId of -1 makes the player the owner; any other value is looked up as one of the
		// player's pets.
		if (ownerId == -1)
		{
			owner = CommonData.player;
		}
		else
		{
			owner = CommonData.player.getPet(ownerId);
		}

		this.x = x;

		this.y = y;

		// With an empty id array on the recruit screen, the button column takes no width at all.
		if (btnIds != null && btnIds.length == 0
				&& GameFunction.getCurrentFunction() == GameFunction.getRecruitFunction())
		{
			btnWidth = 0;
		}

		makeContext();
	}

	private void makeContext()
	{

		ShowObjectTip tip = showObject.toTip(owner);

		// The bound starts btnWidth left of x, so the buttons sit left of the point and the tip at
		// it; the width adds 10 pixels of padding.
		int rx = x - btnWidth;
		int rw = tip.getWidth() + btnWidth + 10;
		if (GameFunction.getCurrentFunction() == GameFunction.getRecruitFunction())
		{
			rx = x;
		}
		else if (rx + rw > World.viewWidth)
		{

			// Example with view width 800, x 700, btnWidth 129 and tip width 300: rx+rw is 1010
			// and x+btnWidth is 829, so rx becomes 671 and w becomes 661. The tip is then drawn
			// ending near w instead of after the buttons.
			if (btnWidth + x > World.viewWidth)
			{
					rx = World.viewWidth - btnWidth;
			}
			else
			{
				rx = x;
			}
			w = rx - 10;
			isChangeDir = true;
			widthObjectTip = tip.getWidth();
		}
		else if (rx < 5)
		{
			rx = 5;
		}

		int rh = tip.getHeight() + 20;

		// Shifts the dialog up so its bottom stays 10 pixels above the view's bottom edge.
		if (y + rh + 10 > World.viewHeight)
		{
			y = World.viewHeight - rh - 10;
		}

		setBound(new Rectangle(rx, y, rw, rh));

		// Recomputed here so that getWidth and getHeight reflect the new bound before the
		// background is sized to the area beside the button column.
		computeSize();

		
		int tipWidth = getWidth() - btnWidth;
		int tipHeight = getHeight();

		tipBg = new Scale9Image("tip_bg", tipWidth, tipHeight);
		tipBg.split(30, 30, 30, 30);

		bg = tipBg.getImage();
		
		

		setContainer(createDialogueComposite());

		computeSize();

	}

	@Override
	protected Composite createDialogueComposite()
	{
		Composite composite = new Composite();
		composite.setUiContainer(this);
		composite.setStyle(STYLE_NONE);
		composite.setSizeMode(SIZEMODE_RELATIVE);
		composite.setBound(new Rectangle(0, 0, 0, 0));
		int btnX = 0, btnY = 0;
		int idx;
		for (int i = 0; i < buttonImg.length; i++)
		{

			String btn = buttonImg[i];
			// Labels ending with the localized close text get no button, but i still advances, so
			// default ids stay 1-based positions in buttonImg.
			if (!btn.endsWith(Utilities.getLocalizeString(R.string.General_close)))
			{
				btnCount++;
				if (btnIds != null && btnIds.length > i)
					idx = btnIds[i];					
				else 
					idx = i+1;

				final Button button = new Button(btn, btn);
				
				button.addStyleFlag(Widget.STYLE_FORCE_DRAWTITLE);
				button.setFtColor(0xFFFFFF);

				composite.addChild(button, new Rectangle(btnX, btnY, 129, 66));
				button.setbackgroudImage(ImageManager.obj_btn);
				final int buttonId = idx;
				button.addEventHandler(new EventHandler()
				{
					@Override
					public boolean handleEvent(Event e)
					{

						// Event 3 plays a sound, notifies the handler, closes the dialog and then
						// passes the dialog id and button id to the VM. The other two codes only
						// swap the pressed and normal backgrounds.
						if (e.event == 3)
						{
							MediaManager.getInstance().playSound(26, 0);
							if (buttonHandler != null)
							{
								buttonHandler.buttonPressed(buttonId);
							}
							close();
						
							if (vm != null)
							{
								vm.call("export_msgboxButtonPressed", 2, new Object[]
										{ id, buttonId });
							}
							return true;
						}
						else if (e.event == 32768)
						{
							button.setbackgroudImage(ImageManager.obj_btn_pressed);
						}
						else if (e.event == 32769)
						{
							button.setbackgroudImage(ImageManager.obj_btn);
						}

						return false;
					}
				});

				// Buttons fill columns of two: an odd count moves down one row, and an even count
				// starts a new column 129 pixels further left, e.g. the third button lands at
				// (-129, 0).
				if ((btnCount % 2) == 0)
				{
					btnX = btnX - 129;
					btnY = 0;
				}
				else
				{
					btnY += btnHeight;
				}
			}

		}
		return composite;
	}

	@Override
	public void paintBorder(Graphics g)
	{

	}

	@Override
	public void paintWidget(Graphics g)
	{

		if (showObject != null)
		{
			// A pending update rebuilds the whole layout before drawing, then clears the flag so
			// the rebuild happens once.
			if (showObject.isNeedUpdate())
			{
				makeContext();
				showObject.setNeedUpdate(false);
			}

			ShowObjectTip tip = showObject.toTip(owner);

			if (isChangeDir)
			{
				// The +3 insets the text within the background, which paintFirst draws at w minus
				// the tip width.
				int dx = w - tip.getWidth() + 3;
				// Each extra button column beyond the first shifts the tip further left: 3 or 4
				// buttons give one column and 5 or 6 give two, via (count-3)/2+1.
				if (btnCount > 2)
				{
					int dw = btnCount - 2;
					dw = (dw - 1) / 2 + 1;
					dx = dx - (dw * btnWidth);
				}
					tip.draw(g, dx, getY() + 5);

			}
			else
			{
				tip.draw(g, getX() + btnWidth + 3 , getY() + 5);
			}

		}

		super.paintWidget(g);
	}

	@Override
	public void paintFirst(Graphics g)
	{
		if (isChangeDir)
		{
			int dx = w - widthObjectTip;
			if (btnCount > 2)
			{
				int dw = btnCount - 2;
				dw = (dw - 1) / 2 + 1;
				dx = dx - (dw * btnWidth);
			}
				// The clip is widened to the whole view so the background is not cut off by an
				// earlier clip.
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.drawImage(bg, dx, getY());

		}
		else
		{
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			g.drawImage(bg, getX() + btnWidth, getY());
		}
	}

	@Override
	public void computeSize()
	{
		// Cached position and size are reset to -1 before delegating, so each call starts from
		// reset values.
		_h = -1;
		_w = -1;
		_y = -1;
		_x = -1;
		super.computeSize();
	}

}
