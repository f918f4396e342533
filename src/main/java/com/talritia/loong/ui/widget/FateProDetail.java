/*
 * Draws a detail panel for one unit: its job title, two attributes, its skill and wrapped skill
 * text, then a divider and one row for each non-null equipped fate. setUnit must be called before
 * anything is drawn, because paintWidget skips everything, children included, while unit is null.
 * The bag button hides this panel and changes the visibility of sibling widgets, which it looks up
 * by name in the root composite's UI container. Every pixel offset is multiplied by the image
 * scale's x factor whenever that factor is not 1.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.item.Fate;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class FateProDetail extends Composite{
	
	private StringDraw skillDesc;
	
	private AbstractUnit unit;
	
	private Button btnBag;
	
	/**
	 * Removes the background and border style flags and builds the button. It then sets the widget
	 * font to plain, medium, size 18, which is later used to measure and draw the values.
	 */
	public FateProDetail() {
		super();
		removeStyleFlag(STYLE_BACKGROUND);
		removeStyleFlag(STYLE_BORDER);
		this.initWidgets();
		font = Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 18);
	}
	
	private void initWidgets()
	{
		btnBag = new Button("rebag", "");
		btnBag.setbackgroudImage("bag");
		
		// Returns false for every event. Event 3 plays sound 0 and hides this panel. Event 32768
		// switches the button image to "bag_p", and event 32769 switches it back to "bag".
		btnBag.addEventHandler(new EventHandler(){

			@Override
			public boolean handleEvent(Event e) {
				switch( e.event )
				{
					case 3:
						MediaManager.getInstance().playSound( 0, 0 );

						FateProDetail.this.setVisible( false );
						
						//底部图标变化
						Widget btnBag = ( Widget ) ( FateProDetail.this.getRootComposite().getUiContainer().findWidget( "bagGrid" ) );
						btnBag.setVisible( true );
						FateProDetail.this.getRootComposite().getUiContainer().findWidget( "btnZhengli" ).setVisible( true );
						FateProDetail.this.getRootComposite().getUiContainer().findWidget( "lblVipTip" ).setVisible( true );
						FateProDetail.this.getRootComposite().getUiContainer().findWidget( "btnKuobao" ).setVisible( false );
						btnBag = ( Widget ) ( FateProDetail.this.getRootComposite().getUiContainer().findWidget( "btnShop" ) );
						// The shop button is shown only while GameFunction reports function 2 as
						// opened.
						btnBag.setVisible( GameFunction.isFunctionOpened( 2 ) );
						FateProDetail.this.getRootComposite().getUiContainer().findWidget( "btnProperty" ).setVisible( false );
						break;

					case 32768:
						FateProDetail.this.btnBag.setbackgroudImage( "bag_p" );
						break;
					case 32769:
						FateProDetail.this.btnBag.setbackgroudImage( "bag" );
						break;
				}

				return false;
			}
		});
		
		addChild(btnBag,new Rectangle(250, 310, 120, 60));
	}

	@Override
	public void load(DataInputStream dis) {
		load0(dis);
	}
	
	public void setUnit(AbstractUnit unit)
	{
		this.unit = unit;
	}
	
	/* (non-Javadoc)
	 * @see com.talritia.loong.ui.widget.Widget#paintWidget(javax.microedition.lcdui.Graphics)
	 */
	@Override
	public void paintWidget(Graphics g) 
	{
		if (unit != null) {
			
			PointF imgScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
			// The description is built once here, using width 215 scaled by the image scale; at a
			// scale of 1.5 this gives 322.
			if(skillDesc == null ){
				int sw = 215;
				if (imgScale.x != 1) {
					sw = (int) (sw * imgScale.x);
				}
				skillDesc = new StringDraw(unit.skillDesc, sw, -1, Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 18));
			}
	
			// 设置裁剪
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}
			
			// Both offsets use the x factor, so at a scale of 1.5 the values become xOff 30 and
			// yOff 15.
			int xOff = 20, yOff = 10;
			if (imgScale.x != 1) {
				xOff = (int) (xOff * imgScale.x);
				
				yOff =  (int) (yOff * imgScale.x);
			}
			int x = getX() + xOff;
			int y = getY() + yOff;
			g.setFont(Utilities.font);
			g.setColor(0x582800);
			// The three labels are stacked, and each one sits one font height plus 5 pixels below
			// the previous one.
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.RecruitFunction_profession), x, y, 0xffff00, 0);
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_force), x, getFont().getHeight() + y + 5, 0xffff00, 0);
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_magic), x, getFont().getHeight() * 2 + y + 10, 0xffff00, 0); 
	
			g.setColor(0xffffff);
			// The value column starts 10 pixels past the width of the profession label, measured
			// with the widget font.
			x += font.stringWidth(Utilities.getLocalizeString(R.string.RecruitFunction_profession)) + 10;
			g.drawString(this.unit.jobTitle, x, y, Graphics.LEFT | Graphics.TOP);
			String text;
			// Attribute ids 1 and 3 line up with the second and third labels.
			text = String.valueOf( this.unit.getAttribute((byte) 1) );
			g.drawString(text, x, font.getHeight() + y + 5, Graphics.LEFT | Graphics.TOP);
			text = String.valueOf( this.unit.getAttribute((byte) 3));
			g.drawString(text, x, font.getHeight() * 2 + y + 10, Graphics.LEFT | Graphics.TOP);
	
			// The skill column sits 110 pixels right of the value column, and yOff 80 later moves
			// y below the skill block to place the divider.
			xOff = 110;
			yOff = 80;
			if (imgScale.x != 1) {
				xOff = (int) (xOff * imgScale.x);
				
				yOff =  (int) (yOff * imgScale.x);
			}
			x += xOff;
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.PetDetailUI_skill) + this.unit.skill, x, y, 0xffff00, 0);
			g.setFont(font);
			int sw = 215;
			if (imgScale.x != 1) {
				sw = (int) (sw * imgScale.x);
			}
			// The description is rebuilt on every paint from the current unit, so the text follows
			// any later setUnit call.
			skillDesc = new StringDraw(this.unit.skillDesc, sw, -1, Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 18));
			skillDesc.draw(g, x, Utilities.font.getHeight() + y + 5, 0xffffff);
	
			y += yOff;
			int dx = getX();
			int dy = y;
	
			// Two dark lines at dy and dy+2 frame a light line at dy+1, which extends 1 pixel
			// further left and 2 pixels further right.
			g.setColor(0x703c10);
			g.drawLine(dx, dy, getWidth() + dx, dy);
			g.drawLine(dx, dy + 2, getWidth() + dx, dy + 2);
			g.setColor(0xb88c58);
			g.drawLine(dx - 1, dy + 1, getWidth() + dx + 2, dy + 1);
					
			yOff = 15;
			if (imgScale.x != 1) {
				yOff =  (int) (yOff * imgScale.x);
			}
			y += yOff;
			g.setFont(Utilities.font);
			g.setColor(0x582800);
			int i = 0;
			int fateslength = 0;
			// Two passes copy the non-null fates into newFates and keep their order; for example,
			// [a, null, b] becomes [a, b].
			for (i = 0; i < this.unit.equipFates.length; i++) {
				
				if (this.unit.equipFates[i] != null) {
					fateslength ++;
				} 
			}
			Fate[] newFates = new Fate[fateslength];
			int j = 0;
			for (i = 0; i < this.unit.equipFates.length; i++) {
				
				if (this.unit.equipFates[i] != null) {
					newFates[j] = this.unit.equipFates[i];
					j++;
				} 
			}
			// In each row the level is drawn x11 pixels right of the name, and the attributes
			// start x2 pixels after that; at a scale of 1.5 these values are 165 and 90, with a
			// left margin of 22.
			int x1 = 15;
			int x11 = 110, x2 = 60;
			if (imgScale.x != 1) {
				x11 = (int) (x11 * imgScale.x);
				
				x2 =  (int) (x2 * imgScale.x);
				
				x1 =  (int) (x1 * imgScale.x);
			}
			x1 = x1 + getX();
			int bkx = x1;
			for (i = 0; i < newFates.length; i++) {			
				if (newFates[i] == null) {
					return;
				}
				String fatename = newFates[i].name;
				int fateColor = Tool.getQuanlityColor(newFates[i].quality);
				Tool.draw3DString(g, fatename, x1, y, fateColor, 0);
				x1 += x11;
				String fatelevel = String.valueOf(newFates[i].level);
				Tool.draw3DString(g, "C\u1ea5p " + " " + fatelevel, x1, y, fateColor, 0);
				x1 += x2;
				for (j = 0; j < newFates[i].attrAdd.length; j++) {
					int attr = newFates[i].attrAdd[j];
					// Attribute codes that have no name in ATTR_NAME_MAP are skipped without
					// moving x.
					String attrName = AbstractUnit.ATTR_NAME_MAP.get( (byte) attr);
					if (attrName != null) {
						String attrText = attrName + " + " + newFates[i].attrAddValue[j];
						Tool.draw3DString(g, attrText, x1, y, 0xffffff, 0);
						x1 += g.getFont().stringWidth(attrText) + 10;
					}
				}
				// Each fate row drops one font height plus 5 pixels, and x returns to the saved
				// left margin.
				y += g.getFont().getHeight() + 5;
				x1 = bkx;
			}
			// Children, including the bag button, are painted after the panel content so that they
			// appear over it.
			super.paintWidget(g);
		}
	}
}
