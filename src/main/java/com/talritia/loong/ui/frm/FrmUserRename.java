/*
 * 改名窗口：从 frmUserRename 表单构建界面，关闭其余界面输入，并注册自己以接收服务器报文。Rename dialog: it builds its UI from the
 * frmUserRename form, disables the rest of the UI and registers itself for server segments.
 * Confirm sends the typed name as request 48/80. Reply 48/81 carries ciShu and tianBi, which are
 * shown in an OK/Cancel dialog. OK compares tianBi with the player's currency and either offers
 * recharge or sends 48/82 with the name and ID. Reply 48/83 with result 1 stores the new name and
 * closes the form. nameString, tianBi and ID are the state these steps share.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/*
*  改名
 * 
 */
public class FrmUserRename implements IMessageHandler{
    /**
     * Set by the constructor and cleared by close(), so it points at the latest open rename form
     * or is null.
     */
    public static FrmUserRename instance;
    /**
     * Every widget lookup goes through this container, so it must be created before initFrm()
     * runs.
     */
    private UIContainer con = null;
    private Widget btnConfirm;
    /**
     * Constructor argument, sent back to the server only with the 48/82 request.
     */
    private int ID;
    /**
     * Read from the 48/81 reply and used only in the confirmation text.
     */
    private int ciShu;
    /**
     * Read as a long from the 48/81 reply; the OK handler compares it with the player's currency.
     */
    private long tianBi;
    /**
     * Set only when the length check passes. It is reused in the confirm text, in the 48/82
     * request and as the player's new name on success.
     */
    private String nameString;
    private int num;
    public FrmUserRename(int id) {
        instance = this;
        ID = id;
        byte[] framData  = CommonComponent.getUIPanel().loadForm("frmUserRename");
       
        con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
        // Disables the other UI parts while this form is open; close() turns them back on with
        // all-true arguments, so the two calls must stay paired.
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

        // initFrm() also pushes the container onto the panel, so the form becomes visible here.
        initFrm();
        
        // Registered after the UI is built so replies reach handleSegment(); close() unloads it
        // again.
        CommonProcessor.registerMessageHandler(this);
    }
 public void initFrm() {
     // Event 3 closes the form, while events 32768 and 32769 switch the image between cha_anxia
     // and cha.
     Widget close = (Button)con.findWidget("btnClose");
     close.setbackgroudImage("cha");
     close.addEventHandler(new EventHandler() {
         public boolean handleEvent(Event e) {
             switch (e.event) {
                 case 3:
                             close();
                     break;
                 case 32768:
                             close.setbackgroudImage("cha_anxia");
                     break;
                 case 32769:
                             close.setbackgroudImage("cha");
                     break;
             }
             return false;
         }
     });
     btnConfirm = (Button) con.findWidget("btnOK");
     // cText1 uses size 30 in yellow 0xFFFF00; the other texts use size 20 or 14, with colour -1,
     // which has every bit set.
     con.findWidget("cText1").setFont(Font.getFont(0, 0, 30));
     con.findWidget("cText1").setFtColor(0xFFFF00);
     con.findWidget("cText1").addStyleFlag(Widget.STYLE_HCENTER);
     con.findWidget("cText1").setTitle(Utilities.getLocalizeString(R.string.FrmUserRename_GaiMing));
          con.findWidget("cText2").setFont(Font.getFont(0, 0, 20));
     con.findWidget("cText2").setFtColor(-1);
     con.findWidget("cText2").addStyleFlag(Widget.STYLE_HCENTER);
     con.findWidget("cText2").setTitle(Utilities.getLocalizeString(R.string.FrmUserRename_YanJuan));
          con.findWidget("cText3").setFont(Font.getFont(0, 0, 20));
     con.findWidget("cText3").setFtColor(-1);
     con.findWidget("cText3").addStyleFlag(Widget.STYLE_HCENTER);
     con.findWidget("cText3").setTitle(Utilities.getLocalizeString(R.string.FrmUserRename_XiangRang));
          con.findWidget("cText4").setFont(Font.getFont(0, 0, 20));
     con.findWidget("cText4").setFtColor(-1);
     con.findWidget("cText4").addStyleFlag(Widget.STYLE_HCENTER);
     con.findWidget("cText4").setTitle(Utilities.getLocalizeString(R.string.FrmUserRename_KuaiDian));
          con.findWidget("cText5").setFont(Font.getFont(0, 0, 14));
     con.findWidget("cText5").setFtColor(-1);
     con.findWidget("cText5").addStyleFlag(Widget.STYLE_HCENTER);
     // Unlike the other texts, cText5 shows the player's guild info string and not a localized
     // string.
     String info=CommonData.player.getGuildInfo();
     con.findWidget("cText5").setTitle(info);
    // Crops emperor_0 from its top-left corner to its full width and a height of 257 scaled
    // pixels. MIDP's createImage throws IllegalArgumentException if that height is larger than the
    // source image.
    con.findWidget("img").setbackgroudImage(Image.createImage(ImageManager.getImage("emperor_0"), 0, 0,ImageManager.getImage("emperor_0").getWidth(),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel(257), 0));
    con.findWidget("btnTitleText").setbackgroudImage("rename_title");

    // The input widget's name holds the hint text; its title holds what the user types, and the
    // confirm handler reads that.
    con.findWidget("input").setName(Utilities.getLocalizeString(R.string.FrmUserRename_KuaiDian6Zi));

   // The confirm handler is wired before the container is pushed.
   btnRenameListener();

  con.setTransparent(true);
  CommonComponent.getUIPanel().pushUI(con);
}
 private void btnRenameListener(){
         btnConfirm.setbackgroudImage("queding");
         
         btnConfirm.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 3:
                        //先判断名字
                                if (con.findWidget("input").getTitle().length()>=2 &&con.findWidget("input").getTitle().length()<=6  ) {
                                    nameString= con.findWidget("input").getTitle();
                                 // The waiting message stays up until a 48/81 or 48/83 reply calls
                                 // clearMessageDialogue().
                                 Utilities.sendRequest((byte) 48, (byte) 80,nameString);
                                    MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
                                }else{
                                    MessageDialogue msgDialogue = new MessageDialogue("guildcreate", Utilities.getLocalizeString(R.string.FrmUserRename_ZhengQueLong), true, MessageDialogue.MSG_BUTTON_OK, null);
                                    msgDialogue.setFont(Font.getFont(0, 0, 20));
                                    msgDialogue.adjustPosition();
                                    CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                                    // A rejected name clears the input so the user starts over.
                                    con.findWidget("input").setTitle("");
                               }
                        break;
                    case 32768:
                        btnConfirm.setbackgroudImage("queding_x");
                        break;
                    case 32769:
                        btnConfirm.setbackgroudImage("queding");
                        break;
                }
                return false;
            }
        });
     }
   // 关闭按钮事件
    public void close() {
        // Re-enables the UI, stops segment delivery, closes the container and drops the static
        // reference; after this, later 48 replies no longer reach this form.
        CommonComponent.getUIPanel().switchUIEnable(true, true, true,true);
        CommonProcessor.unloadMessageHandler(this);
        con.close();
        instance = null;
    }

    @Override
    public boolean handleSegment(UWAPSegment segment) {

        // Only main type 48 is handled; every path returns false.
        if (segment.mainType == 48) {
            switch (segment.subType) {
                case 81: {
                  // Only ok == 1 reads the int and long that follow and clears the dialogs. Any
                  // other value leaves the waiting message on screen. The read order (byte, int,
                  // long) must match the reply layout.
                  int ok=segment.readByte();
                   if (ok == 1) {
                        ciShu=segment.readInt();
                        tianBi=segment.readLong();
                        CommonComponent.getUIPanel().clearMessageDialogue();
                         // The text is the localized string filled with ciShu and tianBi, followed
                         // by the name wrapped in the <cffff00>…</c> colour markup.
                         final MessageDialogue msgDialogue = new MessageDialogue("guildcreate", Utilities.getLocalizeString(R.string.FrmUserRename_ZhengQue,""+ciShu,""+tianBi)+"<cffff00>" + nameString + "</c>", true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                        msgDialogue.setFont(Font.getFont(0, 0, 20));
                        msgDialogue.adjustPosition();
                        msgDialogue.setButtonHandler(new MsgButtonHandler() {
                                        @Override
                                        public void buttonPressed(int button) {
                                            // Cancel does nothing, so no 48/82 request is sent.
                                            if (button == MessageDialogue.MSG_BUTTON_OK) {
                                                // The comparison is strict: with currency 50 and
                                                // tianBi 100 the shortage dialog opens, while
                                                // currency 100 and tianBi 100 sends the request.
                                                if (CommonData.player.currency<tianBi) {
                                                final MessageDialogue msgDialogue = new MessageDialogue("guildcreate", Utilities.getLocalizeString(R.string.FrmGuildContribution_TianBiBuZu), true,  MessageDialogue.MSG_BUTTON_OK,null);
                                                msgDialogue.setFont(Font.getFont(0, 0, 20));
                                                msgDialogue.adjustPosition();
                                                msgDialogue.setButtonHandler(new MsgButtonHandler() {
                                                                                @Override
                                                                                public void buttonPressed(int button) {
                                                                                            if (button == MessageDialogue.MSG_BUTTON_OK) {
                                                                                                //打开充值
                                                                                               
                                                                                                 if(CommonData.isOpenNewCharage==0){
                                                                                                        new FrmVIPUI();
                                                                                                    }else{
                                                                                                        new RechargeUI();
                                                                                                    }
                                                                                            }
                                                                                
                                                                                            }

                                                                                });
                                                                    CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);

                                                                }else{
                                                                 MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);   
                                                                // Sends the confirmed name together with the
                                                                // constructor's ID; the reply arrives as subtype 83.
                                                                Utilities.sendRequest((byte) 48, (byte) 82,nameString,ID);
                                                                }
                                                        }

                                                }

                                           });
                        
                        CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);

                    }

                    break;
                }
                    case 83: {
                  // Dialogs are cleared for every result, but only result 1 updates the name and
                  // closes the form; other results leave the form open with no message.
                  int result=segment.readByte();
                  CommonComponent.getUIPanel().clearMessageDialogue();
                   if(result==1){
                       // Stores the name that was sent, not the current input text.
                       CommonData.player.name=nameString;
                       final MessageDialogue msgDialogue = new MessageDialogue("guildcreate", Utilities.getLocalizeString(R.string.FrmUserRename_GongXiNin), true, MessageDialogue.MSG_BUTTON_OK, null);
                        msgDialogue.setFont(Font.getFont(0, 0, 20));
                        msgDialogue.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                        // Closes after pushing the success dialog, so that dialog stays on the
                        // panel while the form itself goes away.
                        close(); 
                   }
                   

                    break;
                    }
                }
               }

        return false;
               }
               }
