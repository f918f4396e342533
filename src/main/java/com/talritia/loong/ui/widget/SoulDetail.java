/*
 * Shows a unit's five souls: their star levels, and the summed bonuses of their active properties.
 * setUnit stores the unit, then loadSoulData copies each of the five refining slots into soulData
 * and adds each slot's active property values into proMap and proIdList. refrashStar then pushes
 * the star levels to the five StartPanel children, which are placed once in the constructor.
 * paintWidget draws job, two attributes, skill text, a divider, one soul image per slot chosen by
 * star level, and the bonus list in two columns. A return-to-bag button exists only if a
 * player-owned unit was set.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * 
 * 功能: 元神属性详细界面
 * 
 */
public class SoulDetail extends Composite {

    /**
     * Shared instance, created by getSoulDetail on its first call and returned unchanged
     * afterwards.
     */
    public static SoulDetail soulDetail;

    public static SoulDetail getSoulDetail()
    {
        if (soulDetail == null)
        {
            soulDetail = new SoulDetail();
        }
        return soulDetail;
    }

    private AbstractUnit unit;
    /**
     * Five images, indexed by a soul's star level, so a level read from soulData must be 0 to 4.
     */
    private Image[] imgSoul; //存储星级图片
    private StartPanel[] star;
    private StringDraw skillDesc; // 描述信息
    /**
     * One entry per refining slot, added in slot order 0 to 4 by loadSoulData; refrashStar and
     * paintWidget read it by slot index.
     */
    private List<SoulData> soulData = new ArrayList<SoulData>();
    /**
     * Maps each property mark to the sum of its active values over all five slots.
     */
    private Map<Byte, Integer> proMap = new HashMap<Byte, Integer>();
    /**
     * Marks that have a stored positive total, each listed once in first-seen order; paintWidget
     * sorts it before drawing.
     */
    private List<Byte> proIdList = new ArrayList<Byte>();
    private Button btnReturnBag; //返回背包按钮

    public SoulDetail()
    {
        removeStyleFlag(STYLE_BACKGROUND);
        removeStyleFlag(STYLE_BORDER);

        initImage();
        initStar();
        // Size-18 font, used to measure the profession label and to draw the skill text.
        font = Font.getFont(0, 0, 18);

    }

    /** 实现图片初始化 */
    private void initImage()
    {
        imgSoul = new Image[5];
        for (int i = 0; i < imgSoul.length; i++)
        {
            // Loads images yuan_shen0 through yuan_shen4, so array index equals the star level.
            imgSoul[i] = ImageManager.getImage("yuan_shen" + i);
        }

    }

    /** 元神星级的初始化 */
    private void initStar()
    {
        star = new StartPanel[5];
        for (int i = 0; i < star.length; i++) {
            // Each panel starts showing i stars until refrashStar sets the real level.
            star[i] = new StartPanel();
            star[i].addStyleFlag(STYLE_IGNORE_EVENT);
            star[i].addStyleFlag(STYLE_HCENTER);
            star[i].setShowMode(0);
            star[i].setShowCount(i);
            star[i].setScaled(true);
            // Panels sit side by side with an unscaled x of 75*i - 32, so slot 0 is at -32 and
            // slot 4 at 268, all at y 145 with size 150x34 before scaling.
            addChild(star[i],
                    new Rectangle(
                            ResolutionHelper.sharedResolutionHelper()
                                    .toScaledPixel((75 * i - 32)), ResolutionHelper.sharedResolutionHelper()
                                    .toScaledPixel(145), ResolutionHelper.sharedResolutionHelper()
                                    .toScaledPixel(150), ResolutionHelper.sharedResolutionHelper()
                                    .toScaledPixel(34)));
        }

    }

    /** 将元神数据更新到星级面板上 */
    private void refrashStar()
    {
        // Needs soulData to hold at least five entries, which loadSoulData adds just before
        // calling this.
        for (int i = 0; i < 5; i++)
        {
            star[i].setShowCount(soulData.get(i).getSoulStar());
        }
    }

