package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.World;
import com.gl.gl;

@RunWith(GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

	private static final int A = 0xFFFF0000, B = 0xFF00FF00, C = 0xFF0000FF, D = 0xFFFFFF00, E = 0xFF00FFFF,
			F = 0xFFFF00FF, N = 0xFF000000;

	private Image buffer;
	private Graphics g;

	@Before
	public void canvasBackBuffer() {
		World.viewWidth = 480;
		World.viewHeight = 320;
		gl.checkOpenGLVersion(RuntimeEnvironment.getApplication());
		buffer = Image.createImage(20, 20);
		g = buffer.getGraphics();
	}

	@Test
	public void anchorsPlaceTheImageAroundThePoint() {
		Image src = Image.createRGBImage(fill(4 * 2, A), 4, 2, false, null);
		assertArea(src, 10, 10, Graphics.HCENTER | Graphics.VCENTER, new Rect(8, 9, 12, 11));
		assertArea(src, 10, 10, Graphics.RIGHT | Graphics.BOTTOM, new Rect(6, 8, 10, 10));
		assertArea(src, 10, 10, Graphics.HCENTER | Graphics.BOTTOM, new Rect(8, 8, 12, 10));
		assertArea(src, 10, 10, 0, new Rect(10, 10, 14, 12));
		assertArea(src, 10, 10, -1, new Rect(10, 10, 14, 12));
	}

	@Test
	public void drawingOutsideTheClipLeavesPixelsUntouched() {
		g.setColor(0x00FF00);
		g.fillRect(0, 0, 20, 20);
		g.setClip(5, 5, 4, 3);
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 20, 20);
		g.drawImage(Image.createRGBImage(fill(20 * 20, C), 20, 20, false, null), 0, 0);
		assertInside(new Rect(5, 5, 9, 8), C, B);

		g.setClip(new Rect(0, 0, 2, 2));
		g.fillRect(0, 0, 20, 20);
		assertEquals(A, pixel(0, 0));
		assertEquals(C, pixel(5, 5));
		assertEquals(B, pixel(2, 2));
		assertEquals(2, g.getClipWidth());
	}

	@Test
	public void drawRegionLandsEachTransformAsMidpDoes() {
		// region (1,1)-(4,3) of a 4x3 image: A B C / D E F, the rest black
		int[] rgb = { N, N, N, N, N, A, B, C, N, D, E, F };
		Image src = Image.createRGBImage(rgb, 4, 3, false, null);
		assertRegion(src, 0, 3, new int[][] { { A, B, C }, { D, E, F } });
		assertRegion(src, 1, 3, new int[][] { { D, E, F }, { A, B, C } });
		assertRegion(src, 2, 3, new int[][] { { C, B, A }, { F, E, D } });
		assertRegion(src, 3, 3, new int[][] { { F, E, D }, { C, B, A } });
		assertRegion(src, 4, 2, new int[][] { { A, D }, { B, E }, { C, F } });
		assertRegion(src, 5, 2, new int[][] { { D, A }, { E, B }, { F, C } });
		assertRegion(src, 6, 2, new int[][] { { C, F }, { B, E }, { A, D } });
		assertRegion(src, 7, 2, new int[][] { { F, C }, { E, B }, { D, A } });
	}

	@Test
	public void colourIsRgbWithItsOwnAlphaAndTheGraphicsAlpha() {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 20, 20);
		g.setColor(0x0000FF);
		g.fillRect(0, 0, 1, 1);
		assertEquals(C, pixel(0, 0));
		g.setColor(-1);
		g.fillRect(0, 0, 1, 1);
		assertEquals(0xFFFFFFFF, pixel(0, 0));

		g.setColor(0xA0000000);
		g.fillRect(1, 0, 1, 1);
		assertGray(0xFF - 0xA0, pixel(1, 0));
		g.setColor(0xFF000000);
		g.setAlphaValue(76);
		g.fillRect(2, 0, 1, 1);
		assertGray(0xFF - 76, pixel(2, 0));
		g.setColor(0x80000000);
		g.fillRect(3, 0, 1, 1);
		assertGray(0xFF - 76 * 0x80 / 255, pixel(3, 0));
		Image red = Image.createRGBImage(fill(1, A), 1, 1, false, null);
		g.drawImage(red, 5, 0);
		assertEquals(0xFF, pixel(5, 0) >> 16 & 0xFF);
		assertGray(0xFF - 76, pixel(5, 0) | 0xFF0000);
		g.setAlphaValue(255);

		g.drawImage(red, 4, 0);
		assertEquals(A, pixel(4, 0));
		g.setColor(0x00FF00);
		g.drawLine(0, 5, 4, 5);
		assertEquals(B, pixel(0, 5));
		assertEquals(B, pixel(4, 5));
		assertEquals(0xFFFFFFFF, pixel(5, 5));
	}

	@Test
	public void drawStringPlacesTheTextByAnchorWithTheFontsWidth() {
		buffer = Image.createImage(200, 60);
		g = buffer.getGraphics();
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20);
		g.setFont(font);
		g.setColor(0xFFFFFF);
		int w = font.stringWidth("Hello");
		assertTrue(w > 20);

		g.drawString("Hello", 100, 30, Graphics.HCENTER | Graphics.TOP);
		Rect ink = ink();
		assertNear(100 - w / 2, ink.left, 3);
		assertNear(100 + w / 2, ink.right, 3);
		assertTrue(ink.toString(), ink.top >= 30 && ink.bottom <= 30 + font.getHeight());

		g.drawString("Hello", 100, 30, Graphics.RIGHT | Graphics.BOTTOM);
		ink = ink();
		assertNear(100 - w, ink.left, 3);
		assertTrue(ink.toString(), ink.right <= 100 && ink.right >= 97);
		assertTrue(ink.toString(), ink.bottom <= 30 && ink.top >= 30 - font.getHeight());

		g.drawString("Hello", 100, 30, Graphics.HCENTER | Graphics.VCENTER);
		ink = ink();
		assertNear(30, (ink.top + ink.bottom) / 2, 3);

		// no vertical part: y is the baseline (JGSpriteFrame draws at height-2 with LEFT)
		g.drawString("H", 10, 30, Graphics.LEFT);
		ink = ink();
		assertNear(30, ink.bottom, 1);
		assertTrue(ink.toString(), ink.left >= 10 && ink.left <= 13 && ink.top < 25);

		g.drawString("H", 10, 30, 0);
		ink = ink();
		assertTrue(ink.toString(), ink.top >= 30 && ink.left >= 10 && ink.left <= 13);
	}

	/** bounds of what was drawn since the last call, then clears the buffer */
	private Rect ink() {
		Bitmap bm = buffer.getBitmap();
		Rect r = new Rect(bm.getWidth(), bm.getHeight(), -1, -1);
		for (int y = 0; y < bm.getHeight(); y++) {
			for (int x = 0; x < bm.getWidth(); x++) {
				if (bm.getPixel(x, y) != 0) {
					r.left = Math.min(r.left, x);
					r.top = Math.min(r.top, y);
					r.right = Math.max(r.right, x + 1);
					r.bottom = Math.max(r.bottom, y + 1);
				}
			}
		}
		bm.eraseColor(0);
		return r;
	}

	private static void assertNear(int expected, int actual, int tolerance) {
		assertTrue("expected " + expected + " got " + actual, Math.abs(expected - actual) <= tolerance);
	}

	private void assertArea(Image src, int x, int y, int anchor, Rect expected) {
		buffer.getBitmap().eraseColor(0);
		if (anchor == -1) {
			g.drawImage(src, x, y);
		} else {
			g.drawImage(src, x, y, anchor);
		}
		assertInside(expected, src.getBitmap().getPixel(0, 0), 0);
	}

	private void assertRegion(Image src, int transform, int width, int[][] expected) {
		buffer.getBitmap().eraseColor(0);
		g.drawRegion(src, 1, 1, 3, 2, transform, 10, 10, Graphics.RIGHT | Graphics.BOTTOM);
		int height = expected.length;
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 20; x++) {
				int dx = x - (10 - width);
				int dy = y - (10 - height);
				boolean in = dx >= 0 && dx < width && dy >= 0 && dy < height;
				assertEquals("transform " + transform + " at " + x + "," + y, in ? expected[dy][dx] : 0, pixel(x, y));
			}
		}
	}

	private void assertInside(Rect r, int in, int out) {
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 20; x++) {
				assertEquals(x + "," + y, r.contains(x, y) ? in : out, pixel(x, y));
			}
		}
	}

	private static void assertGray(int level, int argb) {
		assertEquals(0xFF, argb >>> 24);
		assertTrue(Integer.toHexString(argb), Math.abs((argb & 0xFF) - level) <= 1);
		assertEquals(argb & 0xFF, (argb >> 8) & 0xFF);
	}

	private int pixel(int x, int y) {
		return buffer.getBitmap().getPixel(x, y);
	}

	static int[] fill(int n, int argb) {
		int[] rgb = new int[n];
		java.util.Arrays.fill(rgb, argb);
		return rgb;
	}
}
