/*
 * Holds a tower floor's occupation details, read by load() from a DataInputStream: gem type and
 * number, status, total and current slot counts, occupation time, owner name and owner ZL.
 * Everything else is plain accessors.
 */
package com.talritia.loong.gamefunction.data;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 占领信息
 * 
 */

public class ClimbTowerOccupiedInfo {
    /**
     * 当前登陆玩家占领层的宝石等级
     */
    private byte gemType;
    /**
     * 当前登陆玩家占领层的宝石数量
     */
    private short gemNumber;
    /**
     * 层占领信息状态：2代表该层已经全部通关；0是未全部占领
     */
    private byte occStauts;

    /**
     * 该层需要占领的总宝石个数
     */
    private byte occAllCount;

    /**
     * 此爬塔层的占领信息：已经通关格子数或者已经占领的格子数
     */
    private byte occNowCount;
    /**
     * 此爬塔层的占领时间（如果宝石0级为锁的结束时间，各种宝石都没有，则为0）
     */
    private long occTime;
    /**
     * 占领者姓名，没有占领为空字符串
     */
    private String occOwnerName;
    /**
     * 此爬塔层占领者的战力值：没有占领为0
     */
    private int occOwnerZL;

    /**
     * Reads byte, short, byte, byte, byte, long, UTF string and int in that order, which is 20
     * bytes plus the name's encoded length; an owner name of 4 ASCII characters makes 24 bytes. On
     * failure the fields read before the error keep their new values.
     */
    public void load(DataInputStream dis) {
        try {
            this.gemType = dis.readByte();
            this.gemNumber = dis.readShort();
            this.occStauts = dis.readByte();
            // Counts are read as signed bytes, so values above 127 come back negative.
            this.occAllCount = dis.readByte();
            this.occNowCount = dis.readByte();
            this.occTime = dis.readLong();
            this.occOwnerName = dis.readUTF();
            this.occOwnerZL = dis.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte getGemType() {
        return gemType;
    }

    public void setGemType(byte gemType) {
        this.gemType = gemType;
    }

    public short getGemNumber() {
        return gemNumber;
    }

    public void setGemNumber(short gemNumber) {
        this.gemNumber = gemNumber;
    }

    public byte getOccStauts() {
        return occStauts;
    }

    public void setOccStauts(byte occStauts) {
        this.occStauts = occStauts;
    }

    public byte getOccAllCount() {
        return occAllCount;
    }

    public void setOccAllCount(byte occAllCount) {
        this.occAllCount = occAllCount;
    }

    public byte getOccNowCount() {
        return occNowCount;
    }

    public void setOccNowCount(byte occNowCount) {
        this.occNowCount = occNowCount;
    }

    public long getOccTime() {
        return occTime;
    }

    public void setOccTime(long occTime) {
        this.occTime = occTime;
    }

    public String getOccOwnerName() {
        return occOwnerName;
    }

    public void setOccOwnerName(String occOwnerName) {
        this.occOwnerName = occOwnerName;
    }

    public int getOccOwnerZL() {
        return occOwnerZL;
    }

    public void setOccOwnerZL(int occOwnerZL) {
        this.occOwnerZL = occOwnerZL;
    }

}