    /**
     * 初始化按钮
     */
    private void initbtnReturnBag()
    {
        // The button is built at most once; later units only toggle it, visible when the unit's id
        // matches the player's.
        if (btnReturnBag != null)
        {
            btnReturnBag.setVisible(unit.id == CommonData.player.id);
            return;
        }
        // No button is built while the unit is someone else's, so it may still be null after this
        // call.
        if ((unit.id == CommonData.player.id))
        {
            btnReturnBag = new Button("returnBag", "");
            btnReturnBag.setbackgroudImage("bag");
            btnReturnBag.addEventHandler(new EventHandler() {

                @Override
                public boolean handleEvent(Event e)
                {
                    switch (e.event)
                    {
                        // Event 3 hides this panel and restores the bag view; the widgets are
                        // looked up by name and used without a null check, so each must exist in
                        // the root container.
                        case 3:
                        {
                            MediaManager.getInstance().playSound(0, 0);
                            setVisible(false);
                            Widget widget = getRootComposite().getUiContainer()
                                    .findWidget("bagGrid");
                            widget.setVisible(true);
                            getRootComposite().getUiContainer()
                                    .findWidget("btnZhengli").setVisible(true);
                            getRootComposite().getUiContainer().findWidget("lblVipTip")
                                    .setVisible(true);
                            getRootComposite().getUiContainer().findWidget("btnKuobao")
                                    .setVisible(false);

                            widget = getRootComposite().getUiContainer()
                                    .findWidget("btnShop");
                            // The shop button reappears only when game function 2 is open.
                            widget.setVisible(GameFunction.isFunctionOpened(2));

                            getRootComposite().getUiContainer().findWidget("btnProperty")
                                    .setVisible(false);
                        }
                            break;
                        // Events 32768 and 32769 switch the background between bag_p and bag.
                        case 32768:
                        {
                            btnReturnBag.setbackgroudImage("bag_p");
                        }
                            break;
                        case 32769:
                        {
                            btnReturnBag.setbackgroudImage("bag");
                        }
                            break;
                    }
                    // Returning false in every case leaves the event open for other handlers.
                    return false;
                }
            });
            // This rectangle is given in raw pixels, while the star panels' rectangles are scaled.
            addChild(btnReturnBag, new Rectangle(250, 310, 120, 60));
        }
    }

    /**
     * 
     * 功能：加载数据
     */
    @Override
    public void load(DataInputStream dis)
    {
        load0(dis);

    }

    /**
     * 
     * 功能:设置单位
     * 
     * @param unit AbstractUnit
     */
    public void setUnit(AbstractUnit unit)
    {
        // The unit must be set first, because both following calls read it.
        this.unit = unit;
        initbtnReturnBag();
        loadSoulData();
    }

    /** 更新 */
    private void loadSoulData()
    {
        // Emptying all three collections keeps a second setUnit from adding onto the previous
        // unit's totals.
        clear();
        for (int i = 0; i < 5; i++)
        {
            int soulID = unit.getRecruitRefingData().getRefiningData(i).getId();
            int soulLevel = unit.getRecruitRefingData().getRefiningData(i)
                    .getCurLevel();

            SoulData sd = new SoulData();

            sd.setSoulID(soulID);
            sd.setSoulStar(soulLevel);

            addSoulsoulData(sd);

            // Each soul slot has four property entries.
            for (int j = 0; j < 4; j++)
            {
                int soulState = unit.getRecruitRefingData().getRefiningData(i)
                        .getPropertyData(j).getState();
                byte soulMark = (byte) unit.getRecruitRefingData().getRefiningData(i)
                        .getPropertyData(j).getMark();
                int soulValue = unit.getRecruitRefingData().getRefiningData(i)
                        .getPropertyData(j).getValue();

                // Only state 1 counts. For a mark with active values 10 then 5, the map gets 10
                // and then 15. A total of 0 or less is not stored, so a mark whose first active
                // value is not positive is not listed.
                if (soulState == 1) {
                    Integer value = proMap.get(soulMark);
                    if (value == null)
                    {
                        value = soulValue;
                    }
                    else
                    {
                        value = value + soulValue;
                    }

                    if (value > 0)
                    {
                        proMap.put(soulMark, value);
                        if (!proIdList.contains(soulMark))
                        {
                            proIdList.add(soulMark);
                        }
                    }
                }
            }

        }
        // Runs after all five entries exist, so index 0 to 4 is valid.
        refrashStar();
    }

