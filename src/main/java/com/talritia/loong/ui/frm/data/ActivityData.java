package com.talritia.loong.ui.frm.data;

import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.common.CommonData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ActivityData {

	private int id;
	private String title;
	private String desc;
	private String uiClass;
	private int openStage;
	private Image image;
	private String openInfo;
	private String prizeInfo;
	
	public ActivityData(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		
		try {
			this.id = dis.readInt();
			this.title = dis.readUTF();
			this.desc = dis.readUTF();
			this.uiClass = dis.readUTF();
			this.openStage = dis.readInt();
			this.openInfo = dis.readUTF();
			this.prizeInfo = dis.readUTF();
		} catch (IOException e) {
		}
	}
	
	public boolean isOpened() {
		
		int stageId = PlayerStageInfo.getStageId(openStage);
		int instId = PlayerStageInfo.getInstanceId(openStage);
		int progId = PlayerStageInfo.getProgressId(openStage);
		
		return CommonData.player.stageInfo.isProgressPassed(CommonData.player.stageInfo.getStageIndex(stageId), instId, progId);
	}
	
	public void open() {
		try {
			if ( !uiClass.equals("") ) {
				Class<?> clazz = Class.forName(uiClass);
				clazz.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateImgData(byte[] imgData, String resName) {
		this.image = Image.createImage(imgData, 0, imgData.length, resName);
	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * @return the openStage
	 */
	public int getOpenStage() {
		return openStage;
	}
	/**
	 * @param openStage the openStage to set
	 */
	public void setOpenStage(int openStage) {
		this.openStage = openStage;
	}
	/**
	 * @return the image
	 */
	public Image getImage() {
		return image;
	}
	/**
	 * @param image the image to set
	 */
	public void setImage(Image image) {
		this.image = image;
	}
	/**
	 * @return the uiClass
	 */
	public String getUiClass() {
		return uiClass;
	}

	/**
	 * @return the openInfo
	 */
	public String getOpenInfo() {
		return openInfo;
	}

	/**
	 * @return the prizeInfo
	 */
	public String getPrizeInfo() {
		return prizeInfo;
	}

	
}
