/*
 * One main stage read from a binary stream, with its ordered StageItems plus lookup and opening
 * helpers that PlayerStageInfo drives. A stage counts as open when its first item is shown. Stage
 * images are loaded lazily by id from battle resources and cached in two static maps shared by all
 * stages. releaseImage flags the cached stage textures as removable and empties both maps.
 */
package com.galvoria.loong;

import android.util.Log;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.gamefunction.GameFunction;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Stage {
	public int stageId;
	public String stageTitle;
	public int imageId;
	public int openImgId;
	public String stageContent;
	public Vector<StageItems> stageitems;
	/**
	 * Shared across all instances and keyed by openImgId; stageImgMap is keyed by imageId. Both
	 * are emptied by releaseImage.
	 */
	private static Map<Integer, Image> imgMap = new HashMap<Integer, Image>();
	private static Map<Integer, Image> stageImgMap = new HashMap<Integer, Image>();

	public Stage() {
		this.stageitems = new Vector<StageItems>();
	}

	public  StageItems getLastInstance() {
		return stageitems.size() == 0 ? null : stageitems
				.get(stageitems.size() - 1);
	}

	public StageItems getInstance(int instanceId) {
		for (StageItems items : stageitems) {
			if (items.itemId == instanceId) {
				return items;
			}
		}
		return null;
	}

	public boolean isOpen() {
		return stageitems.size() > 0 ? stageitems.get(0).isShow : false;
	}

	public void openAll() {
		for (StageItems items : stageitems) {
			items.isShow = true;
		}
	}

	/**
	 * Ignores ids that belong to other stages. It shows items in list order and opens each up to
	 * the encoded step, stopping after the item whose id matches. If no item matches, every item
	 * is shown.
	 */
	public void openToProgress(int progressGlobalId) {
		int stageId = PlayerStageInfo.getStageId(progressGlobalId);
		int instId = PlayerStageInfo.getInstanceId(progressGlobalId);
		if (stageId == this.stageId) {
			for (StageItems items : stageitems) {
				items.isShow = true;
				items.openToProgress(progressGlobalId, items.isPass);
				if (items.itemId == instId) {
					break;
				}
			}
		}
	}

	/**
	 * Record order: int id, UTF title, int image id, int open image id, UTF content, int item
	 * count, then each item. An IOException leaves the remaining fields and items unread.
	 */
	public void load(DataInputStream dis) {
		try {
			this.stageId = dis.readInt();
			this.stageTitle = dis.readUTF();
			this.imageId = dis.readInt();
			this.openImgId = dis.readInt();
			this.stageContent = dis.readUTF();
			int smallStageCount = dis.readInt();
			for (int i = 0; i < smallStageCount; i++) {
				StageItems si = new StageItems();
				si.load(dis);
				this.stageitems.add(si);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String getStageImageName() {
		return "image_" + imageId + ".jpg";
	}
	public String getStageOpenImageName() {
		return "image_" + openImgId + ".jpg";
	}

	/**
	 * A cache hit returns immediately. On IOException the method returns null and caches nothing.
	 */
	public Image getStageOpenImg() {
		Image ret = null;

		try {
			ret = imgMap.get(openImgId);
			if (ret == null) {
				byte[] ddata = GameFunction.getBattle().findImage(getStageOpenImageName());
				ret = Image.createImage(new ByteArrayInputStream(ddata),
						"battle:" + getStageOpenImageName());
				if (ret != null) {
					imgMap.put(openImgId, ret);
				}

			}
		} catch (IOException e) {
			ret = null;
			e.printStackTrace();
		}

		return ret;
	}
	
	public Image getStageimg() {
		Image stageimg = stageImgMap.get(imageId);
		if (stageimg == null) {
			byte[] ddata = GameFunction.getBattle().findImage(getStageImageName());
			Image img = null;
			// Throwable is caught so an out-of-memory during decoding returns null without
			// caching, letting a later call try again.
			try {
				img = Image.createFullScreenImage(ddata, "battle:" + getStageImageName());
			} catch (Throwable e) {
				Log.i("OOM","Create stage image oom");
			}

			if (img != null) {
				stageImgMap.put(imageId, img);
				stageimg = img;
			}
		}

		return stageimg;
	}

	/**
	 * Only the full-screen stage images have their textures flagged, and only when gl.enable is
	 * set. imgMap entries are simply dropped.
	 */
	public static void releaseImage() {
		// 只有在缓存管理里面才会把它真正删除
		for (Image img : stageImgMap.values()) {
			if (gl.enable) {
				Texture texture = Texture
						.getTextureFromCache(img.texture.resName);
				if (texture != null) {
					texture.canBeRemove = true;
				}
			}

		}

		imgMap.clear();
		stageImgMap.clear();
	}

}