    @Override
    public void paintWidget(Graphics g)
    {

        // Draws nothing until setUnit has given a unit.
        if (unit != null)
        {
            PointF imgScale = ResolutionHelper.sharedResolutionHelper()
                    .getImageScale();

            // Clips through the parent when there is one, otherwise straight to this widget's
            // bounds.
            if (parent != null)
            {
                parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
            }
            else
            {
                g.setClip(getX(), getY(), getWidth(), getHeight());
            }
            int xOff = 20;
            int yOff = 10;
            {
                // Both offsets scale by imgScale.x alone, the vertical one too; a scale of 1.5
                // turns 20 and 10 into 30 and 15. Each later block scales its values the same way.
                if (imgScale.x != 1)
                {
                    xOff = (int) (xOff * imgScale.x);
                    yOff = (int) (yOff * imgScale.x);
                }
            }
            int x = getX() + xOff;
            int y = getY() + yOff;

            g.setFont(Utilities.font);
            g.setColor(0x582800);

            Tool.draw3DString(g,
                    Utilities.getLocalizeString(R.string.RecruitFunction_profession),
                    x,
                    y,
                    0xffff00,
                    0);
            // Label rows step by the font height plus 5, so row n sits at y + n*(height + 5).
            Tool.draw3DString(g,
                    Utilities.getLocalizeString(R.string.UnitProDetail_force),
                    x,
                    getFont().getHeight() + y + 5,
                    0xffff00,
                    0);
            Tool.draw3DString(g,
                    Utilities.getLocalizeString(R.string.UnitProDetail_magic),
                    x,
                    getFont().getHeight() * 2 + y + 10,
                    0xffff00,
                    0);

            // 属性值
            g.setColor(0xffffff);
            // The value column starts 10 pixels past the width of the profession label.
            x += font.stringWidth(Utilities.getLocalizeString(R.string.RecruitFunction_profession)) + 10;
            g.drawString(unit.jobTitle, x, y, 20);
            // Attribute ids 1 and 3 fill the second and third value rows.
            g.drawString(String.valueOf(unit
                    .getAttribute((byte) 1)), x, font.getHeight()
                    + y + 5, 20);
            g.drawString(String.valueOf(unit
                    .getAttribute((byte) 3)), x, font.getHeight()
                    * 2 + y + 10, 20);

            xOff = 110;
            yOff = 80;
            {
                if (imgScale.x != 1)
                {
                    xOff = (int) (xOff * imgScale.x);
                    yOff = (int) (yOff * imgScale.x);
                }
            }
            // The skill column starts xOff to the right of the value column, on the first row.
            x += xOff;

            Tool.draw3DString(g,
                    Utilities.getLocalizeString(R.string.PetDetailUI_skill)
                            + unit.skill,
                    x,
                    y,
                    0xffff00,
                    0);

            g.setFont(font);
            int sw = 215;
            {
                if (imgScale.x != 1)
                {
                    sw = (int) (sw * imgScale.x);
                }
            }

            // A new StringDraw is built on every paint, wrapping the skill text at sw, which is
            // 215 before scaling.
            skillDesc = new StringDraw(unit.skillDesc,
                    sw,
                    -1,
                    Font.getFont(0,
                            0,
                            18));

            skillDesc.draw(g,
                    x,
                    Utilities.font.getHeight() + y + 5,
                    0xffffff);

            // Moves down yOff, 80 before scaling, to the divider line.
            y += yOff;

            int dx = getX(), dy = y;
            g.setColor(0x703C10);
            // Two dark lines two pixels apart, with a lighter line between them that runs one
            // pixel further left and two further right.
            g.drawLine(dx, dy, getWidth() + dx, dy);
            g.drawLine(dx, dy + 2, getWidth() + dx, dy + 2);
            g.setColor(0xB88C58);
            g.drawLine(dx - 1, dy + 1, getWidth() + dx + 2, dy + 1);
            int soulX = 10;
            {
                if (imgScale.x != 1)
                {
                    soulX = (int) (soulX * imgScale.x);
                }
            }
            x = getX() + soulX;

            int yImgSoul = 5;
            {
                if (imgScale.x != 1)
                {
                    yImgSoul = (int) (yImgSoul * imgScale.x);
                }
            }
            y += yImgSoul;
            int sidx = 2;
            {
                if (imgScale.x != 1)
                {
                    sidx = (int) (sidx * imgScale.x);
                }
            }
            // Slot images run left to right, each step being an image width plus sidx. Until data
            // is loaded, image 0 stands in for every slot.
            for (int i = 0; i < 5; i++)
            {
                if (soulData.size() != 0) {
                    g.drawImage(imgSoul[soulData.get(i).getSoulStar()],
                            x + (imgSoul[i].getWidth() + sidx) * i,
                            y);
                }
                else {
                    g.drawImage(imgSoul[0], x + (imgSoul[i].getWidth() + sidx) * i, y);
                }
            }

            int ySoulPro = 82;
            int txtWidth = 180;
            int txtHeight = 25;
            int txtX = 30;
            {
                if (imgScale.x != 1)
                {
                    ySoulPro = (int) (ySoulPro * imgScale.x);
                    txtWidth = (int) (txtWidth * imgScale.x);
                    txtHeight = (int) (txtHeight * imgScale.x);
                    txtX = (int) (txtX * imgScale.x);
                }
            }
            x = getX() + txtX;
            y += ySoulPro;

            // Sorts by ascending mark so the list order is the same on every paint.
            Collections.sort(proIdList);

            for (int i = 0; i < proIdList.size(); i++)
            {
                byte proId = proIdList.get(i);
                int value = proMap.get(proId);
                String name = AbstractUnit.ATTR_NAME_MAP.get(proId);
                String suffix = AbstractUnit.ATTR_SUFFIX.get(proId);

                // Even indices start a row at txtX and odd ones move txtWidth right. Three entries
                // land at (txtX, y), (txtX+txtWidth, y) and (txtX, y+txtHeight).
                if (i % 2 == 0)
                {
                    x = getX() + txtX;
                    if (i > 0)
                    {
                        y += txtHeight;
                    }
                }
                else {
                    x += txtWidth;
                }

                // Any non-null suffix for the mark shows a percent sign; the suffix text itself is
                // not drawn.
                Tool.draw3DString(g,
                        name + " + " + value + (suffix == null ? "" : "%"),
                        x,
                        y,
                        0xffff00,
                        0);
            }

            // With no bonuses, two message lines are drawn one font height apart at the list's
            // start position.
            if (proIdList.size() == 0) {
                Tool.draw3DString(g,
                        Utilities.getLocalizeString(R.string.SoulDetail_meiyouyuanshen),
                        x,
                        y,
                        0xffff00,
                        0);
                Tool.draw3DString(g,
                        Utilities.getLocalizeString(R.string.SoulDetail_meiyouyuanshen2),
                        x,
                        y + g.getFont().getHeight(),
                        0xffff00,
                        0);
            }
            // Children such as the star panels and button are painted after, so they appear on
            // top; the shared font is restored for later drawing.
            super.paintWidget(g);
            g.setFont(Utilities.font);
        }
    }

