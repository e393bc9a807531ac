// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.exception.XPSUnsupportedImageTypeException;
// written from its callers (XPS driver, Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.exception;

/** An image that an XPS package cannot hold as it is (XPS takes PNG, JPEG and TIFF). */
public class XPSUnsupportedImageTypeException extends XPSException {
	public XPSUnsupportedImageTypeException(String message) {
		super(message);
	}
}
