/*
 * One item inside a stage: its position, reward values, an animated icon and an ordered list of
 * StageProgress steps. load reads the record, builds the icon player at the unscaled coordinates,
 * and then scales x and y. Pass state flows from the step flags. progressPassed sets one step and
 * marks the item passed once every step is passed, while openToProgress marks the steps before a
 * target as passed.
 */
package com.galvoria.loong;

import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.PipAnimateSet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class StageItems {
	public int itemId;
	public String itemTitle;
	public int x;
	public int y;
	public int level;
	public String content;
	public int iconId;
	// 进度，只要存id
	public Vector<StageProgress> stageprogress;
	public CartoonPlayer itemplayer;
	public int exp;
	public int money;

	public boolean isPass;
	public boolean isShow;

	public PipAnimateSet itemicon;

	public StageItems() {
		this.stageprogress = new Vector<StageProgress>();
	}

	/**
	 * Returns the first step not yet passed. When all are passed it returns the last step, so the
	 * list must hold at least one step.
	 */
	public StageProgress getCurrentProgress() {
		for (StageProgress progress : stageprogress) {
			if (!progress.passed) {
				return progress;
			}
		}
		// 已经没有当前进度了
		// 所有的都通过了，返回最后一个
		StageProgress lastProg = stageprogress.get(stageprogress.size() - 1);
		return lastProg;
	}

	/**
	 * For example, with steps 1, 2, 3 and target 2: step 1 is marked passed, step 2 only when
	 * isPass is true, and step 3 is left as is. A target id not in the list marks every step
	 * passed.
	 */
	public void openToProgress(int stageGlobalId, boolean isPass) {
		// 1.先把前面的全部都显示首通
		int progId = PlayerStageInfo.getProgressId(stageGlobalId);
		for (StageProgress prog : stageprogress) {
			if (prog.progressId != progId) {
				prog.passed = true;
			} else {
				if (isPass) {
					prog.passed = true;
				}
				break;
			}
		}

	}

	public void progressPassed(int progressId) {
		StageProgress currProg = getProgress(progressId);
		if (currProg != null) {
			currProg.passed = true;
		}
		// An item with no steps counts as clear, so it becomes passed.
		boolean clear = true;
		for (StageProgress progress : stageprogress) {
			if (!progress.passed) {
				clear = false;
				break;
			}
		}

		if (clear) {
			isPass = true;
		}

	}

	/**
	 * Returns null for the last step or for an unknown id.
	 */
	public StageProgress getNextProgress(int progressId) {
		for (int i = 0; i < stageprogress.size(); i++) {
			if (stageprogress.get(i).progressId == progressId
					&& i < (stageprogress.size() - 1)) {
				return stageprogress.get(i + 1);
			}
		}
		return null;

	}

	public StageProgress getProgress(int progressId) {
		for (StageProgress prog : stageprogress) {
			if (prog.progressId == progressId) {
				return prog;
			}
		}
		return null;
	}

	public int getWidth() {
		return this.itemicon.getWidth(0, 0);
	}

	public int getHeight() {
		return this.itemicon.getHeight(0, 0);
	}

	/**
	 * The box is the icon size plus 20 in each direction, with x at the left edge and y at the
	 * bottom edge.
	 */
	public int[] getCollisionBox() {
		int w1 = (int) (this.itemicon.getWidth(0, 0) + 20);
		int h1 = (int) (this.itemicon.getHeight(0, 0) + 20);
		int x1 = this.x;
		int y1 = this.y - h1;
		return new int[] { x1, y1, w1, h1 };
	}

	public void load(DataInputStream dis) {
		try {
			itemId = dis.readInt();
			itemTitle = dis.readUTF();
			content = dis.readUTF();
			level = dis.readInt();
			x = dis.readInt();
			y = dis.readInt();

			iconId = dis.readInt();
			money = dis.readInt();
			exp = dis.readInt();

			// The step count is read as a signed byte, so stored values above 127 read as negative
			// and add no steps.
			int progress = dis.readByte();
			itemicon = new PipAnimateSet("stage.icon", "ani_" + iconId + ".ctn");
			itemicon.toFullBuffer();
			// The player is given the raw file coordinates, and x and y are scaled only
			// afterwards. The player position and the fields differ whenever the image scale is
			// not 1.
			itemplayer = CartoonPlayer.playCartoon(itemicon, 0, x, y, true);
			itemplayer.setAnimateIndex(0);
			x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(x);
			y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(y);

			for (int i = 0; i < progress; i++) {
				StageProgress sp = new StageProgress();
				sp.load(dis);

				stageprogress.add(sp);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否能够开启boss战
	 * 
	 * @return true表示可以 false表示不可以
	 */
	public boolean isPlayMediaBoss() {
		// True when the second-to-last step is passed, or when there are fewer than two steps.
		return stageprogress.size() > 1 ? stageprogress.get(stageprogress.size() - 2).passed
				: true;
	}
}
