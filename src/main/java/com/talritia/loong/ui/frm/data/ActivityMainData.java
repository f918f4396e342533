package com.talritia.loong.ui.frm.data;

import javax.microedition.lcdui.Image;

/**
 * 活动列表中的一项活动
 */
public class ActivityMainData {

	private int id;
	// 1:新服活动 2:节日活动 3:每日活动 4:特殊活动 5:兑换码 6:周常活动
	private int activityType;
	private String activityName;
	private String activityContent;
	private long startTime;
	private long endTime;
	private long serverTime;
	private String proccessContent;
	private String prizeContent;
	private Image activityImg;
	private int activityState;
	// 活动唯一标识
	private int activitySoleIdentify;
	private int activityBtn;
	private int isFunctionOpen;
	// 可领取数量
	private int lingQu;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public String getProccessContent() {
		return proccessContent;
	}

	public void setProccessContent(String proccessContent) {
		this.proccessContent = proccessContent;
	}

	public String getPrizeContent() {
		return prizeContent;
	}

	public void setPrizeContent(String prizeContent) {
		this.prizeContent = prizeContent;
	}

	public Image getActivityImg() {
		return activityImg;
	}

	public void setActivityImg(Image activityImg) {
		this.activityImg = activityImg;
	}

	public int getActivityState() {
		return activityState;
	}

	public void setActivityState(int activityState) {
		this.activityState = activityState;
	}

	public int getActivitySoleIdentify() {
		return activitySoleIdentify;
	}

	public void setActivitySoleIdentify(int activitySoleIdentify) {
		this.activitySoleIdentify = activitySoleIdentify;
	}

	public void setActivityBtn(int activityBtn) {
		this.activityBtn = activityBtn;
	}

	public int getIsFunctionOpen() {
		return isFunctionOpen;
	}

	public void setIsFunctionOpen(int isFunctionOpen) {
		this.isFunctionOpen = isFunctionOpen;
	}

	public int getLingQu() {
		return lingQu;
	}

	public void setLingQu(int lingQu) {
		this.lingQu = lingQu;
	}
}
