/*
 * Draws one day's tile in a sign-in grid: the day number on the left, a background chosen by the
 * sign-in status, and a status marker on the right. The status is a plain byte set by the caller.
 * The empty paintBorder and paintBackground overrides leave paintWidget as the only drawing. All
 * images are loaded once in the constructor.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SigninupButton extends Widget
{
	/** 未签到状态 */
	public static final byte SIGNINUP_STATUS_NOTSIGNINUP = 0x00;
	/** 可签到状态 */
	public static final byte SIGNINUP_STATUS_CANSIGNINUP = 0x01;
	/** 已签到状态 */
	public static final byte SIGNINUP_STATUS_SIGNINUP = 0x02;
	/** 没签到但是可以签到但是签到时间过期； */
	public static final byte SIGNINUP_STATUS_OVERTIME = 0x03;
	/** button的index */
	private int index;
	/** button的签到状态 */
	private byte signinupStatus;
	/** 按钮背景图片0 */
	private Image signinupBtn_bg0;
	/** 按钮背景图片1 */
	private Image signinupBtn_bg1;
	/** 按钮背景图片2 */
	private Image signinupBtn_bg2;
	/** 领取可领取的奖励标志背景 */
	private Image signinup_prize;
	/** 领取失败标志背景 */
	private Image icon_error;
	/** 该天已领取标志背景 */
	private Image icon_right;
	
	public SigninupButton(int index)
	{
		// The id is fixed from the starting index (3 gives "signinup_btn_3"); setIndex later
		// changes the drawn number but not the id.
		super("signinup_btn_" + index);
		this.index = index;
		this.setFont(Utilities.font);
		initImage();
	}
	
	private void initImage()
	{
		signinupBtn_bg0 = ImageManager.getImage("signinup_btn_bg0");
		signinupBtn_bg1 = ImageManager.getImage("signinup_btn_bg1");
		signinupBtn_bg2 = ImageManager.getImage("signinup_btn_bg2");
		icon_error = ImageManager.getImage("icon_error");
		icon_right = ImageManager.getImage("icon_right");
		signinup_prize = ImageManager.getImage("signinup_prize");
	}
	
	@Override
	public void paintWidget(Graphics g)
	{
		// bg0 covers OVERTIME and any value outside the four constants; NOTSIGNINUP and
		// CANSIGNINUP share bg1, and SIGNINUP uses bg2.
		Image bg = signinupBtn_bg0;
		if (signinupStatus == SIGNINUP_STATUS_NOTSIGNINUP
				|| signinupStatus == SIGNINUP_STATUS_CANSIGNINUP)
		{
			bg = signinupBtn_bg1;
		}
		else if (signinupStatus == SIGNINUP_STATUS_SIGNINUP)
		{
			bg = signinupBtn_bg2;
		}
			
		g.drawImage(bg, getX() + getWidth()/2, getY() + getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		String s = String.valueOf(index);
		int i = getX() + 5;
		int i1 = getY() + getHeight()/2;
		// The number sits 5 pixels from the left edge, with its y at the vertical centre plus half
		// the font height.
		Tool.draw3DString(g, s, i, i1  + getFont().getHeight() / 2, 0xffffff, 0, 36);
		// NOTSIGNINUP gets no marker; the prize marker sits 2 pixels from the right edge, the
		// other two markers 5 pixels.
		if(signinupStatus == SIGNINUP_STATUS_OVERTIME)
		{
			g.drawImage(icon_error, getX() + getWidth() - 5, getY() + getHeight()/2, Graphics.RIGHT | Graphics.VCENTER);
		}
		else if(signinupStatus == SIGNINUP_STATUS_SIGNINUP)
		{
			g.drawImage(icon_right, getX() + getWidth() - 5, getY() + getHeight()/2, Graphics.RIGHT | Graphics.VCENTER);
		}
		else if(signinupStatus == SIGNINUP_STATUS_CANSIGNINUP)
		{
			g.drawImage(signinup_prize, getX() + getWidth() - 2, getY() + getHeight()/2, Graphics.RIGHT | Graphics.VCENTER);
		}
	}
	
	@Override
	public void paintBorder(Graphics g)
	{
	}
	
	@Override
	public void paintBackground(Graphics g)
	{
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public void setIndex(int index)
	{
		this.index = index;
	}
	
	public byte getSigninupStatus()
	{
		return signinupStatus;
	}
	
	/**
	 * No range check is made, so a value outside 0 to 3 draws bg0 with no marker.
	 */
	public void setSigninupStatus(byte signinupStatus)
	{
		this.signinupStatus = signinupStatus;
	}
}
