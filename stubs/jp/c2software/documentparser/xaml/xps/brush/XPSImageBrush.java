// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.brush.XPSImageBrush;
// written from its caller (Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.brush;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.image.Image;
import jp.c2software.documentparser.xaml.util.Utility;

/**
 * A brush of an image. With entry resource on, the image is written as a new part of the package
 * the first time the brush is drawn; else the part named by the image source attribute is used.
 */
public class XPSImageBrush extends TileBrush {
	private Image image;
	private boolean entry = true;
	private String source, name;

	public void setImage(Image image) {
		this.image = image;
	}

	public void isEntryResource(boolean entry) {
		this.entry = entry;
	}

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
		source = xps.imagePart(image, entry, source);
		name = source.substring(source.lastIndexOf('/') + 1);
		entry = false;
		StringBuilder a = new StringBuilder();
		Utility.attr(a, "ImageSource", source);
		attributes(a);
		Utility.element(out, "ImageBrush", a, "");
	}
}
