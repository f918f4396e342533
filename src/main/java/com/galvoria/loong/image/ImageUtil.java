/*
 * Builds a soft red outline around the opaque shapes of a packed ARGB image on a canvas padded by
 * ext pixels on every side. The first pass records, for each opaque source pixel, which sides
 * touch transparency or the image bounds. Each later pass grows one ring outward from the previous
 * ring, keyed by output index. The last pass paints the rings with fading alpha. A small clamp
 * helper limits channel values.
 */
package com.galvoria.loong.image;

import java.util.HashMap;
import java.util.Map;

public class ImageUtil {
	/**
	 * Direction bits are ORed together so one pixel can record several open sides; each diagonal
	 * constant is the union of two single bits.
	 */
	private static final int DIR_LEFT = 1;
	private static final int DIR_RIGHT = 2;
	private static final int DIR_TOP = 4;
	private static final int DIR_BOTTOM = 8;
	private static final int DIR_LEFTTOP = DIR_LEFT | DIR_TOP;
	private static final int DIR_RIGHTTOP = DIR_RIGHT | DIR_TOP;
	private static final int DIR_LEFTBOTTOM = DIR_LEFT | DIR_BOTTOM;
	private static final int DIR_RIGHTBOTTOM = DIR_RIGHT | DIR_BOTTOM;

