/*
 * Describes one adventure entry: AdventureData.load fills its fields from the stream, getMon()
 * builds its Pet display unit on first use through initNpc(), and setShow() controls visibility.
 * Rewards are appended through loadJiangLi() in the same 9-byte format that AdventureData uses.
 */
package com.talritia.loong.gamefunction.data;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Guide;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 奇遇数据
 * 
 */
public class AdventureTableData {

	private int index;

	private int type;

	private int x;

	private int y;

	private int npcID;

	private String npcNameString;

	private int shiJianType;

	private int speakID;

	private boolean isPassed = false;

	/**
	 * Not read from the stream; changed only through setCanPass.
	 */
	private boolean canPass = false;

	private boolean isShow = false;

	private String speakString;

	private Guide guide;

	private Pet mon;

	private byte AttributeByte;

	private List<JiangLi> jLis = new ArrayList<JiangLi>();

	/**
	 * Flag read after the rewards; a value of 1 tells AdventureData.load that a Guide follows.
	 */
	private byte speakNull;

	/**
	 * Each call replaces mon with a new Pet that is visible, has its name hidden and uses the
	 * loaded attribute byte. When npcID is -1 it copies the job and sex of CommonData.player, and
	 * in all cases it uses npcID as the icon and faces direction 0.
	 */
	public void initNpc() {
		mon = new Pet();
		isShow = true;
		mon.visible = true;
		mon.showName = false;
		mon.setAttribute(AttributeByte, 0);
		if (npcID == -1) {
			mon.jobId = CommonData.player.jobId;
			((Pet) mon).sex = ((Player) CommonData.player).sex;
		}
		mon.setIconID(npcID);
		mon.setDir((byte) 0);
	}

	public void loadJiangLi(DataInputStream dis) {
		JiangLi j = new JiangLi();
		try {
			j.type = dis.readInt();
			j.cont = dis.readInt();
			j.big = dis.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
		jLis.add(j);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte getAttributeByte() {
		return AttributeByte;
	}

	public void setAttributeByte(byte attributeByte) {
		AttributeByte = attributeByte;
	}

	public boolean isPassed() {
		return isPassed;
	}

	public void setPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}

	public boolean canPass() {
		return canPass;
	}

	public void setCanPass(boolean canPass) {
		this.canPass = canPass;
	}

	public int getShiJianType() {
		return shiJianType;
	}

	public void setShiJianType(int shiJianType) {
		this.shiJianType = shiJianType;
	}

	public int getNpcID() {
		return npcID;
	}

	public void setNpcID(int npcID) {
		this.npcID = npcID;
	}

	public int getSpeakID() {
		return speakID;
	}

	public void setSpeakID(int speakID) {
		this.speakID = speakID;
	}

	public List<JiangLi> getjLis() {
		return jLis;
	}

	public void setjLis(List<JiangLi> jLis) {
		this.jLis = jLis;
	}

	public byte getSpeakNull() {
		return speakNull;
	}

	public void setSpeakNull(byte speakNull) {
		this.speakNull = speakNull;
	}

	public Guide getGuide() {
		return guide;
	}

	public void setGuide(Guide guide) {
		this.guide = guide;
	}

	/**
	 * For shiJianType 3 this permanently overwrites npcID with -1, so the built Pet takes the
	 * player's appearance. The Pet is built only once, when mon is still null and npcID is not 0;
	 * an npcID of 0 makes the method return null.
	 */
	public Pet getMon() {
		if (shiJianType == 3) {
			npcID = -1;
		}
		if (mon == null && npcID != 0) {
			initNpc();
		}
		return mon;
	}

	public boolean isShow() {
		return isShow;
	}

	public String getSpeakString() {
		return speakString;
	}

	public void setSpeakString(String speakString) {
		this.speakString = speakString;
	}

	/**
	 * Hiding also hides an existing mon, but showing again only sets the flag and leaves
	 * mon.visible as it was.
	 */
	public void setShow(boolean isShow) {
		if (!isShow && mon != null) {
			mon.visible = false;
		}
		this.isShow = isShow;
	}

	public String getNpcNameString() {
		return npcNameString;
	}

	public void setNpcNameString(String npcNameString) {
		this.npcNameString = npcNameString;
	}

}
