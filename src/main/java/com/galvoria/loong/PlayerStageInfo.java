/*
 * Loads a list of Stage records from a packed resource chosen by type, and tracks which stage
 * items and progress steps the player has opened or passed. Global progress ids pack a stage id,
 * an item id and a step id into one int. The static getters decode them for syncProgress,
 * setNewProgress and progressPassed. syncProgress first clears all pass flags, then reopens stages
 * up to the current one and marks items passed from per-stage bit masks.
 */
package com.galvoria.loong;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the player's stage info.
 */
public class PlayerStageInfo {
	public List<Stage> allstages;
	private int type;

	public PlayerStageInfo(int type) {
		this.allstages = new ArrayList<Stage>();
		this.type = type;
		load();
	}
	/**
	 * stageId is used here as a list index, not matched against Stage.stageId. An out-of-range
	 * index, a missing item or a missing step all yield false.
	 */
	public boolean isProgressPassed(int stageId,int instId,int progressId){
		boolean ret = false;
		if (stageId >=0 && stageId < allstages.size()){
			Stage stage = allstages.get(stageId);
			StageItems si = stage.getInstance(instId);
			if (si != null){
				StageProgress prog = si.getProgress(progressId);
				if (prog != null){
					ret = prog.passed;
				}
			}
		}
		
		return ret;
	}

	public Stage getCurrentStage() {
		int idx = getCurrentStageIndex();
		return allstages.get(idx);
	}

	/**
	 * Returns the index just before the first stage whose first item is hidden. For example,
	 * stages 0 and 1 open and stage 2 closed gives 1. If stage 0 is closed it returns 0, and an
	 * empty list yields -1.
	 */
	public int getCurrentStageIndex() {
		for (int i = 0; i < allstages.size(); i++) {
			Stage s = allstages.get(i);
			if (s.isOpen()) {

			} else {
				// 当前关卡未开放
				// 返回前一个
				int offset = i > 0 ? i - 1 : i;
				return offset;

			}
		}
		// 当前所有关卡都开放了
		// 应该返回最后一个关卡
		return allstages.size() - 1;
	}

	/**
	 * Returns 0 when no stage has the id, so an unknown id maps to the first stage.
	 */
	public int getStageIndex(int stageId) {
		Stage stage = findStage(stageId);
		if (stage != null) {
			return getStageIndex(stage);
		}
		return 0;
	}

	public int getStageIndex(Stage stage) {
		return allstages.indexOf(stage);
	}

	public Stage findStage(int stageId) {
		for (Stage stage : allstages) {
			if (stage.stageId == stageId) {
				return stage;
			}
		}
		return null;
	}

	private void resetProgresses() {
		for (Stage s : allstages) {
			for (StageItems inst : s.stageitems) {
				inst.isPass = false;
				for (StageProgress prog : inst.stageprogress) {
					prog.passed = false;
				}
			}
		}
	}

	/**
	 * @param currentProgress
	 *            当前进度 -1表示什么进度都没有的
	 */
	public void syncProgress(short[] progresses, int currentProgress) {
		// Resetting first keeps flags from an earlier sync from surviving into this one.
		resetProgresses();
		// A value of -1 means no progress at all, so only the first item of the first stage is
		// shown.
		if (currentProgress == -1) {
			if (allstages.size() > 0) {
				Stage firstStage = allstages.get(0);
				firstStage.stageitems.get(0).isShow = true;
			}
		} else {
			int stageId = getStageId(currentProgress);
			int idx = getStageIndex(stageId);
			// Walks from the current stage back to the first one. The current stage opens up to
			// the encoded item and step, and every earlier stage has all its items shown.
			for (int i = idx; i >= 0; i--) {
				Stage s = allstages.get(i);
				if (i == idx) {
					s.openToProgress(currentProgress);
				} else {
					s.openAll();
				}
			}
		}
		// progresses[i] is a bit mask for the stage at list index i. Bit ii set marks item ii
		// passed and shown; for example, p = 5 (binary 101) passes items 0 and 2.
		for (int i = 0; progresses != null && i < progresses.length
				&& i < allstages.size(); i++) {
			int p = progresses[i];
			Stage s = allstages.get(i);
			if (s != null) {
				for (int ii = 0; ii < s.stageitems.size(); ii++) {
					if ((p & (1 << ii)) != 0) {
						StageItems inst = s.stageitems.get(ii);
						inst.isPass = true;
						inst.isShow = true;

						// The step count is passed as a global id, so the target step id is count
						// & 0xff. Every step whose id differs gets marked passed, stopping only at
						// a step whose id equals that count.
						inst.openToProgress(inst.stageprogress.size(), true);
					}
				}
			}
		}
	}

	public void setNewProgress(int globalProgress) {
		int stageId = getStageId(globalProgress);
		Stage newStage = findStage(stageId);
		if (newStage != null) {
			newStage.openToProgress(globalProgress);
		}

	}

	/**
	 * Marks a single step passed after decoding the global id. The item itself becomes passed once
	 * all its steps are.
	 */
	public void progressPassed(int stageGlobalId) {
		int stageId = getStageId(stageGlobalId);
		int instId = getInstanceId(stageGlobalId);
		int progId = getProgressId(stageGlobalId);

		Stage stage = findStage(stageId);
		if (stage != null) {
			StageItems inst = stage.getInstance(instId);
			if (inst != null) {
				inst.progressPassed(progId);
			}
		}
	}

	/**
	 * Layout: 5 skipped header bytes, an int stage count, then each stage record as read by
	 * Stage.load. An IOException stops reading but keeps the stages already added.
	 */
	private void load() {
		String name = "/stage.info";
		if (type == 1) {
			name = "/eliteStage.info";
		} else if (type == 2) {
			name = "/activityStage.info";
		}
		byte[] data = World.findResource(name, false);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			dis.skipBytes(5);
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				Stage newstage = new Stage();
				newstage.load(dis);
				this.allstages.add(newstage);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 前16位，表示大关卡ID
	// 中间8位，表示小关卡ID
	// 后8位表示关卡里面小关卡进度ID
	public static int getStageId(int stageGlobalId) {
		// For example, 0x00030201 decodes to stage 3, item 2, step 1.
		return ((stageGlobalId >> 16) & 0xffff);
	}

	public static int getInstanceId(int stageGlobalId) {
		return ((stageGlobalId >> 8) & 0xff);
	}

	public static int getProgressId(int stageGlobalId) {
		return (stageGlobalId & 0xff);
	}

}
