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

/**
 * 帮派跨服战功能界面
 */
public class GuildStrideWarFunction extends GameFunction {
	
	public static Map<Integer, GuildWarData>	guildWarInfo			= new HashMap<Integer, GuildWarData>();
	
	/** 背景图 */
	private Image								bottomImg;
	private Image								bottomDisbleImg;
	/** 查看战斗 */
	private Image								warImg;
	
	/** 进入第一王位战 */
	private Button watchWarChampionBtn;
	
	public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
	/** 第一王位战信心 */
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
	
	/** 定义16强线的颜色 */
	private int[] lineColor16 = new int[16];
	/** 定义8强线的颜色 */
	private int[] lineColor8 = new int[8];
	/** 定义4强线的颜色 */
	private int[] lineColor4 = new int[4];
	/** 定义2强线的颜色 */
	private int[] lineColor2 = new int[2];
	
	private int guildID = -1;

	private int  stateTipIndex = -1;
	private Map<Integer, Integer> winPlayerIndex = new HashMap<Integer, Integer>();

	/** 动画 */
	private ImageSequences guildWarSeq = new ImageSequences(0);
	private Button[] warsBtn;
	public boolean[] isCreateSeq = new boolean[8];
	private ColorLabel[] guildValue;
	private ColorLabel lblStateTipUp;
	private ColorLabel lblStateTipDown;
	private Button[] watchWarOneBtn;
	private Button[] watchWarTwoBtn;
	private Button[] watchWarThreeBtn;
	private byte showNameType = 1;
	private ColorLabel[] guildName;
	
