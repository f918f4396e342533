/*
 * Keeps the player's adventure progress: the current and maximum layer, a reward list, and the
 * list of adventure entries that load() fills one record at a time from a DataInputStream. Entries
 * are found by their own index value, not by list position. currTableIndex holds the index value
 * of the current entry, and toNext() moves it forward in list order. The list is reached directly
 * through getTableList() or replaced whole through setTableList(), so the lookups work on whatever
 * list is set at the time of the call.
 */
package com.talritia.loong.gamefunction.data;

import com.galvoria.loong.common.data.Guide;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AdventureData {
    /* 当前层数 */
    private int layer = 1;

    private int maxLayer;

    /* 进度 */
    private List<AdventureTableData> tableList = new ArrayList<AdventureTableData>();

    private List<JiangLi> jiangLis = new ArrayList<JiangLi>();

    /**
     * Holds an entry's index value, which is compared with AdventureTableData.getIndex(), not a
     * position in tableList; the default 0 matches no entry unless one was loaded with index 0.
     */
    private int currTableIndex = 0;

    public int getMaxLayer() {
        return maxLayer;
    }

    public void setMaxLayer(int maxLayer) {
        this.maxLayer = maxLayer;
    }

    public List<JiangLi> getJiangLis() {
        return jiangLis;
    }

    public void setJiangLis(List<JiangLi> jiangLis) {
        this.jiangLis = jiangLis;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public List<AdventureTableData> getTableList() {
        return tableList;
    }

    /**
     * Scans a copied array of the list and returns the first entry with a matching index, so
     * duplicates resolve to the earliest one in list order; returns null when nothing matches or
     * the list is empty.
     */
    public AdventureTableData getAdventureTableDataByIndex(int index) {
        AdventureTableData atda = null;
        AdventureTableData[] atds = new AdventureTableData[tableList.size()];
        tableList.toArray(atds);
        for (AdventureTableData atd : atds) {
            if (atd.getIndex() == index) {
                atda = atd;
                break;
            }
        }
        return atda;
    }

    public void addAdventureTable(AdventureTableData data) {
        tableList.add(data);
    }

    /**
     * Returns the first entry whose index equals currTableIndex, or null when no entry has that
     * index.
     */
    public AdventureTableData getCurrentData() {
        AdventureTableData data;
        Iterator<AdventureTableData> iterator = tableList.iterator();
        while (iterator.hasNext()) {
            data = iterator.next();
            if (currTableIndex == data.getIndex()) {
                return data;
            }
        }
        return null;
    }

    /**
     * Moves by list position, not by index arithmetic. With indexes [3, 5, 8] and a current value
     * of 5, the current value becomes 8 and the method returns true. At 8 it stays 8 and returns
     * false, and a current value that is absent from the list also returns false.
     */
    public boolean toNext() {
        boolean moved = false;
        for (int i = 0; i < tableList.size(); i++) {
            AdventureTableData atd = tableList.get(i);
            if (atd.getIndex() == currTableIndex) {
                if (i == (tableList.size() - 1)) // 最后一个
                {
                    break;
                }
                AdventureTableData atd1 = tableList.get(i + 1);
                currTableIndex = atd1.getIndex();
                moved = true;
                break;
            }
        }
        return moved;
    }

    @SuppressWarnings("unused")
    private void randomTables() {
        List<AdventureTableData> list = new ArrayList<AdventureTableData>();
        AdventureTableData ad;
        for (int i = 0; i < 20; i++) {
            ad = new AdventureTableData();
            ad.setType(1);
            list.add(ad);
        }
        for (int i = 0; i < 8; i++) {
            ad = new AdventureTableData();
            ad.setType(2);
            list.add(ad);
        }
        Collections.shuffle(list);
        ad = new AdventureTableData();
        ad.setType(3);
        list.add(14, ad);
        ad = new AdventureTableData();
        ad.setType(3);
        list.add(ad);
        AdventureTableData atd;
        for (int i = 0; i < list.size(); i++) {
            atd = list.get(i);
            atd.setIndex(i + 1);
        }
        tableList = list;
    }

    public int getCurrTableIndex() {
        return currTableIndex;
    }

    public void setCurrTableIndex(int currTableIndex) {
        this.currTableIndex = currTableIndex;
    }

    public void setTableList(List<AdventureTableData> tableList) {
        this.tableList = tableList;
    }

    /**
     * Reads one reward as int type, int cont and byte big (9 bytes). If a read fails, the stack
     * trace is printed and the reward is still appended, holding only the fields set before the
     * failure.
     */
    public void loadJiangLi(DataInputStream dis) {
        JiangLi jLi = new JiangLi();
        try {
            jLi.type = dis.readInt();
            jLi.cont = dis.readInt();
            jLi.big = dis.readByte();
        } catch (IOException e) {
            e.printStackTrace();
        }
        jiangLis.add(jLi);
    }

    /**
     * Reads one entry in the fixed order index, type, shiJianType, passed, npcID, NPC name,
     * attribute byte, speakID, speak text, reward count and rewards, speakNull flag, then an
     * optional Guide; this order must match the sender byte for byte.
     */
    public void load(DataInputStream dis) {
        try {
            AdventureTableData atd = new AdventureTableData();
            atd.setIndex(dis.readInt());
            atd.setType(dis.readInt());
            atd.setShiJianType(dis.readInt());
            atd.setPassed(dis.readBoolean());
            atd.setNpcID(dis.readInt());
            atd.setNpcNameString(dis.readUTF());
            atd.setAttributeByte(dis.readByte());
            atd.setSpeakID(dis.readInt());
            String speakStr = dis.readUTF();
            if (speakStr.equals("") || speakStr == null) {
                atd.setSpeakString("");
            } else {
                atd.setSpeakString(speakStr);
            }
            // A count of zero or less reads no rewards, and the loop continues straight to the
            // flag byte.
            int size = dis.readInt();
            for (int i = 0; i < size; i++) {
                atd.loadJiangLi(dis);
            }
            atd.setSpeakNull(dis.readByte());
            // Guide bytes are read only when the flag is 1; with any other value the next record
            // starts immediately, and guide stays null.
            if (atd.getSpeakNull() == 1) {
                Guide guide = new Guide();
                guide.load(dis);
                atd.setGuide(guide);
            }
            addAdventureTable(atd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
