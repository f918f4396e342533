/*
 * Shows a start-up screen with two logo images, a sound question and two buttons, and stores the
 * player's sound choice before handing control to the logo game function. init builds every frame
 * and sprite and hangs them under one root node, paint draws that node, and the three touch
 * callbacks pass an event code to whichever button's rectangle holds the touch point. Both click
 * handlers load the switch status, set only the sound-pause flag, save it, make the logo function
 * current and initialise it.
 */
package com.talritia.loong.cmcc;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.ISpriteEventHandler;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.ui.widget.EventParam;

import javax.microedition.lcdui.Graphics;

public class CmccFirstFunction extends GameFunction {

	   private JGSpriteFrame logoFrame;
	   private JGSpriteFrame cmccFrame;
	   private JGSpriteFrame soundTextFrame;
	   private JGSpriteFrame[] leftBtnFrame;
	   private JGSpriteFrame[] rightBtnFrame;
	   /**
	    * init passes element 0 and then element 1 of each array to JGClickSprite, so both arrays
	    * must keep this two-entry order.
	    */
	   private String[] leftBtn={"button_yes","button_yes_press"};
	   private String[] rightBtn={"button_no","button_no_press"};
	   
	   private JGSprite soundTextSprite;
	   private JGSprite logoSprite;
	   private JGSprite cmccSprite;
	   private JGClickSprite leftBtnSprite;
	   private JGClickSprite rightBtnSprite;
	   /**
	    * Root for every sprite on this screen; it is created in the constructor so it exists
	    * before init fills it, and paint draws only what was added to it.
	    */
	   private JGNode sprites;
	   

	public CmccFirstFunction(int index) {
		super(index);
		sprites=new JGNode();	
		
	}

	@Override
	public void cycle() {

	}

	@Override
	public void init() {
		logoFrame=JGSpriteFrame.create("logo");
		cmccFrame=JGSpriteFrame.create("g_logo_cmcc");
		//文字
		soundTextFrame=JGSpriteFrame.create("是否开启音效？", 0xffffff, 24);
		soundTextSprite=JGSprite.create(soundTextFrame);
		
		leftBtnFrame=new JGSpriteFrame[leftBtn.length];
		for(int i=0;i<leftBtn.length;i++){
			leftBtnFrame[i]=JGSpriteFrame.create(leftBtn[i]);
		}
		rightBtnFrame=new JGSpriteFrame[rightBtn.length];
		for(int i=0;i<rightBtn.length;i++){
			rightBtnFrame[i]=JGSpriteFrame.create(rightBtn[i]);
		}
		
		logoSprite=JGSprite.create(logoFrame);
		cmccSprite=JGSprite.create(cmccFrame);
		leftBtnSprite=new JGClickSprite(leftBtnFrame[0],leftBtnFrame[1]);
		rightBtnSprite=new JGClickSprite(rightBtnFrame[0],rightBtnFrame[1]);
		
		// Children are placed as offsets from the root at (240,160): the logo 60 above it, the
		// cmcc image 40 below, and the text 95 below, centred by its 0.5 horizontal anchor.
		sprites.setPosition(240, 160);
		logoSprite.setPosition(0, -60);
		cmccSprite.setPosition(0, 40);
		
		soundTextSprite.setAnchor(0.5f, 0);
		soundTextSprite.setPosition(0, 95);
				
		// Anchor (0,1) at (-240,160) puts the left button's bottom-left corner there; the right
		// button mirrors this with anchor (1,1) at (240,160).
		leftBtnSprite.setAnchor(0, 1);
		leftBtnSprite.setPosition(-240, 160);
		
		rightBtnSprite.setAnchor(1,1);
		rightBtnSprite.setPosition(240,160);
		
		sprites.addChild(logoSprite);
		sprites.addChild(cmccSprite);
		sprites.addChild(leftBtnSprite);
		sprites.addChild(rightBtnSprite);
		sprites.addChild(soundTextSprite);
		
		leftBtnSprite.setEventHandler(new ISpriteEventHandler(){

			@Override
			public void onClick() {//改变页面
				// Left button: sound not paused. The status is loaded before the change and saved
				// after it, and the logo function is made current before its init runs.
				GameFunction.getLogo().loadSwitchStatus();
				GameFunction.getLogo().setSoundPause(false);
				GameFunction.getLogo().saveSwitchStatus();
				GameFunction.setCurrGameFunction(GameFunction.getLogo());
				GameFunction.getLogo().init();
				
			}

			@Override
			public void onPressDown() {
				
			}

			@Override
			public void onRaiseUp() {
				
			}
			
		});
		
	rightBtnSprite.setEventHandler(new ISpriteEventHandler(){

	
			@Override
			public void onClick() {//改变页面
				GameFunction.getLogo().loadSwitchStatus();
				// Same sequence as the left button, but with sound paused.
				GameFunction.getLogo().setSoundPause(true);
				GameFunction.getLogo().saveSwitchStatus();
				GameFunction.setCurrGameFunction(GameFunction.getLogo());
				GameFunction.getLogo().init();
			
				
			}

			@Override
			public void onPressDown() {
				
			}

			@Override
			public void onRaiseUp() {
				
			}
			
		});

	}

	@Override
	public void release() {
		// Children are detached from the root before each sprite is released, so the root holds no
		// released sprite.
		sprites.removeAllChildren();
		soundTextSprite.release();
		logoSprite.release();
		cmccSprite.release();
		leftBtnSprite.release();
		rightBtnSprite.release();
	}

	@Override
	public void reset() {

	}

	@Override
	public boolean isPrepared() {
		// No loading is tracked here, so the screen always reports ready.
		return true;
	}

	@Override
	public void paint(Graphics g) {
		sprites.visit(g);
	}

	@Override
	public void onClick(EventParam param) {
		super.onClick(param);
		// Each button is hit-tested on its own real rectangle; only a button under the touch point
		// gets code 3 here, 32768 in onActionDown or 32769 in onActionUp.
		if (leftBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY)) {
			leftBtnSprite.onEvent(3);
		}
		
		if (rightBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY)) {
			rightBtnSprite.onEvent(3);
		}
	}

	@Override
	public void onActionDown(EventParam param) {
		super.onActionDown(param);
		if (leftBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY)) {
			leftBtnSprite.onEvent(32768);
		}
		if (rightBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY)) {
			rightBtnSprite.onEvent(32768);
		}
	}

	@Override
	public void onActionUp(EventParam param) {
		super.onActionUp(param);
		if (leftBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY)) {
			leftBtnSprite.onEvent(32769);
		}
		
		if (rightBtnSprite.getRealRect().containsPoint(param.eventX, param.eventY)) {
			rightBtnSprite.onEvent(32769);
		}
	}

	

	
}
