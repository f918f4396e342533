/*
 * Holds one ranking row: player id, name, rank, level, value, VIP level and blue-diamond data.
 * clone copies each field, and since all of them are primitives or Strings, the copy shares
 * nothing that can be changed.
 */
package com.talritia.loong.ui.frm;

class MyReadData implements Cloneable { //充值委任龙币排行
    public int playerID;
    public String playername;
    public byte ranking;
    public byte fuhao; //0  不变  ， 1向上， 2向下
    public int updown;
    public short playerlevel;
    public int value;
    public int viplevel;
    public byte LanZuanLv;
    public boolean bolLanZuan;

    public MyReadData clone() {
        MyReadData o = null;
        try {
            o = (MyReadData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
