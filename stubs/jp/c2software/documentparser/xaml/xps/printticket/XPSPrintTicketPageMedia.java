// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.printticket.XPSPrintTicketPageMedia;
// written from its callers (XPS driver: paper sizes of the print ticket).
package jp.c2software.documentparser.xaml.xps.printticket;

/** A Print Schema media size: its keyword (e.g. ISOA4) and width and height in microns. */
public class XPSPrintTicketPageMedia {
	private final String name;
	private final int width, height;

	public XPSPrintTicketPageMedia(String name, int width, int height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
