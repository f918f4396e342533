package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.microedition.lcdui.Image;

public class GuildStrideWarFunction extends GameFunction {

	
	
	/**当前状态*/
	private int stateTipIndex=-1;
	
	private ColorLabel lblStateTipUp;
	private ColorLabel lblStateTipDown;
	/**阵营信息*/
	
	/**军团名称*/
	private ColorLabel[] guildName;
	/**军团身价*/
	private ColorLabel[] guildValue;
	
	/**赌军团阵营*/
	private Button[] warsBtn;
	/**存储阵营信息*/
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
	
	/**支持按钮*/
	private Image bottomImg;
	private Image bottomDisbleImg;
	
	public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
	

	/**战斗按钮*/
	private Image warImg;
	
	private Button[] watchWarOneBtn;
	private Button[] watchWarTwoBtn;
	private Button[] watchWarThreeBtn;
	
	private Button watchWarChampionBtn;
	
	private int[] lineColor16 = new int [16];
	private int[] lineColor8 = new int [8];
	private int[] lineColor4 = new int [4];
	private int[] lineColor2 = new int [2];
	
	private int guildID=-1;
	private Map<Integer,Integer> winPlayerIndex = new HashMap<Integer, Integer>();
	
	public boolean[] isCreateSeq = new boolean[8];

