package jp.co.cybelio.vfreport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A one bit per dot page image (1 is black) on which the bitmap drivers draw lines, boxes and
 * character bitmaps. Rows are packed from the high bit and padded to whole bytes, or to four
 * bytes when asked; a DIB image gives its rows bottom-up.
 */
public class ImageData {

	/** Access to the image bytes. */
	public class Buffer {
		/**
		 * index is y * nLineByteCnt + x / 8 for the byte holding dot (x, y).
		 */
		public byte getData(int index) {
			return data[index];
		}

		/**
		 * This returns the live array that the image draws into, not a copy.
		 */
		public byte[] getImage() {
			return data;
		}
	}

	/** default dash patterns (mm) of the line kinds 1 to 5 */
	private static final double[][] LINE_PATTERNS = { { 0.6, 0.6 }, { 0.5, 0.4 }, { 0.5, 0.8 },
			{ 2.7, 1.0, 0.8, 1.0 }, { 2.7, 0.7, 0.4, 0.7, 0.4, 0.7 } };

	/**
	 * Palette index 0 is white and index 1 is black, so a set bit in data is a black dot.
	 */
	private static final IndexColorModel MONO = new IndexColorModel(1, 2, new byte[] { -1, 0 },
			new byte[] { -1, 0 }, new byte[] { -1, 0 });

	/** bytes of one row */
	public int nLineByteCnt;
	public Buffer bDataBuffer = new Buffer();

	protected int nWidth;
	protected int nHeight;
	protected int nResolution;
	private byte[] data;
	private BufferedImage image;
	private final boolean dwordAlign;
	private final boolean dib;
	private final float[][] dashes = new float[LINE_PATTERNS.length][];
	private String bmpFileName;

	public ImageData(DriverProperties props, String name, int resolution, int width, int height,
			boolean dwordAlign) {
		this(props, name, resolution, width, height, dwordAlign, false);
	}

	/**
	 * @param props driver properties: LinePattern1 to 5 (mm, comma separated) replace the dash
	 *            patterns
	 * @param dib true to give the rows bottom-up and four byte aligned
	 */
	public ImageData(DriverProperties props, String name, int resolution, int width, int height,
			boolean dwordAlign, boolean dib) {
		this.nResolution = resolution;
		// A DIB image always gets four-byte row alignment, whatever dwordAlign says.
		this.dwordAlign = dwordAlign || dib;
		this.dib = dib;
		for (int k = 0; k < LINE_PATTERNS.length; k++) {
			String[] mm = props != null ? props.getProperty(name, "LinePattern" + (k + 1),
					new String[0], ",") : new String[0];
			double[] src = LINE_PATTERNS[k];
			// A property with a single value keeps the default pattern. Only two or more values
			// replace it, and a value that is not a number throws NumberFormatException.
			if (mm.length > 1) {
				src = new double[mm.length];
				for (int i = 0; i < mm.length; i++) {
					src[i] = Double.parseDouble(mm[i].trim());
				}
			}
			dashes[k] = new float[src.length];
			for (int i = 0; i < src.length; i++) {
				// Millimetres become dots at the given resolution. For example, 0.6 mm at 400 dpi
				// gives 9.45 dots. The floor of 1 keeps a short dash or gap from vanishing.
				dashes[k][i] = (float) Math.max(1.0, src[i] * resolution / 25.4);
			}
		}
		clearOrRecreateData(width, height);
	}

	/** Clears the image, making it anew when the size differs. */
	public void clearOrRecreateData(int width, int height) {
		if (data == null || width != nWidth || height != nHeight) {
			// Sizes below 1 are raised to 1 so the raster can be created.
			nWidth = Math.max(width, 1);
			nHeight = Math.max(height, 1);
			nLineByteCnt = (nWidth + 7) / 8;
			if (dwordAlign) {
				// For example, width 100 needs 13 bytes per row, which are padded to 16.
				nLineByteCnt = (nLineByteCnt + 3) / 4 * 4;
			}
			data = new byte[nLineByteCnt * nHeight];
			// The raster wraps data itself, so everything drawn on image lands in data. data must
			// never be replaced without rebuilding image.
			WritableRaster raster = Raster.createWritableRaster(new MultiPixelPackedSampleModel(
					java.awt.image.DataBuffer.TYPE_BYTE, nWidth, nHeight, 1, nLineByteCnt, 0),
					new DataBufferByte(data, data.length), null);
			image = new BufferedImage(MONO, raster, false, null);
		} else {
			// A call with the same size only zeroes the bytes, so image stays bound to the same
			// array.
			java.util.Arrays.fill(data, (byte) 0);
		}
	}

