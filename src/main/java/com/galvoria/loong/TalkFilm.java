/*
 * A dialogue or caption entry built from a byte record by parseTalkFilm, which fills the fields
 * and initialises a TalkDialog from them. paint sets the clip to the whole World view and draws
 * that dialog. copy builds a new entry whose freshly initialised dialog uses the same values.
 * start sets the started flag and resets the frame counter.
 */
package com.galvoria.loong;

import com.talritia.loong.ui.widget.TalkDialog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class TalkFilm {
	public static int TYPE_TALK = 0;
	public static int TYPE_CAPTION = 1;
	private int type;

	private String content;
	private String monsterName;
	private int position;
	private int monsterPortraitId;
	public int startFrame;
	private int currentFrame;

	private boolean started;

	private boolean isOver = false;

	/**
	 * Each instance owns its own dialog, and release frees it.
	 */
	TalkDialog tDialog = new TalkDialog();

	public TalkFilm copy() {
		TalkFilm ret = new TalkFilm();

		ret.content = this.content;
		ret.monsterName = this.monsterName;
		ret.position = this.position;
		ret.type = this.type;
		ret.monsterPortraitId = this.monsterPortraitId;
		ret.position = this.position;
		
		// The dialog is initialised from the copied values, so the copy draws independently of the
		// source.
		ret.tDialog.init(ret.position, monsterName, this.content, monsterPortraitId, type);
		return ret;
	}

	public void release() {
		if (tDialog != null) {
			tDialog.release();
		}

	}

	public int cycle(int frame) {
		return 0;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, World.viewWidth, World.viewHeight);

		drawTalk(g);
	}

	private void cycleTalk() {

	}

	private void drawTalk(Graphics g) {
		if (tDialog != null) {
			tDialog.paintWidget(g);
		}

	}

	public void start() {
		this.started = true;
		this.currentFrame = 0;
	}

	public static TalkFilm parseTalkFilm(byte[] data) {
		TalkFilm tf = new TalkFilm();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			// Record order: byte type, UTF content, UTF name, byte position, int portrait id. On
			// IOException the partly filled entry is still returned.
			tf.type = dis.readByte();
			tf.content = dis.readUTF();
			tf.monsterName = dis.readUTF();
			// A two-character name gets two spaces inserted between its characters, so "AB"
			// becomes "A  B".
			if (tf.monsterName.length() == 2) {
				tf.monsterName = tf.monsterName.substring(0, 1) + "  "
						+ tf.monsterName.substring(1, 2);
			}
			tf.position = dis.readByte();
			tf.monsterPortraitId = dis.readInt();
			tf.tDialog.init(tf.position, tf.monsterName, tf.content,
					tf.monsterPortraitId, tf.type);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tf;
	}

	public boolean isFrameOver() {
		return isOver;
	}
}
