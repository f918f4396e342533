package com.galvoria.loong.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galvoria.loong.LoongActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@RunWith(com.galvoria.loong.GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSetTest {

	@Before
	public void setUp() {
		Robolectric.buildActivity(LoongActivity.class);
	}

	/** .pip: frame count, each frame's region x,y,w,h, then the picture. */
	@Test
	public void pipFramesAreTheRegionsOfThePicture() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(2);
		int[] regions = { 0, 0, 2, 3, 2, 0, 4, 1 };
		for (int v : regions) {
			out.writeInt(v);
		}
		out.write(PipAnimateSetTest.png());
		ImageSet set = new ImageSet(bytes.toByteArray(), "7");
		assertNotNull(set.img);
		assertEquals(6, set.img.getWidth());
		assertEquals(2, set.getFrameWidth(0));
		assertEquals(3, set.getFrameHeight(0));
		assertEquals(4, set.getFrameWidth(1));
		assertEquals(0, set.getFrameWidth(2));

		Image screen = Image.createImage(10, 10);
		set.drawFrame(screen.getGraphics(), 1, 5, 5, 0, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(0xff00ff00, screen.getBitmap().getPixel(3, 5));
		assertEquals(0xff00ff00, screen.getBitmap().getPixel(6, 5));
		assertEquals(0, screen.getBitmap().getPixel(7, 5));
	}

	/** A plain picture cut into frames of a given size, row by row (ImageLoadManager.getImage(name, w, h)). */
	@Test
	public void fixedSizeFramesAreCutRowByRow() {
		ImageSet set = new ImageSet(PipAnimateSetTest.png(), 2, 1, "cut");
		assertEquals(2, set.getFrameWidth(8));
		assertEquals(1, set.getFrameHeight(8));
		assertEquals(0, set.getFrameWidth(9));

		Image screen = Image.createImage(4, 4);
		set.drawFrame(screen.getGraphics(), 1, 0, 0);
		assertEquals(0xff00ff00, screen.getBitmap().getPixel(0, 0));
		set.drawFrame(screen.getGraphics(), 3, 0, 1);
		assertEquals(0xffff0000, screen.getBitmap().getPixel(1, 1));
	}

	@Test
	public void shippedPipsLoadByResourceName() {
		ImageSet set = new ImageSet("/ranklistnumber.pip");
		assertNotNull(set.img);
		assertEquals(set.getFrameWidth(0) > 0, true);
	}
}
