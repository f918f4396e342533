package com.galvoria.loong.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(com.galvoria.loong.GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipAnimateSetTest {

	private static final int RED = 0xffff0000;
	private static final int GREEN = 0xff00ff00;

	@Before
	public void setUp() {
		Robolectric.buildActivity(LoongActivity.class);
	}

	/** A 6x3 sheet: a red 2x3 block at the left, a green 4x1 row at the top right. */
	static byte[] png() {
		Bitmap bm = Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 6; x++) {
				bm.setPixel(x, y, x < 2 ? RED : y == 0 ? GREEN : 0);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}

	/**
	 * .ctn: frames (region x,y,w,h, offX, offY, transform), animations (steps of frame, ms), attack and skill key
	 * times, then the picture. Frame 2 is frame 1 turned by 90 degrees.
	 */
	static byte[] ctn() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int[][] frames = { { 0, 0, 2, 3, -1, -3, 0 }, { 2, 0, 4, 1, -2, -1, 0 }, { 2, 0, 4, 1, 0, 0, 5 } };
		out.writeInt(frames.length);
		for (int[] f : frames) {
			for (int v : f) {
				out.writeInt(v);
			}
		}
		int[][] animates = { { 0, 100, 1, 50 }, { 2, 80 } };
		out.writeInt(animates.length);
		for (int[] a : animates) {
			out.writeInt(a.length / 2);
			for (int v : a) {
				out.writeInt(v);
			}
		}
		out.writeInt(120);
		out.writeInt(30);
		out.write(png());
		return bytes.toByteArray();
	}

	@Test
	public void ctnFramesSizesAndKeyTimesAreRead() throws IOException {
		PipAnimateSet ani = new PipAnimateSet(ctn());
		ani.toFullBuffer();
		assertEquals(2, ani.getWidth(0, 0));
		assertEquals(3, ani.getHeight(0, 0));
		assertEquals(4, ani.getWidth(0, 1));
		assertEquals(1, ani.getHeight(0, 1));
		assertEquals(1, ani.getWidth(1, 0));
		assertEquals(4, ani.getHeight(1, 0));
		assertEquals(0, ani.getWidth(2, 0));
		assertEquals(120, ani.getAttackFrameMilliSecond(0));
		assertEquals(30, ani.getAttackFrameMilliSecond(1));
	}

	@Test
	public void playerDrawsTheCurrentFrameAtItsOffset() throws IOException {
		CartoonPlayer player = CartoonPlayer.playCartoon(new PipAnimateSet(ctn()), 0, 0, 0, true);
		Image screen = Image.createImage(20, 20);
		player.draw(screen.getGraphics(), 10, 10);
		assertEquals(RED, screen.getBitmap().getPixel(9, 7));
		assertEquals(RED, screen.getBitmap().getPixel(10, 9));
		assertEquals(0, screen.getBitmap().getPixel(11, 9));

		player.setFrameIndex(1);
		screen = Image.createImage(20, 20);
		player.draw(screen.getGraphics(), 10, 10);
		assertEquals(GREEN, screen.getBitmap().getPixel(8, 9));
		assertEquals(GREEN, screen.getBitmap().getPixel(11, 9));
		assertEquals(0, screen.getBitmap().getPixel(12, 9));
		assertEquals(0, screen.getBitmap().getPixel(9, 7));
	}

	/** Frames advance by the frame loop's World.lastRunTime; a single pass ends with die, a loop starts over. */
	@Test
	public void framesAdvanceByTheLastRunTime() throws IOException {
		PipAnimateSet ani = new PipAnimateSet(ctn());
		CartoonPlayer once = CartoonPlayer.playCartoon(ani, 0, 0, 0, false);
		World.lastRunTime = 60;
		once.nextFrame();
		assertEquals(60, once.indexToMillisecond());
		assertEquals(2, once.getWidth(0, 0));
		once.nextFrame();
		assertEquals(120, once.indexToMillisecond());
		assertTrue(once.indexToMillisecond() >= ani.getAttackFrameMilliSecond(0));
		assertFalse(once.die);
		once.nextFrame();
		assertTrue(once.die);
		assertEquals(150, once.indexToMillisecond());
		once.nextFrame();
		assertEquals(150, once.indexToMillisecond());

		CartoonPlayer loop = CartoonPlayer.playCartoon(ani, 0, 0, 0, true);
		World.lastRunTime = 170;
		loop.nextFrame();
		assertFalse(loop.die);
		assertEquals(20, loop.indexToMillisecond());

		// the same index keeps playing, another one starts from its first step
		loop.setAnimateIndex(0);
		assertEquals(20, loop.indexToMillisecond());
		loop.setAnimateIndex(1);
		assertEquals(0, loop.indexToMillisecond());
	}

	/** Missing art is a blank set: nothing is drawn, nothing is thrown, a single pass still ends. */
	@Test
	public void missingArtIsBlank() throws IOException {
		assertNull(new ImageSet(null, "none").img);
		PipAnimateSet blank = new PipAnimateSet(new byte[0]);
		assertEquals(0, blank.getWidth(0, 0));
		CartoonPlayer player = CartoonPlayer.playCartoon(blank, 4, 0, 0, false);
		player.draw(Image.createImage(4, 4).getGraphics(), 1, 1);
		player.nextFrame();
		assertTrue(player.die);
		assertEquals(0, player.indexToMillisecond());
	}
}