	/**
	 * Expects pixel.length of at least w*h and returns a (w+2*ext)*(h+2*ext) array holding only
	 * the outline, with no copy of the source pixels; ext 0 gives an all-zero w*h array.
	 */
	public static int[] findPixelEdge(int[] pixel, int w, int h, int ext) {
		// Keys are source indices y*w+x and values are direction bits.
		Map<Integer, Integer> edgeInfo = new HashMap<Integer, Integer>();
		@SuppressWarnings("unchecked")
		Map<Integer, Integer>[] borders = new HashMap[ext];

		// Around the color to expand
		int left, right, top, bottom;
		int edge;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int idx = y * w + x;
				// A value of -1 marks a neighbour outside the image, which the checks below treat
				// like a transparent one.
				left = right = top = bottom = -1;

				if (x > 0) {
					left = idx - 1;
				}

				if (x < w - 1) {
					right = idx + 1;
				}

				if (y > 0) {
					top = idx - w;
				}

				if (y < h - 1) {
					bottom = idx + w;
				}

				edge = 0;
				if (edgeInfo.get(idx) != null) {
					edge = edgeInfo.get(idx);
				}

				// If it is pixel then check it a border or not
				if ((pixel[idx] & 0xFF000000) != 0) {
					if (left == -1 || (pixel[left] & 0xFF000000) == 0) {
						edge |= DIR_LEFT;
					}

					if (right == -1 || (pixel[right] & 0xFF000000) == 0) {
						edge |= DIR_RIGHT;
					}

					if (top == -1 || (pixel[top] & 0xFF000000) == 0) {
						edge |= DIR_TOP;
					}

					if (bottom == -1 || (pixel[bottom] & 0xFF000000) == 0) {
						edge |= DIR_BOTTOM;
					}
				}

				// Interior and transparent pixels are left out, so the ring passes walk only edge
				// pixels.
				if (edge != 0) {
					edgeInfo.put(idx, edge);
				}
			}// end of loop width
		}// end of loop height

		// Fill the color with the edge
		int xoff = ext;
		int yoff = ext;
		int x;
		int y;
		int outx;
		int outy;
		int tw, th;
		tw = w + (ext * 2);
		th = h + (ext * 2);
		int outW = tw;
		int outH = th;
		int outPixel[] = new int[outW * outH];
		int outIdx;
		int lastIdx;
		int outInfo;
		// Red channel full, green and blue zero; the alpha byte is added when drawing.
		int outColor = (0xFF << 16);

		for (int i = 0; i < borders.length; i++) {
			borders[i] = new HashMap<Integer, Integer>();
			Map<Integer, Integer> info;
			// Ring 0 grows from the source edges and each later ring from the ring before it.
			if (i == 0) {
				info = edgeInfo;
			} else {
				info = borders[i - 1];
			}

			for (int idx : info.keySet()) {
				edge = info.get(idx);
				// Ring 0 keys use source stride and are shifted by ext into the canvas; later keys
				// are already canvas indices and need no shift.
				x = idx % w;
				y = idx / w;
				outx = xoff + x;
				outy = yoff + y;
				if (i > 0) {
					x = idx % tw;
					outx = x;
					y = idx / tw;
					outy = y;
				}
				outIdx = outx + outy * outW;
				lastIdx = outIdx + outW + 1;
				if (lastIdx >= outPixel.length) {
					System.out.println();
				}
				// Each bit steps one pixel in its direction and ORs that bit into the target, so
				// the next ring keeps moving the same way; with w=3 and ext=1, source index 4 maps
				// to outIdx 12, and DIR_LEFT marks 11.
				if ((edge & DIR_LEFT) != 0) {
					idx = outIdx - 1;
					if (borders[i].get(idx) == null) {
						borders[i].put(idx, 0);
					}

					outInfo = borders[i].get(idx);
					outInfo |= DIR_LEFT;
					borders[i].put(idx, outInfo);
				}

				if ((edge & DIR_TOP) != 0) {
					idx = outIdx - outW;
					if (borders[i].get(idx) == null) {
						borders[i].put(idx, 0);
					}

					outInfo = borders[i].get(idx);
					outInfo |= DIR_TOP;
					borders[i].put(idx, outInfo);
				}

				if ((edge & DIR_RIGHT) != 0) {
					idx = outIdx + 1;
					if (borders[i].get(idx) == null) {
						borders[i].put(idx, 0);
					}

					outInfo = borders[i].get(idx);
					outInfo |= DIR_RIGHT;
					borders[i].put(idx, outInfo);
				}

				if ((edge & DIR_BOTTOM) != 0) {
					idx = outIdx + outW;
					if (borders[i].get(idx) == null) {
						borders[i].put(idx, 0);
					}

					outInfo = borders[i].get(idx);
					outInfo |= DIR_BOTTOM;
					borders[i].put(idx, outInfo);
				}

				// LeftTop
				if ((edge & DIR_LEFTTOP) != 0) {
					idx = outIdx - outW - 1;
					if (borders[i].get(idx) == null) {
						borders[i].put(idx, 0);
					}

					outInfo = borders[i].get(idx);
					outInfo |= DIR_LEFTTOP;
					borders[i].put(idx, outInfo);
				}

				// RightTop
				if ((edge & DIR_RIGHTTOP) != 0) {
					idx = outIdx - outW + 1;
					if (borders[i].get(idx) == null) {
						borders[i].put(idx, 0);
					}

					outInfo = borders[i].get(idx);
					outInfo |= DIR_RIGHTTOP;
					borders[i].put(idx, outInfo);
				}

				// LeftBottom
				if ((edge & DIR_LEFTBOTTOM) != 0) {
					idx = outIdx + outW - 1;
					if (borders[i].get(idx) == null) {
						borders[i].put(idx, 0);
					}

					outInfo = borders[i].get(idx);
					outInfo |= DIR_LEFTBOTTOM;
					borders[i].put(idx, outInfo);
				}

				// RightBottom
				if ((edge & DIR_RIGHTBOTTOM) != 0) {
					idx = outIdx + outW + 1;
					if (borders[i].get(idx) == null) {
						borders[i].put(idx, 0);
					}

					outInfo = borders[i].get(idx);
					outInfo |= DIR_RIGHTBOTTOM;
					borders[i].put(idx, outInfo);
				}
			}// ~for
		}// ~for i

		// Draw
		int alpha = 255;
		for (int i = 0; i < borders.length; i++) {
			// Alpha falls by 255/ext per ring; with ext=4 the rings get 192, 129, 66 and 3.
			alpha -= 255 / ext;
			for (int idx : borders[i].keySet()) {
				// Rings are drawn innermost first and only into empty cells, so where rings
				// overlap the stronger inner alpha stays.
				if (outPixel[idx] == 0) {
					outPixel[idx] = alpha << 24 | outColor;
				}
			}
		}

		return outPixel;
	}

	/**
	 * Clamp c between 0 to 255.
	 * @param c For example color 255 + 20
	 * @return 0 <= val <= 255
	 */
	public static int clamp(int c) {
		if (c < 0) {
			c = 0;
		} else if (c > 255) {
			c = 255;
		}
		
		return c;
	}
}
