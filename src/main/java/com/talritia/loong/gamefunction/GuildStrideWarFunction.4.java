package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.PipAnimateSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.microedition.lcdui.Image;

/**
 * Team-bracket display for the guild stride war: the per-slot names and values,
 * the button states for each round, the winner highlighting and the line colours.
 */
public class GuildStrideWarFunction extends GameFunction {
	private int stateTipIndex = -1;
	public static Map<Integer, GuildWarData> guildWarInfo= new HashMap<Integer, GuildWarData>();
 	public List<GuildWarData> guildWarEightInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
	private int[] lineColor16=new int[16];
	private int[] lineColor8=new int[8];
	private int[] lineColor4=new int[4];
	private int[] lineColor2=new int[2];

	private int guildID=-1;
	private Image bottomImg;
	private Image bottomDisbleImg;
	private Image warImg;
	private Map<Integer, Integer> winPlayerIndex= new HashMap<Integer, Integer>();
	private Button[] warsBtn;
	private ColorLabel[] guildName;
	private ColorLabel[] guildValue;
	private Button watchWarChampionBtn;
	private ImageSequences guildWarSeq=new ImageSequences(0);
	private Button championPlayer;
	public boolean[]  isCreateSeq=new boolean[8];

	
	private void showPlayer(byte sex ,int job){
		String aniId = "ani_" + job + "_" + sex;
		if(!aniId.equals(currAniId)){
			currAniId= aniId;
			CartoonPlayer player = CartoonPlayer.playCartoon(new PipAnimateSet(
					World.findResource("/" + aniId + ".ctn", false)), 13,
					0, 0, true);
			championPlayer.setBackgroundPlayer(player, 13);
		
		}
	}
	private void refreshEightTeamData() {
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				if (showNameType == 1) {
					guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
				}else if (showNameType == 2) {
					guildName[i].setTitle(guildWarInfo.get(i).getServerName());
				}
					String shenjia = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);
					guildValue[i].setTitle(shenjia+Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
					if (guildWarEightInfo.size() > 0) {
						if (guildWarFourInfo.size() > 0) {
							if (guildWarTwoInfo.size() > 0) {
								if (guildWarChampionInfo.size() > 0) {
									if (stateTipIndex == 0) {
										if (guildWarInfo.get(i).getGuildId()== guildID) {
											winPlayerIndex.put(i, 1);
										}
										show8Button(i, 0); // 8队号码牌状态
										show4Button(i, 0); // 4队号码牌状态
										show2Button(i, 0); // 2队号码牌状态
										watchWarChampionBtn.setVisible(true);
										watchWarChampionBtn.setEnabled(true);
										watchWarChampionBtn.setbackgroudImage(warImg);// 查看王战战报
									}  else if (stateTipIndex == 9) {
										show8Button(i, 0); // 8队号码牌状态
										show4Button(i, 0); // 4队号码牌状态
										show2Button(i, 0); // 2队号码牌状态
										if (isCreateSeq[0]) {
											isCreateSeq[0] =false;
											watchWarChampionBtn.setEnabled(true);
											watchWarChampionBtn.setVisible(true);
											getImgSeq();
											watchWarChampionBtn.setbackgroudImage("");
											watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
										}
										for (int j = 0; j < guildWarTwoInfo.size(); j++) {
											if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID()) {
												winPlayerIndex.put(i, 1);
											}
										}	
										if (guildWarTwoInfo.size() == 1) {
											for(int j=0;j<guildWarFourInfo.size();j++){
												if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
													winPlayerIndex.put(i, 1);
												}
											}
										}
									}
								}
								else if (stateTipIndex == 8) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 0); // 4队号码牌状态
									show2Button(i, 0); // 2队号码牌状态
									for (int j = 0; j < guildWarTwoInfo.size(); j++) {
										if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID()) {
											winPlayerIndex.put(i, 1);
										}
									}	
									if (guildWarTwoInfo.size() == 1) {
										for(int j=0;j<guildWarFourInfo.size();j++){
											if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
												winPlayerIndex.put(i, 1);
											}
										}
									}
								}
								else if (stateTipIndex == 7) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 0); // 4队号码牌状态
									show2Button(i, 1); // 2队号码牌状态
									watchWarChampionBtn.setVisible(false);
									for(int j=0;j<guildWarFourInfo.size();j++){
										if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
											winPlayerIndex.put(i, 1);
										}
									}
								} 
								else if (stateTipIndex == 9) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 0); // 4队号码牌状态
									show2Button(i, 0); // 2队号码牌状态
									if (isCreateSeq[0]) {
										isCreateSeq[0] =false;
										watchWarChampionBtn.setEnabled(true);
										watchWarChampionBtn.setVisible(true);
										getImgSeq();
										watchWarChampionBtn.setbackgroudImage("");
										watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
									}
									for (int j = 0; j < guildWarTwoInfo.size(); j++) {
										if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID()) {
											winPlayerIndex.put(i, 1);
										}
									}	
									if (guildWarTwoInfo.size() == 1) {
										for(int j=0;j<guildWarFourInfo.size();j++){
											if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
												winPlayerIndex.put(i, 1);
											}
										}
									}
								}
							} else {
								if (stateTipIndex == 6) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 0); // 4队号码牌状态
									show2Button(i, 2); // 2队号码牌状态
									watchWarChampionBtn.setVisible(false);
									for(int j=0;j<guildWarFourInfo.size();j++){
										if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
											winPlayerIndex.put(i, 1);
										}
									}
								} else if (stateTipIndex == 5) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 1); // 4队号码牌状态
									show2Button(i, 2); // 2队号码牌状态
									watchWarChampionBtn.setVisible(false);
									for(int j=0;j<guildWarEightInfo.size();j++){
										if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j).getSuccessEightID()) {
											winPlayerIndex.put(i, 1);
										}
									}
								} else if (stateTipIndex == 7) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 0); // 4队号码牌状态
									show2Button(i, 1); // 2队号码牌状态
									watchWarChampionBtn.setVisible(false);
									for(int j=0;j<guildWarFourInfo.size();j++){
										if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
											winPlayerIndex.put(i, 1);
										}
									}
								}
							}
						} else {
							if (stateTipIndex == 4) {
								show8Button(i, 0); // 8队号码牌状态
								show4Button(i, 2); // 4队号码牌状态
								show2Button(i, 2); // 2队号码牌状态
								watchWarChampionBtn.setVisible(false);
								for(int j=0;j<guildWarEightInfo.size();j++){
									if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j).getSuccessEightID()) {
										winPlayerIndex.put(i, 1);
									}
								}
							} else if (stateTipIndex == 3) {
								show8Button(i, 1); // 8队号码牌状态
								show4Button(i, 2); // 4队号码牌状态
								show2Button(i, 2); // 2队号码牌状态
								watchWarChampionBtn.setVisible(false);
							}else if (stateTipIndex == 5) {
								show8Button(i, 0); // 8队号码牌状态
								show4Button(i, 1); // 4队号码牌状态
								show2Button(i, 2); // 2队号码牌状态
								watchWarChampionBtn.setVisible(false);
								for(int j=0;j<guildWarEightInfo.size();j++){
									if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j).getSuccessEightID()) {
										winPlayerIndex.put(i, 1);
									}
								}
							}
						}
					} else {
						if (stateTipIndex == 2) {
							show8Button(i, 2); // 8队号码牌状态
							show4Button(i, 2); // 4队号码牌状态
							show2Button(i, 2); // 2队号码牌状态
							watchWarChampionBtn.setVisible(false);
						} else if (stateTipIndex == 3) {
							show8Button(i, 1); // 8队号码牌状态
							show4Button(i, 2); // 4队号码牌状态
							show2Button(i, 2); // 2队号码牌状态
							watchWarChampionBtn.setVisible(false);
						}
					}
			}
		}
		if (winPlayerIndex.size()>0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i) && winPlayerIndex.get(i) == 1) {
					if (winPlayerIndex!=null) {
						warsBtn[i].setbackgroudImage(bottomImg); //按钮
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0xFFFF00);
					}
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);//按钮
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		}else{
			for (int i = 0; i < guildWarInfo.size(); i++) {
				warsBtn[i].setbackgroudImage(bottomImg);//按钮
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0xFFFF00);
			}
		}
		for (int i = guildWarInfo.size(); i < 16; i++) {
			warsBtn[i].setbackgroudImage(bottomDisbleImg);//按钮
			warsBtn[i].setEnabled(true);
			guildValue[i].setFtColor(0x808080);
		}
		if (guildWarEightInfo.size() > 0) {
			for (int i = 0; i < guildWarEightInfo.size(); i++) {
				for (int j = 0; j < guildWarInfo.size(); j++) {
					if (guildWarInfo != null && guildWarInfo.get(j)!= null && guildWarInfo.containsKey(j) 
							&& guildWarInfo.get(j).getGuildId()== guildWarEightInfo.get(i).getSuccessEightID()) {
						if (stateTipIndex >= 4 ||  stateTipIndex == 0){
							lineColor16[j] = 0xCCFF;
						}
					}
				}
			}
			if (guildWarFourInfo.size() > 0) {
				for (int i = 0; i < guildWarFourInfo.size(); i++) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if(guildWarInfo != null && guildWarInfo.get(j)!= null && guildWarInfo.containsKey(j) &&	
								guildWarInfo.get(j).getGuildId() == guildWarFourInfo.get(i).getSuccessFourID()){
							if (stateTipIndex >= 6 || stateTipIndex == 0) {
								if (j == 0 || j == 2) {
									lineColor8[0] = 0xCCFF;
								} else if (j == 1 || j == 3) {
									lineColor8[1] = 0xCCFF;
								}	else if (j == 4 || j == 6) {
									lineColor8[2] = 0xCCFF;
								}else if (j == 5 || j == 7) {
									lineColor8[3] = 0xCCFF;
								}else if (j == 8 || j == 10) {
									lineColor8[4] = 0xCCFF;
								}else if (j == 9 || j == 11) {	
									lineColor8[5] = 0xCCFF;
								}else if (j == 12 || j == 14) {	
									lineColor8[6] = 0xCCFF;
								}else if (j == 13 || j == 15) {	
									lineColor8[7] = 0xCCFF;
								} 
							}
						}
					}
				}
			}
			if (guildWarTwoInfo.size() > 0) {
				for (int i = 0; i < guildWarTwoInfo.size(); i++) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if(guildWarInfo != null && guildWarInfo.get(j)!= null && guildWarInfo.containsKey(j) && guildWarInfo.get(j).getGuildId() == guildWarTwoInfo.get(i).getSuccessTwoID()){
							if (stateTipIndex >= 8 || stateTipIndex == 0) {
								if (j == 0 || j == 2 || j == 4 || j == 6) {
									lineColor4[0] = 0xCCFF;
								} else if (j == 1 || j == 3 || j == 5||j == 7) {
									lineColor4[1] = 0xCCFF;
								}	else if (j == 8 || j == 10 || j == 12|| j == 14) {
									lineColor4[2] = 0xCCFF;
								}else if (j == 9|| j == 11|| j == 13|| j == 15) {
									lineColor4[3] = 0xCCFF;
								}
							}
						}
					}
				}
			}
			if (guildWarChampionInfo.size() > 0) {
				for (int i = 0; i < guildWarInfo.size(); i++) {
					if(guildWarInfo != null && guildWarInfo.get(i)!= null && guildWarInfo.containsKey(i) && guildWarInfo.get(i).getGuildId() == guildWarChampionInfo.get(0).successChampionID){
						if (stateTipIndex == 0) {
							if (i%2 == 0) {
								lineColor2[0] = 0xCCFF;
							} else {
								lineColor2[1] = 0xCCFF;
							} 
						}
					}
				}
			}
			switch (guildWarInfo.size()) {
			case 9:
				if ((stateTipIndex >= 4 && stateTipIndex<=9) || (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[8] = 0xCCFF;
				}
				if ((stateTipIndex >= 6  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor8[4] = 0xCCFF;
				}
				if ((stateTipIndex >= 8  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor4[1] = 0xCCFF;
				}
				break;
			case 10:
				if ((stateTipIndex >= 4 && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[8] = 0xCCFF;
					lineColor16[9] = 0xCCFF;
				}
				if ((stateTipIndex >= 6  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor8[4] = 0xCCFF;
					lineColor8[5] = 0xCCFF;
				}
				break;
			case 11:
				if ((stateTipIndex >= 4 && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[9] = 0xCCFF;
				}
				if ((stateTipIndex >= 6  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor8[4] = 0xCCFF;
					lineColor8[5] = 0xCCFF;
				}
				break;
			case 12:
				if ((stateTipIndex >= 6  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor8[4] = 0xCCFF;
					lineColor8[5] = 0xCCFF;
				}
				break;
			case 13:
				if ((stateTipIndex >= 4 && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[12] = 0xCCFF;
				}
				if ((stateTipIndex >= 6  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor8[5] = 0xCCFF;
				}
				break;
			case 14:
				if ((stateTipIndex >= 4 && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[12] = 0xCCFF;
					lineColor16[13] = 0xCCFF;
				}
				break;
			case 15:
				if ((stateTipIndex >= 4 && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[13] = 0xCCFF;
				}
				break;
				default:
					break;
			}
		} else {
			initLineState();
		}
	}
	 private byte showNameType=1;
	 String currAniId="";
}
