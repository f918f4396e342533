/*
 * Groups the name, title and id arrays and the type of a ranking view. clone is shallow, so the
 * copy shares its arrays with the original, and a change to an element shows in both.
 */
package com.talritia.loong.ui.frm;

class TenPlayerData implements Cloneable {
    public String[] ranknames;
    public String[] contentnames;
    public byte[] cranktitle;
    public byte[] dranktitle;
    public byte [] contentnorms;
    public int[] rankids;
    public int type;

    public TenPlayerData clone() {
        TenPlayerData o = null;
        try {
            o = (TenPlayerData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
