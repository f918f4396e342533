package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.frm.FrmGuildWarsCheck;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.image.ImageSequences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.microedition.lcdui.Image;

public class GuildStrideWarFunction extends GameFunction
{
    private Image backgroundImg;
    private Image bottomImg;
    private Image warImg;
	private Image bottomPressImg;
	private Image warPressImg;
	private Image bottomDisbleImg;
	private Image warProcessImg;
	private Image guildwar1;
	private Image guildwar2;
	private Image kuafuguanjuntaizi;
	private static int curLookBattleTeamId;
	private ColorLabel[] guildName;
	private ColorLabel[] guildValue;
    private Button[] warsBtn;
    private Button[] watchWarOneBtn;
    private Button[] watchWarTwoBtn;
    private Button[] watchWarThreeBtn;
    private Button watchWarChampionBtn;
    private boolean isPrepared = false;
    private int stateTipIndex = -1;
	public static Map<Integer,GuildWarData> guildWarInfo=new HashMap<Integer,GuildWarData>();
	public List<GuildWarData> guildWarEightInfo= new ArrayList<GuildWarData>(); 
	public List<GuildWarData> guildWarFourInfo= new ArrayList<GuildWarData>(); 
	public List<GuildWarData> guildWarTwoInfo= new ArrayList<GuildWarData>(); 
	public List<GuildWarData> guildWarChampionInfo= new ArrayList<GuildWarData>(); 
	private int[] lineColor16 = new int[16];
	private int[] lineColor8 = new int[8];
	private int[] lineColor4 = new int[4];
	private int[] lineColor2 = new int[2];
	private int guildID = -1;
	private ImageSequences guildWarSeq = new ImageSequences(0);
	String currAniId = "";
	
	
    private void initImg()
    {
     if (guildName == null)
        {
        	guildName = new ColorLabel[16];
        }
        if (guildValue == null)
        {
        	guildValue = new ColorLabel[16];
        }
     
     if (warsBtn == null)
     {
    	     warsBtn = new Button[16];
     }
     if (watchWarOneBtn == null)
     {
    	     watchWarOneBtn = new Button[8];
     }
     if (watchWarTwoBtn == null)
     {
    	     watchWarTwoBtn = new Button[4];
     }
     if (watchWarThreeBtn == null)
     {
    	     watchWarThreeBtn = new Button[2];
     }
     
        try
        {
            backgroundImg = Image.createFullScreenImage(LoongActivity.instance, R.drawable.guildwar_bg);
            bottomImg = ImageManager.getImage("guildwar_bottom");
            bottomPressImg = ImageManager.getImage("guildwar_bottom_press");
            bottomDisbleImg = ImageManager.getImage("guildwar_bottom_hui");
            warImg = ImageManager.getImage("guildwar_look");
            warPressImg = ImageManager.getImage("guildwar_look_press");
            warProcessImg = ImageManager.getImage("guildwar_looking");
            guildwar1 = ImageManager.getImage("guildwar1");
            guildwar2 = ImageManager.getImage("guildwar2");
            kuafuguanjuntaizi = ImageManager.getImage("kuafuguanjuntaizi");
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }
    

	private void initLineState()
	{
		for(int i = 0; i < 16; i++)
		{
			lineColor16[i] = 0;
			lineColor8[i>>1] = 0;
			lineColor4[i>>2] = 0;
			lineColor2[i>>3] = 0;
		}
	}
	
    private Boolean refreshTwoButtonState(int index)
	{
		if(guildWarTwoInfo.size() > 0)
		{
			if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
			{
				FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
				curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
				info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
			}
			else
			{
				for(int i = 0; i<guildWarTwoInfo.size(); i++)
				{
					for(int j = 0; j<guildWarInfo.size(); j++)
					{
						if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo.get(j).getGuildId()))
						{
							if(index == 0 && j%2 == 0)
							{
								FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
								info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
								return true;
							}
							if(index == 1 && j%2 != 0)
							{
								FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
								info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
								return true;
							}
						}
					}
				}
			}
		}
		else
		{
			FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
			info.setOpenNodatatip();
			info.openFrmGuildWarCheck();
			info.refresh();	
			return false;
		}
		return false;
	}
	
	 private Boolean refreshFourButtonState(int index)
		{
			// Bracket of 9 to 16 guilds
			if((guildWarInfo.size()>=9) && (guildWarInfo.size() <=16))
			{
				if(guildWarFourInfo.size() > 0)
				{
					if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
					{
						FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarFourInfo.get(index).getBattleTeamFourID();
						info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
					}
					else
					{
						for(int i = 0; i<guildWarFourInfo.size(); i++)
						{
							for(int j = 0; j<guildWarInfo.size(); j++)
							{
								if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarFourInfo.get(i).getSuccessFourID() == guildWarInfo.get(j).getGuildId()))
								{
									if(index == 0 && (j==0 || j==2 || j==4 || j==6))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 1 && (j==1 || j==3 || j==5 || j==7))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 2 && (j==8 || j==10 || j==12 || j==14))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 3 && (j==9 || j==11 || j==13 || j==15))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}	
								}
							}
						}
					}
				}
				else
				{
					FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
					info.setOpenNodatatip();
					info.openFrmGuildWarCheck();
					info.refresh();	
					return false;
				}
			}
			// Smaller brackets: these buttons show the semifinal round
			else if(guildWarTwoInfo.size() > 0)
			{
				if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
				{
					FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
					curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
					info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
				}
				else
				{
					for(int i = 0; i<guildWarTwoInfo.size(); i++)
					{
						for(int j = 0; j<guildWarInfo.size(); j++)
						{
							if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo.get(j).getGuildId()))
							{
								if(index == 0 && (j==0 || j==2 || j==4 || j==6))
								{
									FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
									info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
									return true;
								}
								if(index == 1 && (j==1 || j==3 || j==5 || j==7))
								{
									FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
									info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
									return true;
								}
							}
						}
					}
				}
			}
			else
			{
				FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
				info.setOpenNodatatip();
				info.openFrmGuildWarCheck();
				info.refresh();	
				return false;
			}
			return false;
		}
	
	 
	 private Boolean refreshEightButtonState(int index)
		{
			// Bracket of 9 to 16 guilds
			if((guildWarInfo.size()>=9) && (guildWarInfo.size() <=16))
			{
				if(guildWarEightInfo.size() > 0)
				{
					if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
					{
						FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarEightInfo.get(index).getBattleTeamEightID();
						info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
					}
					else
					{
						for(int i = 0; i<guildWarEightInfo.size(); i++)
						{
							for(int j = 0; j<guildWarInfo.size(); j++)
							{
								if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarEightInfo.get(i).getSuccessEightID() == guildWarInfo.get(j).getGuildId()))
								{
									switch(index){
									case 0:
										if(j==0 || j==2)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;										
									case 1:
										if(j==1 || j==3)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									case 2:
										if(j==4 || j==6)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									case 3:
										if(j==5 || j==7)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}	
										break;
									case 4:
										if(j==8 || j==10)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									case 5:
										if(j==9 || j==11)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									case 6:
										if(j==12 || j==14)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									case 7:
										if(j==13 || j==15)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									default:
										break;
									}
								}
							}
						}
					}
				}
				else
				{
					FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
					info.setOpenNodatatip();
					info.openFrmGuildWarCheck();
					info.refresh();	
					return false;
				}
			}
			// Bracket of 5 to 8 guilds
			else if((guildWarInfo.size()>=5) && (guildWarInfo.size() <=8))
			{
				if(guildWarFourInfo.size() > 0)
				{
					if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
					{
						FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarFourInfo.get(index).getBattleTeamFourID();
						info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
					}
					else
					{
						for(int i = 0; i<guildWarFourInfo.size(); i++)
						{
							for(int j = 0; j<guildWarInfo.size(); j++)
							{
								if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarFourInfo.get(i).getSuccessFourID() == guildWarInfo.get(j).getGuildId()))
								{
									if(index == 0 && (j==0 || j==2))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 1 && (j==1 || j==3))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 2 && (j==4 || j==6))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 3 && (j==5 || j==7))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}	
								}
							}
						}
					}
				}
				else
				{
					FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
					info.setOpenNodatatip();
					info.openFrmGuildWarCheck();
					info.refresh();	
					return false;
				}
			}
			// Bracket of 3 or 4 guilds
			else if((guildWarInfo.size()>=3) && (guildWarInfo.size() <=4))
			{
				if(guildWarTwoInfo.size() > 0)
				{
					if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
					{
						FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
						info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
					}
					else
					{
						for(int i = 0; i<guildWarTwoInfo.size(); i++)
						{
							for(int j = 0; j<guildWarInfo.size(); j++)
							{
								if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo.get(j).getGuildId()))
								{
									if(index == 0 && j%2 == 0)
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 1 && j%2 != 0)
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
								}
							}
						}
					}
				}
				else
				{
					FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
					info.setOpenNodatatip();
					info.openFrmGuildWarCheck();
					info.refresh();	
					return false;
				}
			}
			return false;
		}
	
    public void addGuildInfo(GuildWarData data)
	{

	}

    public void addGuildEightInfo(GuildWarData data)
	{
		guildWarEightInfo.add(data);
	}
	
    public void addGuildFourInfo(GuildWarData data)
	{
		guildWarFourInfo.add(data);
	}
	  
    public void addGuildTwoInfo(GuildWarData data)
	{
		guildWarTwoInfo.add(data);
	}
    
    public void addGuildChampionInfo(GuildWarData data)
    {
    	guildWarChampionInfo.add(data);
    }
	
	
    public void clearGuildWarChampionInfo()
    {
    	if(guildWarChampionInfo.size() > 0)
    		guildWarChampionInfo.clear();
    }
    
    public void clearGuildWarInfo()
	{
		if(guildWarInfo.size()>0)
			guildWarInfo.clear();
	}
	  
	public void clearGuildWarEightInfo()
	{
	     if(guildWarEightInfo.size()>0)
	        guildWarEightInfo.clear();
	}
	  
	public void clearGuildWarFourInfo()
	{
	     if(guildWarFourInfo.size()>0)
	        guildWarFourInfo.clear();
	}
	  
	public void clearGuildWarTwoInfo()
	{
	     if(guildWarTwoInfo.size()>0)
	        guildWarTwoInfo.clear();
	}

    @Override
    public void reset()
    {
    }


    @Override
    public void release()
    {
        bottomImg = null;
        bottomPressImg = null;
        bottomDisbleImg = null;
        backgroundImg = null;
        warImg = null;
        warPressImg = null;
        warProcessImg = null;
        warsBtn = null;
        watchWarOneBtn = null;
        watchWarTwoBtn = null;
        watchWarThreeBtn = null;
        watchWarChampionBtn = null;
        guildName = null;
        guildValue = null;
        guildwar1 = null;
        guildwar2 = null;
        kuafuguanjuntaizi = null;
        guildID = -1;
        clearGuildWarInfo();
        clearGuildWarEightInfo();
        clearGuildWarFourInfo();
        clearGuildWarTwoInfo();
        clearGuildWarChampionInfo();
        clearWinPlayerIndex();
        if(guildWarSeq != null)
        {
        	guildWarSeq.release();
        }
        currAniId = "";
        
    }

    @Override
    public boolean isPrepared()
    {
        return this.isPrepared;
    }

}
