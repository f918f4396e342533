/*
 * Builds and runs a full-screen panel for an old-user recall event: four side-by-side reward
 * columns, each with labels and a grid of prize icons, plus the names of returning users scrolling
 * in one at a time. The constructor publishes the object in the static instance, loads images,
 * pushes the panel onto the UI panel and sends a request. Reward tiers, names and the two texts
 * arrive through addPrizeListInfo, addRecallUserName and updataData, and only show once refreshUI
 * builds the grids, fills the labels and starts the name scroll. close hides the panel, drops
 * images and data and removes the scrolling sprite.
 */
package com.talritia.loong.function;

import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.function.data.RecallOldUserData;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RecallOldUser
{
	/**
	 * Set by each constructor call and cleared by close; other code reaches the open panel through
	 * it.
	 */
	public static RecallOldUser instance = null;
    private Composite mainComposite;
    private Image imgBg;
    private Image imgExit;
    private Image imgBanzi;
    private Image imgExitP;
    private ColorLabel lblText, lblTime;
    /**
     * One label per reward column; each of these arrays and girdpanel has four slots, and slot i
     * matches tier key (byte) i in prizeListInfo.
     */
    private ColorLabel[] lblCondition;
    private ColorLabel[] lblGet;
    private ColorLabel[] lblRecallCount;
    private ColorLabel[] lblRecallMaxCount;
    /**
     * Filled only by initGrid; a slot stays null for a tier that has no data.
     */
    private GridPanel[] girdpanel;
    private UIContainer container;
    /**
     * Held until refreshUI copies them into lblText and lblTime.
     */
    private String strText = "", strTime = "";
    // 各档奖励数据
    private Map<Byte, RecallOldUserData> prizeListInfo = new HashMap<Byte, RecallOldUserData>();
    // 参与回归的用户
    private List<String> recallUserName = new ArrayList<String>();
    /**
     * The name sprite last added to the node manager, kept so the scroll callback and close can
     * remove it.
     */
    private JGSprite sprite;
    /**
     * Index into recallUserName of the name being shown; refreshName's callback advances it and
     * wraps it to 0 after the last name.
     */
    private int spriteIndex;

    public void addPrizeListInfo(byte key, RecallOldUserData o)
    {
        // A repeated key replaces the earlier tier data; changes show only after the next
        // refreshUI.
        prizeListInfo.put(key, o);
    }

    public void addRecallUserName(String uname)
    {
        // Names keep their arrival order and duplicates are kept, so a name added twice scrolls
        // twice per round.
        recallUserName.add(uname);
    }

    public RecallOldUser(int Info)
    {
        // The instance is published and the panel is on screen before the request is sent, then a
        // wait message is opened over it.
        instance = this;
        initImg();
        init();
        Utilities.sendRequest((byte) 124, (byte) 25, Info);
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
    }
    
    private void initImg()
    {
        // Loaded once per panel; close sets all four references to null.
        imgBg = ImageManager.getImage("recall_bg");
        imgExit = ImageManager.getImage("cha");
        imgExitP = ImageManager.getImage("cha_anxia");
        imgBanzi = ImageManager.getImage("recall_banzi");
    }

    private void init()
    {
        // Builds the widget tree once and hands it to the UI panel wrapped in a container, which
        // close later closes.
        Composite comp = createComposite();
        container = new UIContainer("conRecharge", comp, "");
        CommonComponent.getUIPanel().pushUI(container);
    }

    private Composite createComposite()
    {
        mainComposite = new Composite();
        mainComposite.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e)
            {
                // 绘制事件：绘制滚动的用户名
                if (e.event == 13)
                {
                    // Draws every node of the shared node manager, including the scrolling name
                    // sprite, as part of this composite's paint; the handler returns false for
                    // every event.
                    Graphics g = (Graphics) e.param.eventParam;
                    JGNodeManager.sharedJGNodeManager().visit(g);
                }
                return false;
            }
        });
        mainComposite.setStyle(Widget.STYLE_NONE);
        // Fixed 800x480 bound; child positions below mix raw view sizes with toScaledPixel values.
        mainComposite.setBound(new Rectangle(0, 0, 800, 480));

        Button bg = new Button("", "");
        bg.setbackgroudImage(imgBg);
        bg.setScaled(true);
        bg.setStyle(Widget.STYLE_ANCHOR_TOP);
        // Centres the background: for a view 800 wide and an image 700 wide, x = (800 - 700) >> 1
        // = 50.
        bg.setBound(new Rectangle((World.viewWidth - imgBg.getWidth()) >> 1, 0, imgBg.getWidth(),
                imgBg.getHeight()));
        mainComposite.addChild(bg);

        ColorLabel lblnametip = new ColorLabel("");
        lblnametip.setScaled(true);
        lblnametip.setFtColor(0xFFFF00);
        lblnametip.setTitle(Utilities.getLocalizeString(R.string.RecallOldUserReg_nametip));
        lblnametip.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
        // The name tip sits at the left edge, scaled 65 above the bottom of the view.
        lblnametip.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
                World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(65),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
        mainComposite.addChild(lblnametip);

        final Button exit = new Button("exit", "");
        exit.setbackgroudImage(imgExit);
        exit.setScaled(true);
        exit.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e)
            {
                // Code 3 closes the panel and returns true; 32768 and 32769 swap between the
                // pressed and normal exit image and then return false.
                if (e.event == 3)
                {
                    close();
                    return true;
                } else if (e.event == 32768)
                    exit.setbackgroudImage(imgExitP);
                else if (e.event == 32769)
                    exit.setbackgroudImage(imgExit);

                return false;
            }
        });
        // Right-aligned against the view width, 3 pixels from the top.
        mainComposite.addChild(exit,
                new Rectangle(World.viewWidth - imgExit.getWidth(), 3, imgExit.getWidth(),
                        imgExit.getHeight()));

        // The time and text labels share the same x and width and sit on consecutive rows at
        // scaled 78 and 100.
        lblTime = new ColorLabel("");
        lblTime.setFtColor(0xFFFF00);
        lblTime.setScaled(true);
        lblTime.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
        lblTime.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(160),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(78),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(620),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
        mainComposite.addChild(lblTime);

        lblText = new ColorLabel("");
        lblText.setFtColor(0xFFFF00);
        lblText.setScaled(true);
        lblText.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
        lblText.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(160),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(100),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(620),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
        mainComposite.addChild(lblText);

        lblCondition = new ColorLabel[4];
        lblGet = new ColorLabel[4];
        lblRecallCount = new ColorLabel[4];
        lblRecallMaxCount = new ColorLabel[4];
        girdpanel = new GridPanel[4];
        Button[] banzi = new Button[4];
        // Column i starts at scaled 65 plus i banner widths, e.g. with a 170-wide banner the
        // columns start at scaled 65, then 170, 340 and 510 further right. Rows run top to bottom:
        // banner 125, condition 130, get 155, recall count 355 and max count 380 (all scaled),
        // leaving room for the grid initGrid places at 180.
        for (int i = 0; i < 4; i++)
        {
            lblCondition[i] = new ColorLabel("");
            lblGet[i] = new ColorLabel("");
            lblRecallCount[i] = new ColorLabel("");
            lblRecallMaxCount[i] = new ColorLabel("");
            banzi[i] = new Button("", "");
            lblCondition[i].setFtColor(0x00FF00);
            lblGet[i].setFtColor(0x00FF00);
            lblRecallCount[i].setFtColor(0x00FF00);
            lblRecallMaxCount[i].setFtColor(0x00FF00);
            lblCondition[i].setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
            lblGet[i].setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
            lblRecallCount[i].setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
            lblRecallMaxCount[i].setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));

            banzi[i].setbackgroudImage(imgBanzi);
            lblCondition[i].setScaled(true);
            lblGet[i].setScaled(true);
            lblRecallCount[i].setScaled(true);
            lblRecallMaxCount[i].setScaled(true);
            banzi[i].setScaled(true);
            banzi[i].setBound(new Rectangle(
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(65) + imgBanzi.getWidth() * i,
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(125), imgBanzi.getWidth(), imgBanzi.getHeight()));
            lblCondition[i].setBound(new Rectangle(
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(65) + imgBanzi.getWidth() * i,
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(130), imgBanzi.getWidth(),
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
            lblGet[i].setBound(new Rectangle(
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(65) + imgBanzi.getWidth() * i,
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(155), imgBanzi.getWidth(),
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
            lblRecallCount[i].setBound(new Rectangle(
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(65) + imgBanzi.getWidth() * i,
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(355), imgBanzi.getWidth(),
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
            lblRecallMaxCount[i].setBound(new Rectangle(
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(65) + imgBanzi.getWidth() * i,
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(380), imgBanzi.getWidth(),
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
            lblCondition[i].setStyle(Widget.STYLE_HCENTER);
            lblGet[i].setStyle(Widget.STYLE_HCENTER);
            lblRecallCount[i].setStyle(Widget.STYLE_HCENTER);
            lblRecallMaxCount[i].setStyle(Widget.STYLE_HCENTER);
            mainComposite.addChild(banzi[i]);
            mainComposite.addChild(lblCondition[i]);
            mainComposite.addChild(lblGet[i]);
            mainComposite.addChild(lblRecallCount[i]);
            mainComposite.addChild(lblRecallMaxCount[i]);
        }
        // Starts the scroll at the first name; the name list was only just created, so nothing
        // runs yet, and refreshUI calls refreshName again once names have arrived.
        spriteIndex = 0;
        refreshName();
        return mainComposite;
    }

    /**
     * Tier i gets a grid only if the map holds at least i+1 entries and has key i, so with keys 0
     * and 3 only tier 0 is built: i=1 has no key, and i=2 and i=3 fail the size test. Each grid
     * has four cells, of which as many are open as the tier has prizes.
     */
    private void initGrid()
    {
        for (int i = 0; i < 4; i++)
        {
            final int index = i;
            if (prizeListInfo.size() >= i + 1)
            {
                RecallOldUserData data = null;
                if (prizeListInfo.containsKey((byte) i))
                {
                    data = prizeListInfo.get((byte) i);
                }

                if (data != null)
                {

                    // The provider reads from this list object, which is the list the tier data
                    // held when the grid was built.
                    final List<IShowable> prizelist = data.getPrizelist();
                    girdpanel[i] = new GridPanel("gridItems" + i, new GridContentProvider() {

                        @Override
                        public int initGridSize()
                        {
                            return 4;
                        }

                        @Override
                        public int initOpenSize()
                        {
                            return prizelist.size();
                        }

                        @Override
                        public String getGridTitle(int gridIndex)
                        {
                            return "";
                        }

                        @Override
                        public int getGridTitleColor(int gridIndex)
                        {
                            return 0xffffff;
                        }

                        @Override
                        public String getGridSubTitle1(int gridIndex)
                        {
                            return null;
                        }

                        @Override
                        public int getGridSubTitle1Color(int gridIndex)
                        {
                            return 0;
                        }

                        @Override
                        public String getGridSubTitle2(int gridIndex)
                        {
                            return null;
                        }

                        @Override
                        public int getGridSubTitle2Color(int gridIndex)
                        {
                            return 0;
                        }

                        @Override
                        public Object getGridData(int gridIndex)
                        {
                            return null;
                        }

                        @Override
                        public ImageSet getGridIcon(int gridIndex)
                        {

                            // The icon depends on the prize's type: game items and companions
                            // through getIcon, fates through their icon field; any other type gets
                            // null.
                            if (prizelist.get(gridIndex) instanceof GameItem)
                            {
                                if (gridIndex < prizelist.size())
                                {
                                    GameItem giStorage = (GameItem) prizelist.get(gridIndex);
                                    return giStorage.getIcon();
                                }
                            }
                            else if (prizelist.get(gridIndex) instanceof Fate)
                            {
                                if (gridIndex < prizelist.size())
                                {
                                    Fate fate = (Fate) prizelist.get(gridIndex);
                                    return fate.icon;
                                }
                            }
                            else if (prizelist.get(gridIndex) instanceof CompanionData)
                            {
                                if (gridIndex < prizelist.size())
                                {
                                    CompanionData comp = (CompanionData) prizelist.get(gridIndex);
                                    return comp.getIcon();
                                }
                            }
                            return null;
                        }

                        @Override
                        public int getGridItemCount(int gridIndex)
                        {
                            int count = 0;
                            // Only game items show a count: the value from
                            // Utilities.getGameItemCount is used when it is positive, else the
                            // item's own count, e.g. 0 from Utilities and gi.count 5 shows 5.
                            // Other prize types show 0.
                            if (prizelist.get(gridIndex) instanceof GameItem)
                            {
                                if (gridIndex < prizelist.size())
                                {
                                    GameItem gi = (GameItem) prizelist.get(gridIndex);
                                    int gicount = Utilities.getGameItemCount(gi);
                                    if (gicount > 0)
                                    {
                                        count = gicount;
                                    }
                                    else
                                    {
                                        count = gi.count;
                                    }
                                }
                            }
                            return count;
                        }

                    });
                    // Unopened cells are hidden; the grid sits scaled 17 to the right of its
                    // banner's left edge (82 against 65) and below the get label.
                    girdpanel[i].setShowEmptyGrid(false);
                    girdpanel[i].setScaled(true);
                    girdpanel[i].setStyle(Widget.STYLE_HCENTER);
                    girdpanel[i].setBound(new Rectangle(
                            ResolutionHelper.sharedResolutionHelper().toScaledPixel(82) + imgBanzi.getWidth() * i,
                            ResolutionHelper.sharedResolutionHelper().toScaledPixel(180),
                            ResolutionHelper.sharedResolutionHelper().toScaledPixel(142),
                            ResolutionHelper.sharedResolutionHelper().toScaledPixel(142)));
                    mainComposite.addChild(girdpanel[i]);
                    girdpanel[i].addEventHandler(new EventHandler() {
                        @Override
                        public boolean handleEvent(Event e)
                        {
                            // For codes 9 and 8, eventX is taken as the selected cell index. The
                            // tier data is looked up again at event time, so a missing tier, a
                            // null list or an index at or past the prize count opens nothing and
                            // returns false.
                            if (e.event == 9 || e.event == 8)
                            {
                                int sel = (int) e.param.eventX;
                                RecallOldUserData data = null;
                                if (prizeListInfo.containsKey((byte) index))
                                {
                                    data = prizeListInfo.get((byte) index);
                                }

                                if (data != null)
                                {
                                    List<IShowable> prizelist = data.getPrizelist();
                                    if (prizelist == null)
                                    {
                                        return false;
                                    }
                                    if (sel >= prizelist.size())
                                    {
                                        return false;
                                    }

                                    IShowable gi = prizelist.get(sel);
                                    if (gi != null)
                                    {
                                        int[] btncount = {};
                                        String[] btnmsg = {};
                                        // Opens the prize details at the touch point with
                                        // MSG_BUTTON_OK and empty extra-button arrays.
                                        ShowObjectDialog msg = new ShowObjectDialog("showprize", gi, -1,
                                                MessageDialogue.MSG_BUTTON_OK, btncount, btnmsg, e.param.pointX,
                                                e.param.pointY, null);
                                        CommonComponent.getUIPanel().pushMessageDialog(msg);
                                    }
                                }
                            }
                            return false;
                        }
                    });
                }

            }
        }
    }

    /**
     * Only stores the texts; the labels change on the next refreshUI.
     */
    public void updataData(String context, String time)
    {
        strText = context;
        strTime = time;
    }
    
    /**
     * Shows the current name as a text sprite and chains the next one: it starts at (-160,140),
     * moves to (-160,120) over 3.0, waits 4.0, then the callback removes it, advances spriteIndex
     * and calls refreshName again. With three names the order is 0, 1, 2, 0 and so on; with no
     * names nothing is created.
     */
    private void refreshName() {
        if (recallUserName.size() > 0) {
            JGSpriteFrame spriteFrame = JGSpriteFrame.create(recallUserName.get(spriteIndex), 0xffffff, 0, 20);
            sprite = JGSprite.create(spriteFrame);
            
            float x = -160.0f;
            sprite.setPosition(x, 140);
            sprite.setAnchor(0, 0);
            JGActionSequence actions = new JGActionSequence(
                    new JGActionMoveTo(3.0f, new PointF(x, 120)),
                    new JGActionDelay(4.0f),
                    new JGActionCallback(new IActionCallback() {
                        @Override
                        public void anctionCallback(JGNode target) {
                            JGNodeManager.sharedJGNodeManager().removeNode(sprite);
                            spriteIndex++;
                            // The wrap compares with the list's current size, so names added
                            // during a round are reached before the index returns to 0.
                            if (spriteIndex == recallUserName.size()) {
                                spriteIndex = 0;
                            }
                            refreshName();
                        }
                    }));
    
            // The sprite is drawn by the main composite's paint handler through the shared node
            // manager, not by the widget tree.
            JGNodeManager.sharedJGNodeManager().addNode(sprite);
            sprite.runAction(actions);
        }
    }
    
    public void refreshUI()
    {
        // Grids are built first so that girdpanel[i] exists when refresh is called on it below.
        initGrid();
        lblTime.setTitle(strTime);
        lblText.setTitle(strText);

        for (int i = 0; i < 4; i++)
        {
            // Columns past the tier count are blanked; e.g. with two tiers, columns 2 and 3 get
            // empty titles.
            if (prizeListInfo.size() < i + 1)
            {
                lblCondition[i].setTitle("");
                lblGet[i].setTitle("");
                lblRecallCount[i].setTitle("");
                lblRecallMaxCount[i].setTitle("");
            }
            else
            {
                RecallOldUserData data = null;
                if (prizeListInfo.containsKey((byte) i))
                {
                    data = prizeListInfo.get((byte) i);
                }

                if (data != null)
                {
                    lblCondition[i].setTitle(data.getStrCondition());
                    // Counts are turned into text and placed into localized templates.
                    lblRecallCount[i].setTitle(Utilities.getLocalizeString(
                            R.string.RecallOldUser_recallcount, String.valueOf(data.getRechallCount())));
                    lblRecallMaxCount[i].setTitle(Utilities.getLocalizeString(
                            R.string.RecallOldUser_recallmaxcount,
                            String.valueOf(data.getRechallMaxCount())));
                    lblGet[i].setTitle(Utilities.getLocalizeString(R.string.RecallOldUser_gettip));
                    girdpanel[i].refresh();
                }
            }
        }
        // Starts the name scroll at spriteIndex with the names received so far.
        refreshName();
    }

    private void close()
    {
        // Clears the shared instance first, then closes the container, drops image references and
        // data, and takes the scrolling sprite off the node manager so it is no longer drawn.
        instance = null;
        container.close();
        imgExit = null;
        imgExitP = null;
        imgBg = null;
        imgBanzi = null;
        clearPrizeData();
        if (sprite != null) {
            JGNodeManager.sharedJGNodeManager().removeNode(sprite);
        }
    }

    /**
     * 清空所有领奖内容与参与用户名单
     */
    public void clearPrizeData()
    {
        // Empties both collections in place; a refreshUI after this finds no tiers and blanks
        // every column label.
        prizeListInfo.clear();
        recallUserName.clear();
    }

}
