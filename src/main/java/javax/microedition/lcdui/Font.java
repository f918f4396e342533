package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {

	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_MEDIUM = 0;
	public static final int FONT_STATIC_TEXT = 0;

	private Typeface typeface;
	private int size;
	private Paint paint = new Paint();
	private int height;

	public Font(Typeface typeface, int size) {
		this.typeface = typeface;
		paint.setAntiAlias(true);
		paint.setTypeface(typeface);
		setSize(size);
	}

	/** face and style are kept for the MIDP signature; size is the pixel size */
	public static Font getFont(int face, int style, int size) {
		return getFontWithSize(size);
	}

	public static Font getFont(int size) {
		return getFontWithSize(size);
	}

	public static Font getFontWithSize(int size) {
		return new Font(Typeface.DEFAULT, size);
	}

	public void setSize(int size) {
		this.size = size;
		paint.setTextSize(size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		height = (int) Math.ceil(fm.descent - fm.ascent);
	}

	public int getSize() {
		return size;
	}

	public int getFontSize() {
		return size;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public int getHeight() {
		return height;
	}

	/** width of one digit, for counting strings of digits */
	public int getWidth() {
		return charWidth('0');
	}

	public int stringWidth(String str) {
		if (str == null || str.length() == 0) {
			return 0;
		}
		return (int) Math.ceil(paint.measureText(str));
	}

	public int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}
}