	private void refreshFourTeamData() {
		if(stateTipIndex==0){
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}else if(stateTipIndex==1){
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null
					&& guildWarInfo.containsKey(i)) {
				if (showNameType == 1) {
					guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
				} else if (showNameType == 2) {
					guildName[i].setTitle(guildWarInfo.get(i).getServerName());
				}
				String shenjia = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);
				guildValue[i].setTitle(shenjia
						+ Utilities
								.getMoneyString(guildWarInfo.get(i)
										.getGuildValue()));
			} 
		}
		if (guildWarFourInfo.size() > 0) {
			if(guildWarTwoInfo.size()>0){
				if(guildWarChampionInfo.size()>0){
					if(stateTipIndex == 0){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarFourInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
	
									if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
											.get(j).getSuccessFourID()) {
										if (i == 0 || i == 2) {
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
										} else if (i == 1 || i == 3) {
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
										} else if (i == 4 || i == 6) {
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
										} else {
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
										}
									}
								} 
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarTwoInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
									if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
											.get(j).getSuccessTwoID()) {
										if (i % 2 == 0) {
											watchWarTwoBtn[0].setVisible(true);
											watchWarTwoBtn[0].setEnabled(true);
											watchWarTwoBtn[0].setbackgroudImage(warImg);
										} else {
											watchWarTwoBtn[1].setVisible(true);
											watchWarTwoBtn[1].setEnabled(true);
											watchWarTwoBtn[1].setbackgroudImage(warImg);
										}
									}
								} 
							}
						}
						
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {
								if(guildWarInfo.get(i).getGuildId() == guildID){
									winPlayerIndex.put(i, 1);
								}
							} 
						}
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage(warImg);
						
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
						lblStateTipDown.setTitle("");
						championGuildInfo(true);
					}else if(stateTipIndex == 9){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarFourInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
	
									if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
											.get(j).getSuccessFourID()) {
										if (i == 0 || i == 2) {
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
										} else if (i == 1 || i == 3) {
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
										} else if (i == 4 || i == 6) {
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
										} else {
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
										}
									}
								} 
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarTwoInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
									if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
											.get(j).getSuccessTwoID()) {
										winPlayerIndex.put(i, 1);
										if (i % 2 == 0) {
											watchWarTwoBtn[0].setVisible(true);
											watchWarTwoBtn[0].setEnabled(true);
											watchWarTwoBtn[0].setbackgroudImage(warImg);
										} else {
											watchWarTwoBtn[1].setVisible(true);
											watchWarTwoBtn[1].setEnabled(true);
											watchWarTwoBtn[1].setbackgroudImage(warImg);
										}
									}
									
								}
							}
						}
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarChampionBtn.setbackgroudImage("");
							getImgSeq();
							watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
							watchWarChampionBtn.setEnabled(true);
							watchWarChampionBtn.setVisible(true);
						}
						
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
						lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
						championGuildInfo(false);
					}
					
				}else{
					if(stateTipIndex == 9){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarFourInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
	
									if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
											.get(j).getSuccessFourID()) {
										if (i == 0 || i == 2) {
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
										} else if (i == 1 || i == 3) {
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
										} else if (i == 4 || i == 6) {
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
										} else {
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
										}
									}
								} 
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarTwoInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
									if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
											.get(j).getSuccessTwoID()) {
										winPlayerIndex.put(i, 1);
										if (i % 2 == 0) {
											watchWarTwoBtn[0].setVisible(true);
											watchWarTwoBtn[0].setEnabled(true);
											watchWarTwoBtn[0].setbackgroudImage(warImg);
										} else {
											watchWarTwoBtn[1].setVisible(true);
											watchWarTwoBtn[1].setEnabled(true);
											watchWarTwoBtn[1].setbackgroudImage(warImg);
										}
									}
								}
							}
						}
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarChampionBtn.setbackgroudImage("");
							getImgSeq();
							watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
							watchWarChampionBtn.setEnabled(true);
							watchWarChampionBtn.setVisible(true);
						}
						
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
						lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
						championGuildInfo(false);
					}else if(stateTipIndex == 8){
						
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
						lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
						championGuildInfo(false);
						
					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int j = 0; j < guildWarFourInfo.size(); j++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {

								if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
										.get(j).getSuccessFourID()) {
									if (i == 0 || i == 2) {
										watchWarOneBtn[0].setVisible(true);
										watchWarOneBtn[0].setEnabled(true);
										watchWarOneBtn[0].setbackgroudImage(warImg);
									} else if (i == 1 || i == 3) {
										watchWarOneBtn[1].setVisible(true);
										watchWarOneBtn[1].setEnabled(true);
										watchWarOneBtn[1].setbackgroudImage(warImg);
									} else if (i == 4 || i == 6) {
										watchWarOneBtn[2].setVisible(true);
										watchWarOneBtn[2].setEnabled(true);
										watchWarOneBtn[2].setbackgroudImage(warImg);
									} else {
										watchWarOneBtn[3].setVisible(true);
										watchWarOneBtn[3].setEnabled(true);
										watchWarOneBtn[3].setbackgroudImage(warImg);
									}
								}
							} 
						}
					}
					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int j = 0; j < guildWarTwoInfo.size(); j++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {
								if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
										.get(j).getSuccessTwoID()) {
									winPlayerIndex.put(i, 1);
									if (i % 2 == 0) {
										watchWarTwoBtn[0].setVisible(true);
										watchWarTwoBtn[0].setEnabled(true);
										watchWarTwoBtn[0].setbackgroudImage(warImg);
									} else {
										watchWarTwoBtn[1].setVisible(true);
										watchWarTwoBtn[1].setEnabled(true);
										watchWarTwoBtn[1].setbackgroudImage(warImg);
									}
								}
							}
						}
					}
					
					}else if(stateTipIndex == 7){
						if(guildWarInfo.size()<=5){
							if(isCreateSeq[0]){
								isCreateSeq[0] = false;
								watchWarTwoBtn[0].setbackgroudImage("");
								getImgSeq();
								watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
								watchWarTwoBtn[0].setEnabled(true);
								watchWarTwoBtn[0].setVisible(true);
							}
						}else{
							if(isCreateSeq[0]){
								isCreateSeq[0] = false;
								watchWarTwoBtn[0].setbackgroudImage("");
								getImgSeq();
								watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
								watchWarTwoBtn[0].setEnabled(true);
								watchWarTwoBtn[0].setVisible(true);
							}
							if(isCreateSeq[1]){
								isCreateSeq[1] = false;
								watchWarTwoBtn[1].setbackgroudImage("");
								getImgSeq();
								watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
								watchWarTwoBtn[1].setEnabled(true);
								watchWarTwoBtn[1].setVisible(true);
							}
						}
						
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarFourInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {

									if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
											.get(j).getSuccessFourID()) {
										winPlayerIndex.put(i, 1);
										if (i == 0 || i == 2) {
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
										} else if (i == 1 || i == 3) {
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
										} else if (i == 4 || i == 6) {
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
										} else {
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
										}
									}
								} 
							}
						}
						if(guildWarInfo.size()==5){
							winPlayerIndex.put(4, 1);
						}else if(guildWarInfo.size() == 6){
							winPlayerIndex.put(4, 1);
							winPlayerIndex.put(5, 1);
						}else if(guildWarInfo.size() == 7){
							winPlayerIndex.put(5, 1);
						}
						
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
						lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
						championGuildInfo(false);
					}
				}
			}else{
				if(stateTipIndex == 6){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int j = 0; j < guildWarFourInfo.size(); j++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {

								if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
										.get(j).getSuccessFourID()) {
									winPlayerIndex.put(i, 1);
									if (i == 0 || i == 2) {
										watchWarOneBtn[0].setVisible(true);
										watchWarOneBtn[0].setEnabled(true);
										watchWarOneBtn[0].setbackgroudImage(warImg);
									} else if (i == 1 || i == 3) {
										watchWarOneBtn[1].setVisible(true);
										watchWarOneBtn[1].setEnabled(true);
										watchWarOneBtn[1].setbackgroudImage(warImg);
									} else if (i == 4 || i == 6) {
										watchWarOneBtn[2].setVisible(true);
										watchWarOneBtn[2].setEnabled(true);
										watchWarOneBtn[2].setbackgroudImage(warImg);
									} else {
										watchWarOneBtn[3].setVisible(true);
										watchWarOneBtn[3].setEnabled(true);
										watchWarOneBtn[3].setbackgroudImage(warImg);
									}
								}
							} 
						}
					}
					if(guildWarInfo.size()==5){
						winPlayerIndex.put(4, 1);
					}else if(guildWarInfo.size() == 6){
						winPlayerIndex.put(4, 1);
						winPlayerIndex.put(5, 1);
					}else if(guildWarInfo.size() == 7){
						winPlayerIndex.put(5, 1);
					}
					watchWarChampionBtn.setVisible(false);
					
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaixiazhu));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
					championGuildInfo(false);
				}else if(stateTipIndex == 5){
					if(guildWarInfo.size() == 8){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							
							if(isCreateSeq[i>>1]){
			    				isCreateSeq[i>>1] = false;
			    				watchWarOneBtn[i>>1].setbackgroudImage("");
			    				getImgSeq();
			    				watchWarOneBtn[i>>1].setbackgroudImageSequences(guildWarSeq);
			    				watchWarOneBtn[i>>1].setEnabled(true);
			    				watchWarOneBtn[i>>1].setVisible(true);
			    			}
							watchWarTwoBtn[i>>2].setVisible(false);
							watchWarThreeBtn[i>>3].setVisible(false);

							
						}
					}else if(guildWarInfo.size() == 5 || guildWarInfo.size() == 6){
						if(isCreateSeq[0]){
		    				isCreateSeq[0] = false;
		    				watchWarOneBtn[0].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
		    				watchWarOneBtn[0].setEnabled(true);
		    				watchWarOneBtn[0].setVisible(true);
		    			}
		    			if(isCreateSeq[1]){
		    				isCreateSeq[1] = false;
		    				watchWarOneBtn[1].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
			    			watchWarOneBtn[1].setEnabled(true);
			    			watchWarOneBtn[1].setVisible(true);
		    			}
					}else if(guildWarInfo.size() == 7){
						if(isCreateSeq[0]){
		    				isCreateSeq[0] = false;
		    				watchWarOneBtn[0].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
		    				watchWarOneBtn[0].setEnabled(true);
		    				watchWarOneBtn[0].setVisible(true);
		    			}
		    			if(isCreateSeq[1]){
		    				isCreateSeq[1] = false;
		    				watchWarOneBtn[1].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
			    			watchWarOneBtn[1].setEnabled(true);
			    			watchWarOneBtn[1].setVisible(true);
		    			}
		    			if(isCreateSeq[2]){
		    				isCreateSeq[2] = false;
		    				watchWarOneBtn[2].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
			    			watchWarOneBtn[2].setEnabled(true);
			    			watchWarOneBtn[2].setVisible(true);
		    			}
					}
					
					watchWarChampionBtn.setVisible(false);
					
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangzhong));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangendtime));
					championGuildInfo(false);
				}else if(stateTipIndex == 7){
					if(guildWarInfo.size()<=5){
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarTwoBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[0].setEnabled(true);
							watchWarTwoBtn[0].setVisible(true);
						}
					}else{
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarTwoBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[0].setEnabled(true);
							watchWarTwoBtn[0].setVisible(true);
						}
						if(isCreateSeq[1]){
							isCreateSeq[1] = false;
							watchWarTwoBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[1].setEnabled(true);
							watchWarTwoBtn[1].setVisible(true);
						}
					}
					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int j = 0; j < guildWarFourInfo.size(); j++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {

								if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
										.get(j).getSuccessFourID()) {
									winPlayerIndex.put(i, 1);
									if (i == 0 || i == 2) {
										watchWarOneBtn[0].setVisible(true);
										watchWarOneBtn[0].setEnabled(true);
										watchWarOneBtn[0].setbackgroudImage(warImg);
									} else if (i == 1 || i == 3) {
										watchWarOneBtn[1].setVisible(true);
										watchWarOneBtn[1].setEnabled(true);
										watchWarOneBtn[1].setbackgroudImage(warImg);
									} else if (i == 4 || i == 6) {
										watchWarOneBtn[2].setVisible(true);
										watchWarOneBtn[2].setEnabled(true);
										watchWarOneBtn[2].setbackgroudImage(warImg);
									} else {
										watchWarOneBtn[3].setVisible(true);
										watchWarOneBtn[3].setEnabled(true);
										watchWarOneBtn[3].setbackgroudImage(warImg);
									}
								}
							} 
						}
					}
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
					championGuildInfo(false);
				}
			}
			
		}else{
			if(stateTipIndex ==4){
				for (int i = 0; i < guildWarInfo.size(); i++) {
					show8Button(i, 2);
					show4Button(i, 2);
					show2Button(i, 2);
				}
				
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangxiazhu));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
				watchWarChampionBtn.setVisible(false);
			}else if(stateTipIndex == 5){
				
				if(guildWarInfo.size() == 8){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if(isCreateSeq[i>>1]){
		    				isCreateSeq[i>>1] = false;
		    				watchWarOneBtn[i>>1].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[i>>1].setbackgroudImageSequences(guildWarSeq);
		    				watchWarOneBtn[i>>1].setEnabled(true);
		    				watchWarOneBtn[i>>1].setVisible(true);
		    			}
		    			watchWarTwoBtn[i>>2].setVisible(false);
		    			watchWarThreeBtn[i>>3].setVisible(false);
					}
				}else if(guildWarInfo.size() == 5 || guildWarInfo.size() == 6){
					if(isCreateSeq[0]){
	    				isCreateSeq[0] = false;
	    				watchWarOneBtn[0].setbackgroudImage("");
	    				getImgSeq();
	    				watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
	    				watchWarOneBtn[0].setEnabled(true);
	    				watchWarOneBtn[0].setVisible(true);
	    			}
	    			if(isCreateSeq[1]){
	    				isCreateSeq[1] = false;
	    				watchWarOneBtn[1].setbackgroudImage("");
	    				getImgSeq();
	    				watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
		    			watchWarOneBtn[1].setEnabled(true);
		    			watchWarOneBtn[1].setVisible(true);
	    			}
				}else if(guildWarInfo.size() == 7){
					if(isCreateSeq[0]){
	    				isCreateSeq[0] = false;
	    				watchWarOneBtn[0].setbackgroudImage("");
	    				getImgSeq();
	    				watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
	    				watchWarOneBtn[0].setEnabled(true);
	    				watchWarOneBtn[0].setVisible(true);
	    			}
	    			if(isCreateSeq[1]){
	    				isCreateSeq[1] = false;
	    				watchWarOneBtn[1].setbackgroudImage("");
	    				getImgSeq();
	    				watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
		    			watchWarOneBtn[1].setEnabled(true);
		    			watchWarOneBtn[1].setVisible(true);
	    			}
	    			if(isCreateSeq[2]){
	    				isCreateSeq[2] = false;
	    				watchWarOneBtn[2].setbackgroudImage("");
	    				getImgSeq();
	    				watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
		    			watchWarOneBtn[2].setEnabled(true);
		    			watchWarOneBtn[2].setVisible(true);
	    			}
				}
				watchWarChampionBtn.setVisible(false);
				
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangzhong));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangendtime));
				championGuildInfo(false);
			}
				
		}
		if (winPlayerIndex.size() > 0) {
			
			for (int i = 0; i < guildWarInfo.size(); i++) {
				
				if (winPlayerIndex.containsKey(i)
						&& winPlayerIndex.get(i) == 1 && winPlayerIndex != null) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0xFFFF00);
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		}else{
			for (int i = 0; i < guildWarInfo.size(); i++) {
				
				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0xFFFF00);
				
			}
			
		}
		
		for(int i=guildWarInfo.size();i<16;i++){
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			warsBtn[i].setEnabled(true);
			guildValue[i].setFtColor(0x808080);
		}
		
		if(guildWarFourInfo.size()>0){
			for(int i=0;i<guildWarFourInfo.size();i++)
			{for (int j = 0; j < guildWarInfo.size(); j++) {
				if (guildWarInfo != null
						&& guildWarInfo.get(j) != null
						&& guildWarInfo.containsKey(j))
				{
					if(guildWarInfo.get(j).getGuildId() == guildWarFourInfo
							.get(i).getSuccessFourID()&& stateTipIndex>=6){
						 lineColor16[j] = 0xCCFF; 
					}else if(guildWarInfo.get(j).getGuildId() == guildWarFourInfo
							.get(i).getSuccessFourID() && stateTipIndex==0 && guildID!=-1){
						 lineColor16[j] = 0xCCFF; 
					}
				}
			}}
			for(int i=0;i<guildWarTwoInfo.size();i++)
			{for (int j = 0; j < guildWarInfo.size(); j++) {
				if (guildWarInfo != null
						&& guildWarInfo.get(j) != null
						&& guildWarInfo.containsKey(j)) 
				{	if(guildWarInfo.get(j).getGuildId() == guildWarTwoInfo
							.get(i).getSuccessTwoID() && stateTipIndex>=8){
						if (j == 0 || j == 2) {
							 lineColor8[0] = 0xCCFF;
						 } else if (j == 1 || j == 3) {
							 lineColor8[1] = 0xCCFF;
						 } else if (j == 4 || j == 6) {
							 lineColor8[2] = 0xCCFF;
						 } else if (j == 5 || j == 7) {
							 lineColor8[3] = 0xCCFF;
						 }
					}else if(guildWarInfo.get(j).getGuildId() == guildWarTwoInfo
							.get(i).getSuccessTwoID() && stateTipIndex==0 && guildID!=-1){
						
						if (j == 0 || j == 2) {
							lineColor8[0] = 0xCCFF;
						 } else if (j == 1 || j == 3) {
							 lineColor8[1] = 0xCCFF;
						 } else if (j == 4 || j == 6) {
							 lineColor8[2] = 0xCCFF;
						 } else if (j == 5 || j == 7) {
							 lineColor8[3] = 0xCCFF;
						 }
						
					}
					
				}
			}}
			if(guildWarInfo.size()==5 && stateTipIndex>=6){
				if(stateTipIndex>=8 || stateTipIndex<10){
					lineColor8[1]=0xCCFF;
				}
				lineColor16[4]=0xCCFF;
			}else if(guildWarInfo.size()==5 && stateTipIndex==0){
				 if(guildID!=-1){
					lineColor8[1]=0xCCFF;
					lineColor16[4]=0xCCFF;
				}
				
			}else if(guildWarInfo.size()==6 && stateTipIndex>=6){
				 lineColor16[4]=0xCCFF;
				 lineColor16[5]=0xCCFF;
			}else if(guildWarInfo.size()==6 && stateTipIndex==0){
				if(guildID!=-1){
					lineColor16[4]=0xCCFF;
					lineColor16[5]=0xCCFF;
				}
			}else if(guildWarInfo.size()==7 && stateTipIndex>=6){
				 lineColor16[5]=0xCCFF;
			}else if(guildWarInfo.size()==7 && stateTipIndex==0){
				if(guildID!=-1){
					lineColor16[5]=0xCCFF;
				}
			}
			if(stateTipIndex==9){
				lineColor4[0]=0xCCFF;
				lineColor4[1]=0xCCFF;
			}
			if(stateTipIndex==0){
				if(guildID!=-1){
					lineColor4[0]=0xCCFF;
					lineColor4[1]=0xCCFF;
				}
			}
			if(guildWarChampionInfo.size()>0 && stateTipIndex==0){
				for (int i = 0; i < guildWarInfo.size(); i++) {
					if (guildWarInfo != null
							&& guildWarInfo.get(i) != null
							&& guildWarInfo.containsKey(i)) {
						if(guildWarInfo.get(i).getGuildId() == guildID){
							if (i % 2 == 0) {
							
								lineColor2[0] = 0xCCFF;
							} else {
								
								lineColor2[1] = 0xCCFF;
							}
						}
					} 
				}
			}
			
			
		}else{
			initLineState();
		}
		
		
	}
	
	private ImageSequences guildWarSeq = new ImageSequences(0);
	
	private byte showNameType = 1;
	
	
	

}