	/** The image bytes, bottom-up for a DIB image. */
	public byte[] getImageBuffer() {
		if (!dib) {
			// Without DIB the live array is returned, and later drawing shows up in it.
			return data;
		}
		// A DIB image gets a fresh copy with its rows in reverse order. Writes to that copy never
		// reach the image.
		byte[] flipped = new byte[data.length];
		for (int y = 0; y < nHeight; y++) {
			System.arraycopy(data, y * nLineByteCnt, flipped, (nHeight - 1 - y) * nLineByteCnt,
					nLineByteCnt);
		}
		return flipped;
	}

	protected Graphics2D graphics() {
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLACK);
		return g;
	}

	protected BasicStroke stroke(int kind, int width) {
		// Widths below 1 are drawn one dot wide.
		float w = Math.max(width, 1);
		// Kinds 1 to 5 are dashed with butt caps, so each dash keeps its pattern length. Square
		// caps would lengthen every dash by the stroke width. Kind 0 and any other value give a
		// solid line.
		if (kind >= 1 && kind <= dashes.length) {
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
					dashes[kind - 1], 0f);
		}
		return new BasicStroke(w, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
	}

	/**
	 * Draws a line of the line kind (0 solid, 1 to 3 broken, 4 dash-dot, 5 dash-dot-dot).
	 */
	public void DrawLine(int sx, int sy, int ex, int ey, int kind, int width) {
		Graphics2D g = graphics();
		g.setStroke(stroke(kind, width));
		g.drawLine(sx, sy, ex, ey);
		g.dispose();
	}

	/**
	 * Draws a box: filled with the paint pattern (17: gray at grayLevel % white), with an
	 * outline of the line kind when outline is not 0. The corners given by the bits of corner
	 * (1 top left, 2 top right, 4 bottom left, 8 bottom right) are rounded with radius r, or cut
	 * when cornerKind is 1.
	 */
	public void DrawRectangle(int x1, int y1, int x2, int y2, int corner, int r, int paint,
			int grayLevel, int outline, int kind, int width, int cornerKind) {
		Shape shape = boxShape(x1, y1, x2, y2, corner, r, cornerKind);
		Graphics2D g = graphics();
		if (paint != 0) {
			byte[] pattern = paint == 17 ? FormInfoWrapper.grayPattern(grayLevel)
					: FormInfoWrapper.paintPattern(paint);
			// The TexturePaint tile is anchored at the page origin, so adjacent boxes show the
			// pattern aligned.
			BufferedImage tile = new BufferedImage(32, 32, BufferedImage.TYPE_BYTE_BINARY, MONO);
			tile.getRaster().setDataElements(0, 0, 32, 32, pattern);
			g.setPaint(new TexturePaint(tile, new Rectangle(0, 0, 32, 32)));
			g.fill(shape);
			// The paint goes back to plain black so the outline is not drawn with the texture.
			g.setColor(Color.BLACK);
		}
		if (outline != 0) {
			g.setStroke(stroke(kind, width));
			g.draw(shape);
		}
		g.dispose();
	}

	static Shape boxShape(int x1, int y1, int x2, int y2, int corner, int r, int cornerKind) {
		// With no corner bits or no radius, a plain rectangle is used. Its corners may be given in
		// any order.
		if (corner == 0 || r <= 0) {
			return new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1),
					Math.abs(y2 - y1));
		}
		int left = Math.min(x1, x2), right = Math.max(x1, x2);
		int top = Math.min(y1, y2), bottom = Math.max(y1, y2);
		// The radius is capped at half the shorter side. For example, a 30 by 10 box with r 8 uses
		// r 5, so the corner arcs never cross.
		r = Math.min(r, Math.min(right - left, bottom - top) / 2);
		boolean cut = cornerKind == 1;
		Path2D.Double p = new Path2D.Double();
		// The path runs clockwise from the top left. Each side stops r short of a rounded or cut
		// corner and leaves the other corners square.
		p.moveTo(left + ((corner & 1) != 0 ? r : 0), top);
		p.lineTo(right - ((corner & 2) != 0 ? r : 0), top);
		corner(p, (corner & 2) != 0, cut, right, top, right, top + r);
		p.lineTo(right, bottom - ((corner & 8) != 0 ? r : 0));
		corner(p, (corner & 8) != 0, cut, right, bottom, right - r, bottom);
		p.lineTo(left + ((corner & 4) != 0 ? r : 0), bottom);
		corner(p, (corner & 4) != 0, cut, left, bottom, left, bottom - r);
		p.lineTo(left, top + ((corner & 1) != 0 ? r : 0));
		corner(p, (corner & 1) != 0, cut, left, top, left + r, top);
		p.closePath();
		return p;
	}

	private static void corner(Path2D.Double p, boolean on, boolean cut, double cx, double cy,
			double ex, double ey) {
		if (!on) {
			return;
		}
		if (cut) {
			p.lineTo(ex, ey);
		} else {
			// A quadratic curve with the box corner as its control point stands in for the quarter
			// arc. The cut form draws a straight chamfer instead.
			p.quadTo(cx, cy, ex, ey);
		}
	}

	/**
	 * Puts a one bit image (rows of stride bytes) on the page at (x, y); its black dots are
	 * added to the page.
	 */
	public void CopyBitmap(byte[] src, int x, int y, int width, int height, int stride) {
		for (int row = 0; row < height; row++) {
			int dy = y + row;
			if (dy < 0 || dy >= nHeight) {
				continue;
			}
			for (int col = 0; col < width; col++) {
				int dx = x + col;
				// Source rows are stride bytes long, with the leftmost dot in the high bit.
				int si = row * stride + col / 8;
				// Dots that fall off the page or past the end of src are skipped, so images that
				// are partly off the page are clipped.
				if (dx < 0 || dx >= nWidth || si >= src.length) {
					continue;
				}
				if ((src[si] & (0x80 >> (col % 8))) != 0) {
					// Dots are only ever set here. White source dots leave existing black dots in
					// place.
					setDot(dx, dy);
				}
			}
		}
	}

	protected void setDot(int x, int y) {
		// setDot does no bounds check, so callers must keep x and y inside the image.
		data[y * nLineByteCnt + x / 8] |= (byte) (0x80 >> (x % 8));
	}

	protected boolean isDot(int x, int y) {
		return (data[y * nLineByteCnt + x / 8] & (0x80 >> (x % 8))) != 0;
	}

	/**
	 * Scales a one bit image (rows padded to bytes) to the given size. A target dot is black when
	 * any source dot it covers is black, so thin strokes stay when the image shrinks.
	 *
	 * @param mode resize mode of the callers; the covering rule above serves all of them
	 */
	public static void ImageResize(byte[] src, int srcWidth, int srcHeight, int dstWidth,
			int dstHeight, byte[] dst, int mode) {
		// Both images are taken as byte-padded rows without four-byte alignment. For example,
		// width 100 gives 13 bytes per row.
		int ss = (srcWidth + 7) / 8, ds = (dstWidth + 7) / 8;
		// Only the part of dst this method writes is cleared.
		java.util.Arrays.fill(dst, 0, Math.min(dst.length, ds * dstHeight), (byte) 0);
		for (int y = 0; y < dstHeight; y++) {
			// Each target row covers source rows sy0 to sy1 - 1. For example, scaling 10 rows to 4
			// gives target row 1 the source rows 2 to 4.
			int sy0 = y * srcHeight / dstHeight;
			// When enlarging, the range would be empty, so at least one source row is taken. The
			// same applies to columns below.
			int sy1 = Math.max(sy0 + 1, (y + 1) * srcHeight / dstHeight);
			for (int x = 0; x < dstWidth; x++) {
				int sx0 = x * srcWidth / dstWidth;
				int sx1 = Math.max(sx0 + 1, (x + 1) * srcWidth / dstWidth);
				boolean on = false;
				for (int sy = sy0; sy < sy1 && sy < srcHeight && !on; sy++) {
					for (int sx = sx0; sx < sx1 && sx < srcWidth && !on; sx++) {
						on = (src[sy * ss + sx / 8] & (0x80 >> (sx % 8))) != 0;
					}
				}
				if (on) {
					dst[y * ds + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
	}

	public void setBmpFileName(String name) {
		bmpFileName = name;
	}

	/** Writes the image as a BMP file (setBmpFileName). */
	public void writeToBitmap() throws IOException {
		if (bmpFileName != null && bmpFileName.length() > 0) {
			// Nothing is written when no file name has been set.
			ImageIO.write(image, "bmp", new File(bmpFileName));
		}
	}
}
