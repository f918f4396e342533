/*
 * Plays an animated stage intro, either the opening sequence (mode 0) or the finish sequence (mode
 * 1), then switches to a preset function. init looks up the stage by id and, if it has an open
 * image, builds sprites whose action sequences chain through callbacks, each starting the next
 * when it ends. Each builder stores one hide sequence in actions, and cycle switches to toFunction
 * once it is done. setIntroStageId, setMode and setToFunction must be called before init and cycle
 * read them; release puts mode back to 0.
 */
package com.talritia.loong.gamefunction;

import android.graphics.Point;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.action.interval.JGActionTransparentTo;
import com.talritia.loong.graphics.action.interval.typewriter.JGActionTypeWriter;
import com.talritia.loong.graphics.base.JGColorSprite;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.base.JGTextSprite;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.texture.JGTexture;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.Stage;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StageIntroFunction extends GameFunction {

	private int introStageId;
	private Stage introStage;

	private long startTime = -1;

	/**
	 * The actions cycle waits on; each builder adds only hideIntroSeq.
	 */
	private List<JGAction> actions = new ArrayList<JGAction>();
	/**
	 * Nodes added to the shared node manager, all removed by the final callback of the sequence.
	 */
	private List<JGNode> sprites = new ArrayList<JGNode>();

	/**
	 * Makes cycle call switchToFunction only once, since cycle keeps running after the actions
	 * finish.
	 */
	private boolean switchTo = false;
	private GameFunction toFunction;

	private int mode = 0; // 0-开始 ， 1-结束

	public StageIntroFunction(int functionId) {
		super(functionId);
	}

	@Override
	public void init() {
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		// Emptied so cycle does not see a previous run's finished action and the final callback
		// does not remove old nodes.
		actions.clear();
		sprites.clear();

		switchTo = false;

		startTime = -1;

		introStage = CommonData.player.stageInfo.findStage(introStageId);
		// Without an open image nothing is built and actions stays empty, so the first cycle
		// switches to toFunction at once; the same holds for a mode other than 0 or 1.
		if (introStage.getStageOpenImg() != null) {
			if (mode == 0) {
				initStageOpenIntro();
			} else if (mode == 1) {
				initStageFinishIntro();
			}
		}
	}

	/**
	 * The title shrinks from scale 5 while fading in, taking 0.5 + 0.07 + 0.03 = 0.6 s. The stage
	 * image then grows from 0.1 with a full turn, and the stage_clear sprite drops in while the
	 * image pulses. Two seconds later the clear sprite and image fade, the title fades last, and
	 * every node is removed.
	 */
	private void initStageFinishIntro() {
		JGTexture texture = JGTexture.create(
				introStage.getStageOpenImageName(),
				introStage.getStageOpenImg());
		JGSpriteFrame frame = JGSpriteFrame.create(texture);
		final JGSprite intro = JGSprite.create(frame);

		JGSpriteFrame clearFrame = JGSpriteFrame.create(JGTexture
				.create("stage_clear"));

		final JGSprite clear = JGSprite.create(clearFrame);
		JGSpriteFrame title = JGSpriteFrame.create(introStage.stageTitle,
				0xFFFFFF, 40);
		final JGSprite titleSprite = JGSprite.create(title);

		// Each sprite starts invisible at alpha 0, so the JGActionShow and fade to 255 at the head
		// of its sequence reveal it from nothing.
		intro.setScale(0.1f);
		intro.setPosition(0, 0);
		intro.setVisible(false);
		intro.setAlpha(0);

		titleSprite.setPosition(0, -80);
		titleSprite.setScale(5);
		titleSprite.setVisible(false);
		titleSprite.setAlpha(0);

		clear.setVisible(false);
		clear.setScale(5);
		clear.setAlpha(0);
		clear.setPosition(100, 30);

		JGActionScaleTo titleScaleTo1 = new JGActionScaleTo(0.5f, 0.9f, 0.9f);
		JGActionScaleTo titleScaleTo2 = new JGActionScaleTo(0.07f, 1.1f, 1.1f);
		JGActionScaleTo titleScaleTo3 = new JGActionScaleTo(0.03f, 1f, 1f);

		JGActionScaleTo introScaleTo1 = new JGActionScaleTo(0.6f, 1.1f, 1.1f);
		JGActionRotateBy introRotate = new JGActionRotateBy(0.6f, 360);
		JGActionScaleTo introScaleTo2 = new JGActionScaleTo(0.07f, 0.9f, 0.9f);
		JGActionScaleTo introScaleTo3 = new JGActionScaleTo(0.03f, 1f, 1f);

		JGActionScaleTo clearScaleTo1 = new JGActionScaleTo(0.4f, 1f, 1f);

		JGActionScaleTo clearScaleTo2 = new JGActionScaleTo(0.1f, 0.9f, 0.9f);

		JGActionScaleTo clearScaleTo3 = new JGActionScaleTo(0.07f, 1.1f, 1.1f);

		JGActionScaleTo clearScaleTo4 = new JGActionScaleTo(0.03f, 1f, 1f);

		// Sequences are built from the last step backwards because each callback captures the next
		// sequence in a final local, which must be assigned before the anonymous class that uses
		// it.
		final JGActionSequence hideTitleSeq = new JGActionSequence(
				new JGActionTransparentTo(0.3f, 0), new JGActionCallback(
						new IActionCallback() {

							@Override
							public void anctionCallback(JGNode target) {
								for (JGNode s : sprites) {
									JGNodeManager.sharedJGNodeManager()
											.removeNode(s);
								}
							}
						}));

		final JGActionSequence hideIntroSeq = new JGActionSequence(
				new JGActionTransparentTo(0.3f, 0), new JGActionDelay(0.3f),
				new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						titleSprite.runAction(hideTitleSeq);
					}
				}));

		final JGActionSequence hideClearSeq = new JGActionSequence(
				new JGActionTransparentTo(0.3f, 0), new JGActionDelay(0.3f));

		final JGActionSequence clearSeq = new JGActionSequence(
				new JGActionShow(), new JGActionSpawn(clearScaleTo1,
						new JGActionTransparentTo(0.4f, 255)), clearScaleTo2,
				clearScaleTo3, clearScaleTo4, new JGActionDelay(2),
				new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						// The clear sprite and the image fade together; only the image's sequence
						// goes on to start the title's fade.
						clear.runAction(hideClearSeq);
						intro.runAction(hideIntroSeq);
					}
				}));

		// The 0.4 s wait matches the 0.4 s drop of the clear sprite, so the image's 0.9 → 1.1 → 1
		// pulse follows its landing.
		final JGActionSequence introShake = new JGActionSequence(
				new JGActionDelay(0.4f), new JGActionScaleTo(0.1f, 0.9f, 0.9f),
				new JGActionScaleTo(0.07f, 1.1f, 1.1f), new JGActionScaleTo(
						0.03f, 1f, 1f));

		final JGActionSequence introSeq = new JGActionSequence(
				new JGActionShow(), new JGActionSpawn(introScaleTo1,
						introRotate, new JGActionTransparentTo(0.5f, 255)),
				introScaleTo2, introScaleTo3, new JGActionDelay(0.33f),
				new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						clear.runAction(clearSeq);
						intro.runAction(introShake);
					}
				}));

		final JGActionSequence titleSeq = new JGActionSequence(
				new JGActionShow(), new JGActionSpawn(titleScaleTo1,
						new JGActionTransparentTo(0.5f, 255)), titleScaleTo2,
				titleScaleTo3, new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						intro.runAction(introSeq);

					}
				}));
		sprites.add(intro);
		sprites.add(titleSprite);
		sprites.add(clear);

		// Only hideIntroSeq is tracked, not the hideTitleSeq it starts at its end.
		actions.add(hideIntroSeq);
		JGNodeManager.sharedJGNodeManager().addNode(intro);
		JGNodeManager.sharedJGNodeManager().addNode(titleSprite);
		JGNodeManager.sharedJGNodeManager().addNode(clear);
		// Starting the title's sequence sets off the whole chain through the callbacks.
		titleSprite.runAction(titleSeq);

	}

	/**
	 * The title appears, then the stage image, then the stage text is typed out below. After a
	 * two-second pause the text is covered and removed, and the image and title fade out in turn.
	 */
	private void initStageOpenIntro() {
		JGTexture texture = JGTexture.create(
				introStage.getStageOpenImageName(),
				introStage.getStageOpenImg());
		JGSpriteFrame frame = JGSpriteFrame.create(texture);
		final JGSprite intro = JGSprite.create(frame);
		JGSpriteFrame title = JGSpriteFrame.create(introStage.stageTitle,
				0xFFFFFF, 40);
		final JGSprite titleSprite = JGSprite.create(title);
		// The last argument is half the text's width in a 22-size font; 600 pixels of text gives
		// 300.
		Font font = Font.getFont(0, 0, 22);
		final JGTextSprite descSprite = new JGTextSprite(
				introStage.stageContent, 0xFFFFFF, 22, font
						.stringWidth(introStage.stageContent) / 2);
		// The cover uses the same colour that paint fills the background with and is 10 pixels
		// taller than the text, anchored at the same point.
		final JGColorSprite colorSprite = new JGColorSprite(0x271200,
				descSprite.getContentSize().x,
				descSprite.getContentSize().y + 10);
		colorSprite.setAnchor(0.5f, 0);
		colorSprite.setPosition(0, 50);
		colorSprite.setAlpha(0);
		descSprite.setAnchor(0.5f, 0);
		descSprite.setPosition(0, 50);
		descSprite.setShowLength(0);
		intro.setScale(0.1f);
		intro.setPosition(0, -20);
		intro.setVisible(false);
		intro.setAlpha(0);

		titleSprite.setPosition(0, -100);
		titleSprite.setScale(5);
		titleSprite.setVisible(false);
		titleSprite.setAlpha(0);

		JGActionScaleTo titleScaleTo1 = new JGActionScaleTo(0.5f, 0.9f, 0.9f);
		JGActionScaleTo titleScaleTo2 = new JGActionScaleTo(0.07f, 1.1f, 1.1f);
		JGActionScaleTo titleScaleTo3 = new JGActionScaleTo(0.03f, 1f, 1f);

		JGActionScaleTo introScaleTo1 = new JGActionScaleTo(0.6f, 1.1f, 1.1f);
		JGActionRotateBy introRotate = new JGActionRotateBy(0.6f, 360);
		JGActionScaleTo introScaleTo2 = new JGActionScaleTo(0.07f, 0.9f, 0.9f);
		JGActionScaleTo introScaleTo3 = new JGActionScaleTo(0.03f, 1f, 1f);

		// Runs for 0.02 s per unit of the text's total length; a length of 150 takes 3 s, starting
		// from the show length of 0 set above.
		JGActionTypeWriter typeWriter = new JGActionTypeWriter(
				descSprite.getTotalLength() * 0.02f,
				descSprite.getTotalLength());

		final JGActionSequence hideTitleSeq = new JGActionSequence(
				new JGActionTransparentTo(0.5f, 0), new JGActionDelay(0.33f),
				new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						for (JGNode s : sprites) {
							JGNodeManager.sharedJGNodeManager().removeNode(s);
						}
					}
				}));

		final JGActionSequence hideIntroSeq = new JGActionSequence(
				new JGActionTransparentTo(0.5f, 0), new JGActionDelay(0.33f),
				new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						titleSprite.runAction(hideTitleSeq);
					}
				}));

		// Fades the cover to fully opaque over the text, then removes both, and only then starts
		// the image's fade.
		final JGActionSequence hideDescSeq = new JGActionSequence(
				new JGActionTransparentTo(0.5f, 255), new JGActionDelay(0.33f),
				new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						JGNodeManager.sharedJGNodeManager().removeNode(
								colorSprite);
						JGNodeManager.sharedJGNodeManager().removeNode(
								descSprite);
						intro.runAction(hideIntroSeq);
					}
				}));

		// The cover is added only after typing plus a 2 s pause, so it cannot hide the text while
		// it is being typed.
		final JGActionSequence descSeq = new JGActionSequence(typeWriter,
				new JGActionDelay(2), new JGActionCallback(
						new IActionCallback() {

							@Override
							public void anctionCallback(JGNode target) {
								JGNodeManager.sharedJGNodeManager().addNode(
										colorSprite);
								colorSprite.runAction(hideDescSeq);
							}
						}));

		final JGActionSequence introSeq = new JGActionSequence(
				new JGActionShow(), new JGActionSpawn(introScaleTo1,
						introRotate, new JGActionTransparentTo(0.5f, 255)),
				introScaleTo2, introScaleTo3, new JGActionDelay(0.33f),
				new JGActionCallback(new IActionCallback() {

					@Override
					public void anctionCallback(JGNode target) {
						descSprite.runAction(descSeq);
					}
				}));

		final JGActionSequence titleSeq = new JGActionSequence(
				new JGActionShow(), new JGActionSpawn(titleScaleTo1,
						new JGActionTransparentTo(0.5f, 255)), titleScaleTo2,
				titleScaleTo3, new JGActionDelay(0.33f), new JGActionCallback(
						new IActionCallback() {

							@Override
							public void anctionCallback(JGNode target) {
								intro.runAction(introSeq);

							}
						}));
		// colorSprite is not added here or to sprites; hideDescSeq's callback removes it.
		JGNodeManager.sharedJGNodeManager().addNode(intro);
		JGNodeManager.sharedJGNodeManager().addNode(titleSprite);
		JGNodeManager.sharedJGNodeManager().addNode(descSprite);

		titleSprite.runAction(titleSeq);
		actions.add(hideIntroSeq);
		sprites.add(intro);
		sprites.add(titleSprite);
		sprites.add(descSprite);

	}

	@Override
	public void release() {
		// Resetting mode means the next run plays the opening intro unless setMode(1) is called
		// again.
		this.introStage = null;
		Stage.releaseImage();
		mode = 0;
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public void reset() {
	}

	@Override
	public void cycle() {
		// With an empty list alldone stays true, so the switch happens on the first cycle.
		boolean alldone = true;
		for (JGAction action : actions) {
			if (!action.isDone())
				alldone = false;
		}

		if (alldone && !switchTo) {
			GameFunction.switchToFunction(toFunction);
			switchTo = true;
		}
	}

	@Override
	public void paint(Graphics g) {
		Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();
		// 下面paint填充背景色的rect，将其他NODE覆盖
		g.setColor(0x271200);
		g.fillRect(0, 0, viewSize.x, viewSize.y);

	}

	/**
	 * Must be set before the tracked action finishes; cycle passes it to switchToFunction as is.
	 */
	public void setToFunction(GameFunction toFunction) {
		this.toFunction = toFunction;
	}

	@Override
	public boolean responseExit() {
		return false;
	}

	public void setIntroStageId(int introStageId) {
		this.introStageId = introStageId;
	}

	/**
	 * 1 selects the finish intro at the next init; values other than 0 and 1 build nothing.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
