package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;

import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.gl.gl;
import com.talritia.loong.image.ImageManager;

@RunWith(GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class ImageTest {

	private static final int A = 0xFFFF0000, B = 0xFF00FF00, C = 0xFF0000FF, D = 0xFFFFFF00;

	@Before
	public void canvasPath() {
		World.viewWidth = 480;
		World.viewHeight = 320;
		gl.checkOpenGLVersion(RuntimeEnvironment.getApplication());
	}

	@Test
	public void createImageDecodesBytesAndStreams() throws IOException {
		Bitmap bm = Bitmap.createBitmap(new int[] { A, B, C, D, A, B }, 3, 2, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 9, 9, 9 });
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		byte[] data = out.toByteArray();

		Image img = Image.createImage(data, 3, data.length - 3, gl.res_world + "x");
		assertEquals(3, img.getWidth());
		assertEquals(2, img.getHeight());
		assertEquals(D, img.getBitmap().getPixel(0, 1));
		img = Image.createImage(new ByteArrayInputStream(data, 3, data.length - 3), gl.res_battle + "x");
		assertEquals(C, img.getBitmap().getPixel(2, 0));

		assertNull(Image.createImage(data, 0, 3, "junk"));
		try {
			Image.createImage(new ByteArrayInputStream(data, 0, 3), "junk");
			fail("undecodable stream");
		} catch (IOException e) {
		}
	}

	@Test
	public void createRGBImageKeepsAlphaOnlyWhenAsked() {
		int[] rgb = { 0x80000000, 0x00FF0000 };
		Bitmap translucent = Image.createRGBImage(rgb, 2, 1, true, "").getBitmap();
		assertEquals(0x80, translucent.getPixel(0, 0) >>> 24);
		assertEquals(0, translucent.getPixel(1, 0) >>> 24);
		Bitmap opaque = Image.createRGBImage(rgb, 2, 1, false, "").getBitmap();
		assertEquals(0xFF000000, opaque.getPixel(0, 0));
		assertEquals(A, opaque.getPixel(1, 0));
	}

	@Test
	public void grayAndTransformedCopiesLeaveTheSourceAlone() {
		Image src = Image.createRGBImage(new int[] { A, B, 0, D }, 2, 2, true, null);
		Image gray = Image.createGrayImage(src);
		assertTrue(gray.isGray());
		for (int i = 0; i < 3; i++) {
			int p = gray.getBitmap().getPixel(i % 2, i / 2);
			if (i == 2) {
				assertEquals(0, p >>> 24);
			} else {
				assertEquals(0xFF, p >>> 24);
				assertEquals(p & 0xFF, (p >> 16) & 0xFF);
				assertEquals(p & 0xFF, (p >> 8) & 0xFF);
			}
		}
		assertEquals(A, src.getBitmap().getPixel(0, 0));

		Image mirror = Image.createTransImage(src, 2);
		assertEquals(B, mirror.getBitmap().getPixel(0, 0));
		assertEquals(D, mirror.getBitmap().getPixel(0, 1));
		Image part = Image.createImage(src, 0, 1, 2, 1, 5);
		assertEquals(1, part.getWidth());
		assertEquals(2, part.getHeight());
		assertEquals(0, part.getBitmap().getPixel(0, 0) >>> 24);
		assertEquals(D, part.getBitmap().getPixel(0, 1));
	}

	@Test
	public void namedImagesComeFromDrawablesOrAssetsThroughImageManager() {
		Robolectric.buildActivity(LoongActivity.class).get();
		Image drawable = ImageManager.getImage("back");
		assertNotNull(drawable);
		assertEquals(800, drawable.getWidth());
		assertNotNull(ImageManager.getImage("activity_title"));
		Image again = ImageManager.getImage("activity_title");
		assertEquals("activity_title", again.getName());
		assertEquals(50, again.getHeight());
		assertNull(ImageManager.getImage("no_such_picture"));
	}

	@Test
	public void scale9KeepsTheCornersAndStretchesTheMiddle() {
		new World(Robolectric.buildActivity(LoongActivity.class).get());
		int[] rgb = new int[10 * 10];
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = 0xFF000000 | (i % 10) * 20 << 16 | (i / 10) * 20 << 8;
		}
		Image src = Image.createRGBImage(rgb, 10, 10, false, null);
		Bitmap out = new Scale9Image(src, 12, 9).getImage().getBitmap();
		assertEquals(12, out.getWidth());
		assertEquals(9, out.getHeight());
		assertEquals(rgb[0], out.getPixel(0, 0));
		assertEquals(rgb[2 * 10 + 3], out.getPixel(3, 2));
		assertEquals(rgb[9], out.getPixel(11, 0));
		assertEquals(rgb[2 * 10 + 6], out.getPixel(8, 2));
		assertEquals(rgb[9 * 10], out.getPixel(0, 8));
		assertEquals(rgb[7 * 10 + 3], out.getPixel(3, 6));
		assertEquals(rgb[99], out.getPixel(11, 8));
		assertEquals(0xFF, out.getPixel(6, 4) >>> 24);
	}
}
