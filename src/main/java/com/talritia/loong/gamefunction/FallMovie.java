/*
 * Plays a drop animation at one point: for the first twenty ticks a rotating, growing light sprite
 * and a resource image are shown, and then up to twenty small copies of another image are launched
 * as PaoWuLine objects. The owner calls logic once per tick and paint once per frame. isBolDie
 * turns true only after the fade counter cont2 tops out and every PaoWuLine has reported itself
 * dead and been removed.
 */
package com.talritia.loong.gamefunction;

import android.graphics.PointF;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.JGActionHide;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.effect.StringFlying;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 掉落动画
 */
class FallMovie {

	private int piaoStyle;

	private boolean bolDie = false;
	private int x, y;
	private Image ziYuanImage, guangXiaoImage;
	private Image imageZiYuanSmall;
	private int anchor;
	private float fangDa = 0.5f;
	private float fangDaCont = 0.05f;
	private int cont = 0;
	/**
	 * Climbs by 5 per tick from the spawn tick and is capped at 255, so it takes 51 ticks; death
	 * waits for it even if every PaoWuLine ends sooner.
	 */
	private int cont2 = 0;
	private int frame = 0;
	private int step = 1;
	/**
	 * Number of logic ticks before the spawn; paint also stops drawing the light and the resource
	 * image once cont reaches it.
	 */
	private int duan = 20;
	private String piaoStr;
	private Vector<PaoWuLine> vectorPaoWus = new Vector<PaoWuLine>();

    private JGNode sprites=new JGNode();
    private JGSpriteFrame arrowFrame;
    private JGSprite arrowSprite;

	public FallMovie(Image ziYuan, Image guangXiao, Image imageZiYuanSmall, boolean bolLeftRight, int x, int y, int anchor, String str) {

		this.x = x;
		this.y = y;
		this.anchor = anchor;
		this.imageZiYuanSmall = imageZiYuanSmall;
		this.guangXiaoImage = guangXiao;
		piaoStr = str;
		this.ziYuanImage = ziYuan;

		arrowFrame = JGSpriteFrame.create("newfunc_light");
		arrowSprite=JGSprite.create(arrowFrame);
		arrowSprite.setAnchor(.5f, .5f);
		arrowSprite.setPosition(0f, 0f);
		arrowSprite.setScale(0.5f, 0.5f);

		JGAction lightRotate=new JGActionRepeatForever(new JGActionRotateBy(1.2f, 360));
		JGActionSequence lightSeq=new JGActionSequence(new JGActionScaleTo(1.2f, 1.5f, 1.5f),new JGActionHide());

		// Centres the light node on the resource image, which paint draws with its centre half the
		// image height above y.
		PointF pf= ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(x, y - ziYuan.getHeight() / 2));
		sprites.setPosition(pf);
		sprites.addChild(arrowSprite);

		// Both actions run together: the scale to 1.5 over 1.2 ends in a hide, while a full turn
		// every 1.2 repeats forever.
		arrowSprite.runAction(lightSeq);
		arrowSprite.runAction(lightRotate);
	}

	/**
	 * 每帧更新：延迟结束后生成抛物物件，全部结束后标记死亡
	 */
	public void logic() {
		if (!bolDie) {
			frame = (cont - duan) / step;

			cont++;
			fangDa += fangDaCont;

			// cont first exceeds duan on the 21st call, so the batch below is made on that tick;
			// the cont2 check stops it from being made again after the list empties.
			if (cont > duan) {
				if (vectorPaoWus.size() == 0 && cont2 == 0) {

					// The count is the number after piaoStr's first character, capped at 20: "x7"
					// gives 7 and "x35" gives 20. A zero gives no objects, and a non-numeric tail
					// makes parseInt throw.
					int intCont = 20;
					if (Integer.parseInt(piaoStr.substring(1)) < 20)
						intCont = Integer.parseInt(piaoStr.substring(1));

					for (int i = 0; i < intCont; i++) {
						vectorPaoWus.add(new PaoWuLine(imageZiYuanSmall.copy(), x + Utilities.random(-100, 100), y, anchor));
					}
				}

				cont2 += 5;

				if (cont2 > 255) {
					cont2 = 255;
				}
			}

			if (cont2 >= 255 && vectorPaoWus.size() <= 0) {
				bolDie = true;
				
				cont2=255;
			}

			if (vectorPaoWus.size() > 0) {
				for (int i = 0; i < vectorPaoWus.size(); i++) {
					vectorPaoWus.get(i).logic();

					if (vectorPaoWus.get(i).isBolDie()) {
						vectorPaoWus.remove(i);
					}
				}

			}
		}

	}

	/**
	 * @param str
	 * @param piaoStyle
	 */
	public void piaoFont(String str, int piaoStyle) {
		// Queues a green flying text on the world, passing 60 as the third argument.
		StringFlying sf = new StringFlying(str, piaoStyle, 60);
		sf.color = 0xff00;
		sf.setBolLongTime(true);
		World.addMotionEffect(sf);
	}

	public void paint(Graphics g) {
		if (!bolDie) {

			// Shown only during the delay: cont reaches 20 on the 20th call, one tick before the
			// spawn.
			if (cont < duan) {
                sprites.visit(g);
                g.drawImage(ziYuanImage, x, y - (ziYuanImage.getHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER);
            }


			if (vectorPaoWus.size() > 0) {
				for (int i = 0; i < vectorPaoWus.size(); i++) {
					vectorPaoWus.get(i).paint(g);
				}
			}

		}

	}
    public boolean isBolDie() {
        return bolDie;
    }
    

}
