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

	// 存放公会战数据
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<>();

	private Image warImg;

	private Image bottomImg;
	private Image bottomDisbleImg;

	private Button[] warsBtn;
	private Button[] watchWarOneBtn;
	private Button[] watchWarTwoBtn;
	private Button[] watchWarThreeBtn;
	private Button watchWarChampionBtn;
	private ColorLabel[] guildValue;
	private int stateTipIndex = -1; // 公会战阶段提升信息索引

	private ColorLabel lblChampionGuildName;
	private ColorLabel lblChampionMasterName;
	private String championMasterName;
	private String championGuildName;
	private byte championSex;
	private int championJob;
	private Button championPlayer;
	private ColorLabel lblStateTipUp;
	private ColorLabel lblStateTipDown;
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<>(); // 保存决赛结束结果
	private int guildID = -1;
	private Map<Integer, Integer> winPlayerIndex = new HashMap<>();

	private ImageSequences guildWarSeq = new ImageSequences(0);

	public boolean[] isCreateSeq = new boolean[8]; // 创建序列帧

	private void championGuildInfo(boolean b) {
		if (b) {
			lblChampionGuildName.setVisible(true);
			lblChampionMasterName.setVisible(true);
			if (championJob > 0) {
				championPlayer.setVisible(true);
				showPlayer(championSex, championJob);
			} else {
				championPlayer.setVisible(false);
			}
			if (!championGuildName.equals("")) {
				lblChampionGuildName.setTitle(championGuildName + Utilities.getLocalizeString(R.string.GuildWarFunction_BangZhu));
				lblChampionMasterName.setTitle(championMasterName);
			}
		} else {
			lblChampionGuildName.setVisible(false);
			lblChampionMasterName.setVisible(false);
			championPlayer.setVisible(false);
		}
	}

	@Override
	public void cycle() {
		if (guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) { // 8强赛
			battleInfoTip();
			refreshEightTeamData();
		} else if (guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8) { // 4强赛
			refreshFourTeamData();
		} else if (guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4) { // 2强赛
			refreshTwoTeamData();
		} else if (guildWarInfo.size() > 0 && guildWarInfo.size() < 3) { // 决赛
			refreshTeamData();
		}

		if (stateTipIndex >= 0 && stateTipIndex <= 1) {
			if (winPlayerIndex.size() > 0) {
				for (int i = 0; i < guildWarInfo.size(); i++) {
					if (winPlayerIndex.containsKey(i) && winPlayerIndex.get(i) == 1) {
						if (winPlayerIndex != null) {
							warsBtn[i].setbackgroudImage(bottomImg);
							warsBtn[i].setEnabled(true);
							guildValue[i].setFtColor(0xFFFF00);
						}
					} else {
						warsBtn[i].setbackgroudImage(bottomDisbleImg);
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0x808080);
					}

				}
			} else {
				for (int i = 0; i < guildWarInfo.size(); i++) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
				}
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
				lblStateTipDown.setTitle("");
				championGuildInfo(false);
			}
			for (int i = guildWarInfo.size(); i < 16; i++) {
				warsBtn[i].setbackgroudImage(bottomDisbleImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0x808080);
			}

			if (guildWarChampionInfo.size() == 0) {
				for (int i = 0; i < 16; i++) {
					watchWarOneBtn[i >> 1].setVisible(false);
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
					watchWarChampionBtn.setVisible(false);
				}
				initLineState();
			}

		}
	}

	private void battleInfoTip() {
		switch (stateTipIndex) {
		case 0:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			if (guildID != -1) {
				championGuildInfo(true);
			} else {
				championGuildInfo(false);
			}
			break;
		case 1:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
			break;
		case 2:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_baqiangxiazhu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			championGuildInfo(false);
			break;
		case 3:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_baqiangzhong));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_baqiangendtime));
			championGuildInfo(false);
			break;
		case 4:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangxiazhu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			championGuildInfo(false);
			break;
		case 5:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangzhong));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangendtime));
			championGuildInfo(false);
			break;
		case 6:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaixiazhu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			championGuildInfo(false);
			break;
		case 7:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
			championGuildInfo(false);
			break;
		case 8:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			championGuildInfo(false);
			break;
		case 9:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
			championGuildInfo(false);
			break;
		default:
			break;
		}
	}

	private void show2Button(int state, int isWin) {
		switch (state) {
		case 0:
		case 2:
		case 4:
		case 6:
		case 8:
		case 10:
		case 12:
		case 14:
			switch (isWin) {
			case 0:
				watchWarThreeBtn[0].setEnabled(true);
				watchWarThreeBtn[0].setVisible(true);
				watchWarThreeBtn[0].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[0]) {
					isCreateSeq[0] = false;
					watchWarThreeBtn[0].setbackgroudImage("");
					getImgSeq();
					watchWarThreeBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarThreeBtn[0].setEnabled(true);
					watchWarThreeBtn[0].setVisible(true);
				}
				break;
			case 2:
				watchWarThreeBtn[0].setVisible(false);
				break;
			default:
				break;
			}
			break;
		case 9:
		case 11:
		case 13:
		case 15:
			switch (isWin) {
			case 0:
				watchWarThreeBtn[1].setEnabled(true);
				watchWarThreeBtn[1].setVisible(true);
				watchWarThreeBtn[1].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[1]) {
					isCreateSeq[1] = false;
					watchWarThreeBtn[1].setbackgroudImage("");
					getImgSeq();
					watchWarThreeBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarThreeBtn[1].setEnabled(true);
					watchWarThreeBtn[1].setVisible(true);
				}

				break;
			case 2:
				watchWarThreeBtn[1].setVisible(false);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private void show4Button(int state, int isWin) {
		switch (state) {
		case 0:
		case 2:
		case 4:
		case 6:
			switch (isWin) {
			case 0:
				watchWarTwoBtn[0].setEnabled(true);
				watchWarTwoBtn[0].setVisible(true);
				watchWarTwoBtn[0].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[0]) {
					isCreateSeq[0] = false;
					watchWarTwoBtn[0].setbackgroudImage("");
					getImgSeq();
					watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarTwoBtn[0].setEnabled(true);
					watchWarTwoBtn[0].setVisible(true);
				}
				break;
			case 2:
				watchWarTwoBtn[0].setVisible(false);
				break;
			default:
				break;
			}
			break;
		case 1:
		case 3:
		case 5:
		case 7:
			switch (isWin) {
			case 0:
				watchWarTwoBtn[1].setEnabled(true);
				watchWarTwoBtn[1].setVisible(true);
				watchWarTwoBtn[1].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[1]) {
					isCreateSeq[1] = false;
					watchWarTwoBtn[1].setbackgroudImage("");
					getImgSeq();
					watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarTwoBtn[1].setEnabled(true);
					watchWarTwoBtn[1].setVisible(true);
				}
				break;
			case 2:
				watchWarTwoBtn[1].setVisible(false);
				break;
			default:
				break;
			}
			break;
		case 12:
		case 14:
			switch (isWin) {
			case 0:
				watchWarTwoBtn[2].setEnabled(true);
				watchWarTwoBtn[2].setVisible(true);
				watchWarTwoBtn[2].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[2]) {
					isCreateSeq[2] = false;
					watchWarTwoBtn[2].setbackgroudImage("");
					getImgSeq();
					watchWarTwoBtn[2].setbackgroudImageSequences(guildWarSeq);
					watchWarTwoBtn[2].setEnabled(true);
					watchWarTwoBtn[2].setVisible(true);
				}
				break;
			case 2:
				watchWarTwoBtn[2].setVisible(false);
				break;
			default:
				break;
			}
			break;
		case 13:
		case 15:
			switch (isWin) {
			case 0:
				watchWarTwoBtn[3].setEnabled(true);
				watchWarTwoBtn[3].setVisible(true);
				watchWarTwoBtn[3].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[3]) {
					isCreateSeq[3] = false;
					watchWarTwoBtn[3].setbackgroudImage("");
					getImgSeq();
					watchWarTwoBtn[3].setbackgroudImageSequences(guildWarSeq);
					watchWarTwoBtn[3].setEnabled(true);
					watchWarTwoBtn[3].setVisible(true);
				}
				break;
			case 2:
				watchWarTwoBtn[3].setVisible(false);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	private void show8Button(int state, int isWin) {
		switch (state) {
		case 0:
		case 2:
			switch (isWin) {
			case 0:
				watchWarOneBtn[0].setbackgroudImage(warImg);
				watchWarOneBtn[0].setVisible(true);
				watchWarOneBtn[0].setEnabled(true);
				break;
			case 1:
				if (isCreateSeq[0]) {
					isCreateSeq[0] = false;
					getImgSeq();
					watchWarOneBtn[0].setbackgroudImage("");
					watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[0].setEnabled(true);
					watchWarOneBtn[0].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[0].setVisible(false);
				break;
			}
			break;
		case 1:
		case 3:
			switch (isWin) {
			case 0:
				watchWarOneBtn[1].setbackgroudImage(warImg);
				watchWarOneBtn[1].setVisible(true);
				watchWarOneBtn[1].setEnabled(true);
				break;
			case 1:
				if (isCreateSeq[1]) {
					isCreateSeq[1] = false;
					getImgSeq();
					watchWarOneBtn[1].setbackgroudImage("");
					watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[1].setEnabled(true);
					watchWarOneBtn[1].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[1].setVisible(false);
				break;
			}
			break;
		case 4:
		case 6:
			switch (isWin) {
			case 0:
				watchWarOneBtn[2].setbackgroudImage(warImg);
				watchWarOneBtn[2].setVisible(true);
				watchWarOneBtn[2].setEnabled(true);
				break;
			case 1:
				if (isCreateSeq[2]) {
					isCreateSeq[2] = false;
					getImgSeq();
					watchWarOneBtn[2].setbackgroudImage("");
					watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[2].setEnabled(true);
					watchWarOneBtn[2].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[2].setVisible(false);
				break;
			}
			break;
		case 5:
		case 7:
			switch (isWin) {
			case 0:
				watchWarOneBtn[3].setVisible(true);
				watchWarOneBtn[3].setEnabled(true);
				watchWarOneBtn[3].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[3]) {
					isCreateSeq[3] = false;
					getImgSeq();
					watchWarOneBtn[3].setbackgroudImage("");
					watchWarOneBtn[3].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[3].setEnabled(true);
					watchWarOneBtn[3].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[3].setVisible(false);
				break;
			}
			break;
		case 10:
			switch (isWin) {
			case 0:
				watchWarOneBtn[4].setVisible(true);
				watchWarOneBtn[4].setEnabled(true);
				watchWarOneBtn[4].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[4]) {
					isCreateSeq[4] = false;
					getImgSeq();
					watchWarOneBtn[4].setbackgroudImage("");
					watchWarOneBtn[4].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[4].setEnabled(true);
					watchWarOneBtn[4].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[4].setVisible(false);
				break;
			}
			break;
		case 11:
			switch (isWin) {
			case 0:
				watchWarOneBtn[5].setVisible(true);
				watchWarOneBtn[5].setEnabled(true);
				watchWarOneBtn[5].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[5]) {
					isCreateSeq[5] = false;
					getImgSeq();
					watchWarOneBtn[5].setbackgroudImage("");
					watchWarOneBtn[5].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[5].setEnabled(true);
					watchWarOneBtn[5].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[5].setVisible(false);
				break;
			}
			break;
		case 14:
			switch (isWin) {
			case 0:
				watchWarOneBtn[6].setVisible(true);
				watchWarOneBtn[6].setEnabled(true);
				watchWarOneBtn[6].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[6]) {
					isCreateSeq[6] = false;
					getImgSeq();
					watchWarOneBtn[6].setbackgroudImage("");
					watchWarOneBtn[6].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[6].setEnabled(true);
					watchWarOneBtn[6].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[6].setVisible(false);
				break;
			}
			break;
		case 15:
			switch (isWin) {
			case 0:
				watchWarOneBtn[7].setVisible(true);
				watchWarOneBtn[7].setEnabled(true);
				watchWarOneBtn[7].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[7]) {
					isCreateSeq[7] = false;
					getImgSeq();
					watchWarOneBtn[7].setbackgroudImage("");
					watchWarOneBtn[7].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[7].setEnabled(true);
					watchWarOneBtn[7].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[7].setVisible(false);
				break;
			}
			break;
		default:
			break;
		}
	}
}
