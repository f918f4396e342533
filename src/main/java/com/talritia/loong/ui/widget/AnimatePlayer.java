/*
 * Widget that draws a CartoonPlayer animation on each paint, anchored at the horizontal centre of
 * its bounds and 10 pixels above its bottom edge. The player and the cycle flag can be swapped at
 * runtime; with cycle true each paint advances one frame, so playback speed follows the repaint
 * rate.
 */
package com.talritia.loong.ui.widget;

import android.graphics.Point;

import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.image.CartoonPlayer;

import javax.microedition.lcdui.Graphics;

/**
 * 动画组件
 * @see CartoonPlayer
 *
 */
public class AnimatePlayer extends Widget {

	private CartoonPlayer player;
	private boolean cycle;

	public AnimatePlayer(String id, CartoonPlayer player, boolean cycle) {
		super(id);
		this.player = player;
		this.cycle = cycle;
		setStyle(STYLE_NONE);
	}
	
	

	public void paintWidget(Graphics g) {
		if(player != null) {
			Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();
			// The clip is reset to the whole view, replacing any earlier clip, so the animation
			// can extend past the widget's own bounds.
			g.setClip(0, 0, viewSize.x, viewSize.y);
			// Example: a widget at y=100 with height 50 draws its anchor at y=140.
			player.draw(g,getX() + getWidth() / 2,getHeight() + getY() -10);
			if(cycle)
				player.nextFrame();
		}
	}

	

	public void setPlayer(CartoonPlayer player,boolean cycle) {
		this.player = player;
		this.cycle = cycle;
	}
	
	/**
	 * Ignored while no player is set.
	 */
	public void setAniIndex(int aniIndex) {
		if(player != null) 
			player.setAnimateIndex(aniIndex);
	}
	
	/**
	 * 获得内部的CartoonPlayer对象
	 * @return 组件内部使用的CartoonPlayer，可能为null
	 */
	public CartoonPlayer getPlayer(){
		return this.player;
	}

	
}
