/*
 * Holds one chat message and draws it. Static factories fix a channel code per kind of chat and
 * copy in sender details and the channel colour from Chat. Each factory then calls makeContext,
 * which lays out the message text as a StringDraw whose wrap width depends on the display mode.
 * drawTitle draws the channel label, badges, name and sex tag on one line, moving x right after
 * each piece. drawChat paints the laid-out text. changeMode rebuilds the layout after a mode
 * switch; setChatShowType and setChatMsg change the fields without rebuilding it.
 */
package com.galvoria.loong.common.data.chat;

import android.graphics.PointF;

import com.alaoThird.gp.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChatData implements Cloneable {
	/** 简单形式 */
	public static final int CHATDATA_SHOWTYPE_SIMPLE = 0;
	/** 完整形式 */
	public static final int CHATDATA_SHOWTYPE_FULL = 1;
	/** 聊天信息单行显示. */
	public static final int CHATDATA_SHOWTYPE_SINGLELINE = 2;

	/**
	 * Unscaled widths in pixels; makeContext multiplies them by the horizontal image scale.
	 */
	public static final int CHATDATA_SIMPLE_WIDTH = 250;

	public static final int CHATDATA_FULL_WIDTH = 600;

	/**
	 * Font set by drawChat before the message body is painted.
	 */
	private static Font chatFont = Font.getFontWithSize(20);


	/** 聊天消息的时间*/
	private String msgTime;
	/** 本条聊天信息所在频道ID. */
	private int channel;
	/** 背景颜色. */
	private int bgClr;
	/** 字体颜色. */
	private int ftClr;
	/** 发送者ID. */
	private int srcId;
	/** 发送者名字. */
	private String srcName;
	/** 接收者ID. */
	private int dstId;
	/** 接收者名字. */
	private String dstName;
	/** 信息所属玩家的id. */
	private int infoId;

	/** 玩家的vip等级 */
	private byte vipLevel;

	/** 玩家的性别 */
	private byte sex;

	/** 玩家的职业id. */
	private byte jobId;

	/**
	 * 玩家的等级.
	 */
	private int level;
	/** 该条聊天信息的频道名称. */
	private String channelName;
	/** 聊天内容. */
	private String chatMsg;
	/** 所在边界. */
	private Rectangle bound;
	/** 聊天信息类型. */
	private int chatShowType = CHATDATA_SHOWTYPE_SIMPLE;
	/** 聊天信息内容*/
	private StringDraw context;

	/** 玩家职位. */
	private String guildJob = "";

	/** 玩家军团. */
	private String guildName = "";

	/**聊天信息是否是新信息**/
	private boolean isNew = false;

	/**
	 * 蓝钻用户显示
	 */
	private boolean bolLanZuan;

	/**
	 * 蓝钻等级
	 */
	private byte LanZuanLv;

	/**
	 * Badge images for levels 0 to 8, loaded by every constructor. drawTitle indexes this array
	 * with LanZuanLv, so that level must stay within 0 to 8.
	 */
	private Image[] imageLanZuan;
	private Image[] imageLanZuan_Hui;
	
	/**
	 * These strings are resolved once when the class loads, so LoongActivity.instance must exist
	 * before ChatData is first used.
	 */
	private static final String SYS = LoongActivity.instance.getString(R.string.Chat_sys);
	private static final String PRIVATE = LoongActivity.instance.getString(R.string.Chat_private);
	private static final String SECRET = LoongActivity.instance.getString(R.string.Chat_secretlyTalk);
	private static final String SAY = LoongActivity.instance.getString(R.string.Chat_say);


	/**
	 * Stamps the creation time as HH:mm:ss in the default time zone and loads both badge arrays.
	 * Each new instance, clones included, repeats these image lookups.
	 */
	public ChatData() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		this.msgTime = sdf.format(new Date());
		
		imageLanZuan = new Image[9];
		for (int i = 0; i < imageLanZuan.length; i++) {
			imageLanZuan[i] = ImageManager.getImage("lan_zuan" + i);
		}
		
		imageLanZuan_Hui = new Image[9];
		for (int i = 0; i < imageLanZuan_Hui.length; i++) {
			imageLanZuan_Hui[i] = ImageManager.getImage("lan_zuan" + i + "_hui");
		}
	}


	/**
	 * Copies the fields into a fresh instance and calls makeContext, so the copy gets its own
	 * StringDraw. bound is shared by reference. msgTime replaces the copy's own fresh stamp. isNew
	 * is not copied, so a clone starts as not new.
	 */
	@Override
	public ChatData clone() {
		ChatData ret = new ChatData();
		
		ret.msgTime = this.msgTime;
		ret.channel = this.channel;
		ret.bgClr = this.bgClr;
		ret.ftClr = this.ftClr;
		ret.srcId = this.srcId;
		ret.srcName = this.srcName;
		ret.dstId = this.dstId;
		ret.dstName = this.dstName;
		ret.infoId = this.infoId;
		
		ret.vipLevel = this.vipLevel;
		ret.sex = this.sex;
		
		ret.jobId = this.jobId;
		ret.level = this.level;
		ret.channelName = this.channelName;
		ret.chatMsg = this.chatMsg;
		ret.chatShowType = this.chatShowType;
		ret.bound = this.bound;
		
		ret.guildJob = this.guildJob;
		ret.guildName = this.guildName;
		
		ret.bolLanZuan = this.bolLanZuan;
		ret.LanZuanLv = this.LanZuanLv;
		ret.makeContext();
		return ret;
	}

	/**
	 * Both channel and sender id are -7, and dstName repeats the sender name. Level, job, VIP and
	 * badge fields are left at their defaults.
	 */
	public static ChatData createSystemChat(String srcName, int dstId, String msg) {
		ChatData ret = new ChatData();
		
		ret.channel = -7;
		ret.srcId = -7;
		ret.dstId = dstId;
		
		ret.srcName = srcName;
		ret.channelName = Chat.getChannelName(ret.channel); 
		ret.dstName = ret.srcName;
		ret.ftClr = Chat.getChannelColor(ret.channel);
		ret.chatMsg = msg;
		ret.makeContext();
		
		return ret;
	}
	
	/**
	 * 新闻聊天
	 */
	public static ChatData createNewsChat(String srcName, int dstId, String msg){
		// Built like createSystemChat, but with -9 as both channel and sender id.
		ChatData ret = new ChatData();
		
		ret.channel = -9;
		ret.srcId = -9;
		ret.dstId = dstId;
		
		ret.srcName = srcName;
		ret.channelName = Chat.getChannelName(ret.channel); 
		ret.dstName = ret.srcName;
		ret.ftClr = Chat.getChannelColor(ret.channel);
		ret.chatMsg = msg;
		ret.makeContext();
		
		return ret;
	}

	/**
	 * 军团聊天
	 */
	public static ChatData createGuildChat(int srcId, String srcName,
			int srcLevel, byte srcJobId, byte srcVipLevel,byte srcSex, 
			String guildName, String guildJob, String msg, byte lanZuan, byte lanZuanLv) {
		// dstId is fixed at -3 and infoId equals the sender, so getInfoName returns the sender
		// name.
		ChatData ret = new ChatData();
		
		ret.channel = -3;
		ret.srcId = srcId;
		ret.srcName = srcName;
		
		ret.infoId = srcId;
		ret.level = srcLevel;
		ret.jobId = srcJobId;
		ret.vipLevel = srcVipLevel;
		ret.sex = srcSex;
		
		ret.guildName = guildName;
		ret.guildJob = guildJob;
		
		ret.dstId = -3;
		ret.channelName = Chat.getChannelName(ret.channel);
		ret.dstName = ret.srcName;
		ret.ftClr = Chat.getChannelColor(ret.channel);
		ret.chatMsg = msg;
		ret.makeContext();
		
		// Any nonzero lanZuan turns the badge on. Setting it after makeContext is harmless because
		// the badge only affects drawTitle, not the text layout.
		if (lanZuan == 0) {
			ret.setBolLanZuan(false);
		} else {
			ret.setBolLanZuan(true);
		}
		ret.setLanZuanLv(lanZuanLv);
		return ret;
	}

	/**
	 * Built like createGuildChat, but with -1 as channel and dstId. guideName and guideJob fill
	 * the guild fields.
	 */
	public static ChatData createWorldChat(int srcId, String srcName,
			int srcLevel, byte srcJobId, byte srcVipLevel,byte srcSex, 
			String guideName, String guideJob, String msg, byte lanZuan, byte lanZuanLv) {
		ChatData ret = new ChatData();
		
		ret.channel = -1;
		ret.srcId = srcId;
		ret.srcName = srcName;
		
		ret.infoId = srcId;
		ret.level = srcLevel;
		ret.jobId = srcJobId;
		ret.vipLevel = srcVipLevel;
		ret.sex = srcSex;
		
		ret.guildName = guideName;
		ret.guildJob = guideJob;
		
		ret.dstId = -1;
		ret.channelName = Chat.getChannelName(ret.channel);
		ret.dstName = ret.srcName;
		ret.ftClr = Chat.getChannelColor(ret.channel);
		ret.chatMsg = msg;
		ret.makeContext();
		
		if (lanZuan == 0) {
			ret.setBolLanZuan(false);
		} else {
			ret.setBolLanZuan(true);
		}
		ret.setLanZuanLv(lanZuanLv);
		return ret;
	}

	/**
	 * The receiver is passed in explicitly here. infoId, level, job, VIP and sex describe the
	 * player named by infoId, who can be the sender or the receiver; getInfoName picks the
	 * matching name.
	 */
	public static ChatData createPrivateChat(int srcId, String srcName,
			int dstId, String dstName, int infoId, int infoLevel, byte infoJobId, byte infoVipLevel, byte sex,
			String guildName, String guildJob, String msg, byte lanZuan, byte lanZuanLv) {
		ChatData ret = new ChatData();
		
		ret.channel = -8;
		ret.srcId = srcId;
		ret.srcName = srcName;
		ret.infoId = infoId;
		
		ret.level = infoLevel;
		ret.jobId = infoJobId;
		ret.vipLevel = infoVipLevel;
		ret.sex = sex;
		
		ret.guildName = guildName;
		ret.guildJob = guildJob;
		
		ret.dstId = dstId;
		ret.dstName = dstName;
		ret.channelName = Chat.getChannelName(ret.channel);
		ret.ftClr = Chat.getChannelColor(ret.channel);
		ret.chatMsg = msg;
		ret.makeContext();
		
		if (lanZuan == 0) {
			ret.setBolLanZuan(false);
		} else {
			ret.setBolLanZuan(true);
		}
		ret.setLanZuanLv(lanZuanLv);
		return ret;
	}

	/**
	 * Chooses the wrap width by mode: simple mode uses 250, full mode uses 600 with simpleMode
	 * off, and single-line mode uses -1. When the horizontal scale is not 1, the width is
	 * multiplied by it and truncated to int. For example, 250 at scale 1.5 becomes 375, and the
	 * single-line -1 becomes -2 at scale 2.
	 */
	private void makeContext() {
		boolean simpleMode = true;
		int width = CHATDATA_SIMPLE_WIDTH;
		PointF p = ResolutionHelper.sharedResolutionHelper().getImageScale();
		
		if (this.chatShowType == CHATDATA_SHOWTYPE_FULL) {
			width = CHATDATA_FULL_WIDTH;
			simpleMode = false;
		} else if (chatShowType == CHATDATA_SHOWTYPE_SINGLELINE) {
			simpleMode = true;
			width = -1;
		}
		
		if(p.x != 1) {
			width *= p.x;
		}
		
		context = new StringDraw(this.chatMsg, width, -1, Utilities.font,
				simpleMode);
	}

	public int getChannel() {
		return this.channel;
	}

	public int getBgClr() {
		return bgClr;
	}

	public int getFtClr() {
		return ftClr;
	}

	public int getSrcId() {
		return srcId;
	}

	public String getSrcName() {
		return srcName;
	}

	public int getDstId() {
		return dstId;
	}

	public String getDstName() {
		return dstName;
	}

	public int getInfoId() {
		return infoId;
	}

	/**
	 * Returns the sender name when infoId matches the sender, and the receiver name otherwise.
	 */
	public String getInfoName() {
		return this.infoId == this.srcId ? this.srcName : this.dstName;
	}

	public byte getVipLevel() {
		return this.vipLevel;
	}

	public byte getSex() {
		return this.sex;
	}

	public byte getJobId() {
		return this.jobId;
	}

	public int getLevel() {
		return this.level;
	}

	public String getChannelName() {
		return this.channelName;
	}

	public String getChatMsg() {
		return this.chatMsg;
	}

	public StringDraw getContext() {
		return this.context;
	}

	/**
	 * Use this instead of setChatShowType when the layout must follow the new mode; the setter
	 * alone keeps the old StringDraw.
	 */
	public void changeMode(int mode) {
		this.chatShowType = mode;
		this.makeContext();
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public int getChatShowType() {
		return chatShowType;
	}

	public void setChatShowType(int chatShowType) {
		this.chatShowType = chatShowType;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setBgClr(int bgClr) {
		this.bgClr = bgClr;
	}

	public void setFtClr(int ftClr) {
		this.ftClr = ftClr;
	}

	public void setSrcId(int srcId) {
		this.srcId = srcId;
	}

	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}

	public void setDstId(int dstId) {
		this.dstId = dstId;
	}

	public void setDstName(String dstName) {
		this.dstName = dstName;
	}

	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	public void setVipLevel(byte vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public void setJobId(byte jobId) {
		this.jobId = jobId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * This does not rebuild context, so the drawn text stays the old one until changeMode is
	 * called.
	 */
	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}

	public void setContext(StringDraw context) {
		this.context = context;
	}

	public boolean getBolLanZuan() {
		return bolLanZuan;
	}

	public void setBolLanZuan(boolean bolLanZuan) {
		this.bolLanZuan = bolLanZuan;
	}

	public byte getLanZuanLv() {
		return LanZuanLv;
	}

	public void setLanZuanLv(byte lanZuanLv) {
		LanZuanLv = lanZuanLv;
	}

	/**
	 * 绘制消息时间.
	 */
	public void drawTime(Graphics g, int x, int y) {

		g.setFont(Utilities.font);
		g.setColor(this.ftClr);
		// Anchor 24 is RIGHT|TOP in MIDP Graphics, so x marks the right edge of the time text.
		g.drawString(this.msgTime, x, y, 24);
		
	}

	/**
	 * Draws left to right, adding each piece's width to x. The channel label is skipped when
	 * channelName ends with the private title string. Non-private channels draw the badge, VIP
	 * level and sender name only when srcName is not empty. Private messages (-8) read "you said
	 * to" or "said to you" depending on whether the local player sent them.
	 */
	public void drawTitle(Graphics g, int x, int y) {
		g.setFont(Utilities.font);

		if (!this.channelName.endsWith(Utilities.getLocalizeString(R.string.chatDat_privateTitle))) {
			String title = Utilities.getLocalizeString(R.string.chat_title_channel, this.channelName);
			g.setColor(this.ftClr);
			// Anchor 20 is LEFT|TOP; the 2 adds a small gap after the label.
			g.drawString(title, x, y, 20);
			x += g.getFont().stringWidth(title) + 2;
		}
		
		if (this.channel != -8) {
			
			
			if (!this.srcName.equals("")) {
				if (this.bolLanZuan){
					g.drawImage(this.imageLanZuan[this.LanZuanLv], x, y);
					x += this.imageLanZuan[this.LanZuanLv].getWidth(); 
				}
				
				// drawVipLevelForChat returns the drawn width. On the Tencent build, x advances by
				// that width plus 45 scaled pixels, and only when vipLevel is nonzero. Other
				// builds always advance by the returned width.
				int dw = ImageManager.drawVipLevelForChat(g, this.vipLevel, x, y);
				if(CommonData.isTencentVersion()){
					if (this.vipLevel != 0) {
						x += ResolutionHelper.sharedResolutionHelper().toScaledPixel(45) + dw;
					}
				} else {
					x += dw;
				}
				
				g.setColor(Chat.getNameSexColor(this.sex));
				String name = Utilities.getLocalizeString(R.string.chat_title_channel_name, this.srcName);
				// Sex 0 gets the woman suffix, and any other value gets the man suffix.
				if (this.sex == 0) {
					name += Utilities.getLocalizeString(R.string.ChatData_sex_woman);
				} else {
					name += Utilities.getLocalizeString(R.string.ChatData_sex_man);
				}
				
				g.drawString(name, x, y, 20);
			}
		} else {
				// When the local player sent the message, the name shown is dstName between the
				// "you said" prefix and the say text. Otherwise the else branch shows srcName
				// followed by the said-to-you text.
				if (this.srcId == CommonData.player.id) {
					g.setColor(this.ftClr);
					g.drawString(Utilities.getLocalizeString(R.string.chatData_yousay), x, y, 20);
					x += g.getFont().stringWidth(Utilities.getLocalizeString(R.string.chatData_yousay));
					
					if (this.bolLanZuan){
						g.drawImage(this.imageLanZuan[this.LanZuanLv], x, y);
						x += this.imageLanZuan[this.LanZuanLv].getWidth(); 
					}
					
					int dw = ImageManager.drawVipLevelForChat(g, this.vipLevel, x, y);
					if(CommonData.isTencentVersion()){
						if (this.vipLevel != 0) {
							x += ResolutionHelper.sharedResolutionHelper().toScaledPixel(45) + dw;
						}
					} else {
						x += dw;
					}
					
					g.setColor(Chat.getNameSexColor(this.sex));
					String name = Utilities.getLocalizeString(R.string.chat_title_channel_name, this.dstName);
					if (this.sex == 0) {
						name += Utilities.getLocalizeString(R.string.ChatData_sex_woman);
					} else {
						name += Utilities.getLocalizeString(R.string.ChatData_sex_man);
					}
					g.drawString(name, x, y, 20);
					x += g.getFont().stringWidth(name) + 2;
					
					g.setColor(this.ftClr);
					g.drawString(Utilities.getLocalizeString(R.string.chatData_say), x, y, 20);
				} else {
					if (this.bolLanZuan){
						g.drawImage(this.imageLanZuan[this.LanZuanLv], x, y);
						x += this.imageLanZuan[this.LanZuanLv].getWidth(); 
					}
					
					int dw = ImageManager.drawVipLevelForChat(g, this.vipLevel, x, y);
					if(CommonData.isTencentVersion()){
						if (this.vipLevel != 0) {
							x += ResolutionHelper.sharedResolutionHelper().toScaledPixel(45) + dw;
						}
					} else {
						x += dw;
					}
					
					g.setColor(Chat.getNameSexColor(this.sex));
					String name = Utilities.getLocalizeString(R.string.chat_title_channel_name, this.srcName);
					if (this.sex == 0) {
						name += Utilities.getLocalizeString(R.string.ChatData_sex_woman);
					} else {
						name += Utilities.getLocalizeString(R.string.ChatData_sex_man);
					}
					g.drawString(name, x, y, 20);
					x += g.getFont().stringWidth(name) + 2;
					g.setColor(this.ftClr);
					g.drawString(Utilities.getLocalizeString(R.string.chatData_tomesay), x, y, 20);
				}
		}
	}

	/**
	 * context must already be built. Every factory and clone builds it, but a bare new ChatData()
	 * leaves it null.
	 */
	public void drawChat(Graphics g, int x, int y) {
		g.setFont(chatFont);
		this.context.draw(g, x, y, this.ftClr);
	}

	/**
	 * Only stored here; nothing in this class computes it, and clones share the same Rectangle.
	 */
	public Rectangle getBound() {
		return bound;
	}

	public void setBound(Rectangle bound) {
		this.bound = bound;
	}

	public String getGuildName() {
		return guildName;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	public String getGuildJob() {
		return guildJob;
	}

	public void setGuildJob(String guildJob) {
		this.guildJob = guildJob;
	}

}
