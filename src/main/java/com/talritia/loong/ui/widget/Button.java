/*
 * Button widget that paints its title centred in its bounds, picks background and text colours
 * from its enabled and pressed state, and draws a blurred border. The title is drawn only when
 * there is no background image or STYLE_FORCE_DRAWTITLE is set. paintWidget uses the ftColor last
 * set by paintBackground.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * 基本按钮组件
 * 有背景时，如果强制打开FORCE_DRAWTITLE标识,则背景图上也会绘制按钮文字
 */
public class Button extends Widget {

	public Button(String id, String text) {
		super(id, text, Widget.STYLE_NORMAL );
	}
	
	
	@Override
	public void paintWidget(Graphics g) {
		if (!hasBackgroudImage || testStyleFlag(STYLE_FORCE_DRAWTITLE)){
			g.setFont(font);
			g.setColor(ftColor);
			int sw = font.stringWidth(title);
			// Example: width 80 and text width 40 give drawX = x + 20.
			int drawX = getX() + (getWidth() - sw) / 2;
			int drawY = getY() + (getHeight() - font.getHeight()) / 2;
			g.drawString(title, drawX, drawY, Graphics.LEFT | Graphics.TOP);
		}
	}
	
	@Override
	public void paintBorder(Graphics g) {
		// Only the fifth argument differs: 1 when enabled, 0 when disabled.
		if(isEnabled())
			Tool.drawBlurRect(g, getX(),getY(),getWidth(),getHeight(),1,true,false);
		else
			Tool.drawBlurRect(g, getX(),getY(),getWidth(),getHeight(),0,true,false);
		
	}

	@Override
	public void paintBackground(Graphics g) {
		// bgColor and ftColor are overwritten on every background paint, so colours set elsewhere
		// last only until the next paint.
		if(isEnabled()){
			if(isShowPress()){
				bgColor =0x000000;
				ftColor = 0xffffff;
			}else{
				bgColor =0xFF0000;
				ftColor = 0xffffff;
			}
		}else{
			ftColor = 0x000000;
			bgColor = 0x888888;
		}
		
		super.paintBackground(g);
	}
}