	private void refreshTeamData(){
		
		if (stateTipIndex == 0 ) {
			if (guildWarChampionInfo.size() > 0) {
				if (guildWarChampionInfo.size() > 0) {
					watchWarChampionBtn.setVisible(true);
					watchWarChampionBtn.setbackgroudImage(warImg);
					watchWarChampionBtn.setEnabled(true);
				}
				
				lblStateTipUp
				.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
				lblStateTipDown.setTitle("");
				championGuildInfo(true);
			}else {
				lblStateTipUp
				.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunction_MeiZhouWuGongBu));
				lblStateTipDown
				.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunction_XiangQingQCKBSGZ));
				championGuildInfo(false);
			}
		}else if (stateTipIndex == 1) {
			lblStateTipUp
			.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}else if(stateTipIndex == 8){
			lblStateTipUp
			.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
		
			championGuildInfo(false);
			
		}else if(stateTipIndex == 9){
			if(isCreateSeq[0]){
				isCreateSeq[0] = false;
				watchWarChampionBtn.setVisible(true);
				watchWarChampionBtn.setEnabled(true);
				watchWarChampionBtn
				.setbackgroudImage("");
			getImgSeq();
				watchWarChampionBtn
				.setbackgroudImageSequences(guildWarSeq);
			}
			lblStateTipUp
			.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
			championGuildInfo(false);
			
		}
		
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				if(showNameType == 1){
					guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
				}else if(showNameType == 2){
					guildName[i].setTitle(guildWarInfo.get(i).getServerName());
				}
				
				String shenjia = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);
				guildValue[i].setTitle(shenjia + Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
				if(guildWarChampionInfo.size() > 0 && stateTipIndex == 0 ){
					if (guildWarInfo.get(i).getGuildId() ==  guildID) {
						warsBtn[i].setbackgroudImage(bottomImg);
						guildValue[i].setFtColor(16776960);
					} else {
						warsBtn[i].setbackgroudImage(bottomDisbleImg);
						guildValue[i].setFtColor(8421504);
					}
				}else{
					warsBtn[i].setbackgroudImage(bottomImg);
				}
				
			}
		}
		for(int i = guildWarInfo.size(); i < 16; i++){
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			guildValue[i].setFtColor(8421504);
		}
		
		
		if(guildWarChampionInfo.size() > 0 && stateTipIndex == 0){
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
					if (guildWarInfo.get(i).getGuildId() == guildID) {
						lineColor2[i] = 52479;
						lineColor4[i] = 52479;
						lineColor8[i] = 52479;
						lineColor16[i] = 52479;
					}
				}
			}
		}else{
			initLineState();
		}
	
		
	}
	

	
	private void refreshTwoTeamData(){
		
		if (stateTipIndex == 0) {

			lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		
		}else if (stateTipIndex == 1) {
			
			lblStateTipUp
			.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
			
		}
		
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				if(showNameType == 1){
					guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
				}else if(showNameType == 2){
					guildName[i].setTitle(guildWarInfo.get(i).getServerName());
				}
				
				String shenjia = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);
				guildValue[i].setTitle(shenjia + Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
			}
		}
		
		
		if(guildWarTwoInfo.size() > 0){
			
			if(guildWarChampionInfo.size() > 0){
				if(stateTipIndex == 0){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if(guildWarInfo.get(i).getGuildId() == guildID){
								winPlayerIndex.put(i, 1);
							}
						}
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					
					if(guildWarTwoInfo.size() == 1 ){
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					}else{
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
						
					watchWarChampionBtn.setVisible(true);
					watchWarChampionBtn.setEnabled(true);
			    	watchWarChampionBtn.setbackgroudImage(warImg);
			
					
					lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
					lblStateTipDown.setTitle("");
					championGuildInfo(true);
					
					
				}else if(stateTipIndex == 9){
					
				
					
					if(guildWarTwoInfo.size() == 1 ){
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
						
						
					}else{
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
					
					if(isCreateSeq[0]){
						isCreateSeq[0] = false;
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn
						.setbackgroudImage("");
					getImgSeq();
						watchWarChampionBtn
						.setbackgroudImageSequences(guildWarSeq);
					}
					
			
					lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
					championGuildInfo(false);
				}
				
			}else {
				
				
				if(stateTipIndex == 8){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					
					if(guildWarInfo.size() == 3){
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					}else{
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
					
					watchWarChampionBtn.setVisible(false);
					
					lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
                championGuildInfo(false);
					
				}else if(stateTipIndex == 7){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					if(guildWarInfo.size() == 3){
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						}
						watchWarOneBtn[1].setVisible(false);
					}else{
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						}
						if(isCreateSeq[1]){
							isCreateSeq[1] = false;
							watchWarOneBtn[1].setEnabled(true);
							watchWarOneBtn[1].setVisible(true);
							watchWarOneBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
						}
						
					}
					watchWarChampionBtn.setVisible(false);
					lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
					championGuildInfo(false);
					
				}else if(stateTipIndex == 9){
					
				
					if(guildWarTwoInfo.size() == 1 ){
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
						
					}else{
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
					
					if(isCreateSeq[0]){
						isCreateSeq[0] = false;
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn
						.setbackgroudImage("");
					getImgSeq();
						watchWarChampionBtn
						.setbackgroudImageSequences(guildWarSeq);
					}
					
					lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
					championGuildInfo(false);
				}
				
				
				
				for (int i = 0; i < guildWarInfo.size(); i++) {
					for(int j = 0; j < guildWarTwoInfo.size(); j++){
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if(guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID() && stateTipIndex >= 8){
								winPlayerIndex.put(i, 1);
							}else if(guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID()
									 && stateTipIndex == 0 && guildID != -1) {
								winPlayerIndex.put(i, 1);
							}
						}
					}
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}
				if(guildWarInfo.size() == 3 && stateTipIndex >= 8){
					winPlayerIndex.put(1, 1);
				}
				
			}
			
			
		}else{
			
			if(stateTipIndex == 6){
				for (int i = 0; i < guildWarInfo.size(); i++) {
					show8Button(i,2);
					show4Button(i,2);
					show2Button(i,2);
				}
					
				lblStateTipUp
				.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaixiazhu));
				lblStateTipDown.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
				
				watchWarChampionBtn.setVisible(false);
				
			}else if(stateTipIndex == 7){
				for (int i = 0; i < guildWarInfo.size(); i++) {
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}
				
				if(guildWarInfo.size() == 3){
					if(isCreateSeq[0]){
						
						isCreateSeq[0] = false;
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					}
					watchWarOneBtn[1].setVisible(false);
				}else{
					if(isCreateSeq[0]){
						
						isCreateSeq[0] = false;
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					}
					if(isCreateSeq[1]){
						isCreateSeq[1] = false;
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
					}
					
				}

				watchWarChampionBtn.setVisible(false);
				lblStateTipUp
				.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
				lblStateTipDown.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
				championGuildInfo(false);
				
			}
			
			
		}
		
		
		if(winPlayerIndex.size() > 0){
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i) && winPlayerIndex.get(i).intValue() == 1
						&& winPlayerIndex != null) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(16776960);
				}else{
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(8421504);
				}	
			}
		}else{
			for(int i = 0; i < guildWarInfo.size(); i++){
				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(16776960);
			}
		}
		
		for(int i = guildWarInfo.size(); i < 16; i++){
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			warsBtn[i].setEnabled(true);
			guildValue[i].setFtColor(8421504);
		}
		
		
		if(guildWarTwoInfo.size() > 0){
			if(stateTipIndex >= 8){
				if(guildWarTwoInfo.size() == 1){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if(guildWarTwoInfo.get(0).getSuccessTwoID() == guildWarInfo.get(i).getGuildId()){
								lineColor16[i] = 52479;
							}
						}
					}
					
					lineColor4[0] = 52479;
					lineColor4[1] = 52479;
					lineColor8[0] = 52479;
					lineColor8[1] = 52479;
					lineColor16[1] = 52479;
					
				}else{
					lineColor4[0] = 52479;
					lineColor4[1] = 52479;
					lineColor8[0] = 52479;
					lineColor8[1] = 52479;
					for(int j = 0; j < guildWarTwoInfo.size(); j++){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
								if(guildWarTwoInfo.get(j).getSuccessTwoID() == guildWarInfo.get(i).getGuildId() ){
									lineColor16[i] = 52479;
								}
							}
						}
					}
				}
			}else if(stateTipIndex == 0 && guildID != -1){
				if(guildWarTwoInfo.size() == 1){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if(guildWarTwoInfo.get(0).getSuccessTwoID() == guildWarInfo.get(i).getGuildId()){
								lineColor16[i] = 52479;
							}
						}
					}
					
					lineColor4[0] = 52479;
					lineColor4[1] = 52479;
					lineColor8[0] = 52479;
					lineColor8[1] = 52479;
					lineColor16[1] = 52479;
					
				}else{
					lineColor4[0] = 52479;
					lineColor4[1] = 52479;
					lineColor8[0] = 52479;
					lineColor8[1] = 52479;
					for(int j = 0; j < guildWarTwoInfo.size(); j++){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
								if(guildWarTwoInfo.get(j).getSuccessTwoID() == guildWarInfo.get(i).getGuildId() ){
									lineColor16[i] = 52479;
								}
							}
						}
					}
				}
				
				if(guildWarChampionInfo.size() > 0){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if(guildWarInfo.get(i).getGuildId() == guildID){
								if(i % 2 == 0){
									lineColor2[0] = 52479;
								}else{
									lineColor2[1] = 52479;
								}
								
							}
						}
					}
				}
			}
		}else{
			initLineState();
		}
		
	}

}