    /**
     * 功能：添加元神数据
     */
    private void addSoulsoulData(SoulData sd) {
        this.soulData.add(sd);
    }

    /**
     * 功能：清空集合
     * 
     */
    public void clear() {
        // Public so callers can drop the loaded data; paintWidget then draws image 0 for every
        // slot, while refrashStar still needs five entries.
        this.soulData.clear();
        this.proIdList.clear();
        this.proMap.clear();
    }

    /**
     * 
     * 功能： 元神属性set与get方法
     * 
     */
    class SoulPro {
        /**
         * Read from the activity's resources each time a SoulPro is created.
         */
        private final String[] ProShowText = LoongActivity.instance.getResources()
                .getStringArray(R.array.UnitProDetail_ProShowText);

        private String getAttrName()
        {
            // Looks up the display name by the mark narrowed to a byte, and falls back to an empty
            // name so the result is never null.
            String temp = AbstractUnit.ATTR_NAME_MAP.get(new Byte((byte) getSoulMark()));
            if (temp == null)
            {
                temp = "";
            }
            // The result always ends with a plus sign, so a missing name gives just "+".
            return temp + "+";
        }

        private int soulMark;
        private int soulPro;
        private int soulState;

        public int getSoulMark() {
            return soulMark;
        }

        public void setSoulMark(int soulMark) {
            this.soulMark = soulMark;
        }

        public int getSoulPro() {
            return soulPro;
        }

        public void setSoulPro(int soulPro) {
            this.soulPro = soulPro;
        }

        public int getSoulState() {
            return soulState;
        }

        public void setSoulState(int soulState) {
            this.soulState = soulState;
        }

    }

    /**
     * 
     * 
     * 功能： 元神基本属性的 get 与 set方法
     * 
     */
    class SoulData {
        private int soulID;
        /**
         * Star level from the slot's current level; paintWidget uses it as an index into imgSoul.
         */
        private int soulStar;
        private int tabID;

        public int getSoulID() {
            return soulID;
        }

        public void setSoulID(int soulID) {
            this.soulID = soulID;
        }

        public int getSoulStar() {
            return soulStar;
        }

        public void setSoulStar(int soulStar) {
            this.soulStar = soulStar;
        }

        public int getTabID() {
            return tabID;
        }

        public void setTabID(int tabID) {
            this.tabID = tabID;
        }

    }

}
