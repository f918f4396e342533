/*
 * Keeps a monthly sign-in state pushed in by syncInfos and builds a sign-in panel from it: a
 * calendar grid, a four-segment progress bar between five prize milestones, and a row of prize
 * chests that each open a detail popup. Everything in openUI reads the fields last set by
 * syncInfos, so syncInfos must run first with prize data holding at least five milestones. Buttons
 * in the panel send requests through Utilities.sendRequest. processSigninResult reads the server's
 * reply, shows any prize, and on success closes the forms and rebuilds the panel. The replacement
 * sign-in flow shares state between its button handler and processSigninResult through bol_buQian
 * and buQianWidget.
 */
package com.galvoria.newui;

import android.util.SparseArray;

import com.alaoThird.gp.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.ProgressBar;
import com.talritia.loong.ui.widget.SigninupButton;
import com.talritia.loong.ui.widget.StartPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.common.data.PrizeSigninItem;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

/**
 * Menu item for sign-in that also drives the activation flag of the grid entry through
 * setFirstActived, based on today's state and on any prize that can still be claimed.
 */
public class SigninupMenuItem extends GridMenuItem {
   /**
    * Number of day cells in the calendar; openUI creates one SigninupButton for each day from 1 to
    * this value.
    */
   private byte days;
   /**
    * The sign matters. A negative value draws the sign-in button with its "over" image and
    * attaches no handler. The absolute value is the current day used to colour the calendar cells.
    */
   private byte today;
   /**
    * Running sign-in total, compared against prizeDays to place the progress-bar fill.
    */
   private byte signinCount;
   /**
    * Days already signed; isSiginDay scans it linearly, so order and duplicates do not matter.
    */
   private byte[] signinDays;
   /**
    * Prize detail keyed by the prize's day count; a second prize with the same day count replaces
    * the first.
    */
   private SparseArray<PrizeSigninItem> prizeMap = new SparseArray<>();
   /**
    * Milestone days in the order loadPrize read them; index i here matches index i of prizeStatus
    * and of the chest images.
    */
   private byte[] prizeDays;
   // per prize: 1 = can be claimed, 2 = already claimed
   private byte[] prizeStatus;
   /**
    * Holds five values, refilled on every openUI before the progress bar is laid out, so it only
    * needs to be valid during that call.
    */
   private int[] EveryTwoPrizeDays = new int[5];
   private ProgressBar progressBar;
   /**
    * Replacement sign-in state from the server: -1 disables the button and greys it, 0 enables it,
    * and any other value leaves the default enabled setup.
    */
   private byte buQian;
   /**
    * Set when the replacement sign-in request is sent so that the next processSigninResult updates
    * buQianWidget; that method clears it again.
    */
   private boolean bol_buQian;
   /**
    * Reassigned on each openUI; processSigninResult greys this instance, so it refers to the most
    * recently built panel.
    */
   private Widget buQianWidget;
   /**
    * Shown as the argument of the replacement-count text in lblSiginInfo.
    */
   private byte replacementSigninCount;
   /**
    * Ten names read as five closed/open pairs, one pair per chest: chest x uses index 2*x when not
    * yet claimed and 2*x+1 once claimed, so at most five chests can be drawn.
    */
   private final String[] boxImg = new String[]{
           "paimingjiangli1000",
           "paimingjiangli1000_open",
           "paimingjiangli500",
           "paimingjiangli500_open",
           "paimingjiangli200",
           "paimingjiangli200_open",
           "paimingjiangli100",
           "paimingjiangli100_open",
           "paimingjiangli50",
           "paimingjiangli50_open"
   };

   public SigninupMenuItem(String id) {
      super(id, "topbtn_signinup", "topbtn_signinup_p");
   }

   /**
    * Stores the server's snapshot and parses the prize blob. prizeGotDays must be non-null and
    * line up index by index with the prizes in the blob, because it is scanned here and later read
    * in parallel with prizeDays. The item is marked active when today is positive or when any
    * prize has status 1. For example, today = -3 with statuses {2,1,0} still activates it, because
    * of the status 1 entry.
    */
   public void syncInfos(byte days, byte today, byte signinCount, byte[] signinDays, byte[] prize, byte[] prizeGotDays, byte buQian, byte replacementSigninCount) {
      this.days = days;
      this.today = today;
      this.signinCount = signinCount;
      this.signinDays = signinDays;
      this.prizeStatus = prizeGotDays;
      this.buQian = buQian;
      this.replacementSigninCount = replacementSigninCount;
      // Runs after prizeStatus is assigned and before the scan below. The scan itself only reads
      // prizeStatus, but later lookups pair it with prizeDays filled here.
      this.loadPrize(prize);
      boolean hasPrize = false;
      byte[] statuses = this.prizeStatus;
      int length = statuses.length;

      for(int i = 0; i < length; ++i) {
         if (statuses[i] == 1) {
            hasPrize = true;
            break;
         }
      }

      // Only a strictly positive today activates the item by itself. Zero or negative today relies
      // on a claimable prize.
      if (this.today > 0) {
         this.setFirstActived(true);
      } else if (hasPrize) {
         this.setFirstActived(true);
      } else {
         this.setFirstActived(false);
      }

   }

