// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.component.XPSImageComponent;
// written from its callers (XPS driver, Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.component;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.component.Component;
import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.image.Image;
import jp.c2software.documentparser.xaml.util.Utility;
import jp.c2software.documentparser.xaml.xps.XPSTransform;
import jp.c2software.documentparser.xaml.xps.exception.XPSUnsupportedImageTypeException;

/**
 * An image drawn in the box (x, y, width, height). With entry resource on (after initialize), the
 * image is written as a new part of the package when drawn; else the part named by the image
 * source attribute is used. A background image goes under the other content of the page.
 */
public class XPSImageComponent extends Component {
	private Image image;
	private boolean entry = true, background;
	private String source, name;
	private double width, height;
	private XPSTransform transform;

	public static Image createImage(String path) throws IOException, XPSUnsupportedImageTypeException {
		return createImage(new FileInputStream(path));
	}

	/** The image of the stream's data (the stream is read to its end and closed). */
	public static Image createImage(InputStream in) throws IOException, XPSUnsupportedImageTypeException {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				b.write(buf, 0, n);
			}
			return new Image(b.toByteArray());
		} finally {
			in.close();
		}
	}

	/** Writes the image of the stream in the format (e.g. "png"). */
	public static void convertImage(InputStream in, OutputStream out, String format) throws IOException {
		BufferedImage img = ImageIO.read(in);
		if (img == null || !ImageIO.write(img, format, out)) {
			throw new IOException("the image cannot be converted to " + format + ".");
		}
	}

	public void initialize() throws XAMLException {
		super.initialize();
		image = null;
		entry = true;
		background = false;
		source = name = null;
		width = height = 0;
		transform = null;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setTransform(XPSTransform transform) {
		this.transform = transform;
	}

	public void isEntryResource(boolean entry) {
		this.entry = entry;
	}

	public void isBackGround(boolean background) {
		this.background = background;
	}

	public boolean isBackGround() {
		return background;
	}

	/** The part name of the image in the package, e.g. /Resources/Images/I1.png. */
	public void setImageSourcePathAttribute(String source) {
		this.source = source;
	}

	public String getImageSourcePathAttribute() {
		return source;
	}

	public void setImageName(String name) {
		this.name = name;
	}

	public String getImageName() {
		return name;
	}

	public void write(XPS xps, StringBuilder out) throws XAMLException {
		if (image == null) {
			return;
		}
		source = xps.imagePart(image, entry, source);
		name = source.substring(source.lastIndexOf('/') + 1);
		entry = false;
		String box = Utility.point(getX(), getY()) + "," + Utility.point(width, height);
		StringBuilder a = new StringBuilder();
		Utility.attr(a, "Data", "M " + Utility.point(getX(), getY()) + " L " + Utility.point(getX() + width, getY()) + " L "
				+ Utility.point(getX() + width, getY() + height) + " L " + Utility.point(getX(), getY() + height) + " Z");
		Utility.attr(a, "RenderTransform", transform);
		Utility.element(out, "Path", a, "<Path.Fill><ImageBrush ImageSource=\"" + Utility.xml(source) + "\" Viewbox=\"0,0,"
				+ Utility.point(image.getWidth(), image.getHeight()) + "\" ViewboxUnits=\"Absolute\" Viewport=\"" + box
				+ "\" ViewportUnits=\"Absolute\"/></Path.Fill>");
	}
}
