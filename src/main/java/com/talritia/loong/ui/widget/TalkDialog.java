/*
 * Shows one line of dialogue in one of two ways. With typeTalk 0 it draws a portrait, a name and
 * wrapped text through ImageManager.drawTalkDialog; with typeTalk 1 it draws the text alone on a
 * black full screen with an animated finger hint. init sets the text, the name and the finger
 * images, so it must run before painting; the portrait and frame image load on first paint.
 * tipYadd and count change on every paint to animate the prompt.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Player;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 任务对话提示
 * 
 */
public class TalkDialog extends Widget {
	/**
	 * Side values for type; TYPE_LEFT portraits are passed through Image.createTransImage before
	 * drawing.
	 */
	public static int TYPE_LEFT = 0;
	public static int TYPE_RIGHT = 1;
	private String content;
	private int type;
	private Image halfPhoto;
	private Image backImage;
	private String monsterName;
	private StringDraw contentStringDraw;
	/**
	 * Frees each image that was loaded; the null checks cover a dialog that never ran init or
	 * never painted a portrait.
	 */
	public void release() {
		super.release();
		if (halfPhoto != null) {
			halfPhoto.release();
		}
		if (backImage != null) {
			backImage.release();
		}
		if (fingerdown != null) {
			fingerdown.release();
		}
		if (fingerup != null) {
			fingerup.release();
		}
	}
	private int halfPhotoId;
	private int typeTalk;
	
	private Image fingerdown;
	private Image fingerup;
	
	public TalkDialog() {
	}
	
	public void init(int type, String name, String content, int halfPhotoId, int typeTalk) {
		try {
			this.halfPhotoId = halfPhotoId;
			this.typeTalk = typeTalk;
			this.type = type;
			this.content = content;
			
			// Wraps the text once to 400 pixels scaled for the current resolution, so each paint
			// reuses the layout.
			contentStringDraw = new StringDraw(this.content, ResolutionHelper.sharedResolutionHelper().toScaledPixel(400), -1);
			
			monsterName = name;
			// A player line (typeTalk 0 with halfPhotoId -1) replaces the given name with the
			// player's name.
			if (this.typeTalk == 0 && halfPhotoId == -1) {
				// 玩家自己说话时显示玩家名字
				monsterName = CommonData.player.name;
			}
			fingerdown = Image.createImage(LoongActivity.instance, R.drawable.fingerdown);
			fingerup = Image.createImage(LoongActivity.instance, R.drawable.fingerup);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only typeTalk 0 loads anything; for other types halfPhoto stays null, so paintWidget calls
	 * this on every frame with no effect.
	 */
	private void loadHalfPhoto() {
		if (typeTalk == 0) {
			if (halfPhotoId == -1) {
				// The player portrait name is built from job id and sex, e.g. job 2 with sex 1
				// gives half_2_1.
				String imgName = "half_" + CommonData.player.jobId + "_" + (int) ((Player) CommonData.player).sex;
				halfPhoto = Image.createImage(LoongActivity.instance, imgName);
				if (type == TalkDialog.TYPE_LEFT) {
					this.halfPhoto = Image.createTransImage(halfPhoto, 2);
				}
			} else {
				try {
					// Other speakers come from the portrait resource; missing data leaves
					// halfPhoto null, so a later paint tries again.
					byte[] data = ImageManager.portraitResource.getResourceData("half_"+halfPhotoId);
					if (data != null) {
						halfPhoto = Image.createImage(new ByteArrayInputStream(data), "portraitResource:half_"+halfPhotoId);
						if (type == TalkDialog.TYPE_LEFT) {
							this.halfPhoto = Image.createTransImage(halfPhoto, 2);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
			// The frame image is loaded once and kept across portrait reloads.
			if(backImage == null) {
				backImage = Image.createImage(LoongActivity.instance, "duihuakuang", false);
		 	}
		}
	}
	
	private int tipYadd;
	
	
	public TalkDialog(String id) {
		super(id);
	}

	public TalkDialog(String id, String title, int style) {
		super(id, title, style);
	}

	public void paintWidget(Graphics g) {
		if (halfPhoto == null) {
			loadHalfPhoto();
		}
		if(typeTalk == 0) {
			ImageManager.drawTalkDialog(g, type, backImage, halfPhoto, monsterName, contentStringDraw, tipYadd);
			// tipYadd rises for 8 ticks, then falls for 8, so the prompt bobs over a 16-tick
			// cycle.
			if (World.tick % 16 < 8) {
				tipYadd++;
			} else {
				tipYadd--;
			}
		} else if(typeTalk == 1) {
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			g.setColor(0x000000);
			g.fillRect(0, 0, World.viewWidth, World.viewHeight);
			// The shared font is enlarged to 40 for the centred text and set back to 20
			// afterwards.
			font.setSize(40);
			g.setFont(font);
			g.setColor(0xffffff);
			g.drawString(content ,World.viewWidth / 2 , World.viewHeight / 2 , Graphics.HCENTER | Graphics.VCENTER);
			font.setSize(20);
			
			if (World.tick % 16 < 8) {
				tipYadd++;
			} else {
				tipYadd--;
			}
			if ((tipYadd != Integer.MAX_VALUE)) {
				// count runs 1 to 25 for fingerdown and 26 to 50 for fingerup; at 51 it resets to
				// 0 and nothing is drawn that frame, a 51-frame cycle.
				count++;
				if(count > 50) {
					count = 0;
				}else if(count > 25) {
					
					g.drawImage(fingerup , (int)(World.viewWidth * 0.7)  , World.viewHeight - fingerup.getHeight() - 15);
				}else if(count >= 0){
					g.drawImage(fingerdown, (int)(World.viewWidth * 0.7), World.viewHeight - fingerdown.getHeight() - 15);
				}
			}
		}
	}
	
	public int count;
}