   /**
    * The panel is treated as open only when today is positive and the player's level is above 1; a
    * level-1 player gets false even on a valid day.
    */
   public boolean checkOpen() {
      return this.today > 0 && ((Player)CommonData.player).level > 1;
   }

   /**
    * Finds the first milestone equal to days and reports whether its status is 2. The loop stops
    * at that first match even when the status is not 2. A day that is not a milestone gives false.
    */
   private boolean isPrizeGot(byte days) {
      boolean got = false;

      for (int i = 0; i < prizeDays.length; i++) {
         if (days == prizeDays[i]) {
            if (prizeStatus[i] == 2) {
               got = true;
               break;
            }
            break;
         }
      }

      return got;
   }

   /**
    * Same first-match scan as isPrizeGot, but true only for status 1. A status of 0 or 2, or a day
    * that is not a milestone, gives false.
    */
   private boolean canGetPrize(byte days) {
      boolean canGet = false;

      for (int i = 0; i < prizeDays.length; i++) {
         if (days == prizeDays[i]) {
            if (prizeStatus[i] == 1) {
               canGet = true;
            } else {
               canGet = false;
            }
            break;
         }
      }

      return canGet;
   }

   /**
    * Blob layout: one count byte, then count PrizeSigninItem records read by item.load. Each
    * record goes into prizeMap under its day count, and its day count is truncated to a byte into
    * prizeDays[i]. If reading fails, the loop ends silently, so the entries not yet read keep the
    * value 0.
    */
   private void loadPrize(byte[] prizes) {
      ByteArrayInputStream bis = new ByteArrayInputStream(prizes);
      DataInputStream dis = new DataInputStream(bis);

      try {
         byte count = dis.readByte();
         this.prizeDays = new byte[count];

         for(int i = 0; i < count; ++i) {
            PrizeSigninItem item = new PrizeSigninItem();
            item.load(dis);
            this.prizeMap.put(item.getDayCount(), item);
            this.prizeDays[i] = (byte) item.getDayCount();
         }
      } catch (IOException e) {
      }

   }

   /**
    * Linear membership test over signinDays; with an empty array every day reads as not signed.
    */
   private boolean isSiginDay(byte date) {
      byte[] days = this.signinDays;
      int length = days.length;

      for(int i = 0; i < length; ++i) {
         byte day = days[i];
         if (date == day) {
            return true;
         }
      }

      return false;
   }

   @Override
   public void openUI() {
      // pressCooldown comes from the superclass. Below 1000 the call does nothing, and no panel or
      // UI lock happens.
      if (this.pressCooldown >= 1000) {
         // Locks the main UI while the panel is open; only the exit handler below turns it back
         // on.
         CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
         byte[] frmData = CommonComponent.getUIPanel().loadForm("frmSigninup");
          UIContainer con = CommonComponent.getUIPanel().createFromFile(frmData, null,  null);
         Composite comp = con.getContainer();
         con.findWidget("btnTitle").setbackgroudImage("title_signinup");
         Widget btnSigninup = con.findWidget("btnSignup");
         // today < 0 leaves the sign-in button without a handler. today >= 0, including zero,
         // makes it send request (48, 51).
         if (this.today < 0) {
            btnSigninup.setbackgroudImage("btn_siginup_over");
         } else {
            btnSigninup.setbackgroudImage("btn_siginup");
            btnSigninup.addEventHandler(new EventHandler() {
               public boolean handleEvent(Event e) {
                  switch(e.event) {
                  case 3:
                     MediaManager.getInstance().playSound(0, 0);
                     // Sends request (48, 51) and then opens a system message at once, without
                     // waiting for any reply.
                     Utilities.sendRequest((byte)48, (byte)51);
                     MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.SigninupMenuItem_msg), null);
                     break;
                  case 32768:
                     btnSigninup.setbackgroudImage("btn_signup_p");
                     break;
                  case 32769:
                     btnSigninup.setbackgroudImage("btn_siginup");
                  }

                  return false;
               }
            });
         }

         Widget btnExit = con.findWidget("btnExit");
         btnExit.setbackgroudImage("cha");
         btnExit.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
               switch(e.event) {
               case 3:
                  // Restores the four flags that were turned off when the panel opened, and only
                  // then closes the container, so the main UI is usable again.
                  CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
                  con.close();
                  break;
               case 32768:
                  btnExit.setbackgroudImage("cha_anxia");
                  break;
               case 32769:
                  btnExit.setbackgroudImage("cha");
               }

