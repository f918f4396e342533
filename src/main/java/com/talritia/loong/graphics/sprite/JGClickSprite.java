/*
 * Button-like sprite that shows the normal frame at rest, the pressed frame while held, and
 * forwards click events to an optional handler.
 */
package com.talritia.loong.graphics.sprite;

public class JGClickSprite extends JGSprite {
	private JGSpriteFrame normalImg;
	private JGSpriteFrame pressedImg;
	private ISpriteEventHandler eventHandler;

	public JGSpriteFrame getNormalImg() {
		return normalImg;
	}

	public void setNormalImg(JGSpriteFrame normalImg) {
		this.normalImg = normalImg;
	}

	public void setPressedImg(JGSpriteFrame pressedImg) {
		this.pressedImg = pressedImg;
	}

	public JGClickSprite(JGSpriteFrame normalImg, JGSpriteFrame pressedImg) {
		super();
		this.normalImg = normalImg;
		this.pressedImg = pressedImg;
		// Each init call sets the content size from the given frame, so normal and pressed frames
		// of different sizes resize the sprite on each swap.
		init(normalImg);
	}



	private void pressDown() {
		// 按下时，材质换成pressedImg
		init(pressedImg);
	}

	private void raiseUp() {
		// 弹起时，材质恢复成normalImg
		init(normalImg);
	}

	private void onClick() {
		if (eventHandler != null) {
			eventHandler.onClick();
		}
	}

	/**
	 * Only the three listed codes act and any other code is ignored; press and release only swap
	 * frames and never call the handler.
	 */
	public void onEvent(int event) {
		switch (event) {
		case 32768: // 按下
			pressDown();
			break;
		case 32769: // 弹起
			raiseUp();
			break;
		case 3: // 点击
			onClick();
			break;
		}
	}

	public void setEventHandler(ISpriteEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}
	

}
