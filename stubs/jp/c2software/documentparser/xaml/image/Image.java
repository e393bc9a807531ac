// Stands in for the outside library type jp.c2software.documentparser.xaml.image.Image;
// written from its callers (XPS driver, Graphics4XPS).
package jp.c2software.documentparser.xaml.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

import jp.c2software.documentparser.xaml.xps.exception.XPSUnsupportedImageTypeException;

/** An image file an XPS package can hold (PNG, JPEG, TIFF), with its size in XPS units (1/96 inch). */
public class Image {
	private final byte[] data;
	private final String extension;
	private final double width, height;

	public Image(byte[] data) throws XPSUnsupportedImageTypeException, IOException {
		this.data = data;
		int b0 = data.length > 3 ? data[0] & 0xff : 0, b1 = data.length > 3 ? data[1] & 0xff : 0;
		if (b0 == 0x89 && b1 == 'P') {
			extension = "png";
		} else if (b0 == 0xff && b1 == 0xd8) {
			extension = "jpg";
		} else if ((b0 == 'I' && b1 == 'I') || (b0 == 'M' && b1 == 'M')) {
			extension = "tif";
		} else {
			throw new XPSUnsupportedImageTypeException("unsupported image type.");
		}
		ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
		Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
		if (!readers.hasNext()) {
			throw new XPSUnsupportedImageTypeException("unreadable image.");
		}
		ImageReader r = readers.next();
		try {
			r.setInput(in);
			Node dim = null;
			try {
				dim = (r.getImageMetadata(0).getAsTree("javax_imageio_1.0")).getFirstChild();
				while (dim != null && !dim.getNodeName().equals("Dimension")) {
					dim = dim.getNextSibling();
				}
			} catch (RuntimeException e) {
			}
			width = r.getWidth(0) * scale(dim, "HorizontalPixelSize");
			height = r.getHeight(0) * scale(dim, "VerticalPixelSize");
		} finally {
			r.dispose();
		}
	}

	/** 1/96 inch per pixel from the pixel size (mm) in the metadata; 1 without one. */
	private static double scale(Node dim, String name) {
		for (Node n = dim == null ? null : dim.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals(name)) {
				double mm = Double.parseDouble(n.getAttributes().getNamedItem("value").getNodeValue());
				return mm > 0 ? mm / 25.4 * 96 : 1;
			}
		}
		return 1;
	}

	public byte[] getBytes() {
		return data;
	}

	/** The file name extension of the image type: png, jpg or tif. */
	public String getExtension() {
		return extension;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	/** A copy of the image in which the pixels of the colour (RGB) are transparent. */
	public static BufferedImage setPenetrationColor(BufferedImage image, int rgb) {
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int p = image.getRGB(x, y);
				out.setRGB(x, y, (p & 0xffffff) == (rgb & 0xffffff) ? 0 : p);
			}
		}
		return out;
	}
}
