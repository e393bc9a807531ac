package jp.co.cybelio.vfreport;

/**
 * A page image of one byte per dot holding a palette color number; 255 (outside the palette of
 * a form) is the white background. Shapes are drawn on the one bit image of the base class and
 * then put on the page in their color.
 */
public class ImageDataColor extends ImageData {

	/**
	 * Color number 255 is the white background. The page starts filled with it.
	 */
	private static final byte WHITE = (byte) 255;

	private byte[] colors;

	public ImageDataColor(DriverProperties props, String name, int resolution, int width,
			int height, boolean dwordAlign) {
		// The one-bit image in the base class is only a scratch surface. Every shape is drawn
		// there and then moved to colors.
		super(props, name, resolution, width, height, false);
		colors = new byte[nWidth * nHeight];
		java.util.Arrays.fill(colors, WHITE);
	}

	/** One byte (palette color number) per dot, rows of the image width. */
	public byte[] getImageBuffer() {
		return colors;
	}

	public void DrawLine(int sx, int sy, int ex, int ey, int kind, int width, int colorNo) {
		super.DrawLine(sx, sy, ex, ey, kind, width);
		// The area is widened by the stroke width on every side so the dots of a thick line are
		// inside it.
		transfer(Math.min(sx, ex) - width, Math.min(sy, ey) - width,
				Math.max(sx, ex) + width, Math.max(sy, ey) + width, colorNo);
	}

	public void DrawRectangle(int x1, int y1, int x2, int y2, int corner, int r, int paint,
			int grayLevel, int outline, int kind, int width, int cornerKind, int lineColorNo,
			int paintColorNo) {
		int left = Math.min(x1, x2) - width, top = Math.min(y1, y2) - width;
		int right = Math.max(x1, x2) + width, bottom = Math.max(y1, y2) + width;
		if (paint != 0) {
			// The paint and the outline are drawn and moved in separate passes. Each transfer
			// clears the scratch image, and this lets the two take different colors.
			super.DrawRectangle(x1, y1, x2, y2, corner, r, paint, grayLevel, 0, kind, width,
					cornerKind);
			// A negative paint color falls back to the line color.
			transfer(left, top, right, bottom, paintColorNo < 0 ? lineColorNo : paintColorNo);
		}
		if (outline != 0) {
			super.DrawRectangle(x1, y1, x2, y2, corner, r, 0, grayLevel, outline, kind, width,
					cornerKind);
			transfer(left, top, right, bottom, lineColorNo);
		}
	}

	/** Puts the black dots of a one bit image on the page in the color colorNo. */
	public void CopyBitmap(byte[] src, int x, int y, int width, int height, int stride,
			int colorNo) {
		super.CopyBitmap(src, x, y, width, height, stride);
		transfer(x, y, x + width, y + height, colorNo);
	}

	/** Moves the dots drawn in the area from the one bit image to the page. */
	private void transfer(int left, int top, int right, int bottom, int colorNo) {
		// A negative color number is written as 0.
		byte c = (byte) Math.max(colorNo, 0);
		for (int y = Math.max(top, 0); y <= bottom && y < nHeight; y++) {
			for (int x = Math.max(left, 0); x <= right && x < nWidth; x++) {
				if (isDot(x, y)) {
					colors[y * nWidth + x] = c;
				}
			}
		}
		// The whole scratch image is zeroed, so dots of this shape are not moved again with the
		// next shape's color.
		clearOrRecreateData(nWidth, nHeight);
	}
}