               return false;
            }
         });
         con.findWidget("lblCanvas").addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
               if (e.event == 13) {
                  Graphics g = (Graphics)e.param.eventParam;
                  int drawX = e.source.getX() + 40;
                  int drawY = e.source.getY() + 30;
                  return true;
               } else {
                  return false;
               }
            }
         });
         con.findWidget("lblRule").setFtColor(-1);
         con.findWidget("lblRule").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_rule));
         con.findWidget("lblRule2").setFtColor(-1);
         con.findWidget("lblRule2").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_rule2));
         con.findWidget("lblRule3").setFtColor(-1);
         con.findWidget("lblRule3").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_rule3));
         con.findWidget("lblRule4").setFtColor(-1);
         con.findWidget("lblRule4").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_rule4));
         con.findWidget("lblRule5").setFtColor(-1);
         con.findWidget("lblRule5").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_rule5));
         con.findWidget("lblSiginInfo").setFtColor(16776960);
         con.findWidget("lblSiginInfo").addStyleFlag(STYLE_ANCHOR_RIGHT);
         con.findWidget("lblSiginInfo").setFont(Font.getFont(0, 0, 18));
         con.findWidget("lblSiginInfo").setStyle(Widget.STYLE_HCENTER);
         con.findWidget("lblSiginInfo").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_BuQian, "" + replacementSigninCount));
         // Fetched before the branch but read only when the VIP text is shown, for its level
         // number.
         VIPLevelInfo info = CommonData.getPlayerVipInfo(CommonData.VIP_ID_FILL_SIGN, true);
         // The replacement sign-in button and the VIP hint text are shown one at a time: a paid
         // VIP entry shows the button, otherwise the hint with the required VIP level appears.
         if (this.isAutoHuntOpened()) {
            con.findWidget("btnSignup2").setVisible(true);
            con.findWidget("lblText").setVisible(false);
         } else {
            con.findWidget("btnSignup2").setVisible(false);
            con.findWidget("lblText").setVisible(true);
            con.findWidget("lblText").setFtColor(16776960);
            con.findWidget("lblText").setStyle(Widget.STYLE_HCENTER);
            // Picks between two localized VIP strings based on CommonData.isTencentVersion; both
            // get the same level argument.
            if (CommonData.isTencentVersion()) {
               con.findWidget("lblText").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_VIP_QQ, "" + info.getVipLevel()));
            } else {
               con.findWidget("lblText").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_VIP, "" + info.getVipLevel()));
            }
         }

         // The widget is looked up again and kept in a field so processSigninResult can grey it
         // after the reply.
         buQianWidget = con.findWidget("btnSignup2");

         buQianWidget.setbackgroudImage("buqian");
         buQianWidget.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
               switch (event.event) {
                  case 32769:
                     con.findWidget("btnSignup2").setbackgroudImage("buqian");
                     break;
                  case 3:
                     // Sends request (48, 90) and sets bol_buQian, which tells processSigninResult
                     // that the next reply answers this request.
                     Utilities.sendRequest((byte)48, (byte)90);
                     MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.SigninupMenuItem_msgBuQian), null);
                     bol_buQian=true;
                     break;
                  case 32768:
                     con.findWidget("btnSignup2").setbackgroudImage("buqian_p");
                     break;
               }
                  return false;
               }
         });

         // Runs after the handler is attached, so a disabled button still has its handler.
         if (buQian == -1){
            buQianWidget.setbackgroudImage("buqian_hui");
            buQianWidget.setEnabled(false);
         }else if (buQian == 0){
            buQianWidget.setbackgroudImage("buqian");
            buQianWidget.setEnabled(true);
         }


         // days between consecutive prize milestones
         for (int i = 0; i < 5; i++) {
            // Needs prizeDays to hold at least five entries. Entry 0 is the first milestone
            // itself, and each later entry is the gap to the one before. Example: prizeDays
            // {3,7,15,21,28} gives {3,4,8,6,7}.
            if (i == 0) {
               EveryTwoPrizeDays[0] = prizeDays[0];
            } else {
               EveryTwoPrizeDays[i] = prizeDays[i] - prizeDays[i - 1];
            }
         }

         // Full width of one progress segment in scaled pixels; dividing it by a segment's day gap
         // gives a whole-pixel width per day. The milestones must strictly increase, or that
         // divisor is zero.
         int averageValue = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
         // num is the segment that is partly filled (0 to 3), and movePgX is that segment's fill
         // width. With signinCount at or below prizeDays[0], no branch matches, so segment 0 gets
         // width 0.
         int movePgX = 0, num = 0;
         // Past the last milestone, the fourth segment (num 3) is drawn full, and the full-width
         // fill for earlier segments comes from the i < num rule below.
         if (signinCount > prizeDays[4]) {
            num = 3;
            movePgX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
         } else if (signinCount > prizeDays[3] && signinCount <= prizeDays[4]) {
            num = 3;
            if (signinCount == prizeDays[4]) {
               movePgX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
            } else {
               // Width shrinks by a fixed number of pixels for each day still missing. With
               // averageValue 100, a gap of 7 and signinCount 26 against prizeDays[4] = 28, the
               // result is 100 - 2*(100/7) = 100 - 2*14 = 72.
               movePgX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100) - (prizeDays[4] - signinCount) * (averageValue / EveryTwoPrizeDays[4]);
            }
         } else if (signinCount > prizeDays[2] && signinCount <= prizeDays[3]) {
            if (signinCount == prizeDays[3]) {
               movePgX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
            } else {
               movePgX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100) - (prizeDays[3] - signinCount) * (averageValue / EveryTwoPrizeDays[3]);
            }
            num = 2;
         } else if (signinCount > prizeDays[1] && signinCount <= prizeDays[2]) {
            if (signinCount == prizeDays[2]) {
               movePgX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
            } else {
               // Example with prizeDays {3,7,15,21,28}, averageValue 100 and signinCount 10: the
               // count falls in (7,15], so num = 1 and movePgX = 100 - 5*(100/8) = 100 - 5*12 =
               // 40.
               movePgX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100) - (prizeDays[2] - signinCount) * (averageValue / EveryTwoPrizeDays[2]);
            }
            num = 1;
         } else if (signinCount > prizeDays[0] && signinCount <= prizeDays[1]) {
            if (signinCount == prizeDays[1]) {
               movePgX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
            } else {
               movePgX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100) - (prizeDays[1] - signinCount) * (averageValue / EveryTwoPrizeDays[1]);
            }
            num = 0;
         }

         // Four segments link the five milestones. Each one is a background image placed 150
         // scaled pixels after the previous, starting one background width from the left, with a
         // fill image on top.
         for (int i = 0; i < 4; i++) {
            Button sigininupIDBg = new Button("", "");
            sigininupIDBg.setbackgroudImage("signinup");
            sigininupIDBg.setScaled(true);
            sigininupIDBg.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(150) * i + sigininupIDBg.getBackgroudImage().getWidth(),
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(90), sigininupIDBg.getBackgroudImage().getWidth(), sigininupIDBg.getBackgroudImage().getHeight()));
            comp.addChild(sigininupIDBg);

            Button sigininupID = new Button("", "");
            sigininupID.setbackgroudImage("signinuptianchong");
            sigininupID.setScaled(true);
            // Segments before num get a fill as wide as its image, and segment num gets movePgX.
            // Later segments still add a fill button, but no bound is set on it here.
            if (i < num) {
               sigininupID.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(150) * i + sigininupIDBg.getBackgroudImage().getWidth(),
                       ResolutionHelper.sharedResolutionHelper().toScaledPixel(92), sigininupID.getBackgroudImage().getWidth(), sigininupID.getBackgroudImage().getHeight()));
            } else if (i == num) {
               sigininupID.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(150) * i + sigininupIDBg.getBackgroudImage().getWidth(),
                       ResolutionHelper.sharedResolutionHelper().toScaledPixel(92), movePgX, sigininupID.getBackgroudImage().getHeight()));
            }
            comp.addChild(sigininupID);
         }

         // Calendar cells start above the container's origin (negative y) and step right by the
         // cell width plus 10 scaled pixels.
         int posX = 5;
         int posY = -ResolutionHelper.sharedResolutionHelper().toScaledPixel(230);
         // Using the absolute value lets a negative today still mark the current day, even though
         // signing is then switched off.
         int date = Math.abs(this.today);

         int x;
         for(x = 1; x <= this.days; ++x) {
            SigninupButton signinBtn = new SigninupButton(x);
            // Status codes set here: 2 for any signed day up to today, 3 for past days missed, 1
            // for today when not yet signed, 0 for future days.
            if (x < date) {
               if (this.isSiginDay((byte)x)) {
                  signinBtn.setSigninupStatus((byte)2);
               } else {
                  signinBtn.setSigninupStatus((byte)3);
               }
            } else if (x == date) {
               if (this.isSiginDay((byte)x)) {
                  signinBtn.setSigninupStatus((byte)2);
               } else {
                  signinBtn.setSigninupStatus((byte)1);
               }
            } else {
               signinBtn.setSigninupStatus((byte)0);
            }

            signinBtn.setScaled(true);
            signinBtn.setBound(new Rectangle(posX, posY, ImageManager.signinupBtn_bg0.getWidth(), ImageManager.signinupBtn_bg0.getHeight()));
            comp.addChild(signinBtn);
            posX += ImageManager.signinupBtn_bg0.getWidth() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
            // Wraps after every seventh cell: x resets to 5 and y moves down by one cell height
            // plus 3. Thirty days give rows of 7, 7, 7, 7 and 2.
            if (x % 7 == 0) {
               posX = 5;
               posY += ImageManager.signinupBtn_bg0.getHeight() + 3;
            }
         }

         posX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
         int prizeY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(15);

         // Draws at most five chests even if more prizes were loaded, which matches the five image
         // pairs in boxImg.
         for(x = 0; x < this.prizeDays.length && x < 5; ++x) {
            ColorLabel dayLabel = new ColorLabel(Utilities.getLocalizeString(R.string.SigninupMenuItem_prizeday, String.valueOf(this.prizeDays[x])));
            // A milestone above 31 replaces the day text with the month string, so it is not shown
            // as a day count.
            if (this.prizeDays[x] > 31) {
               dayLabel.setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_prizeday_month));
            }

            dayLabel.setFtColor(16776960);
            dayLabel.setScaled(true);
            dayLabel.setBound(new Rectangle(posX - ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), prizeY, ResolutionHelper.sharedResolutionHelper().toScaledPixel(120), ResolutionHelper.sharedResolutionHelper().toScaledPixel(50)));
            comp.addChild(dayLabel);
            // A copy of x for the anonymous handler, which cannot capture the changing loop
            // variable.
            int idx = x;
            Button btn = new Button("btn_getprize_" + x, "");
            btn.setbackgroudImage(this. boxImg[  (isPrizeGot(prizeDays[x]) ? 1 : 0) + idx * 2]);
            btn.setScaled(true);
            btn.setBound(new Rectangle(posX, ResolutionHelper.sharedResolutionHelper().toScaledPixel(30) + prizeY, btn.getBackgroudImage().getWidth(), btn.getBackgroudImage().getHeight()));
            btn.addEventHandler(new EventHandler() {
               public boolean handleEvent(Event e) {
                  if (e.event == 3) {
                     MediaManager.getInstance().playSound(0, 0);
                     byte[] prizeFrmData = CommonComponent.getUIPanel().loadForm("frmPrizeEveryday");
                     UIContainer prizeCon = CommonComponent.getUIPanel().createFromFile(prizeFrmData, null, null);
                     Composite prizeComp = prizeCon.getContainer();
                     prizeCon.findWidget("btnTitle").setbackgroudImage("title_gotprize");
                     prizeCon.findWidget("lblPrizeTitle").addStyleFlag(STYLE_HCENTER);
                     prizeCon.findWidget("lblPrizeTitle").setFtColor(16776960);
                     prizeCon.findWidget("btn1").setbackgroudImage("cha");
                     prizeCon.findWidget("btn1").addEventHandler(new EventHandler() {
                        public boolean handleEvent(Event e) {
                           boolean handled = true;
                           if (e.event == 32769) {
                              prizeCon.findWidget("btn1").setbackgroudImage("cha");
                           } else if (e.event == 32768) {
                              prizeCon.findWidget("btn1").setbackgroudImage("cha_anxia");
                           } else if (e.event == 3) {
                              prizeCon.close();
                           } else {
                              handled = false;
                           }

                           return handled;
                        }
                     });
                     // The claim button is enabled only for status 1. Lookups use prizeDays[idx]
                     // at event time, so they reflect the arrays as they are when the chest is
                     // pressed.
                     prizeCon.findWidget("button").setEnabled(SigninupMenuItem.this.canGetPrize(SigninupMenuItem.this.prizeDays[idx]));
                     prizeCon.findWidget("button").addStyleFlag(STYLE_GRAY);
                     prizeCon.findWidget("button").setbackgroudImage("task_con_get");
                     prizeCon.findWidget("button").addEventHandler(new EventHandler() {
                        public boolean handleEvent(Event e) {
                           boolean handled = true;
                           if (e.event == 32769) {
                              prizeCon.findWidget("button").setbackgroudImage("task_con_get");
                           } else if (e.event == 32768) {
                              prizeCon.findWidget("button").setbackgroudImage("task_con_get_pressed");
                           } else if (e.event == 3) {
                              MediaManager.getInstance().playSound(0, 0);
                              // Sends request (48, 53) with the milestone day as the extra
                              // argument, then shows a message built from the day count, or the
                              // month text for days above 31.
                              Utilities.sendRequest((byte)48, (byte)53, SigninupMenuItem.this.prizeDays[idx]);
                              String add = Utilities.getLocalizeString(R.string.SigninupMenuItem_add);
                              String day = Utilities.getLocalizeString(R.string.SigninupMenuItem_day);
                              String msg = add + SigninupMenuItem.this.prizeDays[idx] + day;
                              if (SigninupMenuItem.this.prizeDays[idx] > 31) {
                                 msg = Utilities.getLocalizeString(R.string.SigninupMenuItem_month);
                              }

                              MessageDialogue.openSystemMsg("", msg, null);
                           } else {
                              handled = false;
                           }

                           return handled;
                        }
                     });
                     // The title is set in two steps: claimed or claimable first, then replaced by
                     // the no-times text when the prize is neither claimed nor claimable, so
                     // status 0 always ends on that text.
                     if (SigninupMenuItem.this.isPrizeGot(SigninupMenuItem.this.prizeDays[idx])) {
                        prizeCon.findWidget("lblPrizeTitle").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_yilingqu));
                     } else {
                        prizeCon.findWidget("lblPrizeTitle").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_canGet));
                     }

                     if (!SigninupMenuItem.this.isPrizeGot(SigninupMenuItem.this.prizeDays[idx]) && !SigninupMenuItem.this.canGetPrize(SigninupMenuItem.this.prizeDays[idx])) {
                        prizeCon.findWidget("lblPrizeTitle").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_noTimes));
                     }

                     prizeCon.findWidget("lblNext").setTitle("");
                     // The map is keyed by the int day count and prizeDays holds the same value as
                     // a byte, so milestones above 127 would not be found after the truncation. A
                     // missing entry leaves the popup without prize content.
                     PrizeSigninItem psi = (PrizeSigninItem)SigninupMenuItem.this.prizeMap.get(SigninupMenuItem.this.prizeDays[idx]);
                     if (psi != null) {
                        int resCount;
                        ImageViewer iv;
                        Button btnIcon;
                        switch(psi.getPrizeType()) {
                        case 4:
                           // Type 4 shows one item slot. The item name and quality colour appear
                           // only when the prize carries an item, and its count comes from the
                           // prize record rather than the item.
                           final  GameItem item = psi.getItem();
                           iv = new ImageViewer("");
                           iv.setbackgroudImage("beibaogekong");
                           if (item != null && item.getIcon() != null) {
                              iv.setImage(item.getIcon());
                           }

                           iv.setBound(new Rectangle(155, 50, 70, 70));
                           prizeComp.addChild(iv);
                           iv.addEventHandler(new EventHandler() {
                              public boolean handleEvent(Event e) {
                                 if (e.event == 3) {
                                    if (item != null) {
                                       ShowObjectDialog sod = new ShowObjectDialog("", item, -1, -1, new int[0], new String[0], e.param.eventX, e.param.eventY, null);
                                       sod.open();
                                    }

                                    return true;
                                 } else {
                                    return false;
                                 }
                              }
                           });
                           if (item != null) {
                              ColorLabel itemLabel = new ColorLabel(item.name + " x " + psi.getPrizeCount());
                              itemLabel.setFtColor(Tool.getQuanlityColor(item.quanlity));
                              itemLabel.addStyleFlag(STYLE_HCENTER);
                              itemLabel.setBound(new Rectangle(5, 125, 370, 35));
                              prizeComp.addChild(itemLabel);
                           }
                           break;
                        case 5:
                           Button btnBg = new Button("", "");
                           btnBg.setbackgroudImage("weixuandi1");
                           btnBg.setScaled(true);
                           // Centres the background in the popup and then shifts it left by half
                           // its own width and up by half its height. Example: popup 380 wide and
                           // background 100 wide give centerx 140, drawn from x = 90.
                           int centerx = (prizeCon.getWidth() - btnBg.getBackgroudImage().getWidth()) / 2;
                           int centery = (prizeCon.getHeight() - btnBg.getBackgroudImage().getHeight()) / 2 - btnBg.getBackgroudImage().getHeight() / 2;
                           int offsetx = btnBg.getBackgroudImage().getWidth() / 2;
                           int midh = 190;
                           btnBg.setBound(new Rectangle(centerx - offsetx, centery, btnBg.getBackgroudImage().getWidth(), btnBg.getBackgroudImage().getHeight()));
                           prizeComp.addChild(btnBg);
                           if (psi.getCompHead() != null) {
                              Button btnHead = new Button("", "");
                              btnHead.setbackgroudImage("portrait:" + psi.getCompHead());
                              // With a portrait, y first moves up a third of the portrait height
                              // for the head and then down by the full height, so the star panel
                              // below sits under the portrait.
                              centery -= btnHead.getBackgroudImage().getHeight() / 3;
                              btnHead.setScaled(true);
                              btnHead.setBound(new Rectangle(centerx - offsetx - 1, centery, btnHead.getBackgroudImage().getWidth(), btnHead.getBackgroudImage().getHeight()));
                              prizeComp.addChild(btnHead);
                              centery += btnHead.getBackgroudImage().getHeight();
                           }

                           StartPanel sp = new StartPanel();
                           sp.setScaled(true);
                           sp.setBound(new Rectangle(centerx - offsetx, centery - 10, btnBg.getBackgroudImage().getWidth(), 30));
                           sp.setShowMode(0);
                           sp.setShowCount(psi.getCompQuality());
                           prizeComp.addChild(sp);
                           ColorLabel titleLabel = new ColorLabel(Utilities.getLocalizeString(R.string.GetPrizeMenuItem_GetComp));
                           titleLabel.addStyleFlag(STYLE_HCENTER);
                           titleLabel.setBound(new Rectangle(midh, 55, midh, 30));
                           prizeComp.addChild(titleLabel);
                           ColorLabel compNameLabel = new ColorLabel(psi.getCompName());
                           compNameLabel.addStyleFlag(STYLE_HCENTER);
                           compNameLabel.setBound(new Rectangle(midh, 90, midh, 30));
                           compNameLabel.setFtColor(Tool.getQuanlityColor(psi.getCompQuality()));
                           prizeComp.addChild(compNameLabel);
                           break;
                        case 6:
                           // resCount counts every positive resource, but only the first three
                           // positives are drawn. Vertical centring uses the full count, so with
                           // two resources resY = (160 - 80)/2 + 10 = 50 and rows land at 50 and
                           // 90.
                           resCount = 0;
                           int[] resources = psi.getResources();
                           int length = resources.length;

                           for(int j = 0; j < length; ++j) {
                              if (resources[j] > 0) {
                                 ++resCount;
                              }
                           }

                           int height = 40;
                           int totalHeight = 160;
                           int resY = (totalHeight - height * resCount) / 2 + 10;
                           int count = 0;

                           for(int i = 0; i < psi.getResources().length; ++i) {
                              if (psi.getResources()[i] > 0 && count < 3) {
                                 ++count;
                                 btnIcon = new Button("", "");
                                 String icon = "";
                                 // Only indexes 0, 1 and 2 have icons; a positive value at a
                                 // higher index still uses up one of the three slots, with an
                                 // empty image name.
                                 switch(i) {
                                 case 0:
                                    icon = "task_bonus_money";
                                    break;
                                 case 1:
                                    icon = "icon_currency";
                                    break;
                                 case 2:
                                    icon = "credit";
                                 }

                                 btnIcon.setbackgroudImage(icon);
                                 btnIcon.setBound(new Rectangle(120, resY, 65, 35));
                                 prizeComp.addChild(btnIcon);
                                 ColorLabel amountLabel = new ColorLabel(Utilities.getMoneyString(psi.getResources()[i]));
                                 amountLabel.setBound(new Rectangle(190, resY, 150, 35));
                                 prizeComp.addChild(amountLabel);
                                 resY += height;
                              }
                           }
                        }
                     }

                     prizeCon.setTransparent(true);
                     CommonComponent.getUIPanel().pushUI(prizeCon);
                     MediaManager.getInstance().playSound(10, 0);
                  }

                  return false;
               }
            });
            comp.addChild(btn);
            // Adds a status badge only when the prize is claimed or can be claimed; status 0 shows
            // no badge.
            String getImage = "";
            if (this.isPrizeGot(this.prizeDays[x])) {
               getImage = "prize_alreadyget";
            } else if (this.canGetPrize(this.prizeDays[x])) {
               getImage = "prize_canget";
            }

            if (!getImage.equals("")) {
               Button btnGetState = new Button("", "");
               btnGetState.addStyleFlag(STYLE_IGNORE_EVENT);
               btnGetState.setbackgroudImage(getImage);
               btnGetState.setScaled(true);
               // The badge is centred horizontally from the chest's midpoint and straddles its
               // bottom edge by half the badge's height.
               btnGetState.setBound(new Rectangle(btn.getBackgroudImage().getWidth() / 2 + posX, ResolutionHelper.sharedResolutionHelper().toScaledPixel(30) + prizeY + btn
                       .getBackgroudImage().getHeight() - btnGetState.getBackgroudImage().getHeight() / 2, btnGetState.getBackgroudImage().getWidth(), btnGetState.getBackgroudImage().getHeight
                       ()));
               comp.addChild(btnGetState);
            }

            // Moves to the next chest position, which keeps chests in step with the 150-pixel
            // progress segments.
            posX += ResolutionHelper.sharedResolutionHelper().toScaledPixel(150);
         }

         CommonComponent.getUIPanel().pushUI(con);
      }

   }

   /**
    * The replacement button is shown only when the fill-sign VIP entry exists and has a pay count
    * above zero.
    */
   private boolean isAutoHuntOpened() {
      VIPInfo info = CommonData.findVipInfoById(CommonData.VIP_ID_FILL_SIGN);
      return info == null ? false : info.getPayCount() > 0;
   }

   /**
    * Reads the reply in a fixed order: code byte, reason string, prize type byte, count int, then
    * a raw byte blob. The sender must use the same order. A code of 0 counts as success.
    */
   public void processSigninResult(UWAPSegment segment) {
      byte code = segment.readByte();
      String reason = segment.readString();
      byte prizeType = segment.readByte();
      int count = segment.readInt();
      byte[] data = segment.readBytes();
      GameItem item = new GameItem();

      // Handled only when the last action was the replacement request. On success, the button of
      // the most recently built panel is greyed and disabled, and the flag is always cleared so a
      // later reply is not taken for this one.
      if(bol_buQian) {
         CommonComponent.getUIPanel().clearMessageDialogue();
         if (code == 0) {
            buQianWidget.addStyleFlag(Widget.STYLE_GRAY);
            buQianWidget.setEnabled(false);
         }
         bol_buQian = false;
      }

      // The blob is parsed into the item only for prize type 4 with a non-empty blob. item always
      // refers to a new GameItem, so the null checks in case 4 below always pass.
      if (prizeType == 4 && data.length > 0) {
         item.load(new DataInputStream(new ByteArrayInputStream(data)));
      }

      CommonComponent.getUIPanel().clearMessageDialogue();
      if (!reason.equals("")) {
         // Any non-empty reason is shown as an info dialog, whether or not the code means success.
         MessageDialogue.openInfo("", reason, null);
      }

      // On success, all form UIs are closed and the panel is rebuilt from the current fields.
      // openUI still checks pressCooldown, so the rebuild can be skipped.
      if (code == 0) {
         CommonComponent.getUIPanel().closeFrmUIs();
         this.openUI();
      }


      // -1 means no prize popup. Types 0 to 4 add a prize widget, and any other value shows the
      // popup with only its title and buttons.
      if (prizeType != -1) {
         byte[] frmData = CommonComponent.getUIPanel().loadForm("frmPrizeEveryday");
         UIContainer con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
         Composite comp = con.getContainer();
         con.findWidget("btnTitle").setbackgroudImage("title_gotprize");
         con.findWidget("lblPrizeTitle").addStyleFlag(STYLE_HCENTER);
         con.findWidget("lblPrizeTitle").setFtColor(16776960);
         con.findWidget("btn1").setbackgroudImage("cha");
         con.findWidget("btn1").addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
               boolean handled = true;
               if (e.event == 32769) {
                  con.findWidget("btn1").setbackgroudImage("cha");
               } else if (e.event == 32768) {
                  con.findWidget("btn1").setbackgroudImage("cha_anxia");
               } else if (e.event == 3) {
                  con.close();
               } else {
                  handled = false;
               }

               return handled;
            }
         });
         // Both the confirm and close buttons just close the popup; neither sends anything.
         con.findWidget("button").setbackgroudImage("queding");
         con.findWidget("button").addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
               boolean handled = true;
               if (e.event == 32769) {
                  con.findWidget("button").setbackgroudImage("queding");
               } else if (e.event == 32768) {
                  con.findWidget("button").setbackgroudImage("queding_x");
               } else if (e.event == 3) {
                  con.close();
               } else {
                  handled = false;
               }

               return handled;
            }
         });
         con.findWidget("lblPrizeTitle").setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_GetPrize));
         con.findWidget("lblNext").setTitle("");
         switch(prizeType) {
         case 0:
            Button moneyIcon = new Button("", "");
            moneyIcon.setbackgroudImage("task_bonus_money");
            moneyIcon.setBound(new Rectangle(120, 62, 65, 35));
            comp.addChild(moneyIcon);
            ColorLabel moneyLabel = new ColorLabel(Utilities.getMoneyString(count));
            moneyLabel.setBound(new Rectangle(190, 62, 150, 35));
            comp.addChild(moneyLabel);
            break;
         // Types 1 and 2 share the currency icon and layout; only type 0 uses the money icon and
         // type 3 the credit icon.
         case 1:
         case 2:
            Button currencyIcon = new Button("", "");
            currencyIcon.setbackgroudImage("icon_currency");
            currencyIcon.setBound(new Rectangle(120, 62, 65, 35));
            comp.addChild(currencyIcon);
            ColorLabel currencyLabel = new ColorLabel(Utilities.getMoneyString(count));
            currencyLabel.setBound(new Rectangle(190, 62, 150, 35));
            comp.addChild(currencyLabel);
            break;
         case 3:
            Button creditIcon = new Button("", "");
            creditIcon.setbackgroudImage("credit");
            creditIcon.setBound(new Rectangle(120, 62, 65, 35));
            comp.addChild(creditIcon);
            ColorLabel creditLabel = new ColorLabel(Utilities.getMoneyString(count));
            creditLabel.setBound(new Rectangle(190, 62, 150, 35));
            comp.addChild(creditLabel);
            break;
         case 4:
            ImageViewer iv = new ImageViewer("");
            iv.setbackgroudImage("beibaogekong");
            if (item != null && item.getIcon() != null) {
               iv.setImage(item.getIcon());
            }

            iv.setBound(new Rectangle(155, 50, 70, 70));
            comp.addChild(iv);
            iv.addEventHandler(new EventHandler() {
               public boolean handleEvent(Event e) {
                  if (e.event == 3) {
                     if (item != null) {
                        ShowObjectDialog sod = new ShowObjectDialog("", item, -1, -1, new int[0], new String[0], e.param.eventX, e.param.eventY, null);
                        sod.open();
                     }

                     return true;
                  } else {
                     return false;
                  }
               }
            });
            if (item != null) {
               // Unlike the chest popup, the count shown here comes from the loaded item itself.
               ColorLabel itemLabel = new ColorLabel(item.name + " x " + item.count);
               itemLabel.setFtColor(Tool.getQuanlityColor(item.quanlity));
               itemLabel.addStyleFlag(STYLE_HCENTER);
               itemLabel.setBound(new Rectangle(5, 125, 370, 35));
               comp.addChild(itemLabel);
            }
         }

         // The popup is pushed before it is made transparent, which is the reverse of the order
         // used in the chest popup inside openUI.
         CommonComponent.getUIPanel().pushUI(con);
         con.setTransparent(true);
         MediaManager.getInstance().playSound(10, 0);
      }

   }
}
